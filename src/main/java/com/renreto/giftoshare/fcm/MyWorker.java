package com.renreto.giftoshare.fcm;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.rs;
import unnamed.xj0;
import unnamed.xs;

public class MyWorker extends Worker {
    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public xs.a doWork() {
        rs inputData=getInputData();
        Map<String,Object> dataMap=inputData.h();
        Iterator<Map.Entry<String, Object>> iterator = dataMap.entrySet().iterator();
        HashMap<String, String> output = new HashMap<>();
        while (iterator.hasNext()){
            Map.Entry<String, Object> next = iterator.next();
            output.put(next.getKey(),next.getValue().toString());
        }
        try {
            String url=output.get("img");
            Bitmap bitmap = xj0.t(getApplicationContext()).f().u0(url)
                    .x0().get();
            if(bitmap!=null) {
                MyFirebaseMessagingService.showDataNotification(getApplicationContext(),
                        bitmap, output);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyFirebaseMessagingService.handleDataMessage(getApplicationContext(), output);
        }
        return xs.a.c();
    }
}
