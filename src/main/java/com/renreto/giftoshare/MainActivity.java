package com.renreto.giftoshare;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.NetworkClient;
import unnamed.NetworkError;
import unnamed.NetworkRequest;
import unnamed.RequestPriority;
import unnamed.StringResponseListener;

/**
 * Fetches the catalogue, stores it where GifListActivity reads it (prefs "data", key "data"),
 * then opens the home screen; on a failure the home screen shows what is stored.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tagged "loadData" and given high priority.
        NetworkRequest.GetRequestBuilder request = NetworkClient.get(getString(R.string.data_url));
        request.setTag("loadData");
        request.setPriority(RequestPriority.HIGH);
        request.build().getAsString(new StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // An empty or null answer keeps the catalogue stored earlier instead of
                // overwriting it.
                if (response != null && !response.isEmpty()) {
                    getSharedPreferences("data", MODE_PRIVATE).edit().putString("data", response).apply();
                }
                // The home screen opens whether or not the fetch worked.
                openHome();
            }

            @Override
            public void onError(NetworkError anError) {
                openHome();
            }
        });
    }

    public void openHome() {
        startActivity(new Intent(this, Home2Activity.class));
        // Finished so that Back from the home screen does not return here.
        finish();
    }
}
