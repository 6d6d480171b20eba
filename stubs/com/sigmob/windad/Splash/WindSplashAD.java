// Stand-in for the sigmob ad SDK's WindSplashAD: loads (posted), puts its view in the container,
// presents and closes at once; the view reports a click when tapped.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {
    private final Activity activity;
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> {
            WindAdError error = WindAdError.forLoad(request.placementId);
            if (error != null) {
                listener.onSplashAdFailToLoad(error, request.placementId);
                return;
            }
            listener.onSplashAdSuccessLoad();
            View view = new View(activity);
            view.setOnClickListener(v -> listener.onSplashAdClicked());
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessPresent();
            // This stub closes right after presenting, while Sigmob's splash stays on screen for
            // its countdown before it closes.
            listener.onSplashClosed();
        });
    }
}
