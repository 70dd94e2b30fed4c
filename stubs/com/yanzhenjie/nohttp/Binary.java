// Stand-in for NoHttp 1.1.x (not served by any registry): a file-like value sent as a multipart
// part; adding one to a request makes its body multipart/form-data.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {
    String getFileName();

    String getMimeType();

    /** Byte count, or -1 if unknown. */
    long getLength();

    /** Writes the content; may be called again if the transport retries. */
    void writeTo(OutputStream out) throws IOException;

    /** Stops a running or later write; the upload listener gets onCancel. */
    void cancel();
}
