/*
 * Binds HotCourseActivity's back layout, course list and no-data image from views found by id in
 * the given source, casting each to its field type. The back layout also gets a click listener
 * that calls target.onViewClicked. reset nulls the three fields.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class HotCourseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HotCourseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onViewClicked'");
    target.ll_back = (LinearLayout) view;
    // Each click on the back layout calls the activity's onViewClicked, which finishes it.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.lv_course_list, "field 'lv_home_bottom'");
    target.lv_home_bottom = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'iv_no_data'");
    target.iv_no_data = (ImageView) view;
  }

  public static void reset(HotCourseActivity target) {
    target.ll_back = null;
    target.lv_home_bottom = null;
    target.iv_no_data = null;
  }
}
