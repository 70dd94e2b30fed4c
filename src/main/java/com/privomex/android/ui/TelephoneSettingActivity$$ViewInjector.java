/*
 * Binds the phone-binding screen's views to its activity fields and clears them again. inject
 * looks up each view by id through the finder, casts it to the field's widget type and assigns it,
 * and reset sets the same five fields back to null.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class TelephoneSettingActivity$$ViewInjector {
  /**
   * Every lookup is required, so the quoted description is what the finder reports if that id is
   * absent from source. A widget of another class in the layout fails the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.TelephoneSettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_yourself_phone, "field 'et_yourself_phone'");
    target.et_yourself_phone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'et_verification_code'");
    target.et_verification_code = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_get_verification_code, "field 'tv_get_verification_code'");
    target.tv_get_verification_code = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_save_phone, "field 'btn_save_phone'");
    target.btn_save_phone = (TextView) view;
  }

  public static void reset(com.privomex.android.ui.TelephoneSettingActivity target) {
    target.iv_back = null;
    target.et_yourself_phone = null;
    target.et_verification_code = null;
    target.tv_get_verification_code = null;
    target.btn_save_phone = null;
  }
}
