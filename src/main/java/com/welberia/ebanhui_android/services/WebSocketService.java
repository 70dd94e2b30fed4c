/*
 * Keeps one chat WebSocket connection for the whole app in static fields, logs in when the socket
 * opens, and routes incoming messages by their type field to two registered listeners. Once
 * started, the service registers a connectivity receiver that drops and reopens the connection
 * whenever a usable network is reported. webSocketConnect builds a new connection to
 * websocketHost. Its onOpen sends a login built from k, cwid and isPullStream, onTextMessage
 * dispatches messages or answers ping, and onClose reconnects on code 3. Since onBind returns
 * null, other classes work through the public static methods and listener setters rather than
 * binding.
 */
package com.welberia.ebanhui_android.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privomex.android.bean.ChartLoginEntity;
import com.privomex.android.util.LogUtils;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;
import de.tavendo.autobahn.WebSocketOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketService extends Service {

    private static final String TAG = WebSocketService.class.getSimpleName();


    public static String folderid = "";
    /**
     * Read in onOpen: true sends the login with both boolean flags true, false sends both false,
     * so it must be set before the socket opens to take effect.
     */
    public static boolean isPullStream = true;
    /**
     * Shared by every static method and replaced on each webSocketConnect call; closeWebsocket
     * sets it to null only when it was connected.
     */
    public static WebSocketConnection webSocketConnection;
    /**
     * Starts true so the first available-network broadcast connects even without a connection
     * object; onOpen sets it false and onClose sets it back to true.
     */
    public static boolean isClosed = true;
    public static String cwid = "";
    /**
     * Sent in the login message together with cwid.
     */
    public static String k = "";
    /**
     * Passed to every connect call, so changes apply from the next connection on.
     */
    public static WebSocketOptions options = new WebSocketOptions();

    public static boolean isExitApp = false;
    public static String websocketHost = "ws://chat.example/";

    /**
     * Each slot holds a single callback: setting a new one replaces the old, and while a slot is
     * null its messages are dropped.
     */
    private static OnTextMessageListener mOnTextMessageListener;
    private static OnMemberMessageListener mMemberMessageListener;
    private BroadcastReceiver connectionReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Prevents registering a second receiver when the service receives another start command.
        if (connectionReceiver == null) {
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // With a usable network, an existing connection is first disconnected and
                    // marked closed, so the check below then always reconnects; with no connection
                    // object, it reconnects only if isClosed is still true.
                    if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                        if (webSocketConnection != null) {
                            webSocketConnection.disconnect();
                            isClosed = true;
                        }

                        if (isClosed) {
                            webSocketConnect();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "网络已断开，请重新连接", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectionReceiver, filter);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void webSocketConnect(){
        // The connection is stored before connect is called, so sendMsg inside onOpen already
        // finds it.
        webSocketConnection = new WebSocketConnection();
        try {
            webSocketConnection.connect(websocketHost, new WebSocketHandler() {
                @Override
                public void onOpen() {
                    LogUtils.d("open");
                    isClosed = false;
                    ChartLoginEntity entity;
                    if (WebSocketService.isPullStream) {
                        entity = new ChartLoginEntity("login", k, cwid, true, true);
                    } else {
                        entity = new ChartLoginEntity("login", k, cwid, false, false);
                    }
                    String jsonEntity = entity.toJSONObj().toString();
                    LogUtils.i("*** jsonEntity: " + jsonEntity);
                    sendMsg(jsonEntity);
                }

                @Override
                public void onTextMessage(String jsonStr) {
                    // Stays empty if the type field cannot be read, and an empty type matches no
                    // case below.
                    String type = "";

                    JSONObject jsonResult = null;
                    // A body that is not valid JSON leaves jsonResult null, so the message is
                    // ignored after the stack trace is printed.
                    try {
                        jsonResult = new JSONObject(jsonStr);
                        LogUtils.d("jsonStr = " + jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonResult != null && jsonResult.has("type")) {
                        try {
                            type = jsonResult.getString("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // init goes to both listeners; login, leave, open_camera and close_camera
                        // go only to the member listener; the remaining listed types go to the
                        // text listener. Each listener receives the raw JSON text unchanged, and
                        // unlisted types are ignored.
                        switch (type){
                            case "init":
                                if (mOnTextMessageListener != null) {
                                    mOnTextMessageListener.onTextMessageListener("init", jsonStr);
                                }
                                if (mMemberMessageListener != null) {
                                    mMemberMessageListener.onMemberMessageListener("init", jsonStr);
                                }
                                break;
                            case "login":
                                if (mMemberMessageListener != null) {
                                    mMemberMessageListener.onMemberMessageListener("login", jsonStr);
                                }
                                break;
                            case "leave":
                                if (mMemberMessageListener != null) {
                                    mMemberMessageListener.onMemberMessageListener("leave", jsonStr);
                                }
                                break;

                            case "groupMsg":
                                if (mOnTextMessageListener != null) {
                                    mOnTextMessageListener.onTextMessageListener("groupMsg", jsonStr);
                                }
                                break;

                            case "set_notice":
                                if (mOnTextMessageListener != null) {
                                    mOnTextMessageListener.onTextMessageListener("set_notice", jsonStr);
                                }
                                break;
                            case "repeat_login":
                                if (mOnTextMessageListener != null) {
                                    mOnTextMessageListener.onTextMessageListener("repeat_login", jsonStr);
                                }
                                break;
                            case "take_off":
                                if (mOnTextMessageListener != null) {
                                    mOnTextMessageListener.onTextMessageListener("take_off", jsonStr);
                                }
                                break;
                            case "gag":
                                if (mOnTextMessageListener != null) {
                                    mOnTextMessageListener.onTextMessageListener("gag", jsonStr);
                                }
                                break;
                            // ping is answered here with a message whose type is pong and is
                            // passed to neither listener.
                            case "ping":
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("type", "pong");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendMsg(jsonObject.toString());
                                break;

                            case "allow_raise":
                                if (mOnTextMessageListener != null) {
                                    mOnTextMessageListener.onTextMessageListener("allow_raise", jsonStr);
                                }
                                break;
                            case "add_black_list":
                                if (mOnTextMessageListener != null) {
                                    mOnTextMessageListener.onTextMessageListener("add_black_list", jsonStr);
                                }
                                break;
                            case "open_camera":
                                if (mMemberMessageListener != null) {
                                    mMemberMessageListener.onMemberMessageListener("open_camera", jsonStr);
                                }
                                break;
                            case "close_camera":
                                if (mMemberMessageListener != null) {
                                    mMemberMessageListener.onMemberMessageListener("close_camera", jsonStr);
                                }
                                break;
                        }
                    }
                }

                @Override
                public void onClose(int code, String reason) {
                    // Set before the code switch, so a later available-network broadcast can still
                    // reconnect when the connection field has been cleared.
                    isClosed = true;
                    LogUtils.d("code = " + code + " reason = " + reason);
                    switch (code){
                        // Code 3 reconnects at once with a fresh connection; code 1 and every
                        // other code leave the socket closed.
                        case 3:
                            closeWebsocket(false);
                            webSocketConnect();
                            LogUtils.d("*** The network connection may be lost. = ");
                            break;
                        case 1:
                            LogUtils.d("manual disconnet network connection = ");
                            break;
                    }

                }
            },options);
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface OnMemberMessageListener{
        void onMemberMessageListener(String type, String jsonStr);
    }

    public interface OnTextMessageListener{
        void onTextMessageListener(String type, String jsonStr);
    }

    public static void closeWebsocket(boolean isExit){
        isExitApp = isExit;
        // isExitApp is recorded even when nothing is connected; the socket is disconnected and the
        // field cleared only while isConnected is true, otherwise the old object stays in place.
        if (webSocketConnection != null && webSocketConnection.isConnected()) {
            webSocketConnection.disconnect();
            webSocketConnection = null;
        }
    }

    public static void sendMsg(String jsonEntity) {
        Log.d(TAG, "sendMsg = " + jsonEntity);
        // Empty messages, or messages sent while no connection object exists, are dropped
        // silently; whether the socket has finished opening is not checked.
        if (!TextUtils.isEmpty(jsonEntity) && webSocketConnection != null) {
            webSocketConnection.sendTextMessage(jsonEntity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the exit and disconnects first; the receiver is unregistered only if
        // onStartCommand created one.
        closeWebsocket(true);
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * Static, so the listener stays attached beyond any single screen until it is replaced or set
     * to null.
     */
    public static void setOnTextMessageListener(OnTextMessageListener listener) {
        mOnTextMessageListener = listener;
    }

    public static void setMemberMessageListener(OnMemberMessageListener listener) {
        mMemberMessageListener = listener;
    }
}
