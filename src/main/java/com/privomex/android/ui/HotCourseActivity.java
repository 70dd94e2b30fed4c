/*
 * Lists hot courses, or shows a no-data image. Each onResume builds a request for up to 50 entries
 * with the stored JWT as the authorization header and passes it to BaseActivity.request. The
 * listener shows the no-data image on failure or on a null or empty list, and otherwise calls
 * displayAdapter, which shows the list with a fresh adapter.
 */
package com.privomex.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.LvHotCourseAdapter;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.FolderHotEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class HotCourseActivity extends BaseActivity {

    @InjectView(R.id.ll_back)
    LinearLayout ll_back;
    @InjectView(R.id.lv_course_list)
    ListView lv_home_bottom;
    @InjectView(R.id.iv_no_data)
    ImageView iv_no_data;

    private LvHotCourseAdapter mListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_classify;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new request is built on every resume, so returning to the activity reloads the list.
        Request<FolderHotEntity> requestFolderHot = new JavaBeanRequest<>("http://api.school.example/Folder/hot", FolderHotEntity.class);
        // If no JWT is stored, the header is sent as an empty string.
        requestFolderHot.addHeader("authorization",(String) SharePreUtil.getData(HotCourseActivity.this, AppConstance.JWT,""));
        requestFolderHot.add("num", "50");
        // The first argument, 3, is the what value passed back to the listener, which ignores it.
        request(3,requestFolderHot,folderHotHttpListener,true,false);
    }
    protected HttpListener<FolderHotEntity> folderHotHttpListener = new HttpListener<FolderHotEntity>() {

        @Override
        public void onSucceed(int what, Response<FolderHotEntity> response) {
            FolderHotEntity folderHotEntity = response.get();
            FolderHotEntity.DataBean data = folderHotEntity.getData();
            // A null list and an empty list both count as no data.
            if (data.getDatalist()==null|| data.getDatalist().size()==0) {
                iv_no_data.setVisibility(View.VISIBLE);
                lv_home_bottom.setVisibility(View.GONE);
            }else {
                displayAdapter(data);
            }
        }

        @Override
        public void onFailed(int what, Response<FolderHotEntity> response) {
            // Failure logs only the exception message and then shows the same no-data state as an
            // empty result.
            LogUtils.w("onFailed: " + response.getException().getMessage());
            iv_no_data.setVisibility(View.VISIBLE);
            lv_home_bottom.setVisibility(View.GONE);
        }
    };

    private void displayAdapter(FolderHotEntity.DataBean data) {
        iv_no_data.setVisibility(View.GONE);
        lv_home_bottom.setVisibility(View.VISIBLE);
        // A new adapter is created on each successful load, replacing the previous one.
        mListViewAdapter = new LvHotCourseAdapter(HotCourseActivity.this);
        lv_home_bottom.setAdapter(mListViewAdapter);
        //将有数据的当前的show课程列表传入adapter中进行加载
        mListViewAdapter.setData(data.getDatalist());
        lv_home_bottom.setVerticalScrollBarEnabled(false);
        lv_home_bottom.setFastScrollEnabled(false);
    }


    /**
     * Only the back layout's listener calls this method.
     */
    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }
}
