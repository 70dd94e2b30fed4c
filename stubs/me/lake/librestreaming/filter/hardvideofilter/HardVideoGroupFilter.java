// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. Filters applied one after another.
package me.lake.librestreaming.filter.hardvideofilter;

import java.util.ArrayList;
import java.util.List;

public class HardVideoGroupFilter extends BaseHardVideoFilter {
    protected final List<BaseHardVideoFilter> filters;

    public HardVideoGroupFilter(List<BaseHardVideoFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }
}
