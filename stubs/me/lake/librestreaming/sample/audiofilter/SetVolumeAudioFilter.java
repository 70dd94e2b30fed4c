// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. An audio filter that scales the volume of 16-bit little-endian PCM.
package me.lake.librestreaming.sample.audiofilter;

import me.lake.librestreaming.filter.softaudiofilter.BaseSoftAudioFilter;

public class SetVolumeAudioFilter extends BaseSoftAudioFilter {
    private float volumeScale = 1.0f;

    public SetVolumeAudioFilter() {
    }

    @Override
    public boolean onFrame(byte[] orignBuff, byte[] targetBuff, long presentationTimeMs, int sequenceNum) {
        int n = Math.min(orignBuff.length, targetBuff.length) & ~1;
        for (int i = 0; i < n; i += 2) {
            int sample = (short) ((orignBuff[i] & 0xff) | (orignBuff[i + 1] << 8));
            int scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int) (sample * volumeScale)));
            targetBuff[i] = (byte) scaled;
            targetBuff[i + 1] = (byte) (scaled >> 8);
        }
        return true;
    }
}
