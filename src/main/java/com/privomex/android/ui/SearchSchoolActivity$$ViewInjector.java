/*
 * Binds the eight view fields of SearchSchoolActivity and clears them again. These cover the
 * search box, back text, result and history lists, history panel, clear-history row and no-data
 * image. inject finds each view by resource id through the ButterKnife finder and casts it. reset
 * nulls the same fields.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

/**
 * Every view is required, so a layout lacking one of these ids fails in the finder, naming the
 * quoted field. Each cast must match the view type in the layout.
 */
public class SearchSchoolActivity$$ViewInjector {    public static void inject(ButterKnife.Finder finder, final SearchSchoolActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
        target.et_search = (EditText) view;
        view = finder.findRequiredView(source, R.id.tv_search_back, "field 'tv_search_back'");
        target.tv_search_back = (TextView) view;
        view = finder.findRequiredView(source, R.id.lv_searche_list, "field 'lv_searche_list'");
        target.lv_searche_list = (ListView) view;
        view = finder.findRequiredView(source, R.id.ll_history_fluidlayout, "field 'll_history_fluidlayout'");
        target.ll_history_fluidlayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.et_history_search, "field 'et_history_search'");
        target.et_history_search = (TextView) view;
        view = finder.findRequiredView(source, R.id.ll_clear_cache, "field 'll_clear_cache'");
        target.ll_clear_cache = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.iv_no_data, "field 'iv_no_data'");
        target.iv_no_data = (ImageView) view;
        view = finder.findRequiredView(source, R.id.lv_searche_historys, "field 'lv_searche_historys'");
        target.lv_searche_historys = (ListView) view;
    }

    /**
     * Once this runs the activity's view fields are null, so handlers that touch them must not run
     * until inject binds them again.
     */
    public static void reset(SearchSchoolActivity target) {
        target.et_search = null;
        target.tv_search_back = null;
        target.lv_searche_list = null;
        target.ll_history_fluidlayout = null;
        target.et_history_search = null;
        target.ll_clear_cache = null;
        target.iv_no_data = null;
        target.lv_searche_historys = null;
    }
}
