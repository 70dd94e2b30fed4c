/*
 * Runs a live-course group chat panel. msgLinkShowEntities is the single list the adapter shows.
 * Outgoing text, image links and control commands go out as JSON over mSocket. Incoming server
 * messages arrive as EventBus events and are dispatched on their "type" field. Every list change
 * goes through refreshListView, which also passes the current chartInitEntity to the adapter.
 * Unread tracking combines a local "new_message" divider entry, its index stored under the
 * preference "DIVIDER_HOR_LOCATION" (0 meaning none), and newMessageNum; reaching the bottom of
 * the list or tapping the counter resets them. Images go from the picker through Luban compression
 * and an HTTP upload, and the returned URL is sent as an img[...] chat message.
 */
package com.welberia.ebanhui_android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.emojiutils.EmojiWidget;
import com.welberia.ebanhui_android.handler.SocketOnMessageEvent;
import com.welberia.ebanhui_android.handler.SocketRefreshEvent;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privomex.android.R;
import com.privomex.android.adpter.LvMulHorChartGroupAdapter;
import com.privomex.android.bean.ChartCloseCameraEntity;
import com.privomex.android.bean.ChartHistoryMsgsEntity;
import com.privomex.android.bean.ChartInitEntity;
import com.privomex.android.bean.ChartOpenCameraEntity;
import com.privomex.android.bean.ChartRequestRaiseEntity;
import com.privomex.android.bean.ChartSendMsgEntity;
import com.privomex.android.bean.ChatForceLeaveEntity;
import com.privomex.android.bean.ChatMemberLoginEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.ui.CourseDetailLiveActivity;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.scrat.app.selectorlibrary.ImageSelector;
import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * mSocket and chartInitEntity are public and never assigned in this class. Gag, black-list and
 * raise permissions are read from static fields of VpGroupchatFragment, and notice, speaker mode
 * and orientation from static fields of CourseDetailLiveActivity.
 */
public class VpHorGroupchatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sending is refused while this is null. refreshListView hands it to the adapter on every call.
     */
    public ChartInitEntity chartInitEntity;

    @InjectView(R.id.lv_gruop_chat)
    ListView lv_gruop_chat;
    @InjectView(R.id.iv_msg_emjo)
    ImageView ivEmoji;
    @InjectView(R.id.iv_msg_picture)
    ImageView iv_msg_picture;
    @InjectView(R.id.iv_hor_video_allow_speak)
    ImageView iv_hor_video_allow_speak;
    @InjectView(R.id.et_msg_content)
    EditText et_msg_content;
    @InjectView(R.id.iv_msg_send)
    TextView iv_msg_send;
    @InjectView(R.id.ll_content_container)
    FrameLayout ll_content_container;
    @InjectView(R.id.ll_floating_view)
    LinearLayout ll_floating_view;
    @InjectView(R.id.ll_emoji)
    LinearLayout llEmoji;
    @InjectView(R.id.ll_chart_notice_container)
    LinearLayout ll_chart_notice_container;
    @InjectView(R.id.iv_chart_hide_notice)
    ImageView iv_chart_hide_notice;
    @InjectView(R.id.iv_chart_show_notice)
    ImageView iv_chart_show_notice;
    @InjectView(R.id.ll_hor_video_raise_container)
    LinearLayout ll_hor_video_raise_container;
    @InjectView(R.id.iv_hor_video_small_raise_hand)
    TextView iv_hor_video_small_raise_hand;
    @InjectView(R.id.tv_chart_notice)
    TextView tv_chart_notice;
    @InjectView(R.id.tv_message_count)
    TextView tv_message_count;
    @InjectView(R.id.iv_close_message_tip)
    ImageView iv_close_message_tip;
    @InjectView(R.id.tv_history_msg)
    TextView tv_history_msg;//历史消息
    @InjectView(R.id.tv_no_history_msg)
    TextView tv_no_history_msg;
    @InjectView(R.id.iv_camera_status)
    ImageView iv_camera_status;
    @InjectView(R.id.tv_login_msg)
    TextView tv_login_msg;
    @InjectView(R.id.tv_chart_limit_tip)
    TextView tv_chart_limit_tip;

    /**
     * Null until the first refreshListView call, which runs from initView. Code that uses it
     * directly must run after the view is set up.
     */
    private LvMulHorChartGroupAdapter mListViewAdapter;
    /**
     * Sender uid of the latest groupMsg handled in speaker mode. Integer.parseInt throws
     * NumberFormatException if the uid is not numeric.
     */
    private int currentUid;

    /**
     * Not assigned here. Most send paths check it for null, and sendChartMsg reports a failed init
     * instead of sending.
     */
    public WebSocket mSocket;
    /**
     * Counts other users' messages that arrive while the list is scrolled up. At 99 the counter
     * reads "99条新消息"; from 100 on it reads "100+新消息". It goes back to 0 at the bottom or on a
     * counter tap.
     */
    private int newMessageNum;
    /**
     * Index of the unread divider, read back from preferences. A counter tap scrolls the list to
     * this position.
     */
    private int recordMsgNum;
    public boolean is_myself_Raise;//是否是自己
    private EmojiWidget emojiWidget;
    /**
     * The what value EmojiWidget posts to mUIHandler. The handler routes it back to
     * emojiWidget.refreshWidgetUI.
     */
    private static final int ON_EMOJI_CHANGE = 0xC1;
    /**
     * The what id that identifies this upload to mOnUploadListener.
     */
    private final int WHAT_UPLOAD_SINGLE = 1;
    /**
     * Becomes true in initView. refreshListview checks it so external callers cannot touch
     * lv_gruop_chat before the views are bound.
     */
    private boolean isInitEd = false;
    public TextView getTv_chart_notice() {
        return tv_chart_notice;
    }

    /**
     * Holds received chat messages plus local marker entries of types "new_message" (unread
     * divider), "history_message" (end of history) and "allow_msg" (speaker-mode notes). The
     * adapter is given this same list on every refresh.
     */
    public ArrayList<ChartSendMsgEntity> msgLinkShowEntities = new ArrayList<>();
    /**
     * Set when the notice bar is shown. Nothing in this class sets it back to false.
     */
    public boolean flag_display_notice = false;//是否设置了公告
    /**
     * Makes the "init" message take effect only once, however many times the server sends it.
     */
    private boolean isInit = false;
    /**
     * True between this user's own open_camera and close_camera events. While true, tapping the
     * raise control asks to leave video instead of raising a hand.
     */
    public boolean open_camera = false;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_hor_groupchat;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        isInitEd = true;
        // 0 means no unread divider is placed. Clearing the value here keeps a divider index saved
        // by an earlier session from affecting the groupMsg logic.
        SharePreUtil.saveData(getActivity(), "DIVIDER_HOR_LOCATION", 0);
        LogUtils.e(" -- location: " + 0);
        LogUtils.i("-- VpGroupchatFragment. initView");
        // The widget inserts emoji into et_msg_content and reports changes by posting
        // ON_EMOJI_CHANGE to mUIHandler.
        emojiWidget = new EmojiWidget(rootView, getActivity(), ON_EMOJI_CHANGE, mUIHandler, et_msg_content);
        // ALWAYS_SCROLL makes the list jump to new rows. The groupMsg handler switches it to
        // NORMAL while the user reads older messages.
        lv_gruop_chat.setTranscriptMode(lv_gruop_chat.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // First call, so this creates the adapter and attaches it to the list.
        refreshListView();
        et_msg_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = et_msg_content.getText().toString();
                tv_chart_limit_tip.setTextColor(getActivity().getResources().getColor(R.color.textColor_666));
                if (TextUtils.isEmpty(str)) {
                    tv_chart_limit_tip.setText("0/100");
                } else {
                    tv_chart_limit_tip.setText(str.length() + "/100");
                    if (str.length() > 100) {
                        tv_chart_limit_tip.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                    }
                }
            }
        });
        et_msg_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String msg = et_msg_content.getText().toString();
                if (llEmoji != null) {
                    llEmoji.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                } else if (msg.length() > 100) {
                    Toast.makeText(getActivity(), "您输入的消息过长", Toast.LENGTH_LONG).show();
                } else if (chartInitEntity == null) {
                    Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
                } else {
                    sendChartMsg(msg);
                    et_msg_content.setText("");
                    try {
                        if (et_msg_content.hasFocus()) {
                            hideKeyboardAndEmoji();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        // Shows the notice bar at start-up if the host activity already holds a notice text.
        if (!TextUtils.isEmpty(CourseDetailLiveActivity.notice)) {
            flag_display_notice = true;
            ll_chart_notice_container.setVisibility(View.VISIBLE);
            tv_chart_notice.setVisibility(View.VISIBLE);
            iv_chart_hide_notice.setVisibility(View.VISIBLE);
            iv_chart_show_notice.setVisibility(View.GONE);
            tv_chart_notice.setText(CourseDetailLiveActivity.notice);
        }

        lv_gruop_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LogUtils.w(" -- 滚动 -- ");

                        //判断是滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            LogUtils.w(" -- 滚动到底部 -- ");
                            if (ll_floating_view != null && ll_floating_view.getVisibility() == View.VISIBLE) {
                                ll_floating_view.setVisibility(View.GONE);
                            }
                            // Posting defers removal of the unread divider until after the scroll
                            // callback returns. The list is refreshed after each removal.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < msgLinkShowEntities.size(); i++) {
                                        ChartSendMsgEntity chartSendMsgEntity = msgLinkShowEntities.get(i);
                                        if (chartSendMsgEntity.getType().equals("new_message")) {
                                            msgLinkShowEntities.remove(chartSendMsgEntity);
                                            refreshListView();
                                        }
                                    }
                                }
                            });

                            // Back to "no divider", so the next message that arrives while
                            // scrolled up inserts a fresh divider.
                            SharePreUtil.saveData(getActivity(), "DIVIDER_HOR_LOCATION", 0);
                            LogUtils.e(" -- location: " + 0);
                            newMessageNum = 0;
                        }

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void setOnclickListeners() {
        iv_msg_send.setOnClickListener(this);
        iv_msg_picture.setOnClickListener(this);
        et_msg_content.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        iv_chart_hide_notice.setOnClickListener(this);
        iv_chart_show_notice.setOnClickListener(this);
        ll_hor_video_raise_container.setOnClickListener(this);
        iv_hor_video_allow_speak.setOnClickListener(this);
        tv_message_count.setOnClickListener(this);
        iv_close_message_tip.setOnClickListener(this);
        tv_history_msg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        JSONObject jsonObject;
        switch (view.getId()) {
            // Drops the old divider, scrolls to its recorded index, then appends a new divider at
            // the end and saves its index. For example, if the list holds 30 entries, the new
            // divider lands at index 30 and 30 is stored.
            case R.id.tv_message_count:
                for (int i = 0; i < msgLinkShowEntities.size(); i++) {
                    ChartSendMsgEntity chartSendMsgEntity = msgLinkShowEntities.get(i);
                    if (chartSendMsgEntity.getType().equals("new_message")) {
                        msgLinkShowEntities.remove(chartSendMsgEntity);
                    }
                }
                newMessageNum = 0;
                ll_floating_view.setVisibility(View.GONE);
                lv_gruop_chat.setSelection(recordMsgNum);
                ChartSendMsgEntity msgEntity = new ChartSendMsgEntity();
                msgEntity.setType("new_message");
                msgEntity.setContent("以下为最新消息");
                msgLinkShowEntities.add(msgEntity);
                SharePreUtil.saveData(getActivity(), "DIVIDER_HOR_LOCATION", msgLinkShowEntities.size() - 1);
                refreshListView();
                break;
            case R.id.iv_close_message_tip:
                LogUtils.e(" -------iv_close_message_tip---------");
                ll_floating_view.setVisibility(View.GONE);
                break;
            // Collapses the notice bar and shows the small icon that brings it back.
            case R.id.iv_chart_hide_notice:
                ll_chart_notice_container.setVisibility(View.GONE);
                tv_chart_notice.setVisibility(View.GONE);
                iv_chart_hide_notice.setVisibility(View.GONE);
                iv_chart_show_notice.setVisibility(View.VISIBLE);
                break;
            // Reopens the notice bar and hides the keyboard so the notice is not covered.
            case R.id.iv_chart_show_notice:
                ll_chart_notice_container.setVisibility(View.VISIBLE);
                tv_chart_notice.setVisibility(View.VISIBLE);
                iv_chart_hide_notice.setVisibility(View.VISIBLE);
                iv_chart_show_notice.setVisibility(View.GONE);
                try {
                    if (et_msg_content.hasFocus()) {
                        hideKeyboardAndEmoji();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_msg_emjo:
                // The keyboard is hidden first so it and the emoji panel are not open together.
                // Showing the panel also focuses the edit text, so picked emoji go there.
                if (et_msg_content.hasFocus()) {
                    hideKeyboardAndEmoji();
                }
                if (llEmoji.getVisibility() == View.GONE) {
                    llEmoji.setVisibility(View.VISIBLE);
                    et_msg_content.setFocusable(true);
                    et_msg_content.setFocusableInTouchMode(true);
                    et_msg_content.requestFocus();
                } else {
                    et_msg_content.clearFocus();
                    llEmoji.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_msg_picture:
                // The picked path comes back through onActivityResult under
                // REQUEST_CODE_SELECT_IMG.
                ImageSelector.show(this, REQUEST_CODE_SELECT_IMG, 1);
                break;
            case R.id.et_msg_content:
                llEmoji.setVisibility(View.GONE);
                break;
            case R.id.iv_msg_send:

                // Same checks as the editor action. This path clears the text but leaves the
                // keyboard as it is.
                String msg = et_msg_content.getText().toString();
                if (llEmoji != null) {
                    llEmoji.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                } else if (msg.length() > 100) {
                    Toast.makeText(getActivity(), "您输入的消息过长", Toast.LENGTH_LONG).show();
                } else if (chartInitEntity == null) {
                    Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
                } else {

                    sendChartMsg(msg);
                    et_msg_content.setText("");
                }
                break;
            case R.id.tv_history_msg:
                LogUtils.e(" -------send---------");

                // Hiding the button means history is requested once per view. The reply arrives as
                // a "chatlist" message and is prepended to the list.
                tv_history_msg.setVisibility(View.GONE);
                mSocket.send(toJSONObj().toString());
                break;
            // Toggles the activity-wide allow_speaker flag, which decides how incoming groupMsg
            // events are filtered. A local "allow_msg" entry records the new state in the chat.
            case R.id.iv_hor_video_allow_speak:
                String content;
                if (CourseDetailLiveActivity.allow_speaker) {
                    CourseDetailLiveActivity.allow_speaker = false;
                    content = "已屏蔽其他学员的消息";
                    iv_hor_video_allow_speak.setImageResource(R.drawable.firbid_speaker);
                } else {
                    CourseDetailLiveActivity.allow_speaker = true;
                    content = "已开启接收其他学员的消息";
                    iv_hor_video_allow_speak.setImageResource(R.drawable.video_allow_speak);
                }
                ChartSendMsgEntity allowgagEntity = new ChartSendMsgEntity();
                allowgagEntity.setType("allow_msg");
                allowgagEntity.setContent(content);
                msgLinkShowEntities.add(allowgagEntity);
                refreshListView();
                break;
            case R.id.ll_hor_video_raise_container:

                LogUtils.w(" --VpGroupchatFragment.isAllow_raise: " + VpGroupchatFragment.isAllow_raise);
                // While the camera is on, this tap confirms leaving video. Otherwise it sends a
                // raise request, but only if raising is allowed.
                if (open_camera) {
                    showClearCacheIOSDiaglog();
                } else {
                    if (VpGroupchatFragment.isAllow_raise) {
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", "raise");
                            if (mSocket != null) {
                                mSocket.send(jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "举手功能被关闭", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Body of the history request: {"type":"chatlist"}.
     */
    public JSONObject toJSONObj() {
        JSONObject stuJsonObj = new JSONObject();
        try {
            stuJsonObj.put("type", "chatlist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stuJsonObj;
    }

    /**
     * The confirm button only sends close_camera with this user's uid. open_camera and the icon
     * change later, when the server's close_camera event for that uid arrives.
     */
    private void showClearCacheIOSDiaglog() {
        new ConfirmAlertDialog(getActivity()).builder().setMsg("您确定要退出视频互动吗？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chartInitEntity == null) {
                    Toast.makeText(getActivity(), "聊天初始化失败", Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "close_camera");
                        jsonObject.put("uid", chartInitEntity.getUserinfo().getUid());
                        if (mSocket != null) {
                            mSocket.send(jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            if (llEmoji != null && et_msg_content != null) {
                llEmoji.setVisibility(View.GONE);
                try {
                    if (et_msg_content.hasFocus()) {
                        hideKeyboardAndEmoji();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                et_msg_content.clearFocus();
            }
            LogUtils.w("    ---hor 不可见: ");
        } else {
            LogUtils.w("    ---hor 可见: ");
        }
    }

    /**
     * Despite the name, this only hides the soft keyboard; the emoji panel is handled by callers.
     * getCurrentFocus() returns null when nothing has focus, which makes the call throw, so most
     * callers wrap it in try/catch.
     */
    private void hideKeyboardAndEmoji() {
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getActivity().getCurrentFocus()
                        .getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private static final int REQUEST_CODE_SELECT_IMG = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns without a result, and that case is skipped.
        if (requestCode == REQUEST_CODE_SELECT_IMG && data != null) {
            List<String> paths = ImageSelector.getImagePaths(data);
            if (!paths.isEmpty()) {
                compressWithLs(paths);
            }
        }
    }

    /**
     * Builds the compression output directory under external storage. mkdirs returns false when
     * the directory already exists, and the result is not used.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/EBH_PHOTO/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    private void compressWithLs(List<String> photos) {
        // ignoreBy(50) makes Luban leave images below its 50 KB threshold uncompressed. Results
        // are written to getPath().
        Luban.with(getActivity())
                .load(photos)
                .ignoreBy(50)
                .setTargetDir(getPath()).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Luban calls this for each output file. Each one starts its own upload.
                try {
                    showResult(photos, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }).launch();
    }

    private void showResult(List<String> photos, File file) {
        LogUtils.w("压缩后的图片: " + file.getAbsolutePath());
        LogUtils.w("---getName: " + file.getName());
        postImageFile(file);
    }

    /**
     * 上传文件。
     */
    private void postImageFile(File filePicture) {
        LogUtils.w("filePicture========" + filePicture);
        // The response body is read as a plain String and parsed as JSON in upPicHttpListener.
        Request<String> request = new JavaBeanRequest<>("http://upload.example/uploadimage.html", String.class);
        BasicBinary binary = new FileBinary(filePicture);
        // The upload listener is attached to the file part of the request; its callbacks are
        // empty.
        binary.setUploadListener(WHAT_UPLOAD_SINGLE, mOnUploadListener);
        request.add("uptype", "pic");
        request.add("Filedata", binary);
        request(2, request, upPicHttpListener, true, false);
    }

    private OnUploadListener mOnUploadListener = new OnUploadListener() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onCancel(int what) {
        }

        @Override
        public void onProgress(int what, int progress) {
        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onError(int what, Exception exception) {
        }
    };
    /**
     * Reads "showurl" from the upload reply and wraps it as an image token. For example, "a.jpg"
     * becomes "img[a.jpg]". The token goes through sendChartMsg, so the gag and black-list checks
     * apply, but the 100-character limit does not.
     */
    private HttpListener<String> upPicHttpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            LogUtils.w(" --jwt: face: " + response.get());
            try {

                JSONObject jsonObject = new JSONObject(response.get());
                String showur = jsonObject.getString("showurl");
                showur = "img[" + showur + "]";
                LogUtils.w("    --showur: " + showur);
                sendChartMsg(showur);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Only logs; the user sees no message when the upload fails.
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }

    };

    /**
     * @param msg 聊天内容
     */
    private void sendChartMsg(String msg) {
        LogUtils.w(" -- is_gag: " + VpGroupchatFragment.is_gag + "  --is_black_list:  " + VpGroupchatFragment.is_black_list);
        if (chartInitEntity != null && mSocket != null) {
            if (VpGroupchatFragment.is_gag) {
                Toast.makeText(getActivity(), "管理员已关闭群聊功能", Toast.LENGTH_LONG).show();
            } else if (VpGroupchatFragment.is_black_list) {
                Toast.makeText(getActivity(), "您已被助教禁言", Toast.LENGTH_LONG).show();
            } else {
                ChartSendMsgEntity.FromBean fromEntity = new ChartSendMsgEntity.FromBean(chartInitEntity.getUserinfo().isAssistant()
                        , chartInitEntity.getUserinfo().getAvatar(), chartInitEntity.getUserinfo().isCam(), chartInitEntity.getUserinfo().getClient_id()
                        , chartInitEntity.getUserinfo().getGroupid(), chartInitEntity.getUserinfo().isIs_black_list(), chartInitEntity.getUserinfo().isMic()
                        , chartInitEntity.getUserinfo().getRealname(), chartInitEntity.getUserinfo().getUid());
                ChartSendMsgEntity msgEntity = new ChartSendMsgEntity(msg, fromEntity, System.currentTimeMillis(), chartInitEntity.getCourse().getCwid(), "groupMsg");
                mSocket.send(msgEntity.toJSONObj().toString());
            }
        } else {
            Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketRefreshEvent event) {
        refreshListView();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnMessageEvent event) {
        String jsonStr = event.getMsg();
        Gson gson = new Gson();
        String type = "";
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Type jsonType;
        if (jsonResult != null && jsonResult.has("type")) {
            try {
                type = jsonResult.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (type) {
                case "init":
                    // The guard makes only the first init take effect: the list refreshes, the
                    // raise text goes grey, and the camera state is cleared.
                    if (!isInit) {
                        isInit = true;
                        refreshListView();
                        iv_hor_video_small_raise_hand.setTextColor(getActivity().getResources().getColor(R.color.textColor_666));
                        open_camera = false;
                        iv_camera_status.setImageResource(R.drawable.video_small_raise_hand);
                    }
                    break;
                case "login":
                    // While a banner is on screen, further logins are dropped rather than queued.
                    // Each banner hides itself after 2000 ms.
                    if (tv_login_msg.getVisibility() != View.VISIBLE) {
                        jsonType = new TypeToken<ChatMemberLoginEntity>() {
                        }.getType();
                        ChatMemberLoginEntity chatMemberLoginEntity = gson.fromJson(jsonStr, jsonType);
                        tv_login_msg.setText(chatMemberLoginEntity.getUserinfo().getRealname() + "进入了教室");
                        tv_login_msg.setVisibility(View.VISIBLE);
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_login_msg.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    break;
                case "tips":
                    jsonType = new TypeToken<ChatForceLeaveEntity>() {
                    }.getType();
                    ChatForceLeaveEntity chat_force_leave_entity = gson.fromJson(jsonStr, jsonType);
                    // Refreshes only for tips whose content contains the phrase checked below.
                    // Other tips are ignored.
                    if (chat_force_leave_entity.getContent().contains("请出教室")) {
                        refreshListView();
                    }
                    break;
                case "set_notice":
                    flag_display_notice = true;
                    ll_chart_notice_container.setVisibility(View.VISIBLE);
                    tv_chart_notice.setVisibility(View.VISIBLE);
                    iv_chart_hide_notice.setVisibility(View.VISIBLE);
                    iv_chart_show_notice.setVisibility(View.GONE);
                    // The text comes from the host's static notice, not from this message, so it
                    // must already be updated when this runs.
                    tv_chart_notice.setText(CourseDetailLiveActivity.notice);
                    break;
                case "repeat_login":
                    refreshListView();
                    break;
                // Closes the whole host activity after the toast.
                case "take_off":
                    Toast.makeText(getActivity(), "您已被请出房间", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                    break;
                case "allow_raise":
                    refreshListView();
                    break;
                case "gag":
                    refreshListView();
                    break;
                case "add_black_list":
                    refreshListView();
                    break;
                case "del_black_list":
                    refreshListView();
                    break;
                case "groupMsg":
                    // Messages are handled only when the host's orientation value is 2. Otherwise
                    // they are dropped and never added to the list.
                    if (CourseDetailLiveActivity.currentOrientation == 2) {
                        jsonType = new TypeToken<ChartSendMsgEntity>() {
                        }.getType();
                        ChartSendMsgEntity chartSendMsgEntity = gson.fromJson(jsonStr, jsonType);
                        // With speaker mode off, only messages from groupid "5" or from this user
                        // are kept. Nothing here marks them as unread.
                        if (!CourseDetailLiveActivity.allow_speaker) {
                            if (chartSendMsgEntity.getFrom().getGroupid().equals("5") || chartInitEntity.getUserinfo().getUid().equals(chartSendMsgEntity.getFrom().getUid())) {
                                msgLinkShowEntities.add(chartSendMsgEntity);
                                refreshListView();
                            }
                        } else if (CourseDetailLiveActivity.allow_speaker) {
                            currentUid = Integer.parseInt(chartSendMsgEntity.getFrom().getUid());
                            // The user counts as scrolled up when at least two entries lie below
                            // the last visible row. With 30 entries, last visible 27 gives 29 ≤
                            // 29, so scrolled up; last visible 28 gives 30 > 29, so treated as at
                            // the bottom.
                            if (lv_gruop_chat.getLastVisiblePosition() + 2 <= msgLinkShowEntities.size() - 1) {
                                int chartLocation = (int) SharePreUtil.getData(getActivity(), "DIVIDER_HOR_LOCATION", 0);
                                // Another user's message: a divider is inserted only if none is
                                // recorded, the list stops auto-scrolling, and the floating
                                // counter appears.
                                if (currentUid != Integer.parseInt(chartInitEntity.getUid())) {
                                    if (chartLocation == 0) {
                                        ChartSendMsgEntity msgEntity = new ChartSendMsgEntity();
                                        msgEntity.setType("new_message");
                                        msgEntity.setContent("以下为最新消息");
                                        msgLinkShowEntities.add(msgEntity);
                                        SharePreUtil.saveData(getActivity(), "DIVIDER_HOR_LOCATION", msgLinkShowEntities.size() - 1);
                                        lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                                        recordMsgNum = (int) SharePreUtil.getData(getActivity(), "DIVIDER_HOR_LOCATION", 0);
                                    } else {
                                        recordMsgNum = (int) SharePreUtil.getData(getActivity(), "DIVIDER_HOR_LOCATION", 0);
                                    }
                                    lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                                    msgLinkShowEntities.add(chartSendMsgEntity);
                                    refreshListView();
                                    ll_floating_view.setVisibility(View.VISIBLE);
                                    newMessageNum++;
                                    if (newMessageNum > 99) {
                                        tv_message_count.setText(newMessageNum + "+新消息");
                                    } else {
                                        tv_message_count.setText(newMessageNum + "条新消息");
                                    }
                                } else {
                                    ll_floating_view.setVisibility(View.GONE);
                                    msgLinkShowEntities.add(chartSendMsgEntity);
                                    lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    refreshListView();
                                }
                            } else {
                                // Near the bottom, the message is appended and the list follows
                                // it.
                                msgLinkShowEntities.add(chartSendMsgEntity);
                                lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                refreshListView();
                            }
                        }
                    }
                    break;
                case "raise":
                    jsonType = new TypeToken<ChartRequestRaiseEntity>() {
                    }.getType();
                    ChartRequestRaiseEntity raiseEntity = gson.fromJson(jsonStr, jsonType);
                    // Only acts on raise events about this user. An action containing "raise"
                    // highlights the raise text; any other action turns it grey.
                    if (raiseEntity.getUserinfo().getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        if (raiseEntity.getAction().contains("raise")) {
                            iv_hor_video_small_raise_hand.setTextColor(getActivity().getResources().getColor(R.color.textColor_269));
                            mListViewAdapter.setDataRefresh(msgLinkShowEntities);
                        } else {
                            iv_hor_video_small_raise_hand.setTextColor(getActivity().getResources().getColor(R.color.textColor_666));
                        }
                        refreshListView();
                    }
                    break;
                case "open_camera":
                    jsonType = new TypeToken<ChartOpenCameraEntity>() {
                    }.getType();
                    ChartOpenCameraEntity chartOpenCameraEntity = gson.fromJson(jsonStr, jsonType);
                    // Only this user's own camera events change open_camera and the status icon.
                    if (chartOpenCameraEntity.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        iv_hor_video_small_raise_hand.setTextColor(getActivity().getResources().getColor(R.color.textColor_666));
                        open_camera = true;
                        iv_camera_status.setImageResource(R.drawable.video_opening_camera);
                        refreshListView();
                    }
                    break;
                case "close_camera":
                    jsonType = new TypeToken<ChartCloseCameraEntity>() {
                    }.getType();
                    ChartCloseCameraEntity chartCloseCameraEntity = gson.fromJson(jsonStr, jsonType);
                    if (chartCloseCameraEntity.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        open_camera = false;
                        iv_camera_status.setImageResource(R.drawable.video_small_raise_hand);
                        refreshListView();
                    }
                    break;
                case "leave":
                    break;
                // Each chatlist element is itself a JSON string and is parsed separately. The
                // history, with a "history_message" marker after it, is inserted at index 0, so
                // the marker ends up between history and live messages. An empty or missing list
                // shows tv_no_history_msg instead.
                case "chatlist":
                    LogUtils.w(" -- chatlist : " + jsonStr);
                    jsonType = new TypeToken<ChartHistoryMsgsEntity>() {
                    }.getType();
                    try {
                        ChartHistoryMsgsEntity chartMsgsEntity = gson.fromJson(jsonStr, jsonType);
                        List<String> chatlist = chartMsgsEntity.getChatlist();
                        if (chatlist != null && chatlist.size() != 0) {
                            jsonType = new TypeToken<ChartSendMsgEntity>() {
                            }.getType();
                            ArrayList<ChartSendMsgEntity> hisEntities = new ArrayList<>();
                            for (int i = 0; i < chatlist.size(); i++) {
                                String chat = chatlist.get(i);
                                ChartSendMsgEntity chatMsgEntity = gson.fromJson(chat, jsonType);
                                hisEntities.add(chatMsgEntity);
                            }
                            ChartSendMsgEntity msgEntity = new ChartSendMsgEntity();
                            msgEntity.setType("history_message");
                            msgEntity.setContent("------ 以上为最近消息 ------");
                            hisEntities.add(msgEntity);
                            msgLinkShowEntities.addAll(0, hisEntities);
                            refreshListView();
                        } else {
                            tv_no_history_msg.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * The adapter is created on the first call. Later calls pass the list again, with the
     * chartInitEntity current at that moment, which the host may have set after the first call.
     */
    private void refreshListView() {
        if (mListViewAdapter == null) {
            mListViewAdapter = new LvMulHorChartGroupAdapter(getActivity(), msgLinkShowEntities, chartInitEntity);
            lv_gruop_chat.setAdapter(mListViewAdapter);
            lv_gruop_chat.setVerticalScrollBarEnabled(false);
            lv_gruop_chat.setFastScrollEnabled(false);
        } else {
            mListViewAdapter.setChartInitEntity(chartInitEntity);
            mListViewAdapter.setDataRefresh(msgLinkShowEntities);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (llEmoji != null && et_msg_content != null) {
            llEmoji.setVisibility(View.GONE);
            try {
                if (et_msg_content.hasFocus()) {
                    hideKeyboardAndEmoji();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            et_msg_content.clearFocus();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_EMOJI_CHANGE:
                    emojiWidget.refreshWidgetUI(msg);
                    break;
            }
        }
    };

    /**
     * Public refresh for outside callers. It does nothing before initView has run, because until
     * then lv_gruop_chat is not bound.
     */
    public void refreshListview() {
        LogUtils.e("----hor------refreshListview------------");
        if (isInitEd) {
            refreshListView();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CourseDetailLiveActivity) {
            ((CourseDetailLiveActivity) activity).fl_live_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llEmoji.setVisibility(View.GONE);
                }
            });
        }
    }
}
