/*
 * Runs the chat panel of a course screen. It listens on EventBus for a web-socket being opened and
 * for each incoming socket text, reads the JSON "type", and turns most kinds of event into flag
 * changes and/or a row appended to msgLinkShowEntities, which refreshListView pushes into the list
 * adapter. Typed text and uploaded-image links both leave through sendChartMsg, which needs the
 * socket and the first "init" payload. Unseen messages are tracked by a "new_message" divider row,
 * the recordMsgNum index and the "DIVIDER_LOCATION" preference, and scrolling to the end clears
 * them. The gag, blacklist and raise-hand flags are static, so every instance shares them.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.welberia.ebanhui_android.handler.SocketOnMessageOpenEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privomex.android.R;
import com.privomex.android.adpter.LvMulChartGroupAdapter;
import com.privomex.android.bean.ChartAddBlackList;
import com.privomex.android.bean.ChartCloseCameraEntity;
import com.privomex.android.bean.ChartGapEntity;
import com.privomex.android.bean.ChartInitEntity;
import com.privomex.android.bean.ChartOpenCameraEntity;
import com.privomex.android.bean.ChartRaiseEntity;
import com.privomex.android.bean.ChartRepeatLoginEntity;
import com.privomex.android.bean.ChartRequestRaiseEntity;
import com.privomex.android.bean.ChartSendMsgEntity;
import com.privomex.android.bean.ChartSetNoticesEntity;
import com.privomex.android.bean.ChatForceLeaveEntity;
import com.privomex.android.entity.DelBlankEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.ui.CourseDetailLiveActivity;
import com.privomex.android.ui.CourseDetailVideoActivity;
import com.privomex.android.ui.NotLiveCourseDetailMp3Activity;
import com.privomex.android.ui.NotLiveCourseDetailNOContentActivity;
import com.privomex.android.ui.NotLiveCourseDetailOfficesActivity;
import com.privomex.android.util.DpAndPxUtil;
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
 * 直播课堂聊天界面
 */
public class VpGroupchatFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * These views stay null until the view injector runs, which is why setUserVisibleHint,
     * onResume and the delayed layout check test llEmoji and et_msg_content for null before use.
     */
    @InjectView(R.id.lv_gruop_chat)
    ListView lv_gruop_chat;
    @InjectView(R.id.iv_msg_emjo)
    ImageView ivEmoji;
    @InjectView(R.id.iv_msg_picture)
    ImageView iv_msg_picture;
    @InjectView(R.id.et_msg_content)
    EditText et_msg_content;
    @InjectView(R.id.iv_msg_send)
    ImageView iv_msg_send;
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
    @InjectView(R.id.tv_chart_notice)
    TextView tv_chart_notice;
    @InjectView(R.id.tv_message_count)
    TextView tv_message_count;
    @InjectView(R.id.iv_close_message_tip)
    ImageView iv_close_message_tip;


    /**
     * Built in initView over the root view and the input field; its UI updates come back through
     * mUIHandler as ON_EMOJI_CHANGE messages.
     */
    private EmojiWidget emojiWidget;
    /**
     * Created lazily by the first refreshListView call and reused afterwards.
     */
    private LvMulChartGroupAdapter mListViewAdapter;

    /**
     * Static, so a value written by one instance or by the "init", "gag", "add_black_list",
     * "del_black_list" and "allow_raise" events is seen by every instance and outlives the
     * fragment. sendChartMsg refuses to send while is_gag or is_black_list is true.
     */
    public static boolean is_gag = false;
    public static boolean is_black_list = false;
    public static boolean isAllow_raise = true;

    /**
     * Passed as the what value to the upload listener, whose callbacks are all empty.
     */
    private final int WHAT_UPLOAD_SINGLE = 1;


    /**
     * Set from the first "init" event only. It stays null until then, and sendChartMsg refuses to
     * send while it is null.
     */
    public ChartInitEntity chartInitEntity;
    /**
     * Message id shared with EmojiWidget so that mUIHandler can route the widget's messages back
     * to it.
     */
    private static final int ON_EMOJI_CHANGE = 0xc1;
    /**
     * Request code given to the image picker and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_IMG = 375;

    /**
     * Filled from the sticky open event; sendChartMsg shows an error toast instead of sending
     * while it is null.
     */
    public WebSocket mSocket;

    /**
     * The one list that backs the adapter. Besides chat messages it holds locally built notice
     * rows and the "new_message" divider, which are told apart by their type string.
     */
    public ArrayList<ChartSendMsgEntity> msgLinkShowEntities = new ArrayList<ChartSendMsgEntity>();

    /**
     * Starts from the live-course activity's static value; onAttach replaces it for four other
     * host types, and "set_notice" events replace it at runtime.
     */
    public String notice = CourseDetailLiveActivity.notice;
    /**
     * Becomes true once a notice is shown; onLayoutChange only collapses the notice bar while it
     * is set.
     */
    public boolean flag_display_notice = false;

    /**
     * Ensures only the first "init" event is applied; later ones are logged and ignored.
     */
    private boolean isInit = false;
    /**
     * List index of the current divider row, read back from "DIVIDER_LOCATION"; tapping the
     * message-count bar jumps there.
     */
    private int recordMsgNum = 0;
    /**
     * Counts messages from other users that arrived while the list was scrolled up; it is reset on
     * reaching the bottom and on tapping the count bar.
     */
    private int newMessageNum = 0;
    /**
     * Sender uid of the latest groupMsg, parsed as an int for comparison with the user's own uid.
     */
    private int currentUid = 0;
    /**
     * Plain Handler on the thread that created the fragment, used to defer divider removal after
     * scrolling stops.
     */
    private Handler handler = new Handler();

    private int selected_Position = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_groupchat;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so socket events are handled for the
        // whole fragment lifetime. Because the open event is sticky, one posted earlier is
        // delivered as soon as registration happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        LogUtils.i("-- VpGroupchatFragment. initView");
        // The widget receives mUIHandler and ON_EMOJI_CHANGE so it can post its UI refreshes back
        // to this fragment.
        emojiWidget = new EmojiWidget(rootView, getActivity(), ON_EMOJI_CHANGE, mUIHandler, et_msg_content);
        // A stored location of 0 means no divider is pending. The groupMsg branch inserts a new
        // divider only when it reads 0, so each new view starts without a stale index.
        SharePreUtil.saveData(getActivity(), "DIVIDER_LOCATION", 0);
        LogUtils.e(" -- location: " + 0);
    }

    @Override
    protected void setOnclickListeners() {
        // Every click goes to onClick, which dispatches on the view id. The layout listener on the
        // content container is what detects the keyboard opening.
        iv_msg_send.setOnClickListener(this);
        iv_msg_picture.setOnClickListener(this);
        et_msg_content.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        iv_chart_hide_notice.setOnClickListener(this);
        iv_chart_show_notice.setOnClickListener(this);
        tv_message_count.setOnClickListener(this);
        iv_close_message_tip.setOnClickListener(this);
        ll_content_container.addOnLayoutChangeListener(this);

        // Only SCROLL_STATE_IDLE is handled; scrolling in progress and flinging do nothing.
        lv_gruop_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //滚动停止
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LogUtils.i("test", "滚动");
                        //判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            LogUtils.i("test", "滚动到底部");
                            if (ll_floating_view != null && ll_floating_view.getVisibility() == View.VISIBLE) {
                                ll_floating_view.setVisibility(View.GONE);
                            }
                            // Posting defers the divider removal and list refresh until after this
                            // scroll callback has returned.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes rows whose type is "new_message" and refreshes the
                                    // adapter after each removal.
                                    for (int i = 0; i < msgLinkShowEntities.size(); i++) {
                                        ChartSendMsgEntity chartSendMsgEntity = msgLinkShowEntities.get(i);
                                        if (chartSendMsgEntity.getType().equals("new_message")) {
                                            msgLinkShowEntities.remove(chartSendMsgEntity);
                                            refreshListView();
                                        }
                                    }
                                }
                            });


                            // Resetting the location to 0 and the counter lets the next message
                            // from another user create a fresh divider and start counting from 1.
                            SharePreUtil.saveData(getActivity(), "DIVIDER_LOCATION", 0);
                            LogUtils.e(" -- location: " + 0);
                            newMessageNum = 0;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message_count:

                // Removes the existing divider rows, jumps to recordMsgNum (the divider index
                // saved when unseen messages began), then appends a fresh divider at the end.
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

                // Stores the new divider's position. For example, 30 rows after the add gives 29,
                // so the next message from another user reads a non-zero location and reuses this
                // divider instead of adding one.
                SharePreUtil.saveData(getActivity(), "DIVIDER_LOCATION", msgLinkShowEntities.size() - 1);
                refreshListView();
                break;
            // Only hides the bar; the divider row, count and stored location are kept.
            case R.id.iv_close_message_tip:
                ll_floating_view.setVisibility(View.GONE);
                break;
            case R.id.iv_chart_hide_notice:
                // The container becomes INVISIBLE, so it keeps its space, while the text is
                // removed. The two arrow icons swap so that exactly one of them shows.
                ll_chart_notice_container.setVisibility(View.INVISIBLE);
                tv_chart_notice.setVisibility(View.GONE);

                iv_chart_hide_notice.setVisibility(View.GONE);
                iv_chart_show_notice.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_chart_show_notice:
                ll_chart_notice_container.setVisibility(View.VISIBLE);
                tv_chart_notice.setVisibility(View.VISIBLE);

                iv_chart_hide_notice.setVisibility(View.VISIBLE);
                iv_chart_show_notice.setVisibility(View.GONE);

                // The keyboard is hidden only while the input has focus, because
                // hideKeyboardAndEmoji needs a focused view; any exception is printed and ignored.
                try {
                    if (et_msg_content.hasFocus()) {
                        hideKeyboardAndEmoji();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_msg_emjo: // 表情按钮
                // The keyboard is hidden first, then the panel is toggled. Showing the panel gives
                // the input focus so emoji go into it, and hiding the panel clears that focus.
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
            case R.id.iv_msg_picture: //打开图片
                // Opens the image selector with 1 as its count argument; the chosen paths come
                // back in onActivityResult under REQUEST_CODE_SELECT_IMG.
                ImageSelector.show(this, REQUEST_CODE_SELECT_IMG, 1);
                break;
            case R.id.et_msg_content:
                LogUtils.w("    --et_msg_content ");
                // Tapping the text field closes the emoji panel.
                llEmoji.setVisibility(View.GONE);
                break;
            case R.id.iv_msg_send: //发送按钮
                String msg = et_msg_content.getText().toString();
                // Empty text only shows a toast. After a call to sendChartMsg the field is cleared
                // even when that call refused to send because of the gag or blacklist flag or a
                // null socket.
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                    return;
                }

                if (chartInitEntity == null) {
                    Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
                    return;
                }
                sendChartMsg(msg);
                et_msg_content.setText("");
                break;
        }
    }

    /** * 用于更新ui的Handler */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only ON_EMOJI_CHANGE is handled; any other what value is ignored.
            switch (msg.what) {
                case ON_EMOJI_CHANGE:
                    emojiWidget.refreshWidgetUI(msg);
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment stops being visible, the emoji panel is closed, the keyboard hidden
        // and focus cleared. The null check matters because this hint can arrive before the views
        // are injected.
        if (!isVisibleToUser) { //不可见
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


            LogUtils.w("    ---不可见: ");
        } else { //可见
            LogUtils.w("    ---可见: ");
        }
    }

    /**
     * Only hides the soft keyboard, using the window token of the activity's currently focused
     * view. It throws when nothing has focus or the fragment is detached, which is why callers
     * check hasFocus and most of them wrap the call in try/catch.
     */
    private void hideKeyboardAndEmoji() {
        ((InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getActivity().getCurrentFocus().
                                getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on the picker's request code with non-null data; an empty path list does
        // nothing.
        if (requestCode == REQUEST_CODE_SELECT_IMG && data != null) {
            List<String> photos = ImageSelector.getImagePaths(data);
            if (!photos.isEmpty()) {
                // 这里使用 Luban 的链式语法添加需要自动压缩的图片路径
                compressWithLs(photos);
            }
        }

    }


    private String getPath() {
        // Directory under the external storage root. mkdirs returns false when the folder already
        // exists, and that result is ignored, so the same path is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/EBH_PHOTO/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }


    /**
     * 压缩图片
     *
     * @param photos
     */
    private void compressWithLs(final List<String> photos) {
        // Each compressed file goes to showResult, which starts the upload. Compression errors are
        // dropped without feedback, so no chat message is sent for that image.
        Luban.with(getActivity())
                .load(photos)                                   // 传人要压缩的图片列表
                .ignoreBy(50)                                  // 忽略压缩的大小门限，单位kb
                .setTargetDir(getPath())                        // 设置压缩后文件的保存路径
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(
                            File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        try {
                            // Exceptions from logging or starting the upload are printed and
                            // swallowed so they don't escape the compression callback.
                            showResult(photos, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                    }
                }).launch();    //启动压缩
    }

    private void showResult(final List<String> photos, File file) {
        LogUtils.w("压缩后的图片: " + file.getAbsolutePath());
        LogUtils.w("---getName: " + file.getName());

        // The compressed file, not the original path, is what gets uploaded.
        postImageFile(file);
    }


    /**
     * Handles the upload response. It expects JSON with a "showurl" key and wraps that value as a
     * chat text, so "a/b.jpg" becomes "img[a/b.jpg]" and is sent through sendChartMsg like any
     * typed message. A missing key or invalid JSON is printed and nothing is sent.
     */
    private HttpListener<String> upPicHttpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            LogUtils.w(" --jwt: face: " + response.get());
            try {
                JSONObject json = new JSONObject(response.get());
                String showur = json.getString("showurl");
                showur = "img[" + showur + "]";
                LogUtils.w("    --showur: " + showur);

                sendChartMsg(showur);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed upload is only logged; the user gets no message.
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Every upload callback is empty, so no progress or upload error is shown.
     */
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
     * 发起请求
     *
     * @param filePicture
     */
    private void postImageFile(File filePicture) {
        LogUtils.w("filePicture========" + filePicture);

        // Multipart form with "uptype" set to "pic" and the image file under "Filedata". The
        // request is queued with what value 2, and its response goes to upPicHttpListener.
        Request<String> request = new JavaBeanRequest<>("http://upload.example/uploadimage.html", String.class);
        BasicBinary binary = new FileBinary(filePicture);
        binary.setUploadListener(WHAT_UPLOAD_SINGLE, mOnUploadListener);
        request.add("uptype", "pic");
        request.add("Filedata", binary);

        // 添加到请求队列
        request(2, request, upPicHttpListener, true, false);
    }


    /**
     * 发送聊天消息
     */
    private void sendChartMsg(String msg) {
        // Checks run in a fixed order: missing init data or socket, then the room-wide gag, then
        // the user's own blacklist. Each one shows a toast and returns without sending.
        if (chartInitEntity == null || mSocket == null) {
            Toast.makeText(getActivity(), "聊天室初始化失败", Toast.LENGTH_LONG).show();
            return;
        }
        if (is_gag) {
            Toast.makeText(getActivity(), "管理员已关闭群聊功能", Toast.LENGTH_LONG).show();
            return;
        }
        if (is_black_list) {
            Toast.makeText(getActivity(), "您已被助教禁言", Toast.LENGTH_LONG).show();
            return;
        }

        // The sender block is copied field by field from the user info of the init payload, so it
        // reflects the state at init time.
        ChartSendMsgEntity.FromBean fromEntity = new ChartSendMsgEntity.FromBean(
                chartInitEntity.getUserinfo().isAssistant(),
                chartInitEntity.getUserinfo().getAvatar(),
                chartInitEntity.getUserinfo().isCam(),
                chartInitEntity.getUserinfo().getClient_id(),
                chartInitEntity.getUserinfo().getGroupid(),
                chartInitEntity.getUserinfo().isIs_black_list(),
                chartInitEntity.getUserinfo().isMic(),
                chartInitEntity.getUserinfo().getRealname(),
                chartInitEntity.getUserinfo().getUid()
        );

        // Built with the "groupMsg" type, the current time in milliseconds and the course's cwid
        // from the init payload.
        ChartSendMsgEntity msgEntity = new ChartSendMsgEntity(msg,
                fromEntity,
                System.currentTimeMillis(),
                chartInitEntity.getCourse().getCwid(),
                "groupMsg"
        );
        // Sent as JSON text. The message is not added to the list here; it is shown only if a
        // groupMsg event for it arrives.
        mSocket.send(msgEntity.toJSONObj().toString());
    }


    /**
     * Socket 刚建立的时候调用
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnMessageOpenEvent event) {
        // Only stores the socket; a later open event replaces it.
        mSocket = event.getMwebSocket();
    }


    /**
     * Socket 收到消息时调用
     *
     * @param event
     */
    @Subscribe(priority = 999, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnMessageEvent event) {
        // Priority 999 makes this subscriber run before lower-priority subscribers of the same
        // event type. Text that isn't JSON, or has no "type", returns at once. If reading "type"
        // fails, it stays empty and no case matches.
        String jsonStr = event.getMsg();

        Gson gson = new Gson();
        String type = "";
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonResult != null && jsonResult.has("type")) {
            try {
                type = jsonResult.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return;
        }

        switch (type) {
            case "groupMsg": //groupmsg 消息
                // Group messages are handled only while
                // CourseDetailLiveActivity.currentOrientation equals 1; otherwise they are
                // dropped, not queued.
                if (CourseDetailLiveActivity.currentOrientation == 1) {
                    Type jsonType = new TypeToken<ChartSendMsgEntity>() {
                    }.getType();
                    ChartSendMsgEntity chartSendMsgEntity = gson.fromJson(jsonStr, jsonType);
                    // With allow_speaker off, the only messages kept are those whose sender group
                    // id is "5" or whose uid is the user's own. They are appended with no divider
                    // or unseen count.
                    if (!CourseDetailLiveActivity.allow_speaker) {
                        if (chartSendMsgEntity.getFrom().getGroupid().equals("5") || chartInitEntity.getUserinfo().getUid().equals(chartSendMsgEntity.getFrom().getUid())) { // 接受且显示老师或者自己发送的消息
                            msgLinkShowEntities.add(gson.fromJson(jsonStr, jsonType));
                            refreshListView();
                        }
                        break;
                    } else {
                        //该辅导开启优化聊天消息功能
                        if (CourseDetailLiveActivity.allow_speaker) {

                            ChartSendMsgEntity chartSendMsgEntityCurrent = gson.fromJson(jsonStr, jsonType);

                            // Integer.parseInt throws NumberFormatException if the uid isn't a
                            // plain integer.
                            currentUid = Integer.parseInt(chartSendMsgEntityCurrent.getFrom().getUid());
                            // Treats the view as at the bottom when the last visible position plus
                            // 2 exceeds the last index. With 10 rows, a last visible position of 8
                            // gives 10 > 9, so the message is appended and auto-scrolled; a
                            // position of 7 gives 9 > 9, which is false.
                            if (lv_gruop_chat.getLastVisiblePosition() + 2 > msgLinkShowEntities.size() - 1) { //最底部
                                msgLinkShowEntities.add(chartSendMsgEntityCurrent);
                                lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                refreshListView();
                            } else {
                                // A stored location of 0 means no divider exists yet for the
                                // current run of unseen messages.
                                int chartLocation = (int) SharePreUtil.getData(getActivity(), "DIVIDER_LOCATION", 0);
                                // The user's own message always scrolls into view and hides the
                                // count bar, even when scrolled up.
                                if (currentUid == Integer.parseInt(chartInitEntity.getUid())) { //自己发言
                                    ll_floating_view.setVisibility(View.GONE);
                                    msgLinkShowEntities.add(chartSendMsgEntityCurrent);
                                    lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    refreshListView();
                                } else { //别人发言
                                    // Adds the divider at the end and stores its index; with 12
                                    // rows it lands at index 12 and recordMsgNum becomes 12. Later
                                    // messages read the stored non-zero value and keep the same
                                    // jump target.
                                    if (chartLocation == 0) {
                                        ChartSendMsgEntity msgEntity1 = new ChartSendMsgEntity();
                                        msgEntity1.setType("new_message");
                                        msgEntity1.setContent("以下为最新消息");
                                        msgLinkShowEntities.add(msgEntity1);

                                        SharePreUtil.saveData(getActivity(), "DIVIDER_LOCATION", msgLinkShowEntities.size() - 1);
                                        lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                                        recordMsgNum = (int) SharePreUtil.getData(getActivity(), "DIVIDER_LOCATION", 0);
                                    } else {
                                        recordMsgNum = (int) SharePreUtil.getData(getActivity(), "DIVIDER_LOCATION", 0);
                                    }
                                    // NORMAL transcript mode stops the list from jumping while the
                                    // user reads older messages; the new message goes after the
                                    // divider and the count bar is shown.
                                    lv_gruop_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                                    msgLinkShowEntities.add(chartSendMsgEntityCurrent);
                                    refreshListView();
                                    ll_floating_view.setVisibility(View.VISIBLE);
                                    newMessageNum++;
                                    // The label switches form above 99: a count of 99 uses the
                                    // "条新消息" wording, while 100 shows "100+新消息".
                                    if (newMessageNum > 99) {
                                        tv_message_count.setText(newMessageNum + "+新消息");
                                    } else {
                                        tv_message_count.setText(newMessageNum + "条新消息");
                                    }
                                }

                            }
                        }
                    }
                }
                break;
            case "init": //初始化
                LogUtils.i("*** init ***: " + isInit);

                if (!isInit) {
                    isInit = true;
                    {
                        Type jsonType = new TypeToken<ChartInitEntity>() {
                        }.getType();
                        chartInitEntity = gson.fromJson(jsonStr, jsonType);


                        // The notice bar is opened only for a non-empty notice; otherwise its
                        // views keep their layout defaults.
                        if (!TextUtils.isEmpty(notice)) {
                            flag_display_notice = true;
                            ll_chart_notice_container.setVisibility(View.VISIBLE);
                            tv_chart_notice.setVisibility(View.VISIBLE);

                            iv_chart_hide_notice.setVisibility(View.VISIBLE);
                            iv_chart_show_notice.setVisibility(View.GONE);

                            tv_chart_notice.setText(notice);
                        }


                        // 1.是否允许举手
                        if (!chartInitEntity.getRoom_config().isAllow_raise()) {
                            isAllow_raise = false;

                            ChartSendMsgEntity notices1MsgEntity = new ChartSendMsgEntity();
                            notices1MsgEntity.setType("allow_raise");
                            notices1MsgEntity.setContent("管理员已关闭举手功能");
                            msgLinkShowEntities.add(notices1MsgEntity);

                        } else {
                            isAllow_raise = true;
                        }

                        // 2.是否关闭群聊
                        if (chartInitEntity.getRoom_config().isGag()) {
                            is_gag = true;

                            ChartSendMsgEntity notices2MsgEntity = new ChartSendMsgEntity();
                            notices2MsgEntity.setType("gag");
                            notices2MsgEntity.setContent("管理员已关闭群聊功能");
                            msgLinkShowEntities.add(notices2MsgEntity);

                        } else {
                            is_gag = false;
                        }

                        // 3. 判断是否该已经被禁言
                        if (chartInitEntity.getUserinfo().isIs_black_list()) {
                            is_black_list = true;

                            ChartSendMsgEntity notices3MsgEntity = new ChartSendMsgEntity();
                            notices3MsgEntity.setType("is_black_list");
                            notices3MsgEntity.setContent("您已被助教屏蔽发言");
                            msgLinkShowEntities.add(notices3MsgEntity);
                        } else {
                            is_black_list = false;
                        }

                        refreshListView();

                        LogUtils.w("    isCheck: " + chartInitEntity.getRoom_config().isCheckin());
                        LogUtils.w("    is_checkin: " + chartInitEntity.is_checkin());
                    }
                }
                break;
            case "tips": //请出教室----------------------------------------------------------------------------------------
                LogUtils.e("*** ---leave ***");
                {
                    Type jsonType = new TypeToken<ChatForceLeaveEntity>() {
                    }.getType();
                    ChatForceLeaveEntity chatForceLeaveEntity = gson.fromJson(jsonStr, jsonType);

                    // A "tips" event is shown only when its content contains the same phrase as
                    // the case comment; other tips are ignored.
                    if (chatForceLeaveEntity.getContent().contains("请出教室")) {
                        ChartSendMsgEntity chatForceLeaveMsgEntity = new ChartSendMsgEntity();
                        chatForceLeaveMsgEntity.setType("leave");
                        chatForceLeaveMsgEntity.setContent(chatForceLeaveEntity.getContent());
                        msgLinkShowEntities.add(chatForceLeaveMsgEntity);
                        refreshListView();
                    }
                }
                break;

            case "set_notice": //公告更新
                {
                    Type jsonType = new TypeToken<ChartSetNoticesEntity>() {
                    }.getType();
                    ChartSetNoticesEntity chartSetNoticesEntity = gson.fromJson(jsonStr, jsonType);

                    // Unlike "init", this opens the notice bar even if the new notice is empty,
                    // and it replaces the stored notice.
                    flag_display_notice = true;
                    ll_chart_notice_container.setVisibility(View.VISIBLE);
                    tv_chart_notice.setVisibility(View.VISIBLE);

                    iv_chart_hide_notice.setVisibility(View.VISIBLE);
                    iv_chart_show_notice.setVisibility(View.GONE);

                    this.notice = chartSetNoticesEntity.getNotice();
                    tv_chart_notice.setText(this.notice);
                }
                break;
            case "repeat_login": //重复登录聊天室
                {
                    Type jsonType = new TypeToken<ChartRepeatLoginEntity>() {
                    }.getType();
                    ChartRepeatLoginEntity repeatEntity = gson.fromJson(jsonStr, jsonType);

                    // The row's text is the server-supplied msg from the repeat-login payload.
                    ChartSendMsgEntity raiseMsgEntity = new ChartSendMsgEntity();
                    raiseMsgEntity.setType("repeat_login");
                    raiseMsgEntity.setContent(repeatEntity.getMsg());
                    msgLinkShowEntities.add(raiseMsgEntity);
                    refreshListView();
                }
                break;
            case "take_off": //请出教室
                // Closes the host activity, which ends this chat together with it.
                Toast.makeText(getActivity(), "您已被请出房间", Toast.LENGTH_LONG).show();
                getActivity().finish();
                break;
            case "allow_raise": //举手问答-----------------------------------------------------------------------------------
                {
                    Type jsonType = new TypeToken<ChartRaiseEntity>() {
                    }.getType();
                    ChartRaiseEntity chartRaiseEntity = gson.fromJson(jsonStr, jsonType);

                    // This row is added for every receiver, and the static flag then takes the
                    // payload's value, whichever way it switched.
                    ChartSendMsgEntity allow_raiseEntity = new ChartSendMsgEntity();
                    allow_raiseEntity.setType("allow_raise");
                    allow_raiseEntity.setContent(chartRaiseEntity.getContent());
                    msgLinkShowEntities.add(allow_raiseEntity);
                    refreshListView();

                    isAllow_raise = chartRaiseEntity.isAllow_raise();
                    LogUtils.w(" --isAllow_raise: " + isAllow_raise);
                }
                break;
            case "gag": // 群聊开关 --------------------------------------------------------------------------------------------
                {
                    Type jsonType = new TypeToken<ChartGapEntity>() {
                    }.getType();
                    ChartGapEntity chartGapEntity = gson.fromJson(jsonStr, jsonType);

                    ChartSendMsgEntity allowgagEntity = new ChartSendMsgEntity();

                    //保存是否关闭群聊
                    is_gag = chartGapEntity.isGag();


                    allowgagEntity.setType("gag");
                    allowgagEntity.setContent(chartGapEntity.getContent());
                    msgLinkShowEntities.add(allowgagEntity);
                    refreshListView();
                }
                break;
            case "add_black_list": //禁言屏蔽发言 ---------------------------------------------------------------------------
                {
                    Type jsonType = new TypeToken<ChartAddBlackList>() {
                    }.getType();
                    ChartAddBlackList chartAddBlackList = gson.fromJson(jsonStr, jsonType);

                    String uid = chartAddBlackList.getUser().getUid();

                    // The blacklist flag is set only when the event names the current user; events
                    // about others are ignored.
                    if (uid.equals(chartInitEntity.getUserinfo().getUid())) {
                        is_black_list = true;
                        String content = "您已被助教屏蔽发言";

                        ChartSendMsgEntity chartAddBlackEntity = new ChartSendMsgEntity();
                        chartAddBlackEntity.setType("add_black_list");
                        chartAddBlackEntity.setContent(content);
                        msgLinkShowEntities.add(chartAddBlackEntity);
                        refreshListView();
                    }
                }
                break;
            case "del_black_list": //取消禁言屏蔽发言 --------------------------------------------------------------------------
                {
                    Type jsonType = new TypeToken<DelBlankEntity>() {
                    }.getType();
                    DelBlankEntity delBlankEntity = gson.fromJson(jsonStr, jsonType);
                    String uidd = delBlankEntity.getUser().getUid();

                    // Clears the flag only when the event names the current user.
                    if (uidd.equals(chartInitEntity.getUserinfo().getUid())) {
                        is_black_list = false;

                        ChartSendMsgEntity chartDelBlackEntity = new ChartSendMsgEntity();
                        chartDelBlackEntity.setType("del_black_list");
                        chartDelBlackEntity.setContent("您已被取消屏蔽，可以发言了");
                        msgLinkShowEntities.add(chartDelBlackEntity);
                        refreshListView();
                    }
                }
                break;

            case "raise": //学生举手 ---------------------------------------------------------------------------------
                {
                    String content;
                    ChartSendMsgEntity chart_RaiseEntity = new ChartSendMsgEntity();
                    Type jsonType = new TypeToken<ChartRequestRaiseEntity>() {
                    }.getType();
                    ChartRequestRaiseEntity chartRequestRaiseEntity = gson.fromJson(jsonStr, jsonType);

                    // Only the user's own raise events are shown. An action containing "raise"
                    // reports waiting for approval; any other action reports the raise as
                    // cancelled.
                    if (chartRequestRaiseEntity.getUserinfo().getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        if (chartRequestRaiseEntity.getAction().contains("raise")) {
                            content = "举手成功，等待老师同意";
                        } else {
                            content = "您已取消举手";
                        }

                        chart_RaiseEntity.setType("raise");
                        chart_RaiseEntity.setContent(content);
                        msgLinkShowEntities.add(chart_RaiseEntity);
                        refreshListView();
                    }
                }
                break;
            case "open_camera": // 学生视频互动 -----------------------------------------------------------------------------
                {
                    Type jsonType = new TypeToken<ChartOpenCameraEntity>() {
                    }.getType();
                    ChartOpenCameraEntity openCamera = gson.fromJson(jsonStr, jsonType);

                    // Camera events are shown only when the uid is the user's own; events for
                    // other users add nothing.
                    if (openCamera.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        ChartSendMsgEntity chartOpenCameraEntity = new ChartSendMsgEntity();
                        chartOpenCameraEntity.setType("open_camera");
                        chartOpenCameraEntity.setContent("举手已通过，正在进行视频互动");
                        msgLinkShowEntities.add(chartOpenCameraEntity);
                        refreshListView();
                    }
                }
                break;
            case "close_camera": // 视频互动退出 -----------------------------------------------------------------------------
                {
                    Type jsonType = new TypeToken<ChartCloseCameraEntity>() {
                    }.getType();
                    ChartCloseCameraEntity closeCamera = gson.fromJson(jsonStr, jsonType);

                    if (closeCamera.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                        ChartSendMsgEntity chartCloseCameraEntity = new ChartSendMsgEntity();
                        chartCloseCameraEntity.setType("close_camera");
                        chartCloseCameraEntity.setContent("您已退出视频互动");
                        msgLinkShowEntities.add(chartCloseCameraEntity);
                        refreshListView();
                    }
                }
                break;
            // Login events are accepted and ignored.
            case "login":
                break;
        }
    }

    private void refreshListView() {
        // The first call creates the adapter with the shared list and the init entity and also
        // turns off the scroll bar and fast scroll. Later calls hand the same list to
        // setDataRefresh.
        if (mListViewAdapter == null) {
            mListViewAdapter = new LvMulChartGroupAdapter(getActivity(), msgLinkShowEntities, chartInitEntity);
            lv_gruop_chat.setAdapter(mListViewAdapter);
            lv_gruop_chat.setVerticalScrollBarEnabled(false);
            lv_gruop_chat.setFastScrollEnabled(false);
        } else {
            mListViewAdapter.setDataRefresh(msgLinkShowEntities);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Overrides the notice for four host activity types; any other host keeps the value from
        // the live-course activity.
        if (activity instanceof NotLiveCourseDetailMp3Activity) {
            this.notice = ((NotLiveCourseDetailMp3Activity) activity).notice;
        } else if (activity instanceof NotLiveCourseDetailNOContentActivity) {
            this.notice = ((NotLiveCourseDetailNOContentActivity) activity).notice;
        } else if (activity instanceof NotLiveCourseDetailOfficesActivity) {
            this.notice = ((NotLiveCourseDetailOfficesActivity) activity).notice;
        } else if (activity instanceof CourseDetailVideoActivity) {
            this.notice = ((CourseDetailVideoActivity) activity).notice;
        }
    }

    @Override
    public void onLayoutChange(final View v,
                               int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A height of 0 is checked again after 300 ms, and the emoji panel is closed only if the
        // height is still 0 then.
        if (v.getHeight() == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (v.getHeight() == 0 && llEmoji != null && llEmoji.getVisibility() != View.GONE) {
                        llEmoji.setVisibility(View.GONE);
                    }
                }
            }, 300);
        }

        //处于开的状态
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > DpAndPxUtil.dip2px(getActivity(), 120))) {
            // Reached when both bottoms are non-zero and the container lost more than 120 dp of
            // height, which is treated as the keyboard opening. For example, if 120 dp converts to
            // 360 px, a change from 1800 to 1000 (800 px) qualifies. The notice collapses only if
            // one was displayed.
            if (flag_display_notice) {
                ll_chart_notice_container.setVisibility(View.INVISIBLE);
                tv_chart_notice.setVisibility(View.GONE);

                iv_chart_hide_notice.setVisibility(View.GONE);
                iv_chart_show_notice.setVisibility(View.VISIBLE);
            }

            LogUtils.w("  oldBottom " + oldBottom);
            LogUtils.w("   bottom  " + bottom);
            LogUtils.w("  距离: oldBottom - bottom " + (oldBottom - bottom));


        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resuming applies the same cleanup as becoming invisible: the emoji panel is closed, the
        // keyboard hidden and focus cleared.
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

    /**
     * Public entry that lets other code redraw the list; it only logs and delegates to the private
     * refreshListView.
     */
    public void refreshListview(){
        LogUtils.e("----ver------refreshListview------------");

        refreshListView();
    }

}
