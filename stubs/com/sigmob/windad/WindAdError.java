// Stand-in for the sigmob ad SDK's WindAdError: a code and a message.
package com.sigmob.windad;

public class WindAdError {
    private final int code;
    private final String message;

    private WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    // The error a load gets: before startWithOptions, or for a blank placement id; else null.
    public static WindAdError forLoad(String placementId) {
        if (!WindAds.started) {
            return new WindAdError(40000, "sdk not initialized");
        }
        if (placementId == null || placementId.trim().isEmpty()) {
            return new WindAdError(40001, "placement id is blank");
        }
        return null;
    }
}
