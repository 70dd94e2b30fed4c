/*
 * Binds the eight widget fields of SuggestionActivity, which make up the feedback form, to views
 * looked up in a source by resource id. It also provides reset to clear them. The activity's
 * onCreate reads these fields right after the base class sets up, so the fields must be bound
 * before it touches them.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class SuggestionActivity$$ViewInjector {
  /**
   * Every field goes through findRequiredView, so each id must exist in the layout passed as
   * source. The quoted field name labels the failure if one is missing. Each view is cast to the
   * declared field type, so a layout element of another class fails on that cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.SuggestionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back'");
    target.iv_course_rec_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_edit_mysign, "field 'et_edit_mysign'");
    target.et_edit_mysign = (EditText) view;
    view = finder.findRequiredView(source, R.id.bt_save, "field 'bt_save'");
    target.bt_save = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_text_limit_tip, "field 'tv_text_limit_tip'");
    target.tv_text_limit_tip = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_link_email_container, "field 'll_link_email_container'");
    target.ll_link_email_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_link_email, "field 'et_link_email'");
    target.et_link_email = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_down_com_tip, "field 'tv_down_com_tip'");
    target.tv_down_com_tip = (TextView) view;
  }

  /**
   * Sets all eight fields back to null, so the activity no longer holds references to these views.
   */
  public static void reset(com.privomex.android.ui.SuggestionActivity target) {
    target.iv_course_rec_back = null;
    target.et_edit_mysign = null;
    target.bt_save = null;
    target.tv_text_limit_tip = null;
    target.tv_top_title = null;
    target.ll_link_email_container = null;
    target.et_link_email = null;
    target.tv_down_com_tip = null;
  }
}
