// Stand-in for NoHttp 1.1.x (not served by any registry): a Binary read from a stream that
// reports start, percent progress, finish, error or cancel to an OnUploadListener on the main
// thread while it is written into the request body.
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BasicBinary implements Binary {
    private final String fileName;
    private final String mimeType;
    private int what;
    private OnUploadListener listener;
    private volatile boolean canceled;

    protected BasicBinary(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
    }

    /** Opens the content anew for each write. */
    protected abstract InputStream openStream() throws IOException;

    public void setUploadListener(int what, OnUploadListener listener) {
        this.what = what;
        this.listener = listener;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        final OnUploadListener l = listener;
        final int w = what;
        if (canceled) {
            post(l, () -> l.onCancel(w));
            throw new IOException("Upload canceled");
        }
        post(l, () -> l.onStart(w));
        long total = getLength();
        long done = 0;
        int last = 0;
        try (InputStream in = openStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (canceled) throw new IOException("Upload canceled");
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != last) {
                    last = percent;
                    final int p = percent;
                    post(l, () -> l.onProgress(w, p));
                }
            }
            out.flush();
        } catch (final IOException e) {
            if (canceled) post(l, () -> l.onCancel(w));
            else post(l, () -> l.onError(w, e));
            throw e;
        }
        post(l, () -> l.onFinish(w));
    }

    private static void post(OnUploadListener l, Runnable r) {
        if (l != null) new Handler(Looper.getMainLooper()).post(r);
    }
}
