// Stand-in for the bytedance ad SDK's TTFeedAd: a feed ad whose texts are made from its name (code id
// and place in its batch). Its views report show and taps; a download ad's download fetches nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * setActivityForDownloadApp ignores its activity, and the dislike view gets no listener.
 * getImageList always gives one image. Each changeDownloadStatus call flips between active and
 * paused with zero byte counts, where the SDK reports real download progress.
 */
public class TTFeedAd implements TTNativeAd {
    private final String name;
    private final int interactionType;
    private TTAdDislike dislike;
    private TTAppDownloadListener downloadListener;
    private boolean downloading;

    TTFeedAd(String name, int interactionType) {
        this.name = name;
        this.interactionType = interactionType;
    }

    public String getTitle() {
        return "ad " + name;
    }

    public String getDescription() {
        return "description of ad " + name;
    }

    public String getSource() {
        return "source of ad " + name;
    }

    public TTImage getIcon() {
        return new TTImage("http://127.0.0.1/" + name + "/icon.png");
    }

    public List<TTImage> getImageList() {
        return List.of(new TTImage("http://127.0.0.1/" + name + "/image.png"));
    }

    public int getInteractionType() {
        return interactionType;
    }

    // The dislike view is the app's: it opens getDislikeDialog itself.
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> directDownloadViews, View dislikeView,
                                           AdInteractionListener listener) {
        TTAdSdk.onShown(container, () -> listener.onAdShow(this));
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        List<View> creative = new ArrayList<>(creativeViews);
        creative.addAll(directDownloadViews);
        for (View view : creative) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        if (dislike == null) {
            dislike = new TTAdDislike();
        }
        return dislike;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        listener.onIdle();
    }

    public DownloadStatusController getDownloadStatusController() {
        return new DownloadStatusController() {
            @Override
            public void changeDownloadStatus() {
                downloading = !downloading;
                if (downloadListener != null && downloading) {
                    downloadListener.onDownloadActive(0, 0, null, getTitle());
                } else if (downloadListener != null) {
                    downloadListener.onDownloadPaused(0, 0, null, getTitle());
                }
            }

            @Override
            public void cancelDownload() {
                downloading = false;
                if (downloadListener != null) {
                    downloadListener.onIdle();
                }
            }
        };
    }

    public void destroy() {
        downloadListener = null;
    }
}
