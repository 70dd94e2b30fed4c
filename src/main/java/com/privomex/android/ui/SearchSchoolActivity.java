/*
 * Lets the user search online schools by keyword, pick one, and store that school's login data
 * before opening the main screen. A typed search or a tap on a past keyword calls
 * requestSearchClassrooms, and typed keywords are also saved to history through RealmHelper.
 * Tapping a result sends a select request whose reply is checked in order. A property other than
 * "0" shows a not-open notice, and a past end date shows an overdue dialog. Otherwise role values,
 * the new JWT, domain and school name are saved and Main2Activity starts.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.SearchClassRoomsAdapter;
import com.privomex.android.adpter.SearchHistorysAdapter;
import com.privomex.android.adpter.SelectSchoolAdapter;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ClassRoomsEntity;
import com.privomex.android.entity.ClassroomSelectEntity;
import com.privomex.android.entity.SearchClassroomListEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.RealmHelper;
import com.privomex.android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class SearchSchoolActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    @InjectView(R.id.et_search) EditText et_search;
    @InjectView(R.id.tv_search_back) TextView tv_search_back;
    @InjectView(R.id.lv_searche_list) ListView lv_searche_list;
    @InjectView(R.id.ll_history_fluidlayout) LinearLayout ll_history_fluidlayout;
    @InjectView(R.id.et_history_search) TextView et_history_search;
    @InjectView(R.id.ll_clear_cache) LinearLayout ll_clear_cache;
    @InjectView(R.id.iv_no_data) ImageView iv_no_data;
    @InjectView(R.id.lv_searche_historys) ListView lv_searche_historys;
    /**
     * Results of the latest successful search, replaced on each reply; the result adapter's item
     * positions index into this list.
     */
    private List<SearchClassroomListEntity.DataBean> mClassroomList;
    /**
     * The result last tapped; its name is saved as the school name when the select reply succeeds.
     */
    private SearchClassroomListEntity.DataBean searchClassroomEntity;
    private SearchClassRoomsAdapter searchClassRoomsAdapter;
    /**
     * History keywords read once in onCreate. The history adapter, its item click handler and the
     * clear-history click all use this same list object.
     */
    private List<ClassRoomsEntity> mCacheClassRoomsEntitys;
    private RealmHelper mRealmHleper;
    private SearchHistorysAdapter searchHistorysAdapter;
    private DialogUtil dialogUtil;
    /**
     * The search box is set to plain text with a search action key, so onEditorAction receives
     * IME_ACTION_SEARCH. History is read here only once, and keywords saved later by
     * addHistory2Native are not added to this list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtil = DialogUtil.getInstance();
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setInputType( InputType.TYPE_CLASS_TEXT);//设置为文本类型
        et_search.setOnEditorActionListener(this);
        ll_clear_cache.setOnClickListener(this);
        tv_search_back.setOnClickListener(this);

        mRealmHleper = new RealmHelper(this);
        mCacheClassRoomsEntitys = mRealmHleper.queryAllClassRoomsEntity();

        // The history panel is shown only when stored keywords exist; otherwise it stays hidden.
        if (mCacheClassRoomsEntitys != null && mCacheClassRoomsEntitys.size() > 0) {
            for (ClassRoomsEntity classRoomsEntity : mCacheClassRoomsEntitys) {
                LogUtils.w(" - rid: " + classRoomsEntity.getSearchKey());
            }
            ll_history_fluidlayout.setVisibility(View.VISIBLE);
            searchHistorysAdapter = new SearchHistorysAdapter(this, mCacheClassRoomsEntitys);
            lv_searche_historys.setAdapter(searchHistorysAdapter);
            lv_searche_historys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tapped history keyword is searched again but is not saved to history a
                    // second time.
                    String searchKey = mCacheClassRoomsEntitys.get(position).getSearchKey();
                    LogUtils.e(" - searchKey - " + searchKey);
                    requestSearchClassrooms(searchKey);
                }
            });

        } else {
            ll_history_fluidlayout.setVisibility(View.GONE);
            LogUtils.e(" - not exist search history - ");
        }

    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_searching;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Reacts to the search action or an Enter key event; keyEvent can be null for action-key
        // presses, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null&&keyEvent .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            //搜索功能在此处理
            String keyword = et_search.getText().toString().trim();
            // A keyword that is blank after trimming only shows a hint toast and returns false,
            // leaving the event unhandled.
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(this, "搜索网校", Toast.LENGTH_LONG).show();
            } else {
                requestSearchClassrooms(keyword);
                addHistory2Native(keyword);
                handled = true;
            }
        }
        return handled;

    }

    private void requestSearchClassrooms(String keyword) {
        // Sends the keyword as parameter q, with the stored JWT as the authorization header, and
        // routes the reply to classroomListHttpListener. The history panel is hidden as soon as
        // the search is sent.
        Request<SearchClassroomListEntity> request = new JavaBeanRequest<>("http://api.portal.example/Classroom/all", SearchClassroomListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(SearchSchoolActivity.this, AppConstance.JWT, ""));
        request.add("q", keyword);
        request(3, request, classroomListHttpListener, true, false);
        ll_history_fluidlayout.setVisibility(View.GONE);

    }

    private void addHistory2Native(String keyword) {
        ClassRoomsEntity classRoomsEntity = new ClassRoomsEntity();
        classRoomsEntity.setSearchKey(keyword);
        // A keyword is stored only if RealmHelper has no entry for it yet, so repeated searches
        // keep a single history row.
        if (!mRealmHleper.isClassRoomsEntityExist(""+keyword)) {
            mRealmHleper.addClassRoomsEntity(classRoomsEntity);
        }
        LogUtils.w("mainKey" + keyword);
    }

    private HttpListener<SearchClassroomListEntity> classroomListHttpListener = new HttpListener<SearchClassroomListEntity>() {
        @Override
        public void onSucceed(int what, Response<SearchClassroomListEntity> response) {
            // A null or empty data list shows the no-data image instead of results. Otherwise a
            // new adapter is built for this result set and given the select click listener.
            mClassroomList = response.get().getData();
            if (mClassroomList == null || mClassroomList.size() == 0) {
                iv_no_data.setVisibility(View.VISIBLE);
                lv_searche_list.setVisibility(View.GONE);
            } else {
                searchClassRoomsAdapter = new SearchClassRoomsAdapter(SearchSchoolActivity.this, mClassroomList);
                lv_searche_list.setAdapter(searchClassRoomsAdapter);
                searchClassRoomsAdapter.setOnItemClickListener(onItemClickListener);
                iv_no_data.setVisibility(View.GONE);
                lv_searche_list.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public void onFailed(int what, Response<SearchClassroomListEntity> response) {
            // A failed search is shown the same way as an empty one: no-data image visible, list
            // hidden.
            LogUtils.w("onFailed: " + response.getException().getMessage());
            iv_no_data.setVisibility(View.VISIBLE);
            lv_searche_list.setVisibility(View.GONE);
        }
    };


    /**
     * 点击item后调用选择网校接口
     */
    private SelectSchoolAdapter.OnItemClickListener onItemClickListener = new SelectSchoolAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            // position comes from the result adapter and indexes mClassroomList. The chosen item's
            // rid goes to the select endpoint as crid, and the reply is handled by
            // classroomSelectHttpListener.
            LogUtils.w("rid==========" + mClassroomList.get(position).getRid());
            LogUtils.w("rName==========" + mClassroomList.get(position).getRname());
            searchClassroomEntity = mClassroomList.get(position);
            String rid = searchClassroomEntity.getRid();
            LogUtils.i("rid=========="+rid);
            Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("http://api.portal.example/Classroom/select", ClassroomSelectEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(SearchSchoolActivity.this, AppConstance.JWT, ""));
            request.add("crid", rid);
            request(10, request, classroomSelectHttpListener, true, false);

        }
    };

    /**
     * 选择网校后返回老师和学生code
     */
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {

        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity.DataBean classroomSelectEntity = response.get().getData();

            /**
             * 如果property!="0"，直接弹出提示框
             */
            String property = classroomSelectEntity.getRoomInfo().getProperty();
            // Any property other than "0", including null, stops here with the not-open notice.
            if (!"0".equals(property)) {
                showExitIOSDiaglog();
                return;
            } else {
                /**
                 * 判断网校是否逾期
                 */
                String enddate = classroomSelectEntity.getRoomInfo().getEnddate();
                // enddate is compared, as whole seconds, with the current time in milliseconds
                // divided by 1000. If it is missing or not a number, longTime stays 0 and the
                // school counts as overdue. For example, "1700000000" against a current 1800000000
                // is overdue.
                long longTime = 0;
                try {
                    longTime = Long.parseLong(enddate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                // An end date equal to the current second still passes, because only a strictly
                // smaller value is overdue.
                if (longTime < currentTimeMillis ) {
                    showOverdueDialog();//显示网校逾期提示框
                    return;
                } else {
                    /**
                     *   通过当前用户的groupid判断是学生还是老师
                     *   分别进行缓存
                     */
                    String groupid = (String) SharePreUtil.getData(SearchSchoolActivity.this, AppConstance.GROUPID, "");

                    // The stored group id is compared with the student and teacher strings from
                    // resources. A user matching neither skips the role values but still gets the
                    // shared login data below.
                    if (getResources().getString(R.string.student).equals(groupid)) {
                        SharePreUtil.saveData(SearchSchoolActivity.this, "studentRid", classroomSelectEntity.getRoomInfo().getCrid());
                        SharePreUtil.saveData(SearchSchoolActivity.this, "hasStudentSelect", true);

                    } else if (getResources().getString(R.string.teacher).equals(groupid)) {
                        SharePreUtil.saveData(SearchSchoolActivity.this, "teacherRid", classroomSelectEntity.getRoomInfo().getCrid());
                        SharePreUtil.saveData(SearchSchoolActivity.this, "template", "");
                        SharePreUtil.saveData(SearchSchoolActivity.this, "isschool", classroomSelectEntity.getRoomInfo().getIsschool());
                        SharePreUtil.saveData(SearchSchoolActivity.this, "hasTeacherSelect", true);
                        SharePreUtil.saveData(SearchSchoolActivity.this, "property", classroomSelectEntity.getRoomInfo().getProperty());

                    }

                    // The JWT from the select reply overwrites the stored one, so later requests
                    // carry the token issued for this school.
                    SharePreUtil.saveData(SearchSchoolActivity.this, AppConstance.JWT, classroomSelectEntity.getJwt());
                    LogUtils.w("    Resele --JWT saved");
                    LogUtils.w("uid", classroomSelectEntity.getRoomInfo().getUid());
                    SharePreUtil.saveData(SearchSchoolActivity.this, "hasLogin", true);
                    SharePreUtil.saveData(SearchSchoolActivity.this,  AppConstance.DO_MAIN,classroomSelectEntity.getRoomInfo().getDomain());
                    SharePreUtil.saveData(SearchSchoolActivity.this, AppConstance.SCHOOL_NAME, searchClassroomEntity.getRname());


                    // Main2Activity opens only after every value is saved, and this screen
                    // finishes so going back does not return to the search.
                    startActivity(new Intent(SearchSchoolActivity.this, Main2Activity.class));
                    finish();
                }

            }

        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            // A failed select is only logged; the user stays on the results list and can tap
            // again.
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());

        }
    };


    /**
     * 网校逾期dialog
     */
    private void showOverdueDialog() {

        // The ok button dismisses the dialog and cancel does nothing; either way the user stays
        // here and can choose another school.
        dialogUtil.showDialog(this, "", "", "OverDue",new OnMyclickListener() {
            @Override
            public void ok() {
                dialogUtil.dismiss();
            }
            @Override
            public void cancel() {
            }
        });
    }


    /**
     * Shows the not-open notice with one confirm button whose handler is empty; the user stays on
     * the search screen.
     */
    private void showExitIOSDiaglog() {
        new ConfirmAlertDialog(this).builder().setMsg("本网校不对外开放，请联系管理员!").setPositiveTextRedColor()
                .setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_search_back:
                finish();
                break;

            case R.id.ll_clear_cache: //清除查询记录

                // With no loaded history there is nothing to delete, so the click does nothing.
                if (mCacheClassRoomsEntitys == null || mCacheClassRoomsEntitys.size() <= 0) {
                } else {
                    // Deletes each keyword from RealmHelper, then empties the shared list in
                    // place, so the history adapter and its click handler see the same empty list.
                    // The panel is then hidden and the no-data image shown.
                    for (int i = 0; i < mCacheClassRoomsEntitys.size(); i++) {
                        ClassRoomsEntity classRoomsEntity = mCacheClassRoomsEntitys.get(i);
                        mRealmHleper.deleteClassRoomsEntity(classRoomsEntity.getSearchKey());
                    }
                    mCacheClassRoomsEntitys.clear();
                    ll_history_fluidlayout.setVisibility(View.GONE);
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            break;
        }

    }

}
