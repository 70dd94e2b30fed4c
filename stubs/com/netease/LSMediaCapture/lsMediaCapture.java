// Stand-in for the NetEase live capture SDK (com.netease.LSMediaCapture), not served by any
// registry. A capture device, so a plain stand-in: only the picture qualities a capture is
// configured with. The app itself creates no capture engine (it pushes with librestreaming).
package com.netease.LSMediaCapture;

public class lsMediaCapture {
    private lsMediaCapture() {
    }

    public enum VideoQuality {
        HIGH, SUPER, SUPER_HIGH
    }
}
