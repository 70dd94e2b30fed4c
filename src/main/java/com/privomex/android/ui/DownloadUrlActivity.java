/*
 * Lets the user pick whether downloads go to internal storage or the SD card. onCreate shows a row
 * for each storage path that resolves, with its total and free space. switchIcon marks the chosen
 * row from the static FileUtil.issdCardSave flag. A tap on a row updates that flag, redraws the
 * marks, saves the choice under the issdCardSave preference and calls
 * EbhApplication.useStorageChoice.
 */
package com.privomex.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.welberia.ebanhui_android.handler.DataCleanManager;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.util.FileUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;

import java.io.File;

public class DownloadUrlActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.ll_mobile_storage)
    LinearLayout ll_mobile_storage;
    @InjectView(R.id.tv_mobile_storage_color)
    TextView tv_mobile_storage_color;
    @InjectView(R.id.tv_mobile_storage_size)
    TextView tv_mobile_storage_size;
    @InjectView(R.id.iv_mobile_storage_icon)
    ImageView iv_mobile_storage_icon;

    @InjectView(R.id.ll_sdcard_storage)
    LinearLayout ll_sdcard_storage;
    @InjectView(R.id.tv_sdcard_storage_color)
    TextView tv_sdcard_storage_color;
    @InjectView(R.id.tv_sdcard_storage_size)
    TextView tv_sdcard_storage_size;
    @InjectView(R.id.iv_sdcard_storage_icon)
    ImageView iv_sdcard_storage_icon;

    @InjectView(R.id.line_line1)
    View line_line1;
    @InjectView(R.id.line_line2)
    View line_line2;

    @InjectView(R.id.iv_back)
    ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate and touches bound views, so the views must already be
        // bound by then.
        switchIcon();

        // false asks for the internal path and true, below, asks for the SD card path. An empty
        // result leaves that row at its layout visibility.
        String mobileStoragePath = DataCleanManager.getStoragePath(this, false);
        LogUtils.w("    -- storagePath: " + mobileStoragePath + File.separator + "EBH_SCHOOL");
        LogUtils.w("    -- getMemoryInfo: " + DataCleanManager.getMemoryInfo(this, mobileStoragePath));
        if (!TextUtils.isEmpty(mobileStoragePath)) {
            // The label reads total capacity, then available space, each as the size text the
            // helper returns.
            tv_mobile_storage_size.setText("总容量" + DataCleanManager.getSDTotalSizePath(this, mobileStoragePath) + "，可用空间" + DataCleanManager.getSDAvailableSizePath(this, mobileStoragePath));
            ll_mobile_storage.setVisibility(View.VISIBLE);
        }

        String sdCardStoragePath = DataCleanManager.getStoragePath(this, true);
        if (!TextUtils.isEmpty(sdCardStoragePath)) {
            tv_sdcard_storage_size.setText("总容量" + DataCleanManager.getSDTotalSizePath(this, sdCardStoragePath) + "，可用空间" + DataCleanManager.getSDAvailableSizePath(this, sdCardStoragePath));
            ll_sdcard_storage.setVisibility(View.VISIBLE);
        }

        // Rows get listeners even when not shown, since a row that stays gone cannot be tapped
        // anyway.
        iv_back.setOnClickListener(this);
        ll_sdcard_storage.setOnClickListener(this);
        ll_mobile_storage.setOnClickListener(this);

        if (!Utils.isPad(this)) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    /**
     * The icon appears on exactly one row, following the flag, and the two divider lines show only
     * for the SD card choice.
     */
    private void switchIcon() {
        if (FileUtil.issdCardSave) {
            iv_sdcard_storage_icon.setVisibility(View.VISIBLE);
            iv_mobile_storage_icon.setVisibility(View.GONE);
            line_line1.setVisibility(View.VISIBLE);
            line_line2.setVisibility(View.VISIBLE);
        } else {
            iv_mobile_storage_icon.setVisibility(View.VISIBLE);
            iv_sdcard_storage_icon.setVisibility(View.GONE);
            line_line1.setVisibility(View.GONE);
            line_line2.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_download_url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_mobile_storage:
                // The flag is set before switchIcon because switchIcon reads it. Tapping the row
                // that is already chosen repeats the same steps with the same value.
                FileUtil.issdCardSave = false;
                switchIcon();
                SharePreUtil.saveData(this, "issdCardSave", false);
                EbhApplication.useStorageChoice(this);
                break;
            case R.id.ll_sdcard_storage:
                FileUtil.issdCardSave = true;
                switchIcon();
                SharePreUtil.saveData(this, "issdCardSave", true);
                EbhApplication.useStorageChoice(this);
                break;
        }
    }
}
