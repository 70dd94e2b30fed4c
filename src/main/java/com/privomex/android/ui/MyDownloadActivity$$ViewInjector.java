/*
 * Binds MyDownloadActivity's views from a layout source. inject looks up each required view by id
 * and stores seven of them in the activity's fields. For four views it attaches a click listener
 * that forwards to onViewClicked. reset later clears the stored fields.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class MyDownloadActivity$$ViewInjector {
  /**
   * finder decides where views are looked up from source. findRequiredView throws, using the given
   * description in its message, when an id is absent, so each id here must exist in the inflated
   * layout. Each cast must match the widget type in that layout.
   */
  public static void inject(ButterKnife.Finder finder, final MyDownloadActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_course_rec_title, "field 'tv_course_rec_title'");
    target.tv_course_rec_title = (TextView) view;
    // The description names both a field and a method because this view is stored and also gets a
    // click handler.
    view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back' and method 'onViewClicked'");
    target.iv_course_rec_back = (ImageView) view;
    // The listener captures target, which is why it is final, and passes the clicked view so
    // onViewClicked can switch on its id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lv_course_list, "field 'lv_course_list'");
    target.lv_course_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'ivNoData'");
    target.ivNoData = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_downlaod_delete, "field 'iv_downlaod_delete' and method 'onViewClicked'");
    target.iv_downlaod_delete = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_bottom_container, "field 'll_bottom_container'");
    target.ll_bottom_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_select_all, "field 'tv_select_all' and method 'onViewClicked'");
    target.tv_select_all = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
      }
    });
    // This view has no backing field; only its click handler is wired, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tv_delete_all, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls every injected field so the activity holds no view references after teardown; the click
   * listeners set on the views are not removed here.
   */
  public static void reset(MyDownloadActivity target) {
    target.tv_course_rec_title = null;
    target.iv_course_rec_back = null;
    target.lv_course_list = null;
    target.ivNoData = null;
    target.iv_downlaod_delete = null;
    target.ll_bottom_container = null;
    target.tv_select_all = null;
  }
}
