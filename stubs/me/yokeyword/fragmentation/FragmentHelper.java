// Stand-in for Fragmentation (not served by any registry): the fragment transactions shared by
// SupportActivity and SupportFragment. Fragments are added with their class name as tag and the
// transaction is executed at once when the manager allows it.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

final class FragmentHelper {
    private FragmentHelper() {
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> type) {
        Fragment byTag = fm.findFragmentByTag(type.getName());
        if (byTag != null && byTag.getClass() == type) return (T) byTag;
        for (Fragment f : fm.getFragments()) if (f != null && f.getClass() == type) return (T) f;
        return null;
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment f = (Fragment) root;
        commit(fm, fm.beginTransaction().add(containerId, f, f.getClass().getName()));
    }

    /** Adds all fragments to the container and hides all but fragments[showPosition]. */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = (Fragment) fragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) ft.hide(f);
        }
        commit(fm, ft);
    }

    /** Hides hide (if not null and not show), then shows show. */
    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction ft = fm.beginTransaction();
        if (hide != null && hide != show) ft.hide((Fragment) hide);
        commit(fm, ft.show((Fragment) show));
    }

    private static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // The manager is already executing transactions: ours runs when that pass ends.
        }
    }
}
