/*
 * Binds the views of a FolderListActivity to its fields: inject looks each id up in the given
 * source, casts it to the field's widget type and assigns it, and reset clears those fields again.
 * The back container is also wired so that a tap calls the activity's onViewClicked.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class FolderListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.FolderListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back'");
    target.iv_course_rec_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onViewClicked'");
    target.ll_back = (LinearLayout) view;
    // The listener is attached only to ll_back. reset nulls the field but leaves this listener on
    // the view.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_course_rec_title, "field 'tv_course_rec_title'");
    target.tv_course_rec_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_course_list, "field 'lv_course_list'");
    target.lv_course_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'iv_no_data'");
    target.iv_no_data = (ImageView) view;
  }

  public static void reset(com.privomex.android.ui.FolderListActivity target) {
    target.iv_course_rec_back = null;
    target.ll_back = null;
    target.tv_course_rec_title = null;
    target.lv_course_list = null;
    target.iv_no_data = null;
  }
}
