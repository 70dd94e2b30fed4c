// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. A skin-smoothing blur of the given radius.
package me.lake.librestreaming.sample.hardfilter;

import me.lake.librestreaming.filter.hardvideofilter.OriginalHardVideoFilter;

public class SkinBlurHardVideoFilter extends OriginalHardVideoFilter {
    protected final int stepScale;

    public SkinBlurHardVideoFilter(int stepScale) {
        super(null, null);
        this.stepScale = stepScale;
    }
}
