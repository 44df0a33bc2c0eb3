/*
 * Background WorkManager job for image messages. It turns its input Data back into a string map,
 * downloads the "img" picture with Glide and posts it through showDataNotification. If the
 * download throws, it falls back to handleDataMessage, which tries the image once more
 * asynchronously and otherwise posts a text notification.
 */
package com.renreto.giftoshare.fcm;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


public class MyWorker extends Worker {
    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Data inputData=getInputData();
        Map<String,Object> dataMap=inputData.getKeyValueMap();
        Iterator<Map.Entry<String, Object>> iterator = dataMap.entrySet().iterator();
        HashMap<String, String> output = new HashMap<>();
        while (iterator.hasNext()){
            Map.Entry<String, Object> next = iterator.next();
            // Data returns its values as Objects, so each one is turned back into its string form.
            output.put(next.getKey(),next.getValue().toString());
        }
        try {
            String url=output.get("img");
            Bitmap bitmap = Glide.with(getApplicationContext()).asBitmap().load(url)
                    .submit().get();
            if(bitmap!=null) {
                MyFirebaseMessagingService.showDataNotification(getApplicationContext(),
                        bitmap, output);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyFirebaseMessagingService.handleDataMessage(getApplicationContext(), output);
        }
        // Success is returned in every case, so WorkManager never retries this job.
        return ListenableWorker.Result.success();
    }
}
