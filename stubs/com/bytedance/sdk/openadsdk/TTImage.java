// Stand-in for the bytedance ad SDK's TTImage: an ad image's URL (on 127.0.0.1: nothing serves it).
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null;
    }
}
