/*
 * Binds the fl_live_container FrameLayout of a CourseDetailLiveActivity by id onto its field with
 * ButterKnife's Finder, and reset sets that field back to null.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class CourseDetailLiveActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CourseDetailLiveActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_live_container, "field 'fl_live_container'");
    target.fl_live_container = (FrameLayout) view;
  }

  public static void reset(CourseDetailLiveActivity target) {
    target.fl_live_container = null;
  }
}
