/*
 * Binds the four MySignActivity view fields to views found by id in the source, failing with the
 * quoted field name when an id is missing. reset nulls the same four fields. No click handlers are
 * bound here; the activity attaches its own listeners.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class MySignActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MySignActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back'");
    target.iv_course_rec_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_edit_mysign, "field 'et_edit_mysign'");
    target.et_edit_mysign = (EditText) view;
    view = finder.findRequiredView(source, R.id.bt_save, "field 'bt_save'");
    target.bt_save = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_text_limit_tip, "field 'tv_text_limit_tip'");
    target.tv_text_limit_tip = (TextView) view;
  }

  public static void reset(MySignActivity target) {
    target.iv_course_rec_back = null;
    target.et_edit_mysign = null;
    target.bt_save = null;
    target.tv_text_limit_tip = null;
  }
}
