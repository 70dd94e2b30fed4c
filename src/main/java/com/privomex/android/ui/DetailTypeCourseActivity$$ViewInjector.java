/*
 * Looks up each view the course folder screen keeps in a field, by its layout ID within source,
 * and stores it in that field, cast to the field's type. reset clears the same fields. The
 * activity reads these fields in onCreate right after its super call, so inject must have run on
 * it by then.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.privomex.android.R;

public class DetailTypeCourseActivity$$ViewInjector {
  /**
   * Every lookup is required: if source lacks an ID, the finder fails with the quoted field text
   * rather than leaving the field null. A view of another type than the field makes the cast throw
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.DetailTypeCourseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_plus, "field 'ivPlus'");
    target.ivPlus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.listDetail, "field 'detailListview'");
    target.detailListview = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = (ImageView) view;
    view = finder.findRequiredView(source, R.id.xRefresh, "field 'xRefreshView'");
    target.xRefreshView = (XRefreshView) view;
    view = finder.findRequiredView(source, R.id.rl_detailCourseContainer, "field 'rlConatiner'");
    target.rlConatiner = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNonetwork'");
    target.ivNonetwork = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
  }

  /**
   * Sets all nine fields that inject filled back to null, so the activity no longer holds those
   * views.
   */
  public static void reset(com.privomex.android.ui.DetailTypeCourseActivity target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.ivPlus = null;
    target.detailListview = null;
    target.ivEmpty = null;
    target.xRefreshView = null;
    target.rlConatiner = null;
    target.ivNonetwork = null;
    target.tvRetry = null;
  }
}
