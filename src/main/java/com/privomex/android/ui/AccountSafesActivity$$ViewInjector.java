/*
 * Binds the six views of AccountSafesActivity's layout to its fields, and clears them again.
 * inject looks up each id in source through the Finder and casts the view to the field's type.
 * findRequiredView fails with the quoted field description if a view is missing. reset sets the
 * same fields back to null.
 */
package com.privomex.android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class AccountSafesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.AccountSafesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_cellPhone, "field 'rl_cellPhone'");
    target.rl_cellPhone = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_emil, "field 'rl_emil'");
    target.rl_emil = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_cellPhone, "field 'tv_cellPhone'");
    target.tv_cellPhone = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_emil, "field 'tv_emil'");
    target.tv_emil = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.rl_passWord, "field 'rl_passWord'");
    target.rl_passWord = (android.widget.RelativeLayout) view;
  }

  /**
   * Meant to follow inject; after reset the fields can no longer be used.
   */
  public static void reset(com.privomex.android.ui.AccountSafesActivity target) {
    target.ivBack = null;
    target.rl_cellPhone = null;
    target.rl_emil = null;
    target.tv_cellPhone = null;
    target.tv_emil = null;
    target.rl_passWord = null;
  }
}
