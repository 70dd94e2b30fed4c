/*
 * Hands a downloaded file to an outside viewer straight from onCreate, and when that fails, turns
 * its tip text into a retry button. openFile is the one path for both the first try and each tap
 * on tvTip, so it relies on path and type, which are read once from the intent and never changed.
 * mimeType turns the loose type string into the MIME type that decides which apps the system
 * offers.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.Utils;

import java.io.File;

/**
 * 用第三方应用打开已下载的文件。
 * Extras: "type" (the file type, e.g. "pdf"), "path" (the downloaded file) and "cwname" (the
 * courseware name, shown as the title). It hands the file to the app that views its type and
 * closes; when the file is gone or no app takes it, it stays and says so.
 */
public class OpenThirdPartyActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvTip;
    private String type;
    private String path;

    @Override
    public int getLayOutId() {
        return R.layout.activity_open_third_party;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        path = intent.getStringExtra("path");
        tvTitle.setText(intent.getStringExtra("cwname"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile();
            }
        });
        // The status bar is tinted only on phones, and only from Lollipop on, where a status bar
        // colour can be set.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
        // The open is tried at once, so the layout is seen only when this first try fails.
        openFile();
    }

    private void openFile() {
        // A null path is treated like a missing file; isFile also rejects a directory.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            tvTip.setText("文件不存在，请重新下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The viewer is started in its own task, so finishing this activity right after does not
        // close the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType(type));
        // When no app handles the Uri and MIME pair, startActivity throws, and the activity stays
        // open with a tip that invites another tap.
        try {
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtils.w("open " + path + " failed: " + e.getMessage());
            tvTip.setText("未安装可以打开此文件的应用，点击重试");
        }
    }

    /**
     * 文件类型对应的 MIME，与课件页打开文档的方式一致
     */
    private static String mimeType(String type) {
        // A null type becomes an empty string, which matches no check and ends at the catch-all
        // type.
        String t = type == null ? "" : type.toLowerCase();
        // The checks are substring tests and the first match wins, so "pptx" matches ppt, "xlsx"
        // matches xls and "docx" matches doc.
        if (t.contains("ppt")) {
            return "application/vnd.ms-powerpoint";
        } else if (t.contains("pdf")) {
            return "application/pdf";
        } else if (t.contains("excel") || t.contains("xls")) {
            return "application/vnd.ms-excel";
        } else if (t.contains("jpg") || t.contains("jpeg") || t.contains("png") || t.contains("gif")) {
            return "image/*";
        } else if (t.contains("doc") || t.contains("wps")) {
            return "application/msword";
        } else if (t.contains("mp3")) {
            return "audio/*";
        }
        return "*/*";
    }
}
