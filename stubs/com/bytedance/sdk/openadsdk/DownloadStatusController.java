// Stand-in for the bytedance ad SDK's DownloadStatusController: starts or pauses a download ad's
// download, or cancels it.
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
    void changeDownloadStatus();

    void cancelDownload();
}
