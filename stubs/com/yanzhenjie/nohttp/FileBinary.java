// Stand-in for NoHttp 1.1.x (not served by any registry): a Binary that uploads a file, its
// MIME type guessed from the file name.
package com.yanzhenjie.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class FileBinary extends BasicBinary {
    private final File file;

    public FileBinary(File file) {
        super(file.getName(), URLConnection.guessContentTypeFromName(file.getName()));
        this.file = file;
    }

    @Override
    protected InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public long getLength() {
        return file.length();
    }
}
