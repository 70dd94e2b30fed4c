/*
 * Lists the online schools a user can switch to, and switches the session to the one tapped.
 * onCreate binds views, sets up the list and starts the list request. On success, that request's
 * handler highlights the room stored for the user's role and fills the adapter; on failure it
 * shows a retry control that repeats the request. Tapping an item sends a select request for that
 * room's crid. On success an expired room only opens a dialog; otherwise the returned token,
 * domain and role-specific room data go into shared preferences and the main screen replaces this
 * one.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.githang.statusbar.StatusBarCompat;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.SelectSchoolAdapter;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ClassroomListEntity;
import com.privomex.android.entity.ClassroomSelectEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class ReSelectRoomActivity extends BaseActivity {

  @InjectView(R.id.xrv_select_net_school) XRecyclerView xSelectSchoolRecyclerView;
  @InjectView(R.id.tv_title) TextView tvTitle;
  @InjectView(R.id.iv_detail_course_empty) ImageView ivEmpty;
  @InjectView(R.id.retry) TextView tvRetry;
  @InjectView(R.id.iv_no_network) ImageView ivNoNetwork;
  @InjectView(R.id.ll_title_left) LinearLayout ll_title_left;
  @InjectView(R.id.iv_plus)
  ImageView iv_plus;
  @InjectView(R.id.et_search)
  TextView et_search ;


  /**
   * Last list returned by the server; item clicks index into it by position.
   */
  private List<ClassroomListEntity.DataBean> mClassroomList;
  private DialogUtil dialogUtil;
  private SelectSchoolAdapter selectSchoolAdapter;
  /**
   * Item picked by the most recent click, read later by the select success handler for its
   * template and name.
   */
  private ClassroomListEntity.DataBean netSchoolBean;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super .onCreate(savedInstanceState);
    // The annotated fields stay null until this runs, so it must come before every view access
    // below.
    ButterKnife.inject(this );
    initTiTle();
    xSelectSchoolRecyclerView.setLayoutManager(new LinearLayoutManager(this ));
    // Pull-to-refresh is off and only load-more is enabled, so the list is reloaded through the
    // retry control rather than a pull gesture.
    xSelectSchoolRecyclerView.setPullRefreshEnabled(false );
    xSelectSchoolRecyclerView.setLoadingMoreEnabled(true );
    dialogUtil = DialogUtil.getInstance();
    selectSchoolAdapter = new SelectSchoolAdapter(this );
    xSelectSchoolRecyclerView.setAdapter(selectSchoolAdapter);
    // The click listener is attached before any data arrives, so it is ready as soon as the
    // adapter receives items.
    selectSchoolAdapter.setOnItemClickListener(onItemClickListener);
    requestNetSchool();
    ll_title_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    iv_plus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(ReSelectRoomActivity.this,SearchSchoolActivity.class));
      }
    });

    // The status bar colour changes only on phones running API 21 or later; tablets keep the
    // default.
    if (!Utils.isPad(this ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      StatusBarCompat.setStatusBarColor(this , getResources().getColor(R.color.textColor_269));
    }
  }

  @Override public int getLayOutId() {
    return R.layout.activity_reselect_room;
  }

  private void initTiTle() {
    tvTitle.setText("选择网校");
    // Retry hides all three state views first, so the next response's handler alone decides which
    // of them to show again.
    tvRetry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ivEmpty.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
        ivNoNetwork.setVisibility(View.GONE);
        requestNetSchool();
      }
    });
  }

  private void requestNetSchool() {
    Request<ClassroomListEntity> request = new JavaBeanRequest<>("https://api.school-platform.example/Classroom/list", ClassroomListEntity.class);
    request.addHeader("authorization", (String) SharePreUtil.getData(this , AppConstance.JWT, ""));
    // Code 3 tags this list request; the listener below does not inspect it.
    request(3, request, classroomListHttpListener, true , false);
  }

  private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {
    @Override
    public void onSucceed(int what, Response<ClassroomListEntity> response) {
      mClassroomList = response.get().getData();
      String crid ;
      // The stored group ID selects the role. A match with the student string reads studentRid,
      // and any other value falls back to teacherRid, so the adapter can highlight the room
      // currently in use.
      if (getResources().getString(R.string.student).equals(SharePreUtil.getData(ReSelectRoomActivity.this , AppConstance.GROUPID,""))){
        crid = (String) SharePreUtil.getData(ReSelectRoomActivity.this , "studentRid" ,"");
      } else {
        crid = (String) SharePreUtil.getData(ReSelectRoomActivity.this , "teacherRid" ,"");
      }
      selectSchoolAdapter.setItemSelectedbackground(crid);
      // An empty list shows only the empty image and leaves the retry control's visibility
      // unchanged.
      if (mClassroomList.size() == 0) {
        ivEmpty.setVisibility(View.VISIBLE);
        ivNoNetwork.setVisibility(View.GONE);
      } else {
        ivEmpty.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
        ivNoNetwork.setVisibility(View.GONE);
        selectSchoolAdapter.setData(mClassroomList);
      }
    }

    @Override
    public void onFailed(int what, Response<ClassroomListEntity> response) {
      // Failures are logged and the no-network indicator is shown with the retry button.
      LogUtils.w("onFailed: " + response.getException().getMessage());
      ivEmpty.setVisibility(View.GONE);
      ivNoNetwork.setVisibility(View.VISIBLE);
      tvRetry.setVisibility(View.VISIBLE);
    }
  };

  private SelectSchoolAdapter.OnItemClickListener onItemClickListener = new SelectSchoolAdapter.OnItemClickListener() {
    @Override
    public void onItemClickListener(int position) {
      // The tapped item is kept so the select handler can read its template and crname after the
      // response arrives.
      netSchoolBean = mClassroomList.get(position);
      String rid = netSchoolBean.getCrid();
      LogUtils.i("rid==========" + rid);
      // The school name is saved only once the server confirms a room that has not expired.
      Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("https://api.school-platform.example/Classroom/select", ClassroomSelectEntity.class);
      request.addHeader("authorization", (String) SharePreUtil.getData(ReSelectRoomActivity.this , AppConstance.JWT, ""));
      // The chosen room's crid goes out as a request parameter, and code 10 tags this request.
      request.add("crid", rid);
      request(10, request, classroomSelectHttpListener, true , false);
    }
  };

  private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
    @Override
    public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
      ClassroomSelectEntity classroomSelectEntity = response.get();
      ClassroomSelectEntity.DataBean data = classroomSelectEntity.getData();

      // The end date is treated as seconds and compared with the current time in seconds. For
      // example, an end date of 1000 against a current time of 2000 opens the overdue dialog. A
      // value that fails to parse leaves longtime at 0, which is always before now, so it counts
      // as expired.
      String enddate = data.getRoomInfo().getEnddate();
      long longtime = 0;
      try {
        longtime = Long.parseLong(enddate);
      } catch (Exception e) {
        e.printStackTrace();
      }
      long currentTimeMillis = System.currentTimeMillis() / 1000;
      if (longtime < currentTimeMillis) {
        showOverdueDialog();
      } else {
        // A student saves studentRid and hasStudentSelect. A teacher also saves template, isschool
        // and property. A group ID that matches neither role skips both branches but still saves
        // the shared keys below.
        String groupid = (String) SharePreUtil.getData(ReSelectRoomActivity.this , AppConstance.GROUPID, "");
        if (getResources().getString(R.string.student).equals(groupid)) {
          SharePreUtil.saveData(ReSelectRoomActivity.this , "studentRid", data.getRoomInfo().getCrid());
          SharePreUtil.saveData(ReSelectRoomActivity.this , "hasStudentSelect", true );
        } else if (getResources().getString(R.string.teacher).equals(groupid)) {
          SharePreUtil.saveData(ReSelectRoomActivity.this , "teacherRid", data.getRoomInfo().getCrid());
          LogUtils.w("    --teplate: "+netSchoolBean.getTemplate());
          SharePreUtil.saveData(ReSelectRoomActivity.this, "template",netSchoolBean.getTemplate());
          SharePreUtil.saveData(ReSelectRoomActivity.this , "isschool", data.getRoomInfo().getIsschool());
          SharePreUtil.saveData(ReSelectRoomActivity.this , "hasTeacherSelect", true );
          SharePreUtil.saveData(ReSelectRoomActivity.this , "property", data.getRoomInfo().getProperty());
        }
        // The token returned for the selected room replaces the stored one, so later requests that
        // send the authorization header use it.
        SharePreUtil.saveData(ReSelectRoomActivity.this , AppConstance.JWT, data.getJwt());
        LogUtils.w("uid", data.getRoomInfo().getUid());
        SharePreUtil.saveData(ReSelectRoomActivity.this , "hasLogin", true);      //存储更改网校操作
        SharePreUtil.saveData(ReSelectRoomActivity.this , AppConstance.DO_MAIN, data.getRoomInfo().getDomain());
        SharePreUtil.saveData(ReSelectRoomActivity.this , AppConstance.SCHOOL_NAME, netSchoolBean.getCrname());

        // Finishing after launching the main screen keeps this list out of the back stack.
        startActivity(new Intent(ReSelectRoomActivity.this , Main2Activity.class));
        finish();
      }
    }

    @Override
    public void onFailed(int what, Response<ClassroomSelectEntity> response) {
      // A failed select request is only logged, so the user stays on the list with nothing changed
      // and can tap again.
      LogUtils.w("  ** onFailed: " + response.getException().getMessage());
    }
  };

  private void showReloginDialog() {
    View bmview = dialogUtil.createDialog(ReSelectRoomActivity.this , R.layout.relogin_dialog);
    TextView bt_sure = (TextView) bmview.findViewById(R.id.bt_sure);
    bt_sure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogUtil.dismiss();
        Intent intent1 = new Intent(ReSelectRoomActivity.this , LoginActivity.class);
        startActivity(intent1);
        SharePreUtil.saveData(ReSelectRoomActivity.this , "hasLogin", false );
        SharePreUtil.saveData(ReSelectRoomActivity.this , "hasTeacherSelect", false );
        SharePreUtil.saveData(ReSelectRoomActivity.this , "hasStudentSelect", false );
        finish();
      }
    });
  }

  /**
   * 课程过期
   */
  private void showOverdueDialog() {
    // The ok button only dismisses the dialog and cancel does nothing, so the user stays on the
    // list to pick another school.
    dialogUtil.showDialog(ReSelectRoomActivity.this , "", "", "OverDue", new OnMyclickListener() {
      @Override
      public void ok() {
        dialogUtil.dismiss();
      }

      @Override
      public void cancel() {

      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back moves the whole task to the background instead of finishing here; the event is still
    // passed to the superclass afterwards.
    if(keyCode==KeyEvent.KEYCODE_BACK){
      // 把该应用放置后台
      moveTaskToBack(false );
    }
    return super.onKeyDown(keyCode, event);
  }
}
