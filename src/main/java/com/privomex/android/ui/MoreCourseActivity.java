/*
 * Shows a titled grid of courses supplied by the launching intent. onCreate reads the "title"
 * string and the serializable "data" list first and then builds the views, so getData must run
 * before initView. The back icon is made visible and closes the screen.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.MoreCourseAdapter;
import com.privomex.android.bean.CourseBean;
import com.privomex.android.util.Utils;

import java.util.List;

public class MoreCourseActivity extends BaseActivity {
    private String title;
    /**
     * Taken from the "data" extra. It stays null when the intent lacks that extra, and is then
     * given to the adapter as null.
     */
    private List<CourseBean> courseBeanList;
    private MoreCourseAdapter moreCourseAdapter;
    private GridView gvMore;

    @Override
    public int getLayOutId() {
        return R.layout.activity_more_course;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        initView();
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //构建版本号大于等于21
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        gvMore = (GridView) findViewById(R.id.gv_more_course);

        // A null or empty title leaves the text that the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        moreCourseAdapter = new MoreCourseAdapter(this, courseBeanList);
        gvMore.setAdapter(moreCourseAdapter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            // The cast is unchecked, so the extra has to hold a List of CourseBean for the adapter
            // to work.
            courseBeanList = (List<CourseBean>) intent.getSerializableExtra("data");
        }
    }
}
