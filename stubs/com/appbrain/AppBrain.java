// Stand-in for the AppBrain ad SDK, which no registry here serves: it keeps the calls that
// MainActivity makes and logs them under the tag "AppBrain"; it shows no ads.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public final class AppBrain {
    private static final AdService ADS = new AdService();

    public static void addTestDevice(String deviceId) {
        Log.i("AppBrain", "addTestDevice " + deviceId);
    }

    public static void init(Context context) {
        Log.i("AppBrain", "init");
    }

    public static AdService getAds() {
        return ADS;
    }

    public static final class AdService {
        // Returns whether an interstitial was shown: the stand-in never shows one.
        public boolean showInterstitial(Context context) {
            Log.i("AppBrain", "showInterstitial");
            return false;
        }
    }
}
