/*
 * Shows a teacher's course directory list for one folder, loads it from a server and manages it in
 * place. onCreate reads the key, the teacher rid and the folder id from shared preferences, builds
 * the title bar, the list view and its swipe menu, and then posts the load request. Each later
 * action (add, edit, delete, drag-to-reorder, retry) sends a POST carrying the same folderid, k
 * and rid parameters and updates the list when the response code is 0. Two lists are kept:
 * courseDirBeanList, which is reordered and handed to the adapter, and currentCourseDirBeanList, a
 * snapshot used to find the drop target when a drag ends. A code of 1 from the load request leads
 * to a relogin dialog.
 */
package com.privomex.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.DirManagementAdapter;
import com.privomex.android.bean.CourseDirBean;
import com.privomex.android.bean.CourseDirGroup;
import com.privomex.android.bean.Folder;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.ToastUtil;
import com.privomex.android.util.Utils;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录管理
 */
public class DirManagementActivity extends BaseActivity {
    /**
     * Used only to delay the relogin dialog by 500 ms after the load response.
     */
    private Handler handler = new Handler();
    /**
     * These view fields are assigned by DirManagementActivity$$ViewInjector, so they are not
     * private.
     */
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_plus)
    ImageView ivPlus;
    @InjectView(R.id.rl_container)
    RelativeLayout rlContainer;
    @InjectView(R.id.iv_manage_course_empty)
    ImageView ivEmpty;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    private SlideAndDragListView slideAndDragListView;
    private DirManagementAdapter dirManagementAdapter;
    private LinearLayout llContainer;
    private Menu menu;
    /**
     * Holds the item captured when a drag starts; it is written back at the drop position when the
     * drag ends.
     */
    private CourseDirBean courseDirBean;
    /**
     * Holds the row whose edit button was tapped; it must be set before showCourseDialog(false)
     * reads it to choose the item to rename.
     */
    private int itemPosition;
    private String k, rid, folderid;
    private DialogUtil dialogUtil;
    /**
     * Holds the sid of the dragged item and the sid found at the drop position; they are sent as
     * sid and tosid in the move request.
     */
    private String sid, toSid;
    /**
     * Refers to the list object from the last server response. Drag steps reorder it and adds
     * append to it, and it is the list passed to the adapter.
     */
    private List<CourseDirBean> courseDirBeanList = new ArrayList<>();
    /**
     * A separate copy of the loaded items. Drag steps do not change it, so at drop time it still
     * holds the order from before the drag.
     */
    private List<CourseDirBean> currentCourseDirBeanList = new ArrayList<>();
    /**
     * The row view that was scaled up on long press; onDragViewDown clears its animation.
     */
    private View dragView;
    private int dragViewWidth;
    private int dragViewHeight;


    @Override
    public int getLayOutId() {
        return R.layout.activity_dir_management;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // k, rid and folderid are read first because initData and every later request send all
        // three.
        k = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        rid = (String) SharePreUtil.getData(this, "teacherRid", "");
        Folder folder = FolderHelper.getFolder(this, "SP_FOLDER", "FOLDER");
        folderid = folder.getFolderid();
        // initView must run before initListener, because initListener attaches the menu and the
        // adapter to the list view that initView looks up.
        initTitle();
        initView();
        initData();
        initListener();
        dialogUtil = DialogUtil.getInstance();
        // The status bar is tinted only on non-pad devices running Lollipop (API 21) or later.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.textColor_269));
            }

        }

    }

    private void initListener() {
        // After a retry tap the button stays disabled until the response or error callback in
        // initData enables it again.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止连续点击刷新按钮导致多次网络请求，按钮不可见
                tvRetry.setEnabled(false);
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                ivEmpty.setVisibility(View.GONE);
                initData();
            }
        });
        // Attaches the menu built in initView, then creates the adapter that every later callback
        // refreshes.
        slideAndDragListView.setMenu(menu);
        dirManagementAdapter = new DirManagementAdapter(this);
        slideAndDragListView.setAdapter(dirManagementAdapter);
        dirManagementAdapter.setSelection(-1);
        initSlideListener();
    }

    private void initData() {
        // Loads the folder's directory items and picks what to show from the response code. A code
        // of 0 with items fills the adapter, 0 with no items shows the empty image, 1 opens the
        // relogin dialog after 500 ms, and any other code shows the empty image together with
        // retry.
        Map<String, String> params = new HashMap<>();
        params.put("folderid", folderid);
        params.put("k", k);
        params.put("rid", rid);
        sendRequest(HttpMethod.POST, "http://api.example/teacher/section", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test", "课程目录===" + response);
                // Re-enabled on every response so that a later retry tap works again.
                tvRetry.setEnabled(true);
                JSONObject jsonObject = new JSONObject(response);
                Gson gson = new Gson();
                CourseDirGroup courseDirGroup = gson.fromJson(jsonObject.toString(), CourseDirGroup.class);
                int code = courseDirGroup.getCode();
                List<CourseDirBean> data = courseDirGroup.getData();
                // courseDirBeanList now refers to the server's list itself. The snapshot is
                // cleared and refilled as a separate copy, and a null data leaves the snapshot
                // empty.
                courseDirBeanList = data;
                if (currentCourseDirBeanList.size() > 0) {
                    currentCourseDirBeanList.clear();
                }
                if (data != null) {
                    currentCourseDirBeanList.addAll(data);
                }
                if (code == 0) {
                    if (courseDirBeanList.size() == 0) {
                        ivEmpty.setVisibility(View.VISIBLE);
                        ivNoNetwork.setVisibility(View.GONE);
                        tvRetry.setVisibility(View.GONE);
                    } else {
                        ivEmpty.setVisibility(View.GONE);
                        ivNoNetwork.setVisibility(View.GONE);
                        tvRetry.setVisibility(View.GONE);
                        dirManagementAdapter.setData(courseDirBeanList);
                    }
                } else if (code == 1) {
                    // The relogin dialog is posted 500 ms later instead of being shown at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                } else {
                    // This branch covers any code other than 0 and 1; the retry button is shown so
                    // the user can reload.
                    ivEmpty.setVisibility(View.VISIBLE);
                    ivNoNetwork.setVisibility(View.GONE);
                    tvRetry.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(String error) {
                tvRetry.setEnabled(true);
                // Only the network-error message shows the no-network image and retry. Any other
                // error leaves the views as they were, although retry is re-enabled.
                if (error.equals(getResources().getString(R.string.net_error))) {
                    tvRetry.setVisibility(View.VISIBLE);
                    ivNoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showReloginDialog() {
        // Shows the relogin layout. Its confirm button opens LoginActivity, sets the three login
        // and selection flags in shared preferences to false, and finishes this screen, so back
        // does not return here.
        TextView button = (TextView) dialogUtil.createDialog(this, R.layout.relogin_dialog).findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                //重新登录
                Intent intent = new Intent(DirManagementActivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(DirManagementActivity.this, "hasLogin", false);
                SharePreUtil.saveData(DirManagementActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(DirManagementActivity.this, "hasStudentSelect", false);
                finish();
            }
        });
    }


    private void initSlideListener() {
        // A long press scales the row to 105% around its center over 100 ms. setFillAfter keeps
        // the row enlarged until onDragViewDown clears the animation, and returning true consumes
        // the long press.
        slideAndDragListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("test", "长按：" + position);
                dragView = view;
                dragViewWidth = view.getWidth();
                dragViewHeight = view.getHeight();
                ScaleAnimation scale = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(100);
                scale.setFillAfter(true);
                view.startAnimation(scale);
                return true;
            }
        });

        slideAndDragListView.setOnDragDropListener(new SlideAndDragListView.OnDragDropListener() {
            @Override
            public void onDragViewStart(int beginPosition) {
                // Records the item and its sid at the start position before any move changes
                // courseDirBeanList; the loop only logs the snapshot.
                courseDirBean = courseDirBeanList.get(beginPosition);
                sid = courseDirBean.getSid();
                for (int i = 0; i < currentCourseDirBeanList.size(); i++) {
                    String sname = currentCourseDirBeanList.get(i).getSname();
                    String sid = currentCourseDirBeanList.get(i).getSid();
                    Log.i("test", "sname开始拖动:" + sname + "=====sid:" + sid);
                }


            }

            @Override
            public void onDragDropViewMoved(int fromPosition, int toPosition) {
                // Each step moves the item within courseDirBeanList only. currentCourseDirBeanList
                // keeps the order from before the drag, which onDragViewDown relies on.
                CourseDirBean remove = courseDirBeanList.remove(fromPosition);
                courseDirBeanList.add(toPosition, remove);
                for (int i = 0; i < currentCourseDirBeanList.size(); i++) {
                    String sname = currentCourseDirBeanList.get(i).getSname();
                    String sid = currentCourseDirBeanList.get(i).getSid();
                    Log.i("test", "sname拖动中:" + sname + "=====sid:" + sid);
                }

            }

            @Override
            public void onDragViewDown(int finalPosition) {
                // Ends the enlarged look that the long-press animation set.
                dragView.clearAnimation();
                for (int i = 0; i < currentCourseDirBeanList.size(); i++) {
                    String sname = currentCourseDirBeanList.get(i).getSname();
                    String sid = currentCourseDirBeanList.get(i).getSid();
                    Log.i("test", "sname拖动后:" + sname + "=====sid:" + sid);
                }
                // toSid comes from the snapshot, so it is the sid that sat at the drop position
                // before the drag. Example: for [A,B,C] with A dragged from 0 to 2, the moves give
                // courseDirBeanList [B,C,A], the snapshot is still [A,B,C], toSid is C's sid, and
                // A is set at index 2.
                toSid = currentCourseDirBeanList.get(finalPosition).getSid();
                courseDirBeanList.set(finalPosition, courseDirBean);
                // The snapshot is rebuilt from the new order only if it already had items, so an
                // empty snapshot stays empty.
                if (currentCourseDirBeanList.size() > 0) {
                    currentCourseDirBeanList.clear();
                    for (int i = 0; i < courseDirBeanList.size(); i++) {
                        currentCourseDirBeanList.add(courseDirBeanList.get(i));
                    }
                }

                Map<String, String> params = new HashMap<>();
                params.put("folderid", folderid);
                params.put("k", k);
                params.put("rid", rid);
                params.put("sid", sid);
                params.put("tosid", toSid);
                Log.i("test", "sid:" + sid + "=====tosid:" + toSid);
                // Sends the move request. Any non-zero code reloads the whole list from the
                // server, which replaces the local order; a network error only shows a toast and
                // keeps the local order.
                sendRequest(HttpMethod.POST, "http://api.example/teacher/section/move", params, new ResponseListener() {
                    @Override
                    public void onResponse(String response) throws JSONException, ParseException {
                        Log.i("test", "移动====" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code != 0) {
                            initData();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (error.equals(getResources().getString(R.string.net_error))) {
                            ToastUtil.showTip(DirManagementActivity.this, "网络问题", Gravity.CENTER);
                        }
                    }
                });

            }
        });

        slideAndDragListView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, final int itemPosition, int buttonPosition, int direction) {
                // Button positions follow the order in which initView added the menu items: 0 is
                // edit and 1 is delete. Both return 1, and any other position returns 0.
                switch (buttonPosition) {
                    case 0:
                        //编辑
                        DirManagementActivity.this.itemPosition = itemPosition;
                        showCourseDialog(false);
                        return 1;
                    case 1:
                        //删除
                        final List<CourseDirBean> data = dirManagementAdapter.getData();
                        final CourseDirBean courseDirBean = data.get(itemPosition);
                        Map<String, String> params = new HashMap<>();
                        params.put("folderid", folderid);
                        params.put("k", k);
                        params.put("rid", rid);
                        params.put("sid", courseDirBean.getSid() + "");
                        sendRequest(HttpMethod.POST, "http://api.example/teacher/section/del", params, new ResponseListener() {
                            @Override
                            public void onResponse(String response) throws JSONException, ParseException {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("code") == 0) {
                                    data.remove(courseDirBean);
                                    currentCourseDirBeanList.remove(courseDirBean);
                                    dirManagementAdapter.setData(data);
                                }
                                String msg = jsonObject.getString("msg");
                                ToastUtil.showTip(DirManagementActivity.this, msg, Gravity.CENTER);
                            }

                            @Override
                            public void onError(String error) {
                                if (error.equals(getResources().getString(R.string.net_error))) {
                                    ToastUtil.showTip(DirManagementActivity.this, "网络问题", Gravity.CENTER);
                                }
                            }
                        });
                        return 1;
                    default:
                        return 0;
                }
            }
        });
    }

    private void initView() {
        // Builds two swipe buttons, each 160 wide with direction -1. Edit is added first and
        // delete second, and this order gives the buttonPosition values used in onMenuItemClick.
        slideAndDragListView = (SlideAndDragListView) findViewById(R.id.slideDragListView);
        menu = new Menu(false);
        menu.addItem(new MenuItem.Builder().setWidth(160)
                .setBackground(new ColorDrawable(Color.parseColor("#FFA726")))
                .setDirection(-1)
                .setIcon(getResources().getDrawable(R.drawable.edit_icon))
                .build());
        menu.addItem(new MenuItem.Builder().setWidth(160)
                .setBackground(new ColorDrawable(Color.parseColor("#E84E40")))
                .setDirection(-1)
                .setIcon(getResources().getDrawable(R.drawable.delete_garbige_icon))
                .build());
    }

    private void initTitle() {
        // Back finishes the screen, and plus opens the shared dialog in add mode.
        tvTitle.setText("目录管理");
        ivBack.setVisibility(View.VISIBLE);
        ivPlus.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCourseDialog(true);
            }
        });
    }

    private void showCourseDialog(final boolean isAddCourse) {
        // One dialog serves both creating an item (isAddCourse true) and renaming the row at
        // itemPosition (false); only the title and the request differ.
        final Dialog dialog = new Dialog(this, R.style.ActionDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.add_course_dialog, null);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = android.view.Gravity.CENTER;
        // The dialog is a quarter of the display height and the display width divided by 1.2.
        // Example: a 1080x1920 display gives a dialog 900 wide and 480 high.
        lp.height = getWindowManager().getDefaultDisplay().getHeight() / 4;
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() / 1.2);
        window.setAttributes(lp);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final EditText editText = (EditText) dialog.findViewById(R.id.et_add_course);
        Button btCancel = (Button) dialog.findViewById(R.id.bt_add_course_cancel);
        Button btAddSure = (Button) dialog.findViewById(R.id.bt_add_course_sure);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        if (isAddCourse) {
            tvTitle.setText("创建目录");
        } else {
            tvTitle.setText("编辑目录");
        }
        dialog.show();
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btAddSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a hint and closes the dialog without
                // sending a request.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ToastUtil.showTip(DirManagementActivity.this, "请填写目录", Gravity.CENTER);
                    dialog.dismiss();
                } else {
                    if (isAddCourse) {
                        Map<String, String> params = new HashMap<>();
                        params.put("folderid", folderid);
                        params.put("k", k);
                        params.put("rid", rid);
                        params.put("sname", editText.getText().toString().trim());
                        sendRequest(HttpMethod.POST, "http://api.example/teacher/section/add", params, new ResponseListener() {
                            @Override
                            public void onResponse(String response) throws JSONException, ParseException {
                                Log.i("test", "添加课程：" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    JSONObject dataJo = jsonObject.getJSONObject("data");
                                    String sid = dataJo.getString("sid");
                                    String sname = dataJo.getString("sname");
                                    CourseDirBean courseDirBean = new CourseDirBean();
                                    courseDirBean.setSname(sname);
                                    courseDirBean.setSid(sid);
                                    // On success the new item is appended to both the adapter's
                                    // list and the snapshot. The empty image is hidden because the
                                    // list now has at least one item.
                                    courseDirBeanList.add(courseDirBean);
                                    dirManagementAdapter.setData(courseDirBeanList);
                                    currentCourseDirBeanList.add(courseDirBean);
                                    ivEmpty.setVisibility(View.GONE);
                                } else {
                                    ToastUtil.showTip(DirManagementActivity.this, jsonObject.optString("msg"), Gravity.CENTER);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                if (error.equals(getResources().getString(R.string.net_error))) {
                                    ToastUtil.showTip(DirManagementActivity.this, "网络问题", Gravity.CENTER);
                                }
                            }
                        });
                    } else {
                        // The edit uses the itemPosition stored by the menu click. On code 0 the
                        // item's sid and sname are replaced with the server's values and the
                        // adapter is refreshed; other codes change nothing and show no message.
                        final List<CourseDirBean> data = dirManagementAdapter.getData();
                        final CourseDirBean courseDirBean = data.get(itemPosition);
                        Map<String, String> editParams = new HashMap<>();
                        editParams.put("folderid", folderid);
                        editParams.put("k", k);
                        editParams.put("rid", rid);
                        editParams.put("sid", courseDirBean.getSid());
                        editParams.put("sname", editText.getText().toString().trim());
                        sendRequest(HttpMethod.POST, "http://api.example/teacher/section/edit", editParams, new ResponseListener() {
                            @Override
                            public void onResponse(String response) throws JSONException, ParseException {
                                Log.i("text", "修改目录" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    JSONObject dataJo = jsonObject.getJSONObject("data");
                                    String sid = dataJo.getString("sid");
                                    String sname = dataJo.getString("sname");
                                    courseDirBean.setSid(sid);
                                    courseDirBean.setSname(sname);
                                    dirManagementAdapter.setData(data);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                if (error.equals(getResources().getString(R.string.net_error))) {
                                    ToastUtil.showTip(DirManagementActivity.this, "网络问题", Gravity.CENTER);
                                }
                            }
                        });
                    }
                    // The dialog closes as soon as the request is sent, before its response
                    // arrives.
                    dialog.dismiss();
                }
            }
        });


    }
}
