package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.privomex.android.R;

/**
 * The bar over the live picture of the watch screen: finish, title, watch time, share and full
 * screen. The screen finds the parts by id and wires them.
 */
public class LivePlayController extends RelativeLayout {

    public LivePlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_live_play_controller, this, true);
    }
}
