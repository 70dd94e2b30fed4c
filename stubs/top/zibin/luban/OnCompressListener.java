// Stand-in for Luban 1.1.x (not served by any registry): the callbacks of one compression run.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Before an image is compressed (main thread). */
    void onStart();

    /** The compressed file, or the original when it was small enough (main thread). */
    void onSuccess(File file);

    /** The image could not be read or written (main thread). */
    void onError(Throwable e);
}
