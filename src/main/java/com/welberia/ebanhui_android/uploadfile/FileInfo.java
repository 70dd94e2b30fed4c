package com.welberia.ebanhui_android.uploadfile;

import java.io.Serializable;

/**
 * The video to upload, handed to UploadService in its intent: path, length in bytes, MD5 of the
 * whole file, the URL-encoded login key, and whether it goes up in chunks.
 */
public class FileInfo implements Serializable {
    private String filePath;
    private long fileLength;
    private String md5;
    private String k;
    private boolean isChunk;

    public FileInfo() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setIsChunk(boolean isChunk) {
        this.isChunk = isChunk;
    }
}
