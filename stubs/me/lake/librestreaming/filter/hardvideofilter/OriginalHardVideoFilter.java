// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. A filter from a vertex and a fragment shader (null = pass through).
package me.lake.librestreaming.filter.hardvideofilter;

public class OriginalHardVideoFilter extends BaseHardVideoFilter {
    protected final String vertexShader;
    protected final String fragmentShader;

    public OriginalHardVideoFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }
}
