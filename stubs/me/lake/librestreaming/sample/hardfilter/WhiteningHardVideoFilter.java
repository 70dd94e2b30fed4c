// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. A whitening (brightening) filter.
package me.lake.librestreaming.sample.hardfilter;

import me.lake.librestreaming.filter.hardvideofilter.OriginalHardVideoFilter;

public class WhiteningHardVideoFilter extends OriginalHardVideoFilter {
    public WhiteningHardVideoFilter() {
        super(null, null);
    }
}
