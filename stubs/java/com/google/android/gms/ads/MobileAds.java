// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): keeps the configuration, serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static RequestConfiguration requestConfiguration;

    /**
     * Does nothing here, unlike the SDK, which starts its ad services.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
