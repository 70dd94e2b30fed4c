/*
 * Binds the registration screen's views to the activity's fields by looking up each required view
 * ID in the given source and casting it, and wires the bind-account text view's click to the
 * activity's toBundle method. reset sets the same twelve fields back to null. inject must
 * therefore run before any of those fields are read, and reset once the views are no longer
 * needed.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class Register2Activity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, whose last argument names the field or method the
   * view is for. Each cast assumes the layout's view type matches the field's type.
   */
  public static void inject(ButterKnife.Finder finder, final Register2Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_register_cell_phone, "field 'etRegistercellPhone'");
    target.etRegistercellPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_register_validate, "field 'etRegisterValidate'");
    target.etRegisterValidate = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_register_nickname, "field 'rtRegisterNickName'");
    target.rtRegisterNickName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_register_psw, "field 'etRegisterPsw'");
    target.etRegisterPsw = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    // One lookup fills two fields, so ivBack and iv_back always refer to the same ImageView.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and field 'iv_back'");
    target.ivBack = (ImageView) view;
    target.iv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_bundle, "field 'tvBundle' and method 'toBundle'");
    target.tvBundle = (TextView) view;
    // The listener ignores the clicked view and simply calls toBundle on the captured target.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.toBundle();
        }
      });
    target.et_comfirm_psw = (EditText) finder.findRequiredView(source, R.id.et_comfirm_psw, "field 'et_comfirm_psw'");
    view = finder.findRequiredView(source, R.id.tv_nickname_warring, "field 'tv_nickname_warring'");
    target.tv_nickname_warring = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_validate, "field 'bt_validate'");
    target.bt_validate = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_agree_register, "field 'bt_agree_register'");
    target.bt_agree_register = (TextView) view;
  }

  public static void reset(Register2Activity target) {
    target.etRegistercellPhone = null;
    target.etRegisterValidate = null;
    target.rtRegisterNickName = null;
    target.etRegisterPsw = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.iv_back = null;
    target.tvBundle = null;
    target.et_comfirm_psw = null;
    target.tv_nickname_warring = null;
    target.bt_validate = null;
    target.bt_agree_register = null;
  }
}
