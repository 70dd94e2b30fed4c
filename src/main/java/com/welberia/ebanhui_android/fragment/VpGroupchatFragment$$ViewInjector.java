/*
 * Binds the fourteen widgets of the chat layout into the fields of a VpGroupchatFragment and
 * clears them again. inject must run after the view hierarchy exists and before any code touches
 * those fields. reset is its counterpart, setting every field bound by inject back to null.
 */
package com.welberia.ebanhui_android.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class VpGroupchatFragment$$ViewInjector {
  /**
   * Each view is looked up by its resource id inside source through the Butter Knife finder.
   * findRequiredView fails, with a message naming the field, when the id is absent. The result is
   * then cast to the field's declared type, so a layout whose view type differs throws a
   * ClassCastException here.
   */
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.fragment.VpGroupchatFragment target, Object source) {
    View view;
    // The string argument is used only in the error message when the view is missing, so it names
    // the target field rather than the id.
    view = finder.findRequiredView(source, R.id.lv_gruop_chat, "field 'lv_gruop_chat'");
    target.lv_gruop_chat = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_msg_emjo, "field 'ivEmoji'");
    target.ivEmoji = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_msg_picture, "field 'iv_msg_picture'");
    target.iv_msg_picture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_msg_content, "field 'et_msg_content'");
    target.et_msg_content = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_msg_send, "field 'iv_msg_send'");
    target.iv_msg_send = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_content_container, "field 'll_content_container'");
    target.ll_content_container = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.ll_floating_view, "field 'll_floating_view'");
    target.ll_floating_view = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_emoji, "field 'llEmoji'");
    target.llEmoji = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_chart_notice_container, "field 'll_chart_notice_container'");
    target.ll_chart_notice_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_chart_hide_notice, "field 'iv_chart_hide_notice'");
    target.iv_chart_hide_notice = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_chart_show_notice, "field 'iv_chart_show_notice'");
    target.iv_chart_show_notice = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_chart_notice, "field 'tv_chart_notice'");
    target.tv_chart_notice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_message_count, "field 'tv_message_count'");
    target.tv_message_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_close_message_tip, "field 'iv_close_message_tip'");
    target.iv_close_message_tip = (ImageView) view;
  }

  /**
   * Clears the same fourteen fields that inject filled, in the same order, so the fragment no
   * longer holds references to views from a hierarchy that is gone.
   */
  public static void reset(com.welberia.ebanhui_android.fragment.VpGroupchatFragment target) {
    target.lv_gruop_chat = null;
    target.ivEmoji = null;
    target.iv_msg_picture = null;
    target.et_msg_content = null;
    target.iv_msg_send = null;
    target.ll_content_container = null;
    target.ll_floating_view = null;
    target.llEmoji = null;
    target.ll_chart_notice_container = null;
    target.iv_chart_hide_notice = null;
    target.iv_chart_show_notice = null;
    target.tv_chart_notice = null;
    target.tv_message_count = null;
    target.iv_close_message_tip = null;
  }
}
