// Stand-in for Umeng Share 6.x (not served by any registry): a share of a web page to a list of
// platforms. No platform client is linked into this build, so open() shares nothing and reports
// onError (for the first listed platform, or null) to the callback on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    /** activity would host the share board; nothing is shown here. */
    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms == null ? new SHARE_MEDIA[0] : platforms.clone();
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        final UMShareListener l = callback;
        if (l == null) return;
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        final Exception e = new IllegalStateException(web == null ? "Nothing to share"
                : "No share platform client is installed; " + web.toUrl() + " was not shared");
        new Handler(Looper.getMainLooper()).post(() -> l.onError(platform, e));
    }
}
