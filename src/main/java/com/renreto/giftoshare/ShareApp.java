/*
 * Application subclass that sets up multidex, Flurry analytics and both ad SDKs once per process,
 * before any activity starts.
 */
package com.renreto.giftoshare;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import androidx.multidex.MultiDex;

public class ShareApp extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Has to run here, before onCreate, so classes in secondary dex files can load on devices
        // without native multidex.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new FlurryAgent.Builder().build(this,getString(R.string.flurry_id));
        // Marks every ad request as child-directed and under the age of consent; it is set before
        // initialize so it applies from the first request.
        RequestConfiguration configuration=new RequestConfiguration.Builder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this);
        AudienceNetworkAds.initialize(this);
    }
}
