package com.welberia.ebanhui_android.uploadfile;

import java.io.File;

/**
 * One written chunk of the video: its file, its index (from 0) and the number of chunks.
 */
public class ChunkInfo {
    private File file;
    private int currentNum;
    private int totalNum;

    public ChunkInfo() {
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
