/*
 * Shows one level of a folder list. onCreate reads pid, sid and name from the launching intent,
 * and each onResume posts a list request that carries pid, sid and the stored JWT. The success
 * callback passes the response data to displayAdapter, which shows either a no-data image or the
 * first group's entries in the ListView. Tapping the back container finishes the activity.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.FolderListsAdapter;
import com.privomex.android.bean.FolderListEntity;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class FolderListActivity extends BaseActivity {
    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;
    @InjectView(R.id.ll_back)
    LinearLayout ll_back;
    @InjectView(R.id.tv_course_rec_title)
    TextView tv_course_rec_title;
    @InjectView(R.id.lv_course_list)
    ListView lv_course_list;
    @InjectView(R.id.iv_no_data)
    ImageView iv_no_data;
    private FolderListsAdapter mListViewAdapter;
    /**
     * These are query values from the intent. sid falls back to "0" when it is missing or empty,
     * while pid is sent as received with no default.
     */
    private String pid;
    private String sid;
    private String name;


    @Override
    public int getLayOutId() {
        return R.layout.activity_classify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            pid = intent.getStringExtra("pid");
            sid = intent.getStringExtra("sid");
            name = intent.getStringExtra("name");
            // An absent or empty sid becomes "0", so the request carries a sid value whenever the
            // intent is present.
            if (TextUtils.isEmpty(sid)) {
                sid = "0";
            } else if (!TextUtils.isEmpty(sid) && sid.equals("0")) {
                sid = "0";
            }
        }
        // tv_course_rec_title is used here, so the views must already be bound once super.onCreate
        // returns. With no name, the layout's own title stays.
        if (!TextUtils.isEmpty(name)) {
            tv_course_rec_title.setText(name);
        }
    }

    /**
     * A fresh request is built on every resume, so the list reloads each time the user returns.
     * The authorization header falls back to an empty string when no JWT is stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Request<FolderListEntity> requestFolderHot = new JavaBeanRequest<>("https://api.app.example/Folder/list", FolderListEntity.class);
        requestFolderHot.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        requestFolderHot.add("type", "all");
        requestFolderHot.add("pid", pid);
        requestFolderHot.add("sid", sid);
        request(3, requestFolderHot, folderHotHttpListener, true, false);
    }

    protected HttpListener<FolderListEntity> folderHotHttpListener = new HttpListener<FolderListEntity>() {
        @Override
        public void onSucceed(int what, Response<FolderListEntity> response) {
            FolderListEntity.DataBean data = response.get().getData();
            displayAdapter(data);
        }

        @Override
        public void onFailed(int what, Response<FolderListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    private void displayAdapter(FolderListEntity.DataBean data) {
        mListViewAdapter = new FolderListsAdapter(this);
        // An empty datalist shows the no-data image and returns before the new adapter is
        // attached, so any earlier list stays on screen.
        if (data.getDatalist().isEmpty()) {
            iv_no_data.setVisibility(View.VISIBLE);
            return;
        }
        iv_no_data.setVisibility(View.GONE);
        // Only the first datalist entry's list is shown, and any further entries are ignored.
        mListViewAdapter.setData(data.getDatalist().get(0).getList());
        lv_course_list.setAdapter(mListViewAdapter);
        lv_course_list.setVerticalScrollBarEnabled(false);
        lv_course_list.setFastScrollEnabled(false);
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }
}
