/*
 * Fills the five view fields of HomeFragment from views looked up by id in the given source, and
 * later clears them. inject passes each id to findRequiredView with a quoted field description
 * used when no view has that id, then casts the result to the field's declared type. reset sets
 * those same fields back to null.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class HomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_teaching_management, "field 'lvTeachingManagement'");
    target.lvTeachingManagement = (ListView) view;
    view = finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
    target.rlContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_detail_course_empty, "field 'ivEmpty'");
    target.ivEmpty = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
    target.ivNoNetwork = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject assigned, so the fragment stops holding references to
   * those views.
   */
  public static void reset(HomeFragment target) {
    target.lvTeachingManagement = null;
    target.rlContainer = null;
    target.ivEmpty = null;
    target.ivNoNetwork = null;
    target.tvRetry = null;
  }
}
