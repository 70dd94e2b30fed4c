/*
 * Binds MyFragment's view fields and click handlers to views found in an inflated layout, and
 * clears those fields again. inject looks up each required id in the given source through the
 * Finder and casts it into the matching field. For three ids it also attaches a listener that
 * forwards each click to a fragment method. reset nulls the fields once the views are gone.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class MyFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyFragment target, Object source) {
    View view;
    // Every lookup is required: the quoted description names the field or method, so a missing id
    // fails with a message pointing at what needed that view.
    view = finder.findRequiredView(source, R.id.iv_user_logo, "field 'ivUserLogo'");
    target.ivUserLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_changeSchool, "field 'tvChageSchool'");
    target.tvChageSchool = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_changeSchool_arrow, "field 'ivChangeSchoolArrow'");
    target.ivChangeSchoolArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'ivSex'");
    target.ivSex = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_userName, "field 'tvUserName'");
    target.tvUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_cell, "field 'tvCell'");
    target.tvCell = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_person_info, "field 'rlPersonInfo'");
    target.rlPersonInfo = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_schoolId, "field 'tvSchool'");
    target.tvSchool = (TextView) view;
    // This id is both a field and a click target, so the same view is first stored and then given
    // a listener that calls the fragment method.
    view = finder.findRequiredView(source, R.id.iv_message_icon, "field 'ivMessage' and method 'ToessageActivity'");
    target.ivMessage = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.ToessageActivity();
        }
      });
    // The settings and school rows are bound only as click targets, and no field keeps a reference
    // to them.
    view = finder.findRequiredView(source, R.id.rl_setting, "method 'jumpToSettingActivity'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.jumpToSettingActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_mySchool, "method 'changeNetSchool'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.changeNetSchool();
        }
      });
  }

  /**
   * Only the nine fields are cleared; the listeners set in inject stay attached to their views.
   */
  public static void reset(MyFragment target) {
    target.ivUserLogo = null;
    target.tvChageSchool = null;
    target.ivChangeSchoolArrow = null;
    target.ivSex = null;
    target.tvUserName = null;
    target.tvCell = null;
    target.rlPersonInfo = null;
    target.tvSchool = null;
    target.ivMessage = null;
  }
}
