// Stand-in for the sigmob ad SDK's WindAds: started by startWithOptions; asks for the phone-state permission.
package com.sigmob.windad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

public class WindAds {
    private static final WindAds shared = new WindAds();
    static boolean started;

    private WindAds() {
    }

    public static WindAds sharedAds() {
        return shared;
    }

    public void startWithOptions(Context context, WindAdOptions options) {
        started = true;
    }

    public static void requestPermission(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
    }
}
