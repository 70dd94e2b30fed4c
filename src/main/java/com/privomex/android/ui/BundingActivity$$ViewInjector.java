/*
 * Finds four required views by resource id and stores them in the activity's package-visible
 * fields. Also attaches a click listener to the bind button that calls target.bundle(). reset
 * nulls those four fields but leaves the listener attached.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class BundingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.BundingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_bundle_user, "field 'etBundleUser'");
    target.etBundleUser = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_bundle_password, "field 'etBundlePassword'");
    target.etBundlePassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    // The bind button is not kept in a field. This listener holds the target and forwards every
    // click to bundle().
    view = finder.findRequiredView(source, R.id.bt_bundle, "method 'bundle'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.bundle();
      }
    });
  }

  public static void reset(com.privomex.android.ui.BundingActivity target) {
    target.etBundleUser = null;
    target.etBundlePassword = null;
    target.tvTitle = null;
    target.ivBack = null;
  }
}
