/*
 * Shows a course's summary page in an embedded WebView. onAttach copies the course id from
 * whichever of five course detail screens hosts the fragment. initView builds the summary address
 * from that id and passes it, with the WebView and the no-data image, to the inherited
 * jumpToWebView. Unlike the homework tab, this page is loaded in initView and not again on each
 * resume.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.InjectView;

import com.privomex.android.R;
import com.privomex.android.ui.CourseDetailLiveActivity;
import com.privomex.android.ui.CourseDetailVideoActivity;
import com.privomex.android.ui.NotLiveCourseDetailMp3Activity;
import com.privomex.android.ui.NotLiveCourseDetailNOContentActivity;
import com.privomex.android.ui.NotLiveCourseDetailOfficesActivity;

public class VpSummaryFragment extends BaseFragment {

    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;
    @InjectView(R.id.web_webview)
    WebView web_webview;

    /**
     * The empty defaults remain when the host is none of the five screens checked in onAttach.
     */
    private String cwid = "";
    private String folderid = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_summary;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // For cwid 42 the path ends in detail/42.html; with an empty cwid it ends in detail/.html.
        String moduleUrl = String.format("http://wap.learnsite.example/app/course/detail/%s" + ".html", cwid);
        jumpToWebView(web_webview, iv_no_course_data, moduleUrl);
    }

    @Override
    protected void setOnclickListeners() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The checks are exclusive, so the first matching host type supplies cwid and folderid.
        if (activity instanceof NotLiveCourseDetailMp3Activity) {
            cwid = ((NotLiveCourseDetailMp3Activity) activity).cwid;
            folderid = ((NotLiveCourseDetailMp3Activity) activity).folderid;
        } else if (activity instanceof NotLiveCourseDetailNOContentActivity) {
            cwid = ((NotLiveCourseDetailNOContentActivity) activity).cwid;
            folderid = ((NotLiveCourseDetailNOContentActivity) activity).folderid;
        } else if (activity instanceof NotLiveCourseDetailOfficesActivity) {
            // 文档播放界面
            cwid = ((NotLiveCourseDetailOfficesActivity) activity).cwid;
            folderid = ((NotLiveCourseDetailOfficesActivity) activity).folderid;
        } else if (activity instanceof CourseDetailVideoActivity) {
            // 视频播放界面
            cwid = ((CourseDetailVideoActivity) activity).cwid;
            folderid = ((CourseDetailVideoActivity) activity).folderid;
        } else if (activity instanceof CourseDetailLiveActivity) {
            // 直播
            cwid = ((CourseDetailLiveActivity) activity).cwid;
            folderid = ((CourseDetailLiveActivity) activity).folderid;
        }
    }
}
