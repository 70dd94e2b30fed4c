/*
 * Abstract course screen that reports study progress to a server on a timer and lets the user cast
 * the course video to a DLNA renderer. The main-looper redHandler adds up wall-clock seconds
 * watched, posts a study log with position, duration and a finished flag, keeps the logid the
 * server returns for later posts, and reschedules itself at a random interval while neither stop
 * flag is set. For casting, initVideoMapping builds the bottom dialog, initListeners wires its
 * views, searchDevices starts DLNAService and lists renderers, and choosing one builds a
 * MultiPointController and plays the course URL. Renderer calls run on new threads and report back
 * through runOnUiThread, while mHandler polls the playback position once a second.
 */
package com.privomex.android.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.welberia.ebanhui_android.wedigt.CastControllerLayout;
import com.welberia.ebanhui_android.wedigt.VerticalSeekBar2;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.cyberlink4.engine.DLNAContainer;
import com.privomex.android.cyberlink4.engine.MultiPointController;
import com.privomex.android.cyberlink4.inter.IController;
import com.privomex.android.cyberlink4.service.DLNAService;
import com.privomex.android.entity.StudylogAddEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

public abstract class AbstractLiveCourseActivity extends AbstractCourseDetailActivity implements View.OnClickListener {

    /**
     * Message codes for redHandler: the start code resets logid to 0 so the server opens a new
     * log, the play code is the periodic report, and the finished code decides the finished flag
     * and posts only when a log already exists.
     */
    protected static final int POST_START_PLAY_MESSAGE = 0x01;
    protected static final int POST_PLAY_MESSAGE = 0x02;
    protected static final int POST_PLAY_FINISHED_MESSAGE = 0x03;

    /**
     * Start of the interval being measured; each handled message adds now minus this value to
     * learnningTime, and rescheduling resets it to now.
     */
    protected long startPlayTimeMillis = 0;//学习记录开始学习时间
    /**
     * Seconds of study added up across report intervals; sent as ltime.
     */
    protected int learnningTime = 0;
    /**
     * Sent as "0" or "1"; set to "1" only by the finished message and not reset anywhere in this
     * class.
     */
    protected String finished = "0";
    /**
     * When this or onStopSubmitLearnning is true, a handled message still posts its report but
     * schedules no further one.
     */
    protected boolean stopSubmitLearnning = false;//暂停学习
    protected boolean onStopSubmitLearnning = false;//暂停学习
    /**
     * Server id of the current study log; 0 means no log yet, and the server then creates one
     * whose id the listener stores here.
     */
    protected int logid;

    /**
     * 获取当前播放时间
     */
    protected abstract int getCurrentLearnningTime();

    /**
     * 获取当前视频总播放时间
     */
    protected abstract int getDurationLearnningTime();

    /**
     * Runs on the main looper, so the report chain and field updates stay on the UI thread.
     */
    Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long endPlayTmeMillis = System.currentTimeMillis();
            // The cast applies to the millisecond difference before the division, and integer
            // division truncates, e.g. 130999 ms gives 130 seconds and 999 ms gives 0.
            int gapTime = (int) (endPlayTmeMillis - startPlayTimeMillis) / 1000;
            learnningTime += gapTime;
            int curentPosintion = getCurrentLearnningTime();
            // Clears every pending message so only one report chain is queued; a start or finished
            // message cancels the periodic one already waiting.
            redHandler.removeCallbacksAndMessages(null);
            switch (msg.what) {
                case POST_START_PLAY_MESSAGE:
                    logid = 0;
                    LogUtils.e("POST_START_PLAY_MESSAGE = " + POST_START_PLAY_MESSAGE);
                    break;
                case POST_PLAY_MESSAGE:
                    LogUtils.e("POST_PLAY_MESSAGE = !" + POST_START_PLAY_MESSAGE);
                    break;
                case POST_PLAY_FINISHED_MESSAGE:
                    // Both the current position and the summed study time must pass 90% of the
                    // duration, e.g. duration 600 gives a threshold of 540, so position 560 with
                    // 550 seconds studied sets finished to "1", but 560 with 500 does not.
                    if (curentPosintion > getDurationLearnningTime() * 0.9) {
                        if (learnningTime > getDurationLearnningTime() * 0.9) {
                            finished = "1";
                            LogUtils.e("finished = 1");
                        }
                    }
                    // With no log yet the method returns before posting and before rescheduling,
                    // so the chain ends here.
                    if (logid == 0) {
                        return;
                    }
                    break;
            }
            LogUtils.w("logid: " + logid);
            LogUtils.w("learnningTime: " + learnningTime);
            LogUtils.w("detailPlayer.getDuration() / 1000 " + getDurationLearnningTime());
            LogUtils.w("finished = 1: " + finished);
            LogUtils.w("curentPosintion: " + curentPosintion);
            Request<StudylogAddEntity> request = new JavaBeanRequest<>("https://api.example/Studylog/add", StudylogAddEntity.class);
            // JWT saved in shared preferences, or an empty string when none is stored.
            request.addHeader("authorization", (String) SharePreUtil.getData(getApplication(), AppConstance.JWT, ""));
            request.add("cwid", cwid);
            request.add("logid", String.valueOf(logid));//子视频第一次学习时为0，以后继续学习该视频为logid
            request.add("ctime", String.valueOf(getDurationLearnningTime()));
            // Reports at least 1 second, so an interval shorter than a second still counts.
            request.add("ltime", learnningTime < 1 ? 1 : learnningTime);
            request.add("finished", finished);
            request.add("curtime", String.valueOf(curentPosintion));
            // The reply goes to studylogAddOnNextListener, which updates logid for the next
            // report.
            request(0, request, studylogAddOnNextListener, true, false);

            // The new interval starts only when neither the screen-level nor the onStop flag is
            // set.
            if (!stopSubmitLearnning && !onStopSubmitLearnning) {
                startPlayTimeMillis = System.currentTimeMillis();
                // Math.random() is in [0,1), so the product with 90 truncates to 0..89 and the
                // delay is 130..219 seconds, then multiplied by 1000 for milliseconds.
                int delayMillims = (int) (Math.random() * (220 - 130)) + 130;
                redHandler.sendEmptyMessageDelayed(POST_PLAY_MESSAGE, delayMillims * 1000);
            }
        }
    };

    /**
     * Stores the returned logid so later reports update the same log; a failure only logs and
     * leaves logid unchanged.
     */
    private HttpListener<StudylogAddEntity> studylogAddOnNextListener = new HttpListener<StudylogAddEntity>() {

        @Override
        public void onSucceed(int what, Response<StudylogAddEntity> response) {
            LogUtils.i(" --添加学习记录 onSucceed");
            logid = response.get().getData().getLogid();
        }

        @Override
        public void onFailed(int what, Response<StudylogAddEntity> response) {
            LogUtils.i(" --onFailed : " + response.getException().getMessage());
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Only clears the flag; reporting starts again only after a new message is sent to
        // redHandler.
        onStopSubmitLearnning = false;
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Pending messages stay queued, so one more report can still fire, but it schedules no
        // next one.
        onStopSubmitLearnning = true;
    }

    /**
     * Built by initVideoMapping and null until then, which is why every dismiss and the cast
     * button check it first.
     */
    public Dialog diviceDialog;
    /**
     * Snapshot of DLNAContainer's device list, re-read by searchDevices and the refresh icon; the
     * adapter and item clicks index into it.
     */
    private List<Device> mDevices;
    private DeviceAdapter mDeviceAdapter;
    /**
     * Created without a looper argument, so it is bound to the thread that builds the activity.
     * Each AUTO_INCREASING tick removes pending ticks, queries the position and queues the next
     * tick, so polling runs once a second with one tick queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_INCREASING:
                    stopAutoIncreasing();
                    getPositionInfo();
                    startAutoIncreasing();
                    break;
                default:

                    break;
            }
        }
    };
    /**
     * Media duration in seconds, 0 until getMediaDuration gets a positive value; getPositionInfo
     * ignores positions above it.
     */
    private int mMediaDuration;
    private Device mDevice;
    private IController mController;
    protected ListView lv_devices;
    /**
     * Reply a renderer gives for an unsupported query; duration and position replies equal to it
     * are discarded.
     */
    private static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
    protected TextView tvCastCancel;
    protected TextView tv_mapping_tip;
    protected TextView tv_title;
    protected TextView tv_dlna_play;
    protected TextView tv_dlna_exit;
    protected VerticalSeekBar2 sb_voice;
    private ImageView iv_reflash;
    protected SeekBar sb_progress;
    private TextView tv_dlna_name;
    protected CastControllerLayout castControllerLayout;
    /**
     * Set once a device is chosen and reset by initVideoMapping; until then the play button picks
     * the first device instead of toggling playback.
     */
    private boolean selectedDevice;
    /**
     * Set by searchDevices; onDestroy stops playback and the service only when it is true.
     */
    protected boolean flag_bindServices;
    /**
     * Together with mPlaying, chooses the play button branch: pause when playing, resume when
     * paused, fresh play otherwise.
     */
    private boolean mPaused;
    private TextView tv_current;
    protected TextView tv_name;
    private TextView tv_total;
    private boolean mPlaying;
    /**
     * Set once when the position comes within 3 seconds of the end, so that case is logged only
     * once.
     */
    private boolean mStartAutoPlayed;
    protected LinearLayout ll_back;
    /**
     * initController appends the course URL on every call, and play always takes index 0, the URL
     * from the first call.
     */
    private List<String> urls = new ArrayList<>();
    private static final String ZEROTIME = "00:00:00";
    /**
     * What value mHandler uses for the once-a-second position poll.
     */
    private static final int AUTO_INCREASING = 8001;
    protected IjkVideoView ijkVideoView;
    protected int curentPosintion;


    @Override
    public void onClick(View v) {
        // Handles the dialog's back, cancel, play, exit and refresh views.
        switch (v.getId()) {
            case R.id.ll_back:
                if (diviceDialog!=null){
                    diviceDialog.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (diviceDialog!=null){
                    diviceDialog.dismiss();
                }
                break;
            case R.id.tv_dlna_play:
                // With no known devices the play button does nothing.
                if (mDevices != null && mDevices.size() != 0) {
                    if (!selectedDevice)//没有设定投屏设备，指定默认投屏
                    {
                        // initController itself starts playback of the first URL, so this click
                        // needs no play call.
                        selectedDevice = true;
                        DLNAContainer.getInstance().setSelectedDevice(mDevices.get(0));
                        initController();
                    } else if (mPlaying) {//正在播放时点击则暂停
                        pause();
                    } else if (mPaused) {//暂停时点击则继续播放
                        // tv_current holds the HH:MM:SS text that onProgressChanged writes from
                        // the progress bar, so it can be passed as the renderer's resume position.
                        String pausePosition = tv_current.getText().toString().trim();
                        goon(pausePosition);
                    } else {//第一次点击则开始播放
                        // urls is non-empty here because selectedDevice is only set alongside an
                        // initController call, which appends the URL.
                        play(urls.get(0));
                    }
                }
                break;
            case R.id.tv_dlna_exit:
                // stop returns early when no controller or device exists, so exit only closes the
                // dialog then.
                stop();
                if (diviceDialog!=null){
                    diviceDialog.dismiss();
                }
                break;
            case R.id.iv_reflash:
                // Re-reads the container's list, rebuilds the adapter and spins the icon as
                // feedback.
                mDevices = DLNAContainer.getInstance().getDevices();
                LogUtils.d("mDevices size:" + mDevices.size());
                refresh();
                startAnim();
                break;
            default:
                break;
        }
    }

    /**
     * Must run before initListeners, searchDevices and the cast button, since they all use the
     * dialog and the views looked up here.
     */
    protected void initVideoMapping(Context context) {
        diviceDialog = createDialog(R.layout.divice_layout);
        lv_devices = (ListView) diviceDialog.findViewById(R.id.lv_device);
        tvCastCancel = (TextView) diviceDialog.findViewById(R.id.tv_cancel);
        tv_mapping_tip = (TextView) diviceDialog.findViewById(R.id.tv_mapping_tip);
        tv_title = (TextView) diviceDialog.findViewById(R.id.tv_title);
        tv_dlna_play = (TextView) diviceDialog.findViewById(R.id.tv_dlna_play);
        tv_dlna_exit = (TextView) diviceDialog.findViewById(R.id.tv_dlna_exit);
        sb_voice = (VerticalSeekBar2) diviceDialog.findViewById(R.id.seekbar_audio);
        iv_reflash = (ImageView) diviceDialog.findViewById(R.id.iv_reflash);
        sb_progress = (SeekBar) diviceDialog.findViewById(R.id.seekbar_video);
        ll_back = (LinearLayout) diviceDialog.findViewById(R.id.ll_back);
        tv_name = (TextView) diviceDialog.findViewById(R.id.tv_name);
        tv_dlna_name = (TextView) diviceDialog.findViewById(R.id.tv_dlna_name);
        tv_current = (TextView) diviceDialog.findViewById(R.id.tv_current);
        tv_total = (TextView) diviceDialog.findViewById(R.id.tv_total);
        selectedDevice = false;
        // Both bars use 0..100 until the renderer reports a maximum volume or a duration.
        sb_voice.setMax(100);
        sb_progress.setMax(100);
    }

    /**
     * One full turn about the icon's centre in one second at constant speed; fill-after keeps the
     * final angle.
     */
    public void startAnim() {
        RotateAnimation anim;
        anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(1000);//设置动画播放时间、毫秒为单位
        anim.setInterpolator(new LinearInterpolator());
        iv_reflash.startAnimation(anim);//开始动画
    }

    /**
     * Dialog pinned to the bottom and sized to the full display width and height; back or a touch
     * outside cancels it.
     */
    protected Dialog createDialog(int LayoutId) {
        Dialog transDialog = new Dialog(this, R.style.ActionDialogStyle);
        View diaView = LayoutInflater.from(this).inflate(LayoutId, null);
        Window window = transDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
        lp.height = getWindowManager().getDefaultDisplay().getHeight();
        window.setAttributes(lp);
        transDialog.setContentView(diaView);
        transDialog.setCancelable(true);
        transDialog.setCanceledOnTouchOutside(true);
        return transDialog;
    }

    protected void initListeners() {
        tvCastCancel.setOnClickListener(this);
        tv_dlna_play.setOnClickListener(this);
        tv_dlna_exit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        iv_reflash.setOnClickListener(this);
        // position indexes mDevices, the same list DeviceAdapter shows.
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDevice = true;
                DLNAContainer.getInstance().setSelectedDevice(mDevices.get(position));
                initController();
            }
        });
        // The device callback is posted to the UI thread because refresh changes views.
        DLNAContainer.getInstance().setDeviceChangeListener(new DLNAContainer.DeviceChangeListener() {
            @Override
            public void onDeviceChange(Device device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops renderer playback, pending study reports and renderer queries before stopping the
        // DLNA service. Playback and the service are stopped only if searchDevices started it.
        if (flag_bindServices)
            stop();
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);
        if (flag_bindServices)
            stopDLNAService();
    }

    /**
     * Stops the service started by startDLNAService.
     */
    private void stopDLNAService() {
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        stopService(intent);
    }

    private void setController(IController mController) {
        this.mController = mController;
    }

    /**
     * Each call creates a new MultiPointController and reads the container's selected device, then
     * queries volume, wires both seek bars and starts playing.
     */
    private void initController() {
        setController(new MultiPointController());
        mDevice = DLNAContainer.getInstance().getSelectedDevice();
        urls.add(courseDetailEntity.getData().getPurl());
        if (mController == null || mDevice == null) {
            Toast.makeText(getApplicationContext(), "Invalidate operation", Toast.LENGTH_SHORT).show();
            LogUtils.d("Controller or Device is null, finish this activity");
        }
        getMaxVolumn();
        updateVoice();
        // Touching the bar stops polling so ticks do not move the thumb; releasing seeks to the
        // thumb's second and restarts polling.
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startAutoIncreasing();
                int progress = seekBar.getProgress();
                // Progress counts seconds once the max is the duration, e.g. 754 is sent as
                // "00:12:34".
                seek(secToTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopAutoIncreasing();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for poll updates too, so the label always matches the bar.
                tv_current.setText(secToTime(progress));
                if (fromUser) {
                    stopAutoIncreasing();
                }
            }
        });
        sb_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume goes to the renderer only on release; the bar is set again when the
                // renderer accepts it.
                setVoice(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        tv_dlna_play.setOnClickListener(this);
        play(urls.get(0));
    }

    /**
     * Stops polling at once, then stops the renderer on a worker thread; the label shows play on
     * success, and the flags are cleared only on success.
     */
    private synchronized void stop() {
        if (mController == null || mDevice == null) {
            return;
        }
        stopAutoIncreasing();
        new Thread() {
            public void run() {
                final boolean isSuccess = mController.stop(mDevice);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlay(isSuccess);
                        if (isSuccess) {
                            mPlaying = false;
                            mPaused = false;
                        }
                    }
                });
            }

            ;
        }.start();
    }

    /**
     * Shows the play label at once; if the renderer refuses, the label returns to pause and
     * polling restarts.
     */
    private synchronized void pause() {
        stopAutoIncreasing();
        showPlay(true);
        new Thread() {
            public void run() {
                final boolean isSuccess = mController.pause(mDevice);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlay(isSuccess);
                        if (isSuccess) {
                            mPaused = true;
                            mPlaying = false;
                        } else {
                            startAutoIncreasing();
                        }
                    }
                });
            }

            ;
        }.start();
    }

    /**
     * Milliseconds between attempts to read the media duration.
     */
    private static final int RETRY_TIME = 1000;

    /**
     * The renderer returns -1 when the volume cannot be read; the bar is then left as it is.
     */
    private void updateVoice() {
        new Thread() {
            public void run() {
                final int currentVoice = mController.getVoice(mDevice);
                if (currentVoice == -1) {
                    LogUtils.d("get current voice failed");
                } else {
                    LogUtils.d("get current voice success");
                    sb_voice.setProgress(currentVoice);
                }
            }

            ;
        }.start();
    }

    /**
     * While the screen lives, retries every RETRY_TIME ms with no limit until the renderer reports
     * a non-empty, implemented, positive duration. After that the progress bar max becomes the
     * duration in seconds.
     */
    private synchronized void getMediaDuration() {
        new Thread() {
            public void run() {
                final String mediaDuration = mController.getMediaDuration(mDevice);
                // Parses the renderer's time string into seconds; unparsable text gives 0, which
                // triggers a retry.
                mMediaDuration = getIntLength(mediaDuration);
                LogUtils.d("Get media duration and the value is " + mMediaDuration);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        if (TextUtils.isEmpty(mediaDuration) || NOT_IMPLEMENTED.equals(mediaDuration) || mMediaDuration <= 0) {
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    LogUtils.e("Get media duration failed, retry later." + "Duration:" + mediaDuration + "intLength:" + mMediaDuration);
                                    getMediaDuration();
                                }

                                ;
                            }, RETRY_TIME);
                        } else {
                            // The label shows the renderer's text while the max takes its seconds,
                            // e.g. "01:02:03" gives 3723.
                            tv_total.setText(mediaDuration);
                            sb_progress.setMax(mMediaDuration);
                        }
                    }
                });
            }

            ;
        }.start();
    }

    /**
     * Sends the volume on a worker thread and moves the bar only when the renderer accepts it.
     */
    private synchronized void setVoice(final int voice) {
        new Thread() {
            public void run() {
                boolean isSuccess = mController.setVoice(mDevice, voice);
                if (isSuccess) {
                    sb_voice.setProgress(voice);
                }
            }

            ;
        }.start();
    }

    /**
     * true shows the play label, meaning playback is not running; false shows the pause label.
     */
    private void showPlay(boolean showPlay) {
        if (showPlay) {
            tv_dlna_play.setText("播放");
        } else {
            tv_dlna_play.setText("暂停");
        }
    }

    private void setCurrentTime(String time) {
        tv_current.setText(time);
    }

    private void setTotalTime(String time) {
        tv_total.setText(time);
    }

    /**
     * Resets both time labels and the title to the path, stops polling, then asks the renderer to
     * play on a worker thread.
     */
    private synchronized void play(final String path) {
        if (tv_dlna_name != null && mDevice != null)
            tv_dlna_name.setText(mDevice.getFriendlyName());
        mPaused = false;
        showPlay(true);
        setCurrentTime(ZEROTIME);
        setTotalTime(ZEROTIME);
        setTitle(path);
        stopAutoIncreasing();
        new Thread() {
            public void run() {
                boolean isSuccess = mController.play(mDevice, path);
                if (isSuccess) {
                    LogUtils.d("play success");
                } else {
                    LogUtils.d("play failed..");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("play success and start to get media duration");
                        // Polling starts only on success, but the duration is fetched either way
                        // and retries until the renderer reports one.
                        if (isSuccess) {
                            mPlaying = true;
                            startAutoIncreasing();
                        }
                        showPlay(!isSuccess);
                        getMediaDuration();
                    }
                });
            }

            ;
        }.start();
    }

    /**
     * Resumes from an HH:MM:SS position; only mPlaying changes here, which makes the next play
     * click pause.
     */
    private synchronized void goon(final String pausePosition) {
        new Thread() {
            public void run() {
                final boolean isSuccess = mController.goon(mDevice, pausePosition);
                if (isSuccess) {
                    mPlaying = true;
                    LogUtils.d("Go on to play success");
                } else {
                    mPlaying = false;
                    LogUtils.d("Go on to play failed.");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlay(!isSuccess);
                        if (isSuccess) {
                            startAutoIncreasing();
                        }
                    }
                });
            }

            ;

        }.start();
    }

    private synchronized void getTransportState() {
        new Thread() {
            public void run() {
                String transportState = mController.getTransportState(mDevice);
                LogUtils.d("Get transportState :" + transportState);
            }

            ;

        }.start();
    }

    /**
     * Formats seconds as HH:MM:SS; 0 or less gives the zero time, and past 99 hours it is capped.
     * E.g. 3725 gives minute 62, so hour 1, minute 2, second 5, and "01:02:05".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return ZEROTIME;
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0..9 with a leading zero, prints 10..60 as they are, and gives "00" for any other
     * value.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else if (i >= 10 && i <= 60)
            retStr = "" + i;
        else
            retStr = "00";

        return retStr;
    }

    /**
     * On success the bar moves to the target parsed back into seconds; polling resumes only while
     * mPlaying is set.
     */
    private synchronized void seek(final String targetPosition) {
        new Thread() {
            public void run() {
                final boolean isSuccess = mController.seek(mDevice, targetPosition);
                if (isSuccess) {
                    LogUtils.d("seek success");
                    sb_progress.setProgress(getIntLength(targetPosition));
                } else {
                    LogUtils.d("seek failed..");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaying) {
                            startAutoIncreasing();//After seek, continue to auto increasing
                        } else {
                            stopAutoIncreasing();
                        }
                    }
                });
            }

            ;
        }.start();
    }

    /**
     * Discards empty or unsupported replies and accepts only positions above 0 and up to
     * mMediaDuration, so no position is shown before the duration is known.
     */
    private synchronized void getPositionInfo() {
        new Thread() {
            public void run() {
                final String position = mController.getPositionInfo(mDevice);
                LogUtils.d("Get position info and the value is " + position);
                if (!TextUtils.isEmpty(position) && !NOT_IMPLEMENTED.equals(position)) {
                    final int currentPosition = getIntLength(position);
                    if (currentPosition > 0 && currentPosition <= mMediaDuration) {
                        sb_progress.setProgress(getIntLength(position));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Within 3 seconds of the end the flag is set once; only a log
                                // line follows.
                                if (currentPosition >= mMediaDuration - 3 && mMediaDuration > 0 && !mStartAutoPlayed) {
                                    mStartAutoPlayed = true;
                                    LogUtils.d("start auto play next video");
                                }
                            }
                        });
                    }
                }
            }

            ;

        }.start();
    }

    /**
     * Converts "H:M:S" or "M:S" into seconds, e.g. "00:12:34" gives 754; other shapes give 0. A
     * non-numeric part stops parsing but keeps what earlier parts added, e.g. "01:xx:05" gives
     * 3600.
     */
    private int getIntLength(String length) {
        int currentPosition = 0;
        if (TextUtils.isEmpty(length)) return currentPosition;
        String[] split = length.split(":");
        try {
            if (split.length == 3) {
                currentPosition += Integer.parseInt(split[0]) * 60 * 60;
                currentPosition += Integer.parseInt(split[1]) * 60;
                currentPosition += Integer.parseInt(split[2]);
            } else if (split.length == 2) {
                currentPosition += Integer.parseInt(split[0]) * 60;
                currentPosition += Integer.parseInt(split[1]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return currentPosition;
    }

    /**
     * Queues one poll tick a second from now; the tick itself queues the next.
     */
    private void startAutoIncreasing() {
        mHandler.sendEmptyMessageDelayed(AUTO_INCREASING, 1000);
    }

    /**
     * Removes queued poll ticks, which ends polling until startAutoIncreasing is called again.
     */
    private void stopAutoIncreasing() {
        mHandler.removeMessages(AUTO_INCREASING);
    }

    /**
     * A value of 0 or less means the query failed, and the bar keeps a maximum of 100.
     */
    private synchronized void getMaxVolumn() {
        new Thread() {
            public void run() {
                int maxVolumnValue = mController.getMaxVolumeValue(mDevice);
                if (maxVolumnValue <= 0) {
                    LogUtils.d("get max volumn value failed..");
                    sb_voice.setMax(100);
                } else {
                    LogUtils.d("get max volumn value success, the value is " + maxVolumnValue);
                    sb_voice.setMax(maxVolumnValue);
                }
            }

            ;
        }.start();
    }

    /**
     * Caches the row's text view for DeviceAdapter.
     */
    static class ViewHolder {
        private TextView listview_item_line_one;
    }

    /**
     * Needs initVideoMapping first, since refresh uses the dialog's list. Devices found later
     * arrive through the change listener set in initListeners.
     */
    public void searchDevices() {
        flag_bindServices = true;
        startDLNAService();
        mDevices = DLNAContainer.getInstance().getDevices();
        LogUtils.d("mDevices size:" + mDevices.size());
        refresh();
    }

    private void startDLNAService() {
        Intent intent = new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }

    /**
     * Builds a new adapter over mDevices each time; an empty or null list shows the tip and hides
     * the list.
     */
    private void refresh() {
        mDeviceAdapter = new DeviceAdapter();
        lv_devices.setAdapter(mDeviceAdapter);
        if (mDevices == null || mDevices.size() == 0) {
            tv_mapping_tip.setVisibility(View.VISIBLE);
            lv_devices.setVisibility(View.GONE);
        } else {
            lv_devices.setVisibility(View.VISIBLE);
            tv_mapping_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Reads mDevices live, so a refresh after the list changes shows the current devices.
     */
    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mDevices == null) ? 0 : mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return (mDevices != null) ? mDevices.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.devices_items, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The lookup runs on every bind, recycled rows included.
            holder.listview_item_line_one = (TextView) convertView.findViewById(R.id.listview_item_line_one);
            holder.listview_item_line_one.setText(mDevices.get(position).getFriendlyName());
            return convertView;
        }

    }

    /**
     * Opens the casting dialog: pauses local playback, shows the list or the no-device tip, and
     * resets the device-name label to its no-cast text. It does nothing before initVideoMapping
     * has built the dialog.
     */
    protected class ClingOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (diviceDialog == null) return;
            if (ijkVideoView.isPlaying()){
                ijkVideoView.pause();
            }
            if (mDevices == null || mDevices.size() == 0) {
                tv_mapping_tip.setVisibility(View.VISIBLE);
                lv_devices.setVisibility(View.GONE);
            } else {
                lv_devices.setVisibility(View.VISIBLE);
                tv_mapping_tip.setVisibility(View.GONE);
            }
            tv_dlna_name.setText("暂无投屏");
            diviceDialog.show();
        }
    }
}
