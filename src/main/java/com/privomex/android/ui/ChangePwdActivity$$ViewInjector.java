/*
 * Binds five views of the password-change layout into ChangePwdActivity's injected fields: the
 * back image, the old, new and confirm password inputs, and the save button. Each findRequiredView
 * call names its field, so a missing id fails with that description. reset nulls the same five
 * fields.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class ChangePwdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.ChangePwdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'et_old_pwd'");
    target.et_old_pwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'et_new_password'");
    target.et_new_password = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_comfirm_password, "field 'et_comfirm_password'");
    target.et_comfirm_password = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_save_phone, "field 'btn_save_phone'");
    target.btn_save_phone = (TextView) view;
  }

  public static void reset(com.privomex.android.ui.ChangePwdActivity target) {
    target.ivBack = null;
    target.et_old_pwd = null;
    target.et_new_password = null;
    target.et_comfirm_password = null;
    target.btn_save_phone = null;
  }
}
