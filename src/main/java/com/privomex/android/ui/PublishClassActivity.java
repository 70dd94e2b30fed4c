/*
 * Screen for creating or editing a course item, either a recorded video or a live session, and
 * sending it to the teacher course API. onCreate reads session values from shared preferences and
 * requests the course section list. When that list arrives, the launching Intent's action
 * ("publish" or "edit") decides whether the form starts empty or is filled from an EditCourseData.
 * A picked cover image is cropped, saved, uploaded, and its returned URL is kept in showur. A
 * picked video is hashed, then either matched by the server or handed to UploadService, with
 * progress arriving as broadcasts to MyReceiver. isPostingVideo blocks publish until the upload
 * finishes or fails; publish then validates the form and posts an edit or an add request.
 */
package com.privomex.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welberia.ebanhui_android.uploadfile.FileInfo;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.uploadfile.Md5Utils;
import com.welberia.ebanhui_android.uploadfile.UploadService;
import com.welberia.ebanhui_android.wedigt.WheelView;
import com.githang.statusbar.StatusBarCompat;
import com.github.ybq.android.spinkit.SpinKitView;
import com.kyleduo.switchbutton.SwitchButton;
import com.privomex.android.BaseActivity;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.bean.CourseDirBean;
import com.privomex.android.bean.EditCourseData;
import com.privomex.android.bean.Folder;
import com.privomex.android.bean.PostVideoFileBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.BitmapUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.PhotoDealUtil;
import com.privomex.android.util.PostVideoHelper;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.TimeUtil;
import com.privomex.android.util.ToastUtil;
import com.privomex.android.util.UriUtil;
import com.privomex.android.util.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishClassActivity extends BaseActivity {
    private static final String TAG = PublishClassActivity.class.getSimpleName();
    private static final int REQUEST_CODE_GALLERY = 0x3;
    private static final int REQUEST_CODE_CAMERA = 0x4;
    /**
     * TAKE_PHOTO and REQUEST_VIDEO_OK are the request codes that onActivityResult switches on for
     * the camera intent and the video chooser.
     */
    private static final int TAKE_PHOTO = 5;
    private static final int REQUEST_VIDEO_OK = 0x2;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.iv_course_cover)
    ImageView ivCourseCover;
    @InjectView(R.id.bt_charge_toggle)
    SwitchButton chargeToggleButton;
    @InjectView(R.id.ll_chargeLayout)
    LinearLayout LLChargeLayout;
    @InjectView(R.id.et_validityTime)
    EditText etValidityTime;
    @InjectView(R.id.iv_post_video)
    ImageView ivPostVideo;
    @InjectView(R.id.et_abstract)
    EditText etAbstract;
    @InjectView(R.id.et_title)
    EditText etTitle;
    @InjectView(R.id.tv_begin_time)
    TextView tvBeginTime;
    @InjectView(R.id.tv_end_time)
    TextView tvEndTime;
    @InjectView(R.id.tv_courseName)
    TextView tvCourseName;
    @InjectView(R.id.rl_charge)
    RelativeLayout rlCharge;
    @InjectView(R.id.et_coursePrice)
    EditText etCoursePrice;
    @InjectView(R.id.ll_postVideo)
    LinearLayout llPostVideo;
    @InjectView(R.id.iv_choose_validate_time)
    ImageView ivChooseValidateTime;
    @InjectView(R.id.tv_validate_time)
    TextView tvValidateTime;
    @InjectView(R.id.spin_kit_publish)
    SpinKitView spinKitViewPublish;
    @InjectView(R.id.rl_startTime_layout)
    RelativeLayout rlStartTime;
    @InjectView(R.id.bt_publish)
    Button btPublish;
    @InjectView(R.id.rl_end_time)
    RelativeLayout rlEndTime;
    @InjectView(R.id.rl_duration_time)
    RelativeLayout rlDurationTime;
    @InjectView(R.id.tv_duration_time)
    TextView tvDurationTime;
    @InjectView(R.id.pb_progress)
    NumberProgressBar pbProgress;
    /**
     * The launching Intent, assigned in initView and read later by the section-list callback and
     * by initPublishView. It is null until initView has run.
     */
    private Intent intent;
    /**
     * Filesystem path of the most recently picked video. onActivityResult fills it and passes it
     * to postVideoFile.
     */
    String videoPath = null;
    private DialogUtil dialogUtil;
    private Intent upIntent;
    /**
     * Number of 5 MB pieces in a video the server reported as existing. The simulated progress
     * loop in postVideoFile counts up to this value.
     */
    private int chunks;
    /**
     * key and rid are session values read from SharedPreferences in getPublisData and sent as "k"
     * and "rid". encode is the URL-encoded key that is sent as "ukey".
     */
    private String key;
    private String rid;
    private Folder folder;
    private String folderid;
    private String encode;
    /**
     * MD5 of the whole video file. It is sent in the checkfile request and passed on to
     * UploadService in the FileInfo.
     */
    private String totalFileMd5;
    /**
     * URL returned by a successful cover-image upload. It stays empty until one succeeds. Both
     * requests send it as "logo"; when it is empty, editCourse falls back to the item's existing
     * logo.
     */
    private String showur = "";
    private WheelView wheelView;
    private WheelView wheelViewTime;
    /**
     * Server sections followed by one extra "其他" entry whose sid is "0". The pickers show the
     * names, and editCourse and postCourse map a chosen name back to its sid.
     */
    private List<CourseDirBean> courseDirBeanList = new ArrayList<>();
    /**
     * Fixed duration labels added by initTime. editCourse and postCourse parse the chosen label,
     * so each label must end in "分钟" or "小时".
     */
    private List<String> list = new ArrayList<>();
    /**
     * Handler used for the simulated upload progress and for delayed switches to the login screen.
     */
    private Handler mHander = new Handler();
    private MyReceiver receiver;
    private Uri photoUri;
    private EditCourseData editCourseData;
    /**
     * "publish" or "edit", copied from the Intent once the sections have loaded. publish() does
     * nothing while this is empty or null.
     */
    private String action;
    private String sectionid;
    private String template;
    private String isSchool;
    private String type;
    private BitmapUtil bitmapUtil;
    private File file;
    private PostVideoFileBean smallPostVideoFileBean;
    /**
     * currentDateType is the unit tapped in the validity popup. preDateType is the last confirmed
     * unit, which cancel restores to the label.
     */
    private String currentDateType = "天";
    private String preDateType = "天";
    private TimePickerView pvTime;
    /**
     * DCIM directory on external storage, including a trailing separator, where openCamera asks
     * the camera app to write the photo.
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
            + File.separator;
    /**
     * Set to true when an upload or simulated progress starts. MyReceiver clears it on completion
     * or failure, and the checkfile error callback clears it too. publish() is ignored while it is
     * true.
     */
    private boolean isPostingVideo = false;
    /**
     * "1" when the charge section is offered. initPublishView sets it from template, isSchool and
     * the folder price; initEditView copies it from the edited item. postCourse adds pay fields
     * only when it is "1".
     */
    private String cwpay;

    @OnClick(R.id.rl_duration_time)
    public void ChooseDurationTime() {
        showChooseDurationTime();
    }

    /**
     * Opens a bottom dialog listing the duration labels and starts the wheel at index 1. The
     * onSelected listener only logs. OK writes the selected label into tvDurationTime, which
     * editCourse and postCourse later turn back into minutes.
     */
    private void showChooseDurationTime() {
        Dialog dialog = createDialog(R.layout.choose_course_dir);
        wheelViewTime = (WheelView) dialog.findViewById(R.id.dir_wheelView);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        wheelViewTime.setItems(list);
        wheelViewTime.setOffset(1);
        wheelViewTime.setSeletion(1);
        wheelViewTime.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                LogUtils.d("selectedIndex" + selectedIndex + "=======item====" + item);

            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String seletedItem = wheelViewTime.getSeletedItem();
                tvDurationTime.setText(seletedItem);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 课件目录
     */
    @OnClick(R.id.rl_courseDir)
    public void courseDir() {
        // The list is empty until getCourseDir's response has been parsed, and it stays empty if
        // that response has no "data" array. In both cases the tap is ignored.
        if (courseDirBeanList.size() != 0) {
            showCourseDirWheelView(courseDirBeanList);
        }
    }

    /**
     * Fetches the sections of folderid. Rows are appended in server order and then the "其他" entry
     * with sid "0" is added. Only after that is the form set up, so initEditView can find the
     * section name that matches the edited item's sid.
     */
    public void getCourseDir() {
        Map<String, String> params = new HashMap<>();
        params.put("folderid", folderid);
        params.put("k", key);
        params.put("rid", rid);
        HttpUtil.sendRequest(HttpMethod.POST, "https://i.teachhub.example/teacher/section", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d("课件目录" + response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("data")) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        CourseDirBean courseDirBean = new CourseDirBean();
                        JSONObject jo = data.getJSONObject(i);
                        String sid = jo.getString("sid");
                        String sname = jo.getString("sname");
                        courseDirBean.setSid(sid);
                        courseDirBean.setSname(sname);
                        courseDirBeanList.add(courseDirBean);
                    }
                    CourseDirBean courseDirBean = new CourseDirBean();
                    courseDirBean.setSid("0");
                    courseDirBean.setSname("其他");
                    courseDirBeanList.add(courseDirBean);

                    // intent is assigned in initView after getPublisData returns, and this
                    // callback reads it. For "edit" the serialized EditCourseData is read first.
                    // Any other action leaves the form as initTitle left it and keeps action
                    // without a handled value.
                    if (intent != null) {
                        action = intent.getAction();
                        String publishTitleType = intent.getStringExtra("publish");
                        if ("edit".equals(action)) {
                            editCourseData = (EditCourseData) intent.getSerializableExtra("editBean");
                            initEditView(publishTitleType);
                        } else if ("publish".equals(action)) {
                            initPublishView(publishTitleType);
                        }
                    }
                }
                LogUtils.d("课件实际数目" + courseDirBeanList.size());

            }

            @Override
            public void onError(String error) {
                // When this request fails, neither init method runs and action stays null, so the
                // publish button does nothing on this screen.
                ToastUtil.showTip(PublishClassActivity.this, "网络问题", Gravity.CENTER);
            }
        });
    }

    /**
     * 开课时间
     */
    @OnClick(R.id.rl_startTime_layout)
    public void openCourseTime() {
        // The shared picker receives the TextView to fill. onTimeSelect gets that view back as v
        // and writes the formatted time into it, so one picker serves both the begin time and the
        // end time.
        pvTime.show(tvBeginTime);
    }

    @OnClick(R.id.rl_end_time)
    public void endTime() {
        pvTime.show(tvEndTime);
    }

    /**
     * Builds the single picker used for both time fields. The initial selection is now and the
     * latest selectable time is ten years from now. The text it writes is what editCourse and
     * postCourse later pass to TimeUtil.getStringToDate.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 9, 5, 0, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 10);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                LogUtils.d("日期===" + date.toString());
                // The picked Date becomes "yyyy-MM-dd HH:mm:ss" text in the device's default
                // locale and time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = simpleDateFormat.format(date);
                TextView tv = (TextView) v;
                tv.setText(time);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.BLUE)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * 选择课件目录
     */
    private void showCourseDirWheelView(List<CourseDirBean> courseDirBeanList) {
        // Only names go into the wheel and only the chosen name is written to tvCourseName. Later
        // lookups search by name, so if two sections share a name, the last match in the list
        // decides the sid that is sent.
        final Dialog dialog = createDialog(R.layout.choose_course_dir);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < courseDirBeanList.size(); i++) {
            CourseDirBean courseDirBean = courseDirBeanList.get(i);
            list.add(courseDirBean.getSname());
            LogUtils.d("courseDirBean" + courseDirBean.getSname());
        }
        wheelView = (WheelView) dialog.findViewById(R.id.dir_wheelView);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        wheelView.setItems(list);
        wheelView.setOffset(1);
        wheelView.setSeletion(1);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                LogUtils.d("selectedIndex" + selectedIndex + "=======item====" + item);

            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String seletedItem = wheelView.getSeletedItem();
                tvCourseName.setText(seletedItem);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.iv_course_cover)
    public void getCourseCover() {
        chooseOpenWay();
    }

    @OnClick(R.id.iv_post_video)
    public void postVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        Intent chooser = Intent.createChooser(intent, null);
        startActivityForResult(chooser, REQUEST_VIDEO_OK);
    }

    /**
     * Bottom dialog offering album, camera or cancel. Each choice dismisses the dialog after
     * starting its action. Album images and camera photos both end up in the crop step in
     * onActivityResult.
     */
    private void chooseOpenWay() {
        //初始化Dialog
        final Dialog dialog = createDialog(R.layout.change_image_dialog);
        //从相册选择
        TextView tvOpenAlbum = (TextView) dialog.findViewById(R.id.tv_openAlbum);
        //打开相机
        TextView tvOpenCamera = (TextView) dialog.findViewById(R.id.tv_openCamera);
        //取消
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        //相册选择点击事件
        tvOpenAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDealUtil.openAlbum(PublishClassActivity.this);
                dialog.dismiss();
            }
        });
        //打开相机点击事件
        tvOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        //取消点击事件
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 创建Dialog
     *
     * @param LayoutId 布局
     * @return
     */
    private Dialog createDialog(int LayoutId) {
        // 创建对话框
        final Dialog dialog = new Dialog(this, R.style.ActionDialogStyle);
        // 设置它的ContentView
        View contentView = LayoutInflater.from(this).inflate(LayoutId, null);
        // The window is anchored to the bottom edge, as wide as the display and one 3.5th of the
        // display height after truncation; for example, a 1920-pixel-high display gives a height
        // of 548.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        lp.height = (int) (getWindowManager().getDefaultDisplay().getHeight() / 3.5);
        window.setAttributes(lp);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is already showing when it is returned, so callers look up and wire its views
        // afterwards.
        dialog.show();
        return dialog;
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_publish;
    }

    /**
     * Each setup step needs the one before it. initTime fills the duration labels before any
     * duration dialog can open. initListener needs the bound views. initTimePicker must exist
     * before a time row is tapped. registerBroadcast runs before initView starts the section
     * request that leads to any upload. The status-bar colour is applied only on devices that are
     * not tablets and run API level 21 or higher.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTime();
        initFile();
        initListener();
        initTimePicker();
        registerBroadcast();
        initView();
        dialogUtil = DialogUtil.getInstance();
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }

    }

    /**
     * Order here is the display order in the wheel. Labels with "小时" are later read as hours times
     * 60 and the rest as minutes; for example, "3小时" becomes 180 and "45分钟" becomes 45.
     */
    private void initTime() {
        list.add("10分钟");
        list.add("20分钟");
        list.add("30分钟");
        list.add("40分钟");
        list.add("45分钟");
        list.add("50分钟");
        list.add("60分钟");
        list.add("80分钟");
        list.add("90分钟");
        list.add("100分钟");
        list.add("120分钟");
        list.add("150分钟");
        list.add("3小时");
        list.add("4小时");
        list.add("5小时");
        list.add("6小时");
        list.add("8小时");
        list.add("10小时");
        list.add("12小时");
    }

    /**
     * getPublisData starts the section request before intent is assigned; only the response
     * callback reads intent.
     */
    private void initView() {
        getPublisData();
        initTitle();
        intent = getIntent();
    }

    /**
     * Makes sure a "Video" directory exists under EbhApplication.fileDir. mkdir creates only that
     * last level.
     */
    private void initFile() {
        bitmapUtil = BitmapUtil.getInstance();
        file = new File(EbhApplication.fileDir, "Video");
        if (!file.exists()){
            file.mkdir();
        }
    }
    /**
     * Listens for "UP_LOAD_FILE" progress broadcasts and for the upload-failure action.
     * postVideoFile's simulated loop sends the progress form itself. onDestroy unregisters this
     * receiver.
     */
    private void registerBroadcast() {
        //广播信息UP_LOAD_FILE
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UP_LOAD_FILE");
        filter.addAction(AppConstance.UPLOAD_FILE_FAILD);
        registerReceiver(receiver, filter);
    }

    private void getPublisData() {
        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        rid = (String) SharePreUtil.getData(this, "teacherRid", "");
        folder = FolderHelper.getFolder(this, "SP_FOLDER", "FOLDER");
        // FolderHelper must return a Folder, because getFolderid is called on it without a null
        // check. folderid is sent with the section request and with new courses.
        folderid = folder.getFolderid();
        template = (String) SharePreUtil.getData(this, "template", "");
        isSchool = (String) SharePreUtil.getData(this, "isschool", "");
        getCourseDir();
    }

    /**
     * Runs only for action "publish", after the sections have loaded. The Folder read here comes
     * from the Intent extra, not from the field. Its fprice must parse as a number.
     */
    private void initPublishView(String publishTitleType) {
        tvTitle.setText(publishTitleType);
        type = intent.getStringExtra("type");
        Folder folder = (Folder) intent.getSerializableExtra("folder");
        String fprice = folder.getFprice();
        LogUtils.d("template========" + template + "fprice===========" + fprice + "isSchool=====" + isSchool);
        // The charge row is offered only when template is "plate", isSchool is "7" and fprice is
        // above zero. For example, fprice "9.9" shows rlCharge with the toggle off and sets cwpay
        // "1", while fprice "0" hides it and sets cwpay "0".
        if ("plate".equals(template) && "7".equals(isSchool) && Double.parseDouble(fprice) > 0) {
            rlCharge.setVisibility(View.VISIBLE);
            LLChargeLayout.setVisibility(View.GONE);
            chargeToggleButton.setChecked(false);
            cwpay = "1";
        } else {
            rlCharge.setVisibility(View.GONE);
            cwpay = "0";
        }
        // "video" shows the end time and the upload area; "live" shows the duration row instead.
        // Any other type leaves the visibility as laid out.
        if ("video".equals(type)) {
            rlEndTime.setVisibility(View.VISIBLE);
            llPostVideo.setVisibility(View.VISIBLE);
            rlDurationTime.setVisibility(View.GONE);
        } else if ("live".equals(type)) {
            llPostVideo.setVisibility(View.GONE);
            rlEndTime.setVisibility(View.GONE);
            rlDurationTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 编辑
     */
    private void initEditView(String publishTitleType) {
        // Runs only for action "edit", after the sections have loaded. Each field is filled from
        // editCourseData, and the section name comes from the entry whose sid matches; if no sid
        // matches, the name stays blank. A submitat of "0" means no start time and leaves the text
        // empty.
        LogUtils.d("课件数目=====" + courseDirBeanList.size());
        tvTitle.setText(publishTitleType);
        if (editCourseData != null) {
            etTitle.setText(editCourseData.getTitle());
            for (int i = 0; i < courseDirBeanList.size(); i++) {
                String sid = courseDirBeanList.get(i).getSid();
                if (sid.equals(editCourseData.getSid())) {
                    tvCourseName.setText(courseDirBeanList.get(i).getSname());
                }
            }
            etAbstract.setText(editCourseData.getSummary());
            LogUtils.d("开始时间：" + editCourseData.getSubmitat()
                    + "============结束时间：" + editCourseData.getEndat());
            if ("0".equals(editCourseData.getSubmitat())) {
                tvBeginTime.setText("");
            } else {
                tvBeginTime.setText(TimeUtil.formateTime(editCourseData.getSubmitat()));
            }
            Glide.with(this).load(editCourseData.getLogo()).placeholder(R.drawable.course_cover_icon).centerCrop().into(ivCourseCover);
            if ("1".equals(editCourseData.getIslive())) {
                llPostVideo.setVisibility(View.GONE);
                rlDurationTime.setVisibility(View.VISIBLE);
                rlEndTime.setVisibility(View.GONE);
                String cwlength = editCourseData.getCwlength();
                // cwlength is read as minutes. Multiplying by 60 and then dividing by 60 gives
                // back the same number, so "45" shows "45分钟" and "180" shows "3小时". Other values,
                // such as "240", show as "240分钟", which the send path parses back as 240 minutes.
                int length = Integer.parseInt(cwlength) * 60;
                if (180 == length / 60) {
                    tvDurationTime.setText("3小时");
                } else {
                    tvDurationTime.setText((length / 60) + "分钟");
                }
            } else if ("0".equals(editCourseData.getIslive())) {
                llPostVideo.setVisibility(View.VISIBLE);
                rlEndTime.setVisibility(View.VISIBLE);
                rlDurationTime.setVisibility(View.GONE);
                if ("0".equals(editCourseData.getEndat())) {
                    tvEndTime.setText("");
                } else {
                    tvEndTime.setText(TimeUtil.formateTime(editCourseData.getEndat()));
                }
                // The upload preview changes only when the item has a cwurl. An ism3u8 of "1"
                // loads the item's thumbnail; any other value shows the transcoding icon.
                String ism3u8 = editCourseData.getIsm3u8();
                String cwurl = editCourseData.getCwurl();
                if (!TextUtils.isEmpty(cwurl)) {
                    if ("1".equals(ism3u8)) {
                        Glide.with(this).load(editCourseData.getThumb()).placeholder(R.drawable.course_cover_icon).centerCrop().into(ivPostVideo);
                    } else {
                        Glide.with(this).load(R.drawable.transcoding_icon).placeholder(R.drawable.transcoding_icon).fitCenter().into(ivPostVideo);
                    }
                }
            }

            String fprice = editCourseData.getFprice();
            cwpay = editCourseData.getCwpay();
            // Same charge condition as initPublishView, but using the edited item's fprice. The
            // toggle and the price/validity layout follow the item's own cwpay, which must not be
            // null here.
            if ("plate".equals(template) && "7".equals(isSchool) && Double.parseDouble(fprice) > 0) {
                rlCharge.setVisibility(View.VISIBLE);
                if (cwpay.equals("1")) {
                    LLChargeLayout.setVisibility(View.VISIBLE);
                    chargeToggleButton.setChecked(true);
                } else {
                    LLChargeLayout.setVisibility(View.GONE);
                    chargeToggleButton.setChecked(false);
                }
                String cprice = editCourseData.getCprice();
                LogUtils.w("---cprice: " + cprice);
                LogUtils.w("---index: " + cprice.lastIndexOf("."));
                // The price is cut at the last dot, so "25.00" shows as "25".
                String substringCprice = cprice.substring(0, cprice.lastIndexOf("."));
                LogUtils.w("---substringCprice: " + substringCprice);
                etCoursePrice.setText(substringCprice);
                String cday = editCourseData.getCday();
                String cmonth = editCourseData.getCmonth();
                String valudate;
                // A cday of "0" means the validity is stored in months. parseLong drops leading
                // zeros, so cmonth "06" shows as "6".
                if ("0".equals(cday)) {
                    valudate = "" + Long.parseLong(cmonth);
                } else {
                    valudate = "" + Long.parseLong(cday);
                }
                etValidityTime.setText(valudate);

                // "0".endsWith(cday) is true when cday is "0" or empty, giving the month label;
                // any other cday gives the day label.
                tvValidateTime.setText("0".endsWith(cday) ? "月" : "天");
                LogUtils.w(" ---valudate: " + valudate);
                LogUtils.w(" ---有效期: " + valudate);
            } else {
                chargeToggleButton.setChecked(false);
                LLChargeLayout.setVisibility(View.GONE);
                rlCharge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the charge toggle, the validity-unit icon and the price watcher. The toggle only shows
     * or hides the price and validity inputs; publish later reads isChecked to decide which fields
     * to send.
     */
    private void initListener() {
        //收费按钮
        chargeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LLChargeLayout.setVisibility(View.VISIBLE);
                } else {
                    LLChargeLayout.setVisibility(View.GONE);
                }
            }
        });
        //选择按钮
        ivChooseValidateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow();
            }
        });
        //监听课程价格
        etCoursePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any value that parses below 1 is erased as it is typed, so "0" and "0.5" both
                // clear the field. Text that does not parse yet, such as ".", is left alone.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        if (Double.parseDouble(s.toString()) < 1) {
                            // setText re-enters this watcher with empty text, and the isEmpty
                            // check above ends that second pass.
                            etCoursePrice.setText("");
                        }
                    } catch (NumberFormatException e) {
                        // 输入尚未构成完整数字（如仅有小数点），等待继续输入
                    }
                }
            }
        });
    }

    /**
     * 选择有效期
     */
    private void showPopuWindow() {
        //自定义窗体
        View view = View.inflate(this, R.layout.choose_validate_time, null);
        // A focusable popup at full width that closes on outside touches. It is placed at the
        // icon's on-screen position.
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popu_bg));
        int[] location = new int[2];
        //获取ivChooseValidateTime在屏幕的位置
        ivChooseValidateTime.getLocationOnScreen(location);
        //显示到到imageView上边
        popupWindow.showAtLocation(ivChooseValidateTime, 0, location[0], location[1] - popupWindow.getHeight());
        //取消按钮
        TextView day_cancel = (TextView) view.findViewById(R.id.tv_choose_day_cancel);
        //确定按钮
        TextView day_certain = (TextView) view.findViewById(R.id.tv_choose_day_certain);
        //天
        final TextView tvDay = (TextView) view.findViewById(R.id.tv_day);
        //月
        final TextView tvMonth = (TextView) view.findViewById(R.id.tv_month);
        //天 点击事件
        tvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping day or month only changes currentDateType and the highlight colours. The
                // visible unit label changes only when the user confirms.
                currentDateType = "天";
                tvDay.setTextColor(getResources().getColor(R.color.middle_blue));
                tvMonth.setTextColor(getResources().getColor(R.color.dark_gray));
            }
        });
        //月 点击事件
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDateType = "月";
                tvMonth.setTextColor(getResources().getColor(R.color.middle_blue));
                tvDay.setTextColor(getResources().getColor(R.color.dark_gray));
            }
        });
        //取消点击
        day_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts back the last confirmed unit, discarding any tap made since.
                tvValidateTime.setText(preDateType);
                popupWindow.dismiss();
            }
        });
        //确定点击
        day_certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm shows the chosen unit and records it as the new restore point for
                // cancel. publish later compares this label against the day and month string
                // resources.
                tvValidateTime.setText(currentDateType);
                preDateType = currentDateType;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The title starts blank and is replaced by the "publish" extra once the sections load. The
     * back icon simply finishes the activity.
     */
    private void initTitle() {
        tvTitle.setText("");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The name is built from the current time to the second, so two photos taken in the same
     * second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "IMG_" + dateFormat.format(date);
    }

    /**
     * Does nothing when external storage is not mounted. The output Uri is kept in photoUri
     * because the camera result may carry no data Uri, and the TAKE_PHOTO branch then falls back
     * to this field.
     */
    private void openCamera() {
        //检查卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(path);
            //文件夹是否存在
            if (!file.exists()) {
                //不存在创建
                file.mkdir();
            }
            //照片名
            String fileName = getPhotoFileName() + ".jpg";
            //使用系统相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = Uri.fromFile(new File(path + fileName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            //拍照
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    /**
     * Decodes the cropped file and downsizes wide images before saving. Any exception, including a
     * null bitmap, is only printed, and the cover and showur stay as they were.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        try {
            if (resultUri != null) {
                File file = new File(resultUri.getPath());
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                Log.w(TAG, "---bitmap: " + bitmap.getWidth());
                // Widths up to 534 are kept as they are. Wider images are passed to
                // compressBitmapToBitmap with width/534 in integer division: 1200 gives 2 and 1000
                // gives 1.
                Bitmap scaleBitmap1 = bitmap.getWidth() <= 534 ? bitmap : PhotoDealUtil.compressBitmapToBitmap(bitmap, (bitmap.getWidth() / 534));
                File fileDir = new File(EbhApplication.fileDir, "Image");
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                // The file is named by the current time in milliseconds under an "Image"
                // directory. It is displayed as the cover and then uploaded, and the upload's
                // showurl becomes the logo.
                File filePicture = new File(fileDir, System.currentTimeMillis() + ".png");
                if (!filePicture.exists()) {
                    filePicture.createNewFile();
                }
                bitmapUtil.savePicture(filePicture, scaleBitmap1);
                Glide.with(this).load(filePicture.getAbsolutePath()).centerCrop().placeholder(R.drawable.course_cover_icon).into(ivCourseCover);
                Log.w(TAG, "---filePicture: " + filePicture.getAbsolutePath());
                Log.w(TAG, "---scaleBitmap1: " + scaleBitmap1.getWidth());
                sendPicture(filePicture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch checks its own data; an unmatched request code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //相册数据
            case 1:
                //做图片的处理
                if (data != null && data.getData() != null) {
                    // A picked image goes straight to cropping with the arguments 178 and 103. A
                    // null intent or a null Uri is ignored.
                    PhotoDealUtil.startCropActivity(data.getData(), PublishClassActivity.this, 178, 103);
                }
                break;
            // Resolves the picked video to a path and a byte length, rejects image extensions, and
            // then starts the upload check.
            case REQUEST_VIDEO_OK:
                if (data != null) {
                    Uri uri = data.getData();
                    LogUtils.d("视频uri=======" + uri);
                    LogUtils.d("uri自定义====" + uri.getAuthority());
                    String fileSize;
                    long length;
                    // Uri strings that begin with "file" become a File directly, and the video
                    // button is disabled at once. A malformed URI shows a tip and leaves the
                    // switch.
                    if (uri.toString().indexOf("file") == 0) {
                        File file = null;
                        try {
                            file = new File(new URI(uri.toString()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.showTip(PublishClassActivity.this, "请选择本地存在的视频文件", Gravity.BOTTOM);
                            break;
                        }
                        videoPath = file.getPath();
                        length = file.length();
                        ivPostVideo.setEnabled(false);
                    } else {
                        // Other Uris go through the ContentResolver: the size comes from the
                        // "_size" column of the first row, and the path is resolved by UriUtil.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        cursor.moveToFirst();
                        videoPath = UriUtil.getPath(this, uri);
                        fileSize = cursor.getString(cursor.getColumnIndex("_size"));
                        LogUtils.d("文件大小" + fileSize);
                        length = Long.parseLong(fileSize);
                        cursor.close();
                    }
                    LogUtils.d("视频地址=======" + videoPath);
                    try {
                        // The extension is the text after the last dot; for a path with no dot, it
                        // is the whole path. Only "jpg" and "png" are rejected. Exceptions here,
                        // including those from postVideoFile, are only printed.
                        String substring = videoPath.substring(videoPath.lastIndexOf(".") + 1);
                        LogUtils.d("视频截取地址" + substring);
                        if (substring.equals("jpg") || substring.equals("png")) {
                            ToastUtil.showTip(PublishClassActivity.this, "请选择本地存在的视频文件", Gravity.BOTTOM);
                            ivPostVideo.setEnabled(true);
                        } else {
                            Glide.with(this).load(uri).placeholder(R.drawable.course_cover_icon).centerCrop().into(ivPostVideo);
                            postVideoFile(videoPath, length);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            //拍照
            case TAKE_PHOTO: {
                Log.d(TAG, "开始回调");
                Uri uri = null;
                // Uses the Uri in the returned data when there is one, and otherwise the photoUri
                // that openCamera saved. Errors from starting the crop are swallowed.
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                }
                if (uri == null && photoUri != null) {
                    uri = photoUri;
                }
                if (uri != null) {
                    Log.w(TAG, "---得到照片");
                    try {
                        PhotoDealUtil.startCropActivity(uri, PublishClassActivity.this, 178, 103);
                    } catch (Exception e) {

                    }
                }
                break;
            }
            // The cropped result is handled only when data is present; handleCropResult reads the
            // output Uri from it.
            case UCrop.REQUEST_CROP:
                if (data != null) {
                    handleCropResult(data);
                }
                break;
        }
    }

    /**
     * 上传图片
     *
     * @param file
     */
    private void sendPicture(File file) {
        // The file is sent in the multipart field "Filedata" under its last path segment, with
        // "uptype" set to "pic". On success, "showurl" from the JSON replaces showur.
        LogUtils.d(file.getPath() + "==============");
        String path = file.getPath();
        String fileShortPath = path.substring(path.lastIndexOf("/") + 1);
        Map<String, String> params = new HashMap<>();
        params.put("uptype", "pic");
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put(fileShortPath, file);
        HttpUtil.postFile("https://up.teachhub.example/uploadimage.html", params, "Filedata", fileMap, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException {
                LogUtils.d("图片" + response);
                JSONObject jsonObject = new JSONObject(response);
                showur = jsonObject.getString("showurl");
            }

            @Override
            public void onError(String error) {
                LogUtils.d("图片上传失败" + error);
                ToastUtil.showTip(PublishClassActivity.this, "图片上传失败", Gravity.CENTER);
                // On failure, showur keeps its previous value and bitmapUtil.deleteFile is called.
                bitmapUtil.deleteFile();

            }
        });
    }

    /**
     * 视频文件的上传
     *
     * @param length
     * @throws IOException
     */
    private void postVideoFile(String filePath, long length) throws IOException {
        // The MD5 of the whole file is computed before the request is sent. A response with
        // "exist" equal to 1 skips the real upload; any other value starts UploadService.
        encode = URLEncoder.encode(key, "UTF-8");
        totalFileMd5 = Md5Utils.getFileMD5(new File(filePath));
        LogUtils.d("totalFileMd5=============" + totalFileMd5);
        LogUtils.d("文件名=============" + filePath);
        LogUtils.d("文件名大小=============" + length);
        btPublish.setBackgroundColor(Color.parseColor("#8ecaf2"));
        Map<String, String> params = new HashMap<>();
        params.put("type", "checkfile");
        params.put("ukey", encode);
        params.put("md5", totalFileMd5);
        sendRequest(HttpMethod.GET, "https://up.teachhub.example/uploadv2.html", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d("整个文件的是否存在：" + response);
                // recordProgress is a one-element array so that the anonymous Runnable below can
                // change a captured local. An empty response changes nothing.
                final int[] recordProgress = {0};
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    int exist = jsonObject.getInt("exist");
                    pbProgress.setVisibility(View.VISIBLE);
                    // When exist is 1, no service is started. The returned sid, size, title and
                    // checksum are stored through PostVideoHelper, and the send paths later read
                    // them as the "up[...]" fields.
                    if (1 == exist) {
                        isPostingVideo = true;
                        ivPostVideo.setEnabled(false);
                        spinKitViewPublish.setVisibility(View.VISIBLE);
                        btPublish.setEnabled(false);
                        PostVideoFileBean postVideoFileBean = new PostVideoFileBean();
                        String sid = jsonObject.getString("sid");
                        String size = jsonObject.getString("size");
                        String title = jsonObject.getString("title");
                        String checksum = jsonObject.getString("checksum");
                        postVideoFileBean.setChecksum(checksum);
                        postVideoFileBean.setSid(sid);
                        postVideoFileBean.setTitle(title);
                        postVideoFileBean.setSize(size);
                        //postVideoFileBean被保存了起来
                        PostVideoHelper.setPostVideoFileBean(postVideoFileBean);
                        // 按5MB分片计算片数
                        chunks = (int) (Long.parseLong(size) % 5242880L == 0 ? Long.parseLong(size) / 5242880L : (Long.parseLong(size) / 5242880L) + 1);
                        // Example: a size of 12,000,000 bytes is 2 full pieces of 5,242,880 bytes
                        // with a remainder, so chunks is 3; exactly 10,485,760 bytes gives 2. With
                        // 3 chunks, progress 1, 2 and 3 are broadcast roughly every 300 ms, and
                        // the fourth run removes itself. MyReceiver sees progress equal to total
                        // and unlocks the form.
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordProgress[0]++;
                                if (recordProgress[0] < chunks + 1) {
                                    Intent intent = new Intent();
                                    intent.setAction("UP_LOAD_FILE");
                                    intent.putExtra("progress", recordProgress[0]);
                                    intent.putExtra("total", chunks);
                                    sendBroadcast(intent);
                                    mHander.postDelayed(this, 300);
                                } else {
                                    mHander.removeCallbacks(this);
                                }
                            }
                        }, 300);
                    } else {
                        // Locks the form for a real upload. The FileInfo carries the path, MD5,
                        // length, chunk flag and encoded key. upIntent is kept so that onDestroy
                        // can stop the service.
                        isPostingVideo = true;
                        ivPostVideo.setEnabled(false);
                        spinKitViewPublish.setVisibility(View.VISIBLE);
                        btPublish.setEnabled(false);
                        upIntent = new Intent(PublishClassActivity.this, UploadService.class);
                        upIntent.setAction("START_UPLOAD");
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.setFilePath(filePath);
                        fileInfo.setMd5(totalFileMd5);
                        fileInfo.setFileLength(length);
                        fileInfo.setIsChunk(true);
                        fileInfo.setK(encode);
                        upIntent.putExtra("fileInfo", fileInfo);
                        startService(upIntent);
                    }
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.d("视频上传失败：" + error);
                ToastUtil.showTip(PublishClassActivity.this, "视频上传失败", Gravity.CENTER);
                // Releases the lock and restores the publish button, so the user can pick a video
                // again.
                isPostingVideo = false;
                btPublish.setBackgroundColor(Color.parseColor("#187FC4"));
                ivPostVideo.setEnabled(true);
                btPublish.setEnabled(true);
            }
        });
    }

    /**
     * 发布
     */
    @OnClick(R.id.bt_publish)
    public void publish() {
        // Does nothing while a video is uploading or before the sections have loaded; an action
        // other than "edit" or "publish" is also ignored.
        if (!isPostingVideo && !TextUtils.isEmpty(action)) {
            if (action.equals("edit")) {
                editCourse();
            } else if (action.equals("publish")) {
                postCourse();
            }
        }
    }

    /**
     * 编辑课件
     */
    private void editCourse() {
        // k, rid and cwid are always sent. The rest depends on whether the item is a video (islive
        // "0") or a live session (islive "1"). Any failed check shows a tip and returns before the
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("k", key);
        params.put("rid", rid);
        params.put("cwid", editCourseData.getCwid());
        LogUtils.d("课件id====" + editCourseData.getCwid());
        if ("0".equals(editCourseData.getIslive())) {
            if (TextUtils.isEmpty(etTitle.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入课件标题", Gravity.CENTER);
                return;
            }
            if (TextUtils.isEmpty(etAbstract.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入课件摘要", Gravity.CENTER);
                return;
            }
            // An empty section name sends sectionid "0". Otherwise the name is matched in
            // courseDirBeanList, and if nothing matches, no sectionid is sent.
            if (TextUtils.isEmpty(tvCourseName.getText().toString())) {
                params.put("sectionid", "0");
            } else {
                for (int i = 0; i < courseDirBeanList.size(); i++) {
                    String sname = courseDirBeanList.get(i).getSname();
                    if (sname.equals(tvCourseName.getText().toString())) {
                        params.put("sectionid", courseDirBeanList.get(i).getSid());
                        LogUtils.d("sectionid====" + courseDirBeanList.get(i).getSid());
                    }
                }
            }
            params.put("title", etTitle.getText().toString());
            params.put("summary", etAbstract.getText().toString().trim());
            params.put("cwtype", "course");
            // Empty times are sent as "0". Otherwise the text is parsed by
            // TimeUtil.getStringToDate and the result is sent divided by 1000 with integer
            // division.
            if (TextUtils.isEmpty(tvBeginTime.getText().toString())) {
                params.put("submitat", "0");
            } else {
                long formateStartTime = TimeUtil.getStringToDate(tvBeginTime.getText().toString());
                params.put("submitat", formateStartTime / 1000 + "");
            }
            if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
                params.put("endat", "0");
            } else {
                long formateEndTime = TimeUtil.getStringToDate(tvEndTime.getText().toString().trim());
                params.put("endat", formateEndTime / 1000 + "");
            }
            // When both times are set, the end must be strictly later than the start; equal times
            // are rejected.
            if (!TextUtils.isEmpty(tvBeginTime.getText().toString()) && !TextUtils.isEmpty(tvEndTime.getText().toString())) {
                long formateStartTime = TimeUtil.getStringToDate(tvBeginTime.getText().toString());
                long formateEndTime = TimeUtil.getStringToDate(tvEndTime.getText().toString().trim());
                if (formateStartTime >= formateEndTime) {
                    ToastUtil.showTip(PublishClassActivity.this, "结束时间必须大于开始时间", Gravity.CENTER);
                    return;
                }
            }
            // A cover uploaded on this screen replaces the logo. Otherwise the item's existing
            // logo, or an empty string, is sent.
            if (!TextUtils.isEmpty(showur)) {
                params.put("logo", showur);
            } else {
                LogUtils.d("===post:===editCourseData.getLogo()=======" + editCourseData.getLogo());
                params.put("logo", TextUtils.isEmpty(editCourseData.getLogo()) ? "" : editCourseData.getLogo());
            }

            // A video uploaded or matched on this screen supplies the "up[...]" fields. Otherwise
            // the item's stored sid, checksum, name and size are sent again.
            PostVideoFileBean postVideoFileBean = PostVideoHelper.getPostVideoFileBean();
            if (postVideoFileBean != null) {
                String checksum = postVideoFileBean.getChecksum();
                String sid = postVideoFileBean.getSid();
                String filesize = postVideoFileBean.getSize();
                String filename = postVideoFileBean.getTitle();
                params.put("up[sid]", sid);
                params.put("up[checksum]", checksum);
                params.put("up[filename]", filename);
                params.put("up[filesize]", filesize);
            } else {
                params.put("up[sid]", editCourseData.getSid());
                params.put("up[checksum]", editCourseData.getChecksum());
                params.put("up[filename]", editCourseData.getCwname());
                params.put("up[filesize]", editCourseData.getCwsize());
            }
            // With charging on, both price and validity are required. The validity is parsed as an
            // int. A day label sends bywhich "1" with cday; a month label sends bywhich "0" with
            // cmonth. If the label matches neither, those three keys are omitted.
            if (chargeToggleButton.isChecked()) {
                LogUtils.d("按钮打开");
                if (TextUtils.isEmpty(etCoursePrice.getText().toString().trim())) {
                    ToastUtil.showTip(PublishClassActivity.this, "请输入课件价格", Gravity.CENTER);
                    return;
                } else {
                    params.put("cprice", etCoursePrice.getText().toString().trim());
                }
                if (TextUtils.isEmpty(etValidityTime.getText().toString().trim())) {
                    ToastUtil.showTip(PublishClassActivity.this, "请输入有效期限", Gravity.CENTER);
                    return;
                } else {
                    String time = etValidityTime.getText().toString().trim();
                    int integerTime = Integer.parseInt(time);
                    params.put("cwpay", "1");
                    if (getResources().getString(R.string.day).equals(tvValidateTime.getText().toString())) {
                        params.put("bywhich", "1");
                        params.put("cday", integerTime + "");
                        params.put("cmonth", "0");
                    } else if (getResources().getString(R.string.month).equals(tvValidateTime.getText())) {
                        params.put("bywhich", "0");
                        params.put("cmonth", integerTime + "");
                        params.put("cday", "0");
                    }
                }
            } else {
                // With charging off, explicit zeros are sent for every pay field.
                params.put("cwpay", "0");
                params.put("bywhich", "1");
                params.put("cday", "0");
                params.put("cmonth", "0");
                params.put("cprice", "0");
            }
        } else if ("1".equals(editCourseData.getIslive())) {
            if (TextUtils.isEmpty(etTitle.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入课件标题", Gravity.CENTER);
                return;
            }
            if (TextUtils.isEmpty(etAbstract.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入课件摘要", Gravity.CENTER);
                return;
            }
            if (TextUtils.isEmpty(tvBeginTime.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入开课时间", Gravity.CENTER);
                return;
            }
            if (TextUtils.isEmpty(tvDurationTime.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入直播持续时间", Gravity.CENTER);
                return;
            }
            params.put("title", etTitle.getText().toString());
            params.put("summary", etAbstract.getText().toString().trim());
            // Live edits require the start time and the duration, and "cwid" is put again with the
            // same value.
            params.put("cwid", editCourseData.getCwid());

            if (TextUtils.isEmpty(tvCourseName.getText().toString())) {
                params.put("sectionid", "0");
            } else {
                for (int i = 0; i < courseDirBeanList.size(); i++) {
                    String sname = courseDirBeanList.get(i).getSname();
                    if (sname.equals(tvCourseName.getText().toString())) {
                        params.put("sectionid", courseDirBeanList.get(i).getSid());
                    }
                }
            }
            params.put("cwtype", "live");
            long formateStartTime = TimeUtil.getStringToDate(tvBeginTime.getText().toString());
            LogUtils.d("直播开始时间" + formateStartTime);
            params.put("submitat", formateStartTime / 1000 + "");
            int courseLength;
            // Hour labels keep the digits before "小" and multiply them by 60, so "3小时" becomes
            // 180. Minute labels keep the digits before "分", so "45分钟" becomes 45.
            if (tvDurationTime.getText().toString().contains("小时")) {
                courseLength = Integer.parseInt(tvDurationTime.getText().toString().substring(0, tvDurationTime.getText().toString().indexOf("小")))*60;
            } else {
                String miniTime = tvDurationTime.getText().toString().substring(0, tvDurationTime.getText().toString().indexOf("分"));
                LogUtils.d("编辑直播时间====="+miniTime);
                courseLength = Integer.parseInt(miniTime);
            }
            params.put("cwlength", courseLength + "");
            if (!TextUtils.isEmpty(showur)) {
                params.put("logo", showur);
            } else {
                LogUtils.d("===post:===editCourseData.getLogo()=======" + editCourseData.getLogo());
                params.put("logo", TextUtils.isEmpty(editCourseData.getLogo()) ? "" : editCourseData.getLogo());
            }

            if (chargeToggleButton.isChecked()) {
                if (TextUtils.isEmpty(etCoursePrice.getText().toString().trim())) {
                    ToastUtil.showTip(PublishClassActivity.this, "请输入课件价格", Gravity.CENTER);
                    return;
                } else {
                    params.put("cprice", etCoursePrice.getText().toString().trim());
                }
                if (TextUtils.isEmpty(etValidityTime.getText().toString().trim())) {
                    ToastUtil.showTip(PublishClassActivity.this, "请输入有效期限", Gravity.CENTER);
                    return;
                } else {
                    int integerTime = Integer.parseInt(etValidityTime.getText().toString().trim());
                    params.put("cwpay", "1");
                    if (getResources().getString(R.string.day).equals(tvValidateTime.getText().toString())) {
                        params.put("bywhich", "1");
                        params.put("cday", integerTime+"");
                        params.put("cmonth", "0");
                    } else if (getResources().getString(R.string.month).equals(tvValidateTime.getText())) {
                        params.put("bywhich", "0");
                        params.put("cmonth", integerTime + "");
                        params.put("cday", "0");
                    }
                }
            } else if ("1".equals(cwpay)) {
                params.put("cwpay", "0");
                params.put("bywhich", "1");
                params.put("cday", "0");
                params.put("cmonth", "0");
                params.put("cprice", "0");
            }
        }
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHander.removeCallbacksAndMessages(this);
            }
        }, 3000);

        // Code 0 means success. Code 1 opens the relogin dialog after 500 ms. Any other code gives
        // no feedback. onError shows a tip only when the message equals the net_error string.
        sendRequest(HttpMethod.POST, "https://i.teachhub.example/teacher/course/edit", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d("编辑课件" + response);
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    jsonObject.getString("msg");
                    ToastUtil.showTip(PublishClassActivity.this, "编辑成功", Gravity.CENTER);
                    // The saved upload bean is cleared so that a later screen does not attach this
                    // video again.
                    PostVideoHelper.setPostVideoFileBean(null);
                    finish();
                } else if (code == 1) {
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                }
            }

            @Override
            public void onError(String error) {
                if (error.equals(getResources().getString(R.string.net_error))) {
                    ToastUtil.showTip(PublishClassActivity.this, "网络问题", Gravity.CENTER);
                }
            }
        });
    }

    /**
     * On confirm, the three login flags are cleared, LoginActivity is opened and this screen
     * finishes.
     */
    private void showReloginDialog() {
        TextView button = (TextView) dialogUtil.createDialog(PublishClassActivity.this, R.layout.relogin_dialog).findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(PublishClassActivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(PublishClassActivity.this, "hasLogin", false);
                SharePreUtil.saveData(PublishClassActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(PublishClassActivity.this, "hasStudentSelect", false);
                finish();
            }
        });
    }

    /**
     * type ("video" or "live") chooses the checks and fields. For any other type the map stays
     * empty and is still posted.
     */
    private void postCourse() {
        Map<String, String> params = new HashMap<>();
        if ("video".equals(type)) {// 发布视频课程
            if (TextUtils.isEmpty(etTitle.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入课件标题", Gravity.CENTER);
                return;
            }
            if (TextUtils.isEmpty(etAbstract.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入课件摘要", Gravity.CENTER);
                return;
            }
            // The same time rules as editCourse apply: both times are optional, but when both are
            // set the end must be later than the start.
            if (!TextUtils.isEmpty(tvBeginTime.getText().toString()) && !TextUtils.isEmpty(tvEndTime.getText().toString())) {
                long formateStartTime = TimeUtil.getStringToDate(tvBeginTime.getText().toString());
                long formateEndTime = TimeUtil.getStringToDate(tvEndTime.getText().toString().trim());
                if (formateStartTime >= formateEndTime) {
                    ToastUtil.showTip(PublishClassActivity.this, "结束时间必须大于开始时间", Gravity.CENTER);
                    return;
                }
            }
            //课程目录
            if (TextUtils.isEmpty(tvCourseName.getText().toString())) {
                params.put("sectionid", "0");
            } else {
                for (int i = 0; i < courseDirBeanList.size(); i++) {
                    String sname = courseDirBeanList.get(i).getSname();
                    if (sname.equals(tvCourseName.getText().toString())) {
                        params.put("sectionid", courseDirBeanList.get(i).getSid());
                    }
                }
            }
            if (TextUtils.isEmpty(tvBeginTime.getText().toString())) {
                params.put("submitat", "0");
            } else {
                long formateStartTime = TimeUtil.getStringToDate(tvBeginTime.getText().toString());
                params.put("submitat", formateStartTime / 1000 + "");
                LogUtils.d("开始时间" + formateStartTime);
            }
            if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
                params.put("endat", "0");
            } else {
                long formateEndTime = TimeUtil.getStringToDate(tvEndTime.getText().toString().trim());
                params.put("endat", formateEndTime / 1000 + "");
                LogUtils.d("结束时间" + formateEndTime);
            }
            params.put("k", key);
            params.put("rid", rid);
            params.put("folderid", folderid);
            params.put("title", etTitle.getText().toString());
            params.put("summary", etAbstract.getText().toString());
            params.put("logo", TextUtils.isEmpty(showur) ? "" : showur);
            params.put("cwtype", "course");
            // Pay fields are added only when the charge row was offered (cwpay "1"). With the
            // toggle on, the same price and validity rules as editCourse apply.
            if ("1".equals(cwpay)) {
                if (chargeToggleButton.isChecked()) {
                    if (TextUtils.isEmpty(etCoursePrice.getText().toString().trim())) {
                        ToastUtil.showTip(PublishClassActivity.this, "请输入收费价格", Gravity.CENTER);
                        return;
                    } else {
                        params.put("cprice", etCoursePrice.getText().toString().trim());
                    }
                    if (TextUtils.isEmpty(etValidityTime.getText().toString().trim())) {
                        ToastUtil.showTip(PublishClassActivity.this, "请输入有效期限", Gravity.CENTER);
                        return;
                    } else {
                        String time = etValidityTime.getText().toString().trim();
                        int integerTime = Integer.parseInt(time);
                        params.put("cwpay", "1");
                        if (getResources().getString(R.string.day).equals(tvValidateTime.getText().toString())) {// 天
                            params.put("bywhich", "1");
                            params.put("cday", integerTime + "");
                            params.put("cmonth", "0");
                        } else if (getResources().getString(R.string.month).equals(tvValidateTime.getText())) {
                            params.put("bywhich", "0");
                            params.put("cmonth", integerTime + "");
                            params.put("cday", "0");
                        }
                    }
                } else {
                    // With the toggle off, the video path sends cwpay "0" and empty strings
                    // instead of zeros.
                    params.put("cwpay", "0");
                    params.put("bywhich", "1");
                    params.put("cday", "");
                    params.put("cmonth", "");
                    params.put("cprice", "");
                }
            }
            // Without a saved upload bean, no "up[...]" fields are sent and the item is created
            // without a video.
            PostVideoFileBean postVideoFileBean = PostVideoHelper.getPostVideoFileBean();
            if (postVideoFileBean != null) {
                String checksum = postVideoFileBean.getChecksum();
                String sid = postVideoFileBean.getSid();
                String filesize = postVideoFileBean.getSize();
                String filename = postVideoFileBean.getTitle();
                params.put("up[sid]", sid);
                params.put("up[checksum]", checksum);
                params.put("up[filename]", filename);
                params.put("up[filesize]", filesize);
            }
        } else if ("live".equals(type)) {
            if (TextUtils.isEmpty(etTitle.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入课件标题", Gravity.CENTER);
                return;
            }
            if (TextUtils.isEmpty(etAbstract.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入课件摘要", Gravity.CENTER);
                return;
            }
            if (TextUtils.isEmpty(tvBeginTime.getText().toString())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入开课时间", Gravity.CENTER);
                return;
            }
            if (TextUtils.isEmpty(tvDurationTime.getText().toString().trim())) {
                ToastUtil.showTip(PublishClassActivity.this, "请输入直播持续时间", Gravity.CENTER);
                return;
            }
            // Live sessions require a start time, which is sent divided by 1000, and a duration in
            // minutes that is parsed as in editCourse.
            long formateStartTime = TimeUtil.getStringToDate(tvBeginTime.getText().toString());
            params.put("k", key);
            params.put("rid", rid);
            params.put("folderid", folderid);
            params.put("title", etTitle.getText().toString());
            params.put("summary", etAbstract.getText().toString());
            params.put("logo", TextUtils.isEmpty(showur) ? "" : showur);
            params.put("cwtype", "live");
            params.put("submitat", formateStartTime / 1000 + "");
            String chooseTime = tvDurationTime.getText().toString().trim();
            int courseLength;
            if(chooseTime.contains("小时")){
                courseLength = Integer.parseInt(chooseTime.substring(0, chooseTime.indexOf("小"))) * 60;
            }else {
                courseLength = Integer.parseInt(chooseTime.substring(0, chooseTime.indexOf("分")));
            }
            params.put("cwlength", courseLength+"");
            if (TextUtils.isEmpty(tvCourseName.getText().toString())) {
                params.put("sectionid", "0");
            } else {
                for (int i = 0; i < courseDirBeanList.size(); i++) {
                    String sname = courseDirBeanList.get(i).getSname();
                    if (sname.equals(tvCourseName.getText().toString())) {
                        params.put("sectionid", courseDirBeanList.get(i).getSid());
                    }
                }
            }
            if ("1".equals(cwpay)) {
                if (chargeToggleButton.isChecked()) {// 开启收费
                    if (TextUtils.isEmpty(etCoursePrice.getText().toString().trim())) {// 课程价格为空
                        ToastUtil.showTip(PublishClassActivity.this, "请输入课程价格", Gravity.CENTER);
                        return;
                    } else {
                        params.put("cprice", etCoursePrice.getText().toString().trim());
                    }
                    if (TextUtils.isEmpty(etValidityTime.getText().toString().trim())) {
                        ToastUtil.showTip(PublishClassActivity.this, "请输入有效期限", Gravity.CENTER);
                        return;
                    } else {
                        int integerTime = Integer.parseInt(etValidityTime.getText().toString().trim());
                        params.put("cwpay", "1");
                        if (getResources().getString(R.string.day).equals(tvValidateTime.getText().toString())) {// 天
                            params.put("bywhich", "1");
                            params.put("cday", integerTime + "");
                            params.put("cmonth", "0");
                        } else if (getResources().getString(R.string.month).equals(tvValidateTime.getText())) {
                            params.put("bywhich", "0");
                            params.put("cmonth", integerTime + "");
                            params.put("cday", "0");
                        }
                    }
                }else{
                    // Unlike the video path, the live path with the toggle off sends no "cwpay"
                    // key, only bywhich "1" and empty strings.
                    params.put("bywhich", "1");
                    params.put("cday", "");
                    params.put("cmonth", "");
                    params.put("cprice", "");

                }
            }
        }
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHander.removeCallbacksAndMessages(this);
            }
        }, 3000);

        // Code 0 clears the upload bean and finishes. Code 1 clears the login flags at once and
        // opens LoginActivity after 500 ms. Other codes, and an empty response, change nothing.
        sendRequest(HttpMethod.POST, "https://i.teachhub.example/teacher/course/add", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d("发布课件数据：" + response);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        jsonObject.getString("msg");
                        ToastUtil.showTip(PublishClassActivity.this, "发布成功", Gravity.CENTER);
                        PostVideoHelper.setPostVideoFileBean(null);
                        finish();
                    } else if (code == 1) {
                        ToastUtil.showTip(PublishClassActivity.this, "密码已修改，发布失败，请重新登录", Gravity.CENTER);
                        SharePreUtil.saveData(PublishClassActivity.this, "hasLogin", false);
                        SharePreUtil.saveData(PublishClassActivity.this, "hasTeacherSelect", false);
                        SharePreUtil.saveData(PublishClassActivity.this, "hasStudentSelect", false);
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent1 = new Intent(PublishClassActivity.this, LoginActivity.class);
                                startActivity(intent1);
                                finish();
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // The error text from HttpUtil is shown as it is.
                ToastUtil.showTip(PublishClassActivity.this, error, Gravity.CENTER);
            }
        });

    }

    /**
     * The upload service is stopped only if this screen started one. The receiver registered in
     * onCreate is removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (upIntent != null) {
            stopService(upIntent);

        }
        unregisterReceiver(receiver);
    }

    /**
     * An inner class, so it can update the form's views and isPostingVideo directly. It receives
     * only the two actions added in registerBroadcast.
     */
    public class MyReceiver extends BroadcastReceiver {
        public MyReceiver() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UP_LOAD_FILE")) {
                int progress = intent.getIntExtra("progress", 0);
                int total = intent.getIntExtra("total", 0);
                // The bar's maximum is reset from each broadcast's total. For example, with a
                // total of 3, progress 1 and 2 only advance the bar, and 3 unlocks the form.
                pbProgress.setMax(total);
                LogUtils.d("进度=====" + progress);
                pbProgress.setProgress(progress);
                // On completion, the spinner and the bar are hidden, the bar returns to 0, and the
                // video and publish buttons are re-enabled.
                if (pbProgress.getProgress() == total) {
                    spinKitViewPublish.setVisibility(View.GONE);
                    pbProgress.setVisibility(View.GONE);
                    pbProgress.setProgress(0);
                    isPostingVideo = false;
                    ivPostVideo.setEnabled(true);
                    btPublish.setBackgroundColor(Color.parseColor("#187FC4"));
                    btPublish.setEnabled(true);
                }
            } else if (action.equals(AppConstance.UPLOAD_FILE_FAILD)) {
                // Failure releases the lock the same way as completion, but leaves the bar's
                // progress value as it was and shows a retry tip.
                isPostingVideo = false;
                spinKitViewPublish.setVisibility(View.GONE);
                pbProgress.setVisibility(View.GONE);
                ivPostVideo.setEnabled(true);
                btPublish.setBackgroundColor(Color.parseColor("#187FC4"));
                btPublish.setEnabled(true);
                ToastUtil.showTip(PublishClassActivity.this, "上传失败,请保持网络畅通重新上传", Gravity.CENTER);
            }
        }
    }
}
