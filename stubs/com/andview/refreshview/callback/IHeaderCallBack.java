// Stand-in for XRefreshView 3.6.x (com.andview.refreshview; not served by any registry): what a
// header view implements to follow the pull-to-refresh states of the XRefreshView it is set on.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    /** Pulled less than the header's height, or back at rest. */
    void onStateNormal();

    /** Pulled past the header's height: releasing now refreshes. */
    void onStateReady();

    void onStateRefreshing();

    /** The refresh ended (stopRefresh). */
    void onStateFinish(boolean success);

    /** The header moved: percent of its height shown, the shown height and the last step, in px. */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    /** Time (ms) of the last finished refresh, -1 for never. */
    void setRefreshTime(long lastRefreshTime);

    /** Height (px) to pull past for a refresh, and to show while refreshing. */
    int getHeaderHeight();
}
