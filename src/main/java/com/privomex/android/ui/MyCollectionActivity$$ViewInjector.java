/*
 * Binds the collection screen's five views through ButterKnife's Finder and releases them again.
 * inject looks up each required view in source by its layout id, casts it to the matching widget
 * type and assigns it to the activity's field. The quoted description names that field in the
 * error ButterKnife raises when the view is absent. reset nulls the same five fields so the
 * activity stops holding those views.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.privomex.android.R;

public class MyCollectionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyCollectionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_course_rec_title, "field 'tv_course_rec_title'");
    target.tv_course_rec_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back'");
    target.iv_course_rec_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.lv_course_list, "field 'lv_course_list'");
    target.lv_course_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.lv_points_xrefresh, "field 'lv_points_xrefresh'");
    target.lv_points_xrefresh = (XRefreshView) view;
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'ivNoData'");
    target.ivNoData = (ImageView) view;
  }

  public static void reset(MyCollectionActivity target) {
    target.tv_course_rec_title = null;
    target.iv_course_rec_back = null;
    target.lv_course_list = null;
    target.lv_points_xrefresh = null;
    target.ivNoData = null;
  }
}
