// Stand-in for Fragmentation (not served by any registry): a fragment that is told when it
// becomes visible or invisible to the user. Implementations must be support Fragments.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();
}
