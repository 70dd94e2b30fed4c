/*
 * Binds the views of LoadHomeFragment from an inflated layout. inject looks up eight views by
 * resource id, casts each one to its field's type and stores it in the target. It also hooks click
 * listeners on the notice bar and the "more" row, and both forward to onViewClicked. inject has to
 * run before the fragment reads any of these fields, and reset drops the same eight references
 * again.
 */
package com.welberia.ebanhui_android.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.wedigt.AutoVerticalViewView;
import com.privomex.android.R;
import com.youth.banner.Banner;

public class LoadHomeFragment$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is not found under source, and the quoted field
   * description goes into the failure message. A layout missing one of these ids therefore stops
   * binding at that view.
   */
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.fragment.LoadHomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner_navigations, "field 'bannerNavigations'");
    target.bannerNavigations = (Banner) view;
    view = finder.findRequiredView(source, R.id.gv_main_options, "field 'gv_main_options'");
    target.gv_main_options = (GridView) view;
    view = finder.findRequiredView(source, R.id.ll_gf_home_message, "field 'll_gf_home_message'");
    target.ll_gf_home_message = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rollover_bar_home, "field 'rollover_bar_home' and method 'onViewClicked'");
    target.rollover_bar_home = (AutoVerticalViewView) view;
    // The listener calls back into the target, which tells the two clickable views apart by view
    // id inside onViewClicked.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_message_container, "field 'll_message_container'");
    target.ll_message_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_message_bottom_line, "field 'll_message_bottom_line'");
    // There is no cast here because the field is declared as a plain View.
    target.ll_message_bottom_line = view;
    view = finder.findRequiredView(source, R.id.lv_home_bottom, "field 'lv_home_bottom'");
    target.lv_home_bottom = (ListView) view;
    view = finder.findRequiredView(source, R.id.ll_fg_home_more, "field 'll_fg_home_more' and method 'onViewClicked'");
    target.ll_fg_home_more = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields that inject set, so the fragment keeps no view references afterwards.
   */
  public static void reset(com.welberia.ebanhui_android.fragment.LoadHomeFragment target) {
    target.bannerNavigations = null;
    target.gv_main_options = null;
    target.ll_gf_home_message = null;
    target.rollover_bar_home = null;
    target.ll_message_container = null;
    target.ll_message_bottom_line = null;
    target.lv_home_bottom = null;
    target.ll_fg_home_more = null;
  }
}
