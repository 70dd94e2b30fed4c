/*
 * Binds the fragment's grid field to the layout view with id glv_service through ButterKnife.
 * inject fails if the layout lacks that view, and reset clears the field again.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class ServiceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.ServiceFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.glv_service, "field 'gvService'");
    target.gvService = (GridView) view;
  }

  public static void reset(com.privomex.android.ui.ServiceFragment target) {
    target.gvService = null;
  }
}
