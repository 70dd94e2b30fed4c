// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. A filter over 16-bit PCM audio frames.
package me.lake.librestreaming.filter.softaudiofilter;

public abstract class BaseSoftAudioFilter {
    /** Writes the filtered frame into targetBuff; returns false to send orignBuff unchanged. */
    public boolean onFrame(byte[] orignBuff, byte[] targetBuff, long presentationTimeMs, int sequenceNum) {
        return false;
    }

    public void onDestroy() {
    }
}
