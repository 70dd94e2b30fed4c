/*
 * Binds the widgets of PublishClassActivity's layout to the activity's fields and connects their
 * clicks to its handler methods. inject looks up each id in source through the ButterKnife Finder,
 * casts the view to the field's widget type and stores it on the target. Seven of the views also
 * get an OnClickListener that forwards to a method on the same target. reset sets the bound fields
 * back to null. inject has to run before any code reads these fields, and each cast must match the
 * widget the layout actually declares, or inject fails with a ClassCastException.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.ybq.android.spinkit.SpinKitView;
import com.kyleduo.switchbutton.SwitchButton;
import com.privomex.android.R;

public class PublishClassActivity$$ViewInjector {

    /**
     * A single local view is reused for each lookup. The third argument to findRequiredView only
     * describes the binding; ButterKnife puts it in the error it raises when source has no view
     * with that id. A layout missing any of these ids therefore fails here, not later with a null
     * field.
     */
    public static void inject(ButterKnife.Finder finder, final PublishClassActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;

        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = (ImageView) view;

        // The anonymous listener captures the final target, so every later tap calls
        // getCourseCover on that same activity instance. The clicked View passed in as p0 is
        // ignored.
        view = finder.findRequiredView(source, R.id.iv_course_cover, "field 'ivCourseCover' and method 'getCourseCover'");
        target.ivCourseCover = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.getCourseCover();
                    }
                }
        );
        // This binding casts the result inline instead of going through the shared local. The
        // outcome is the same, and because no listener is attached here, the local is not needed
        // afterwards.
        target.chargeToggleButton = (SwitchButton) finder.findRequiredView(source, R.id.bt_charge_toggle, "field 'chargeToggleButton'");

        view = finder.findRequiredView(source, R.id.ll_chargeLayout, "field 'LLChargeLayout'");
        target.LLChargeLayout = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.et_validityTime, "field 'etValidityTime'");
        target.etValidityTime = (EditText) view;

        view = finder.findRequiredView(source, R.id.iv_post_video, "field 'ivPostVideo' and method 'postVideo'");
        target.ivPostVideo = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.postVideo();
                    }
                }
        );
        target.etAbstract = (EditText) finder.findRequiredView(source, R.id.et_abstract, "field 'etAbstract'");

        view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
        target.etTitle = (EditText) view;

        view = finder.findRequiredView(source, R.id.tv_begin_time, "field 'tvBeginTime'");
        target.tvBeginTime = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'");
        target.tvEndTime = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_courseName, "field 'tvCourseName'");
        target.tvCourseName = (TextView) view;

        view = finder.findRequiredView(source, R.id.rl_charge, "field 'rlCharge'");
        target.rlCharge = (RelativeLayout) view;

        view = finder.findRequiredView(source, R.id.et_coursePrice, "field 'etCoursePrice'");
        target.etCoursePrice = (EditText) view;

        view = finder.findRequiredView(source, R.id.ll_postVideo, "field 'llPostVideo'");
        target.llPostVideo = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.iv_choose_validate_time, "field 'ivChooseValidateTime'");
        target.ivChooseValidateTime = (ImageView) view;

        view = finder.findRequiredView(source, R.id.tv_validate_time, "field 'tvValidateTime'");
        target.tvValidateTime = (TextView) view;

        view = finder.findRequiredView(source, R.id.spin_kit_publish, "field 'spinKitViewPublish'");
        target.spinKitViewPublish = (SpinKitView) view;

        // rlStartTime is both stored as a field and made clickable. A tap calls openCourseTime,
        // which shows the activity's shared time picker for the begin-time text.
        view = finder.findRequiredView(source, R.id.rl_startTime_layout, "field 'rlStartTime' and method 'openCourseTime'");
        target.rlStartTime = (RelativeLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.openCourseTime();
                    }
                }
        );

        // A tap only reaches publish; whether anything is sent is decided inside the activity by
        // its isPostingVideo flag and its action value.
        view = finder.findRequiredView(source, R.id.bt_publish, "field 'btPublish' and method 'publish'");
        target.btPublish = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.publish();
                    }
                }
        );

        view = finder.findRequiredView(source, R.id.rl_end_time, "field 'rlEndTime' and method 'endTime'");
        target.rlEndTime = (RelativeLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.endTime();
                    }
                }
        );

        view = finder.findRequiredView(source, R.id.rl_duration_time, "field 'rlDurationTime' and method 'ChooseDurationTime'");
        target.rlDurationTime = (RelativeLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.ChooseDurationTime();
                    }
                }
        );

        view = finder.findRequiredView(source, R.id.tv_duration_time, "field 'tvDurationTime'");
        target.tvDurationTime = (TextView) view;

        view = finder.findRequiredView(source, R.id.pb_progress, "field 'pbProgress'");
        target.pbProgress = (NumberProgressBar) view;

        // This id gets a click binding but has no field, which is why reset has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.rl_courseDir, "method 'courseDir'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.courseDir();
                    }
                }
        );
    }

    /**
     * Undoes only the field assignments made by inject: each bound field becomes null. The click
     * listeners that inject set stay attached to their views.
     */
    public static void reset(PublishClassActivity target) {
        target.tvTitle = null;
        target.ivBack = null;
        target.ivCourseCover = null;
        target.chargeToggleButton = null;
        target.LLChargeLayout = null;
        target.etValidityTime = null;
        target.ivPostVideo = null;
        target.etAbstract = null;
        target.etTitle = null;
        target.tvBeginTime = null;
        target.tvEndTime = null;
        target.tvCourseName = null;
        target.rlCharge = null;
        target.etCoursePrice = null;
        target.llPostVideo = null;
        target.ivChooseValidateTime = null;
        target.tvValidateTime = null;
        target.spinKitViewPublish = null;
        target.rlStartTime = null;
        target.btPublish = null;
        target.rlEndTime = null;
        target.rlDurationTime = null;
        target.tvDurationTime = null;
        target.pbProgress = null;
    }
}
