// Stand-in for the Flurry analytics SDK: writes the events to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    public static void logEvent(String eventName, boolean timed) {
        Log.i("FlurryAgent", "event " + eventName + (timed ? " (timed)" : ""));
    }

    public static class Builder {
        /**
         * Ignores apiKey; the real builder starts the Flurry session with it.
         */
        public void build(Context context, String apiKey) {
            Log.i("FlurryAgent", "session started");
        }
    }
}
