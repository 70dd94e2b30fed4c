// Stand-in for Umeng Share 6.x (not served by any registry): an image to share, a bitmap or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }

    /** Null for a URL image. */
    public Bitmap asBitmap() {
        return bitmap;
    }

    /** Null for a bitmap image. */
    public String asUrl() {
        return url;
    }
}
