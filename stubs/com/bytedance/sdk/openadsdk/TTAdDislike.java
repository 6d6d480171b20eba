// Stand-in for the bytedance ad SDK's TTAdDislike: the "not interested" dialog of an ad; shown, it
// answers at once with its first reason.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    private static final String FIRST_REASON = "not interested";
    private DislikeInteractionCallback callback;

    TTAdDislike() {
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        if (callback != null) {
            callback.onShow();
            callback.onSelected(0, FIRST_REASON, false);
        }
    }
}
