// Stand-in for Bugly's download task (see com.tencent.bugly.Bugly): the download a listener hears of.
package com.tencent.bugly.beta.download;

public class DownloadTask {
}
