/*
 * Copies the two required tip TextViews from the layout into ChangePhoneEmailActivity's injected
 * fields, and nulls them again in reset; findRequiredView fails with the quoted field description
 * when an id is absent from the source.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class ChangePhoneEmailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.ChangePhoneEmailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_down_com_tip, "field 'tv_down_com_tip'");
    target.tv_down_com_tip = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_save_phone_tip, "field 'tv_save_phone_tip'");
    target.tv_save_phone_tip = (TextView) view;
  }

  public static void reset(com.privomex.android.ui.ChangePhoneEmailActivity target) {
    target.tv_down_com_tip = null;
    target.tv_save_phone_tip = null;
  }
}
