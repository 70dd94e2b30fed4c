// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. A GPU video filter; with no renderer here, filters only hold their settings.
package me.lake.librestreaming.filter.hardvideofilter;

public abstract class BaseHardVideoFilter {
}
