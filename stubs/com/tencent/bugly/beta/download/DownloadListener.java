// Stand-in for Bugly's download listener (see com.tencent.bugly.Bugly): what an upgrade's download
// would report.
package com.tencent.bugly.beta.download;

public interface DownloadListener {
    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String message);
}
