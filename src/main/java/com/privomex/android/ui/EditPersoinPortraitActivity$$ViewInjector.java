/*
 * Binds the three views of EditPersoinPortraitActivity by id from a source and casts each into its
 * field; reset sets those fields back to null. inject must run before the activity uses the
 * fields.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class EditPersoinPortraitActivity$$ViewInjector {

    /**
     * Each lookup passes a description naming the field, used in the failure message when the id
     * is absent; each cast assumes the view in the layout has the declared widget type.
     */
    public static void inject(ButterKnife.Finder finder, com.privomex.android.ui.EditPersoinPortraitActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back'");
        target.iv_course_rec_back = (android.widget.ImageView) view;

        view = finder.findRequiredView(source, R.id.ll_update_portrait, "field 'll_update_portrait'");
        target.ll_update_portrait = (android.widget.LinearLayout) view;

        view = finder.findRequiredView(source, R.id.iv_update_portrait, "field 'iv_update_portrait'");
        target.iv_update_portrait = (android.widget.ImageView) view;
    }

    public static void reset(com.privomex.android.ui.EditPersoinPortraitActivity target) {
        target.iv_course_rec_back = null;
        target.ll_update_portrait = null;
        target.iv_update_portrait = null;
    }

}
