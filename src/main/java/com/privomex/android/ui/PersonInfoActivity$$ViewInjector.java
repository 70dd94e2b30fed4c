/*
 * Binds the ten profile-screen views onto the activity's package-visible fields and clears them
 * again. inject looks up each id through the finder against the given source and casts the view to
 * the field's widget type. reset nulls the same fields so the activity drops its view references.
 * The activity's listener setup reads these fields, so inject has to have run before that.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class PersonInfoActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, so a layout missing any of these ids fails here
     * at once instead of leaving a null field to crash later. The quoted text names the field in
     * that failure message. The casts must match the widget types in the layout, or a
     * ClassCastException is thrown.
     */
    public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.PersonInfoActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back'");
        target.iv_course_rec_back = (ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_person_phopto, "field 'iv_person_phopto'");
        target.iv_person_phopto = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_person_name, "field 'tv_person_name'");
        target.tv_person_name = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_person_gender, "field 'tv_person_gender'");
        target.tv_person_gender = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_person_uername, "field 'tv_person_uername'");
        target.tv_person_uername = (TextView) view;
        view = finder.findRequiredView(source, R.id.rl_person_phopto, "field 'rl_person_phopto'");
        target.rl_person_phopto = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.rl_person_name, "field 'rl_person_name'");
        target.rl_person_name = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.rl_person_gender, "field 'rl_person_gender'");
        target.rl_person_gender = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.rl_person_mysign, "field 'rl_person_mysign'");
        target.rl_person_mysign = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.tv_person_mysign, "field 'tv_person_mysign'");
        target.tv_person_mysign = (TextView) view;
    }

    /**
     * Nulls exactly the ten fields that inject assigned. After this call, any access to them
     * throws a NullPointerException.
     */
    public static void reset(com.privomex.android.ui.PersonInfoActivity target) {
        target.iv_course_rec_back = null;
        target.iv_person_phopto = null;
        target.tv_person_name = null;
        target.tv_person_gender = null;
        target.tv_person_uername = null;
        target.rl_person_phopto = null;
        target.rl_person_name = null;
        target.rl_person_gender = null;
        target.rl_person_mysign = null;
        target.tv_person_mysign = null;
    }
}
