// Stand-in for the NetEase live capture SDK (com.netease.LSMediaCapture), not served by any
// registry. A capture device, so a plain stand-in: the callback interface through which the
// capture engine reports its state codes (what) to the screen.
package com.netease.LSMediaCapture;

public interface lsMessageHandler {
    void handleMessage(int what, Object obj);
}
