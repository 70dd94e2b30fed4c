// Stand-in for Fragmentation (not served by any registry): an activity that loads, finds and
// shows/hides ISupportFragments in its support fragment manager.
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Adds the fragment to the container. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentHelper.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Adds all fragments to the container, showing only fragments[showPosition]. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentHelper.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentHelper.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }

    /** The added fragment of exactly this class, or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentHelper.find(getSupportFragmentManager(), fragmentClass);
    }
}
