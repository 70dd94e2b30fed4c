/*
 * Shared base for course detail screens: it reads course identifiers from the launching intent,
 * builds a four-page tab pager, shares a course link through the social share panel and keeps a
 * chat websocket open. A subclass must assign vp_video_dt and mainTablayout before initViewPager,
 * and must load courseDetailEntity before setCourseShare. Socket messages flow from the subscriber
 * in contectLink into handlerMsg, which updates the online count shown on tab 1, the notice text,
 * or the connection itself. The favorite id lives in one field that the detail listeners set and
 * subclasses read.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dhh.rxlifecycle.RxLifecycle;
import com.dhh.websocket.RxWebSocketUtil;
import com.dhh.websocket.WebSocketSubscriber;
import com.welberia.ebanhui_android.fragment.VpAnswerFragment;
import com.welberia.ebanhui_android.fragment.VpGroupchatFragment;
import com.welberia.ebanhui_android.fragment.VpHomworkFragment;
import com.welberia.ebanhui_android.fragment.VpSummaryFragment;
import com.welberia.ebanhui_android.handler.SocketOnMessageEvent;
import com.welberia.ebanhui_android.handler.SocketOnMessageOpenEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.bean.ChartInitEntity;
import com.privomex.android.bean.ChartLoginEntity;
import com.privomex.android.bean.ChartSetNoticesEntity;
import com.privomex.android.bean.ChatLeaveEntity;
import com.privomex.android.bean.ChatMemberLoginEntity;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.entity.CourseFavoriteEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.nohttp.rest.Response;

import java.lang.reflect.Type;

import okhttp3.WebSocket;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

//课件详情页的父类.
public abstract class AbstractCourseDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null for an absent extra, so a launch without "cwid" or
        // "folderid" replaces their "" defaults with null.
        Intent intent = getIntent();
        if (intent != null) {
            this.cwid = intent.getStringExtra("cwid");
            this.courseName = intent.getStringExtra("courseName");
            this.folderid = intent.getStringExtra("folderid");
            this.notice = intent.getStringExtra("notice");
            this.key = intent.getStringExtra("key");
            this.live_ism3u8 = intent.getStringExtra("live_ism3u8");
        }
    }

    //聊天连接参数
    protected String key;
    public WebSocket mwebSocket;
    public String cwid = "";
    public String folderid = "";
    protected String courseName;
    public String notice;
    protected CourseDetailEntity courseDetailEntity;
    protected ChartInitEntity chartInitEntity;
    protected Subscription subscription;
    protected String live_ism3u8;
    /**
     * Shown as the count in the text of tab 1; handlerMsg rewrites it on init, login and leave
     * messages.
     */
    protected int chatMembers = 0;//聊天室在线人数
    /**
     * Favorite id of the course, set from the course detail response and read by the subclasses'
     * collect handling.
     */
    protected int favorite;//收藏id

    /**
     * Result of adding or removing a favorite; only the server message is logged and a failure is
     * ignored.
     */
    protected HttpListener<CourseFavoriteEntity> courseFavoriteHttpListener = new HttpListener<CourseFavoriteEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseFavoriteEntity> response) {
            LogUtils.e("  ---添加、取消 课件收藏: " + response.get().getMsg());
        }

        @Override
        public void onFailed(int what, Response<CourseFavoriteEntity> response) {
        }
    };
    /**
     * Re-reads the course detail to refresh the favorite id, so that a later toggle uses the id
     * the server now holds.
     */
    protected HttpListener<CourseDetailEntity> favoriteCourseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            favorite = response.get().getData().getFavorite();
            LogUtils.w(" --更新fid 收藏id" + favorite);
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {

        }
    };

    /**
     * Maps tab positions to the four fragment fields, so initViewPager must create those fragments
     * before the adapter is attached.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 give summary, group chat, answer and homework; any other position
            // gives null, and getCount keeps the pager within 0..3.
            return position == 0 ? vpSummaryFragment
                    : position == 1 ? vpGroupchatFragment
                    : position == 2 ? vpAnswerFragment
                    : position == 3 ? vpHomworkFragment
                    : null;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    protected PagerAdapter mPagerAdapter;
    protected VpSummaryFragment vpSummaryFragment;
    protected VpGroupchatFragment vpGroupchatFragment;
    protected VpAnswerFragment vpAnswerFragment;
    protected VpHomworkFragment vpHomworkFragment;
    protected ViewPager vp_video_dt;
    protected TabLayout mainTablayout;

    /**
     * Needs courseDetailEntity already loaded, or getData() on null throws; the school name comes
     * from preferences and is "" when unset.
     */
    protected void setCourseShare() {
        String logoStr = courseDetailEntity.getData().getLogo();
        String rname = (String) SharePreUtil.getData(this, "rname", "");
        LogUtils.w("  网络图片: " + logoStr + "   学校名称： " + rname);

        UMImage umImage;
        // An empty or null logo URL falls back to the bundled default icon as the thumbnail;
        // otherwise the network image is used.
        if (TextUtils.isEmpty(logoStr)) { //有无网络图片
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
            umImage = new UMImage(this, bitmap);//资源文件
        } else {
            umImage = new UMImage(this, logoStr);//网络
        }

        // The link joins the course id and the crid of the detail data, for example cwid "12" and
        // crid 5 give ".../course/12.html?crid=5".
        UMWeb umWeb = new UMWeb("http://wap.lessonhub.example/myroom/course/" + cwid + ".html?crid=" + courseDetailEntity.getData().getCrid());//url
        // Title is "school-course", for example rname "A" and courseName "B" give "A-B"; an unset
        // rname gives "-B".
        umWeb.setTitle(rname + "-" + courseName); //title
        umWeb.setThumb(umImage);  //缩略图
        umWeb.setDescription(courseDetailEntity.getData().getTitle());//描述

        // Offers six share targets and reports the outcome to umShareListener.
        new ShareAction(this)
                .withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Only error and cancel show a message to the user; start and success are only logged.
     */
    protected UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
            LogUtils.w("分享onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            //分享成功的回调
            LogUtils.w("分享onResult");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            //分享失败的回调
            LogUtils.w("分享onError" + throwable.getMessage());
            // The toast is posted through runOnUiThread so it shows on the main thread whichever
            // thread calls the listener.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AbstractCourseDetailActivity.this, "分享失败", Toast.LENGTH_LONG)
                            .show();
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            //分享取消的回调
            LogUtils.w("分享onCancel");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AbstractCourseDetailActivity.this, "取消分享", Toast.LENGTH_LONG)
                            .show();
                }
            });
        }
    };

    /**
     * Requires vp_video_dt and mainTablayout to be assigned first, as the subclass does in its
     * onCreate.
     */
    protected void initViewPager() {
        // A limit of 4 keeps every page alive when it is off screen, so the chat fragment stays in
        // memory while another tab is showing.
        vp_video_dt.setOffscreenPageLimit(4);
        vpSummaryFragment = new VpSummaryFragment();
        vpGroupchatFragment = new VpGroupchatFragment();
        vpAnswerFragment = new VpAnswerFragment();
        vpHomworkFragment = new VpHomworkFragment();
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        vp_video_dt.setAdapter(mPagerAdapter);
        // These two listeners link the views both ways: a swipe selects the matching tab and a tab
        // tap moves the pager.
        vp_video_dt.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mainTablayout));
        mainTablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_video_dt));
    }

    /**
     * Opens the chat socket; binding to onDestroy ends the subscription when the activity is
     * destroyed, and the Subscription is also kept so that handlerMsg can end it early.
     */
    protected void contectLink() {
        //聊天室连接
        subscription = RxWebSocketUtil
                .getInstance()
                .getWebSocketInfo("ws://r4.lessonhub.example/")
                .compose(RxLifecycle.with(this).bindOnDestroy())
                .subscribe(new WebSocketSubscriber() {
                    @Override
                    public void onOpen(@NonNull WebSocket webSocket) {
                        // The socket is stored before anything else because the "ping" reply in
                        // handlerMsg sends through mwebSocket.
                        mwebSocket = webSocket;
                        // Posted as sticky so that fragments registering after the connection
                        // opens still receive the socket.
                        EventBus.getDefault().postSticky(new SocketOnMessageOpenEvent(mwebSocket));
                        //发送登录聊天命令
                        ChartLoginEntity entity = new ChartLoginEntity("login", key, cwid, true, true);
                        JSONObject jsonObject = entity.toJSONObj();
                        String jsonstring = jsonObject.toString();
                        webSocket.send(jsonstring);
                        LogUtils.i("*** jsonEntity: " + jsonstring);
                    }

                    @Override
                    public void onMessage(@NonNull String text) {
                        // Every raw frame is broadcast first, even one that is not valid JSON or
                        // has no type, so fragments see the whole chat stream.
                        EventBus.getDefault().post(new SocketOnMessageEvent(text));
                        String type = "";
                        Type jsonType = null;
                        Gson gson = new Gson();
                        JSONObject result = null;
                        try {
                            result = new JSONObject(text);
                            LogUtils.w("jsonStr = " + text);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A frame that fails to parse leaves result null and is not dispatched;
                        // type stays "" if reading it fails, and "" matches no case.
                        if (null != result && result.has("type")) {
                            try {
                                type = result.getString("type");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //根据type值 分发类型
                            handlerMsg(type, jsonType, gson, text, result);
                        }
                    }

                    @Override
                    public void onMessage(@NonNull ByteString bytes) {

                    }
                });
    }

    /**
     * Dispatches one chat message by its type; jsonType is always null as passed from contectLink
     * and is not read here, and unknown types are ignored.
     */
    protected void handlerMsg(String type, Type jsonType, Gson gson, String text, JSONObject result) {
        switch (type) {
            case "init":
                //设置在线用户数量
                Type initType = new TypeToken<ChartInitEntity>() {
                }.getType();
                chartInitEntity = gson.fromJson(text, initType);
                chatMembers = chartInitEntity.getOnline_count();
                // The online count becomes the chat tab title, for example online_count 7 gives
                // "聊天(7)"; tab 1 must already exist in mainTablayout.
                mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));//聊天在线人数
                break;
            case "login":
                //0 有人进入聊天室
                //1 更新在线用户数量
                Type memberType = new TypeToken<ChatMemberLoginEntity>() {
                }.getType();
                ChatMemberLoginEntity memberLoginEntity = gson.fromJson(text, memberType);
                chatMembers = memberLoginEntity.getOnline_count();
                mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));//聊天在线人数
                break;
            case "leave":
                //有人离开聊天室，更新在线用户数量
                Type leaveType = new TypeToken<ChatLeaveEntity>() {
                }.getType();
                ChatLeaveEntity chatLeaveEntity = gson.fromJson(text, leaveType);
                chatMembers = chatLeaveEntity.getOnline_count();
                // The count is kept at one or more, since this user is still in the room: a count
                // of 0 is shown as "聊天(1)".
                chatMembers = chatMembers < 1 ? 1 : chatMembers;
                mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));//聊天在线人数
                break;
            case "set_notice":
                Type noticeType = new TypeToken<ChartSetNoticesEntity>() {
                }.getType();
                ChartSetNoticesEntity chartSetNoticesEntity = gson.fromJson(text, noticeType);
                // Only the field changes here; the new notice is not redrawn by this code.
                notice = chartSetNoticesEntity.getNotice();
                break;
            case "repeat_login": {
                // Another login with the same account ends this subscription, so this screen stops
                // taking chat messages.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                LogUtils.w("    --  取消订阅  unsubscribe");
            }
            break;
            case "ping": {
                // Heartbeat reply: each "ping" is answered with {"type":"pong"} on the socket
                // stored in onOpen.
                JSONObject pong = new JSONObject();
                try {
                    pong.put("type", "pong");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mwebSocket.send(pong.toString());
            }
            break;
        }
    }
}
