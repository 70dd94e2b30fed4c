/*
 * Lists the current user's downloaded documents. onCreate loads all stored office entries from
 * Realm, sorts them and keeps only those whose username matches the saved user name, then hands
 * that list to a MyDownloadAdapter. An edit toggle reveals checkboxes and a bottom bar, and
 * select-all and delete work through the adapter's check map, whose integer keys are list
 * positions. Deleting removes each checked entry from Realm and its file from disk, then rebuilds
 * the filtered list and refreshes the adapter. Button labels double as UI state, so the text
 * comparisons in onViewClicked must match the strings set elsewhere.
 */
package com.privomex.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.welberia.ebanhui_android.handler.DataCleanManager;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.MyDownloadAdapter;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.OfficeEntity;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.RealmHelper;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyDownloadActivity extends BaseActivity {
    @InjectView(R.id.tv_course_rec_title)
    TextView tv_course_rec_title;
    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;
    @InjectView(R.id.lv_course_list)
    ListView lv_course_list;
    @InjectView(R.id.iv_no_data)
    ImageView ivNoData;
    @InjectView(R.id.iv_downlaod_delete)
    TextView iv_downlaod_delete;
    @InjectView(R.id.ll_bottom_container)
    LinearLayout ll_bottom_container;
    @InjectView(R.id.tv_select_all)
    TextView tv_select_all;

    /**
     * Every stored entry across users, as last read from Realm.
     */
    private List<OfficeEntity> mHistoryEntities;
    /**
     * Entries belonging to real_name; their positions line up with adapter positions and check-map
     * keys.
     */
    private ArrayList<OfficeEntity> mySelfEntities = new ArrayList<>();
    private MyDownloadAdapter mydownloadAdapter;
    private RealmHelper mRealmHleper;
    private String real_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        real_name = (String) SharePreUtil.getData(this, AppConstance.USER_NAME, "");
        mRealmHleper = new RealmHelper(this);
        mHistoryEntities = mRealmHleper.queryAllOffice();
        mySelfEntities.clear();
        if (mHistoryEntities != null && mHistoryEntities.size() > 0) {
            Collections.sort(mHistoryEntities);
            for (int i = 0; i < mHistoryEntities.size(); i++) {
                // Each stored entry must have a non-null username, since equals is called on it.
                if (mHistoryEntities.get(i).getUsername().equals(real_name)) {
                    mySelfEntities.add(mHistoryEntities.get(i));
                }
            }
        }
        //全选对象作为参数
        MyDownloadAdapter.setCheckAllListener(new MyDownloadAdapter.CheckAllListener() {
            @Override
            public void checkAllListener(boolean isCheckAll) {
                if (isCheckAll) {
                    tv_select_all.setText("取消全选");
                } else {
                    tv_select_all.setText("全选");
                }
            }
        });
        // The adapter is only built when there is at least one entry, so mydownloadAdapter stays
        // null for an empty list.
        displayAdapter();

        // Tints the status bar only on non-pad devices running API 21 or later.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_my_downlaod;
    }

    /**
     * A single handler for all four clickable views; the injector routes each click here with the
     * clicked view.
     */
    @OnClick({R.id.iv_course_rec_back, R.id.iv_downlaod_delete, R.id.tv_select_all, R.id.tv_delete_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_course_rec_back:
                this.finish();
                break;
            case R.id.iv_downlaod_delete:
                // The current label is the edit-mode state. The edit label enters edit mode,
                // showing checkboxes and the bottom bar. Any other label leaves edit mode.
                if (iv_downlaod_delete.getText().toString().equals("编辑")) {
                    iv_downlaod_delete.setText("取消");
                    mydownloadAdapter.showCheckBox(true);
                    ll_bottom_container.setVisibility(View.VISIBLE);
                } else {
                    iv_downlaod_delete.setText("编辑");
                    mydownloadAdapter.showCheckBox(false);
                    ll_bottom_container.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_select_all:
                // trim() tolerates whitespace around the label. configCheckMap sets the check for
                // every row, and notifyDataSetChanged redraws the checkboxes.
                if (tv_select_all.getText().toString().trim().equals("全选")) {
                    mydownloadAdapter.configCheckMap(true);
                    mydownloadAdapter.notifyDataSetChanged();
                    tv_select_all.setText("取消全选");
                } else {
                    mydownloadAdapter.configCheckMap(false);
                    mydownloadAdapter.notifyDataSetChanged();
                    tv_select_all.setText("全选");
                }
                break;
            case R.id.tv_delete_all:
                deleteSelectedItem();
                break;
            default:
                break;
        }
    }

    /**
     * Works in two phases. It first deletes every checked entry from Realm and from disk, reading
     * positions against the unchanged mySelfEntities, and only then rebuilds the list from a fresh
     * query. Keeping the list intact during the loop keeps each key i pointing at the same entry.
     * For example, with entries A, B, C and keys 0 and 2 checked, A and C are deleted and B
     * remains.
     */
    private void deleteSelectedItem() {
        Map<Integer, Boolean> map = mydownloadAdapter.getCheckMap();
        // count is taken once before the loop; the adapter's data is not replaced until
        // setDataRefresh at the end.
        int count = mydownloadAdapter.getCount();
        for (int i = 0; i < count; i++) {
            int k = i - (count - mydownloadAdapter.getCount());
            if (map.get(i) != null && map.get(i)) {
                mydownloadAdapter.getCheckMap().remove(i);
                OfficeEntity officeEntity = mySelfEntities.get(i);
                mRealmHleper.deleteOffice(officeEntity.getId());
                LogUtils.w("*** delete path:  " + officeEntity.getName());
                // The entity's name is used as the filesystem path to delete. The result is only
                // logged, so a failed file delete does not undo the Realm removal already done.
                boolean isDelete = DataCleanManager.deleteDir(new File(officeEntity.getName()));
                LogUtils.w("*** delete isDelete:  " + isDelete);
            }
        }

        // Same load, sort and filter as onCreate, so the order matches a fresh start of the
        // screen.
        mHistoryEntities = mRealmHleper.queryAllOffice();
        mySelfEntities.clear();
        if (mHistoryEntities != null && mHistoryEntities.size() > 0) {
            Collections.sort(mHistoryEntities);
            for (int j = 0; j < mHistoryEntities.size(); j++) {
                if (mHistoryEntities.get(j).getUsername().equals(real_name)) {
                    mySelfEntities.add(mHistoryEntities.get(j));
                }
            }
        }

        // An empty result hides the list, the edit toggle and the bottom bar and shows the no-data
        // image. Otherwise the bottom bar stays visible and the edit label is left unchanged.
        if (mySelfEntities == null || mySelfEntities.size() == 0) {
            iv_downlaod_delete.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
            lv_course_list.setVisibility(View.GONE);
            ll_bottom_container.setVisibility(View.GONE);
        } else {
            iv_downlaod_delete.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
            ll_bottom_container.setVisibility(View.VISIBLE);
        }
        LogUtils.e("*** mySelfEntities: " + mySelfEntities.size());
        // The adapter receives the rebuilt list even when it is empty.
        mydownloadAdapter.setDataRefresh(mySelfEntities);
    }

    /**
     * Chooses between the empty-state image and the list. The scroll bar and fast scroll are
     * turned off only for a populated list.
     */
    private void displayAdapter() {
        if (mySelfEntities == null || mySelfEntities.size() == 0) {
            iv_downlaod_delete.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
            lv_course_list.setVisibility(View.GONE);
        } else {
            mydownloadAdapter = new MyDownloadAdapter(MyDownloadActivity.this, mySelfEntities);
            lv_course_list.setAdapter(mydownloadAdapter);
            iv_downlaod_delete.setVisibility(View.VISIBLE);
            lv_course_list.setVerticalScrollBarEnabled(false);
            lv_course_list.setFastScrollEnabled(false);
            ivNoData.setVisibility(View.GONE);
        }
    }

}
