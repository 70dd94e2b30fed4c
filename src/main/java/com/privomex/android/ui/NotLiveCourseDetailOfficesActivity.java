/*
 * Shows a document-type recorded course: when the course detail arrives, the document's type picks
 * an icon and a MIME type. Types with a MIME type and a source link are downloaded on a background
 * thread into the app folder, the UI thread stores the file, and tapping the icon hands it to
 * another app with ACTION_VIEW. The collect icon toggles a favourite through add and delete
 * requests, using favorite as shared state: 0 for not collected, -1 from the tap that sends the
 * add, and any other value sent as the id to delete. The view fields are set only in
 * flContainerAddView, and onCreate uses them right after super.onCreate returns.
 */
package com.privomex.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.entity.CourseFavoriteEntity;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文档类型回放课程详情: the document is downloaded, then its icon opens it in an app that reads
 * its type.
 */
public class NotLiveCourseDetailOfficesActivity extends AbstractNotLiveCourseActivity {

    private ImageView iv_course_type_doc_back;
    private TextView tv_course_type_doc_title;
    private ImageView iv_course_collect;
    private ImageView iv_course_share;
    private ImageView iv_course_type_doc;
    private TextView tv_course_type_doc_name;
    /**
     * Null until a download succeeds; showDoc does nothing while it is null, and once set a later
     * detail result skips downloading again.
     */
    private File docFile;//下载完成的文档
    /**
     * Null marks a type that no app is asked to open.
     */
    private String mimeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_course_type_doc_title.setText(courseName);
        iv_course_type_doc_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_course_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCollect();
            }
        });
        iv_course_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCourseShare();
            }
        });
        iv_course_type_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDoc();
            }
        });

        // The status bar is tinted only on phones from Lollipop on.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    @Override
    protected void switchCollect() {
        // Setting -1 before the requests means a further tap matches neither branch until favorite
        // changes again.
        if (favorite == 0) {     //----------------------------收藏
            favorite = -1;
            LogUtils.w(" --getFavorite:--- " + "添加收藏 ");
            Request<CourseFavoriteEntity> collectionrequest = new JavaBeanRequest<>("http://api.lessons.example/Favorite/addcourse", CourseFavoriteEntity.class);
            collectionrequest.addHeader("authorization", (String) SharePreUtil.getData(NotLiveCourseDetailOfficesActivity.this, AppConstance.JWT, ""));
            collectionrequest.add("cwid", cwid);
            request(5, collectionrequest, courseFavoriteHttpListener, true, false);
            // Both icons switch to collected at once, before the add request answers.
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));

            // A second request for the course detail goes to its own listener under what 6,
            // separate from the favourite request under 5.
            Request<CourseDetailEntity> coureDetaiLrequest = new JavaBeanRequest<>("http://api.lessons.example/Course/detail", CourseDetailEntity.class);
            coureDetaiLrequest.addHeader("authorization", (String) SharePreUtil.getData(NotLiveCourseDetailOfficesActivity.this, AppConstance.JWT, ""));
            coureDetaiLrequest.add("cwid", cwid);
            request(6, coureDetaiLrequest, favoriteCourseDetailHttpListener, true, false);
        } else if (favorite != -1) { //----------------------------取消收藏
            LogUtils.w(" --getFavorite:--- " + "取消收藏 ");
            Request<CourseFavoriteEntity> collectionrequest = new JavaBeanRequest<>("http://api.lessons.example/Favorite/deletecourse", CourseFavoriteEntity.class);
            collectionrequest.addHeader("authorization", (String) SharePreUtil.getData(NotLiveCourseDetailOfficesActivity.this, AppConstance.JWT, ""));
            // The current favorite value is sent as the fid to delete.
            collectionrequest.add("fid", favorite);
            request(7, collectionrequest, courseFavoriteHttpListener, true, false);
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            // favorite returns to 0 straight away, without waiting for the delete answer.
            favorite = 0;
        }
    }

    @Override
    protected void flContainerAddView() {
        // Inflated without a parent and then added to the container, which holds every view found
        // below.
        LinearLayout office_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.course_office_layout, null);
        fl_videoview_container.addView(office_layout);
        iv_course_type_doc_back = (ImageView) office_layout.findViewById(R.id.back);
        tv_course_type_doc_title = (TextView) office_layout.findViewById(R.id.tv_course_type_doc_title);
        iv_course_collect = (ImageView) office_layout.findViewById(R.id.iv_course_collect);
        iv_course_share = (ImageView) office_layout.findViewById(R.id.iv_course_share);
        iv_course_type_doc = (ImageView) office_layout.findViewById(R.id.iv_course_type_doc);
        tv_course_type_doc_name = (TextView) office_layout.findViewById(R.id.tv_course_type_doc_name);
    }

    @Override
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {
    }

    /**
     * Shows the document's icon and name; a type some app can read is downloaded, the others can
     * only be read on a computer.
     */
    @Override
    protected void requestCourseDetailSuccess() {
        // Assumes the detail has non-null data; type is compared exactly, so "PDF" in upper case
        // falls to the last branch.
        final String type = courseDetailEntity.getData().getType();
        final String sourcelink = courseDetailEntity.getData().getSourcelink();
        tv_course_type_doc_name.setText(courseDetailEntity.getData().getCwname());
        int icon;
        if ("doc".equals(type) || "docx".equals(type) || "wps".equals(type)) {
            icon = R.drawable.word_default_icon;
            mimeType = "application/msword";
        } else if ("pdf".equals(type)) {
            icon = R.drawable.pdf_default_icon;
            mimeType = "application/pdf";
        } else if ("ppt".equals(type) || "pptx".equals(type)) {
            icon = R.drawable.ppt_default_icon;
            mimeType = "application/vnd.ms-powerpoint";
        } else if ("excel".equals(type) || "xls".equals(type) || "xlsx".equals(type)) {
            icon = R.drawable.exe_default_icon;
            mimeType = "application/vnd.ms-excel";
        } else if ("jpg".equals(type) || "jpeg".equals(type) || "png".equals(type) || "gif".equals(type)) {
            icon = R.drawable.no_support_default_icon;
            mimeType = "image/*";
        } else {//swf zip rar 7z ebhp
            icon = R.drawable.no_support_default_icon;
            mimeType = null;
        }
        iv_course_type_doc.setImageResource(icon);
        // An unknown type or an empty link shows the computer-only tip and starts no download.
        if (mimeType == null || TextUtils.isEmpty(sourcelink)) {
            tv_down_com_tip.setText("该课件暂不支持在手机上查看，请在电脑上学习");
            tv_down_com_tip.setVisibility(View.VISIBLE);
            return;
        }
        if (docFile != null) return;
        tv_down_com_tip.setText("文档下载中...");
        tv_down_com_tip.setVisibility(View.VISIBLE);
        // The download runs off the UI thread; only the result is handed back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = downLoadFile(sourcelink, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // docFile is written on the UI thread, the same thread where showDoc reads
                        // it.
                        docFile = file;
                        tv_down_com_tip.setText(file == null ? "文档下载失败" : "文档已下载，点击图标查看");
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the document as File/{cwid}.{type} in the app's folder; null when it could not be had.
     */
    private File downLoadFile(String url, String type) {
        File dir = new File(EbhApplication.fileDir, "File");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For cwid 42 and type "pdf" the file is File/42.pdf, so a later download of the same
        // course writes over it.
        File target = new File(dir, cwid + "." + type);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // An answer of 400 or above returns null before the file is opened for writing.
            if (connection.getResponseCode() >= 400) {
                LogUtils.w(" --文档下载失败: " + connection.getResponseCode());
                return null;
            }
            // Both streams are closed by try-with-resources, even when copying fails.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; with a non-empty
                // buffer it never returns 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy deletes the partial file so no broken document is opened later.
            target.delete();
            return null;
        } finally {
            // The connection is closed on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void showDoc() {
        if (docFile == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The file URI and the MIME type chosen in requestCourseDetailSuccess together decide
        // which apps can open it.
        intent.setDataAndType(Uri.fromFile(docFile), mimeType);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app accepts this file type.
            Toast.makeText(this, "未安装可以打开该文档的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置收藏图标
     */
    @Override
    protected void setCollect() {
        // Only 0 shows the not-collected icon; -1 and every favourite id show it as collected.
        if (favorite == 0) {          //没有收藏
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
        } else {
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
        }
    }
}
