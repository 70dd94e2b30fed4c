/*
 * Binds ForgetPasswordActivity's phone, code, password and confirmation fields, plus the title,
 * back icon, countdown text and code button, to its fields by id. Each lookup uses
 * findRequiredView, which fails with the quoted description if the view is absent. The code button
 * calls getValidateCode and the submit button calls getNewPassWord, and reset clears the stored
 * fields.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class ForgetPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.ForgetPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_forget_cellphone, "field 'etForgetCellPhone'");
    target.etForgetCellPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_validate_code, "field 'etValidateCode'");
    target.etValidateCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewCode'");
    target.etNewCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_comfirm_psw, "field 'et_comfirm_psw'");
    target.et_comfirm_psw = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_start_timing, "field 'tv_start_timing'");
    target.tv_start_timing = (TextView) view;
    // bt_get_validateCode is both stored and wired, so getValidateCode can later toggle its
    // clickability and visibility.
    view = finder.findRequiredView(source, R.id.bt_get_validateCode, "field 'bt_get_validateCode' and method 'getValidateCode'");
    target.bt_get_validateCode = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.getValidateCode();
        }
      });
    // The submit button is only wired to its method and is kept in no field, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.bt_getNewPassword, "method 'getNewPassWord'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.getNewPassWord();
        }
      });
  }

  /**
   * Clears the references only. The click listeners set in inject stay on their views.
   */
  public static void reset(com.privomex.android.ui.ForgetPasswordActivity target) {
    target.etForgetCellPhone = null;
    target.etValidateCode = null;
    target.etNewCode = null;
    target.et_comfirm_psw = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.tv_start_timing = null;
    target.bt_get_validateCode = null;
  }
}
