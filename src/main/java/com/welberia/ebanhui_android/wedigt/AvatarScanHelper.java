/*
 * Shows the image at a URL in a dialog sized to the screen width, closing when the image is
 * tapped. The constructor sets the content view, starts the Glide load into the ImageView, wires
 * the tap to dismiss and then sizes the window.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privomex.android.R;

public class AvatarScanHelper extends Dialog {

    private Context mContext;
    private String avatarUrl;
    private ImageView mSimpleDraweeView;
    public AvatarScanHelper(Context context, String url) {
        super(context, R.style.CustomDialog_fill);
        mContext = context;
        avatarUrl = url;
        initImageView(url);
    }

    private void initImageView(final String url) {
        setContentView(R.layout.dialog_avatar_scan);
        mSimpleDraweeView = (ImageView) findViewById(R.id.simple_image);
        // asBitmap decodes the URL as a still bitmap, and dontAnimate drops the fade-in when it
        // appears.
        Glide.with(mContext).load(url).asBitmap().dontAnimate().into(mSimpleDraweeView);
        mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setParams();
    }

    private void setParams() {
        ViewGroup.LayoutParams lay = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Screen height minus the top of the visible frame; with a 1920 px screen and a frame top
        // of 72 the dialog is 1848 px tall.
        lay.height = dm.heightPixels-rect.top;//设置Dialog高度
        lay.width = dm.widthPixels;
    }
}
