// Stand-in for the # ad SDK's KsSplashScreenAd: its view reports show start then show end
// (posted, once it can be on screen), and a click when tapped.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd() {
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        view.setOnClickListener(v -> listener.onAdClicked());
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShowStart();
            listener.onAdShowEnd();
        });
        return view;
    }
}
