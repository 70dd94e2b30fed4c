/*
 * Hosts one EnterpriseFragment in a container, reusing the fragment the manager restores after
 * recreation instead of adding another, and tints the status bar on phones from Android 5.0 on.
 * After creation it shows the fragment's back arrow and wires it to close this activity, so the
 * fragment's own back control leaves the screen.
 */
package com.privomex.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.util.Utils;

/**
 * 企业课程: hosts EnterpriseFragment on a screen of its own, with the fragment's back arrow shown.
 */
public class EnterpriseActivity extends BaseActivity {
    /**
     * Tag used both to add the fragment and to find it again after the activity is recreated.
     */
    private static final String TAG_ENTERPRISE = "enterprise";
    private EnterpriseFragment enterpriseFragment;

    @Override
    public int getLayOutId() {
        return R.layout.activity_enterprise;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looking up the tag first stops a second fragment being stacked on the restored one after
        // a configuration change.
        enterpriseFragment = (EnterpriseFragment) getSupportFragmentManager().findFragmentByTag(TAG_ENTERPRISE);
        if (enterpriseFragment == null) {
            enterpriseFragment = new EnterpriseFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_enterprise_container, enterpriseFragment, TAG_ENTERPRISE)
                    .commit();
        }
        // Skipped on tablets and on versions before Lollipop.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view exists from onStart on, so the back arrow is set up here.
        enterpriseFragment.setBackVisibilityVisible().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes the whole activity rather than popping the fragment, since the
                // fragment is its only content.
                finish();
            }
        });
    }
}
