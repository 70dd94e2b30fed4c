/*
 * Binds EnterpriseFragment's no-data image by its id from a source, casting it to ImageView; reset
 * sets that field back to null.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class EnterpriseFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, com.privomex.android.ui.EnterpriseFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_enterprise_content_no_data, "field 'ivNoData'");
        target.ivNoData = (android.widget.ImageView) view;
    }

    public static void reset(com.privomex.android.ui.EnterpriseFragment target) {
        target.ivNoData = null;
    }

}
