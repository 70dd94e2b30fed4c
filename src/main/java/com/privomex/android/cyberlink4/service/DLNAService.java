package com.privomex.android.cyberlink4.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privomex.android.cyberlink4.engine.DLNAContainer;
import com.privomex.android.util.LogUtils;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * 投屏设备搜索服务：启动 UPnP 控制点，把发现的设备放进 DLNAContainer。
 * Each start searches again; the control point keeps following devices that come and go until the
 * service is stopped.
 */
public class DLNAService extends Service {
    private ControlPoint mControlPoint;
    private boolean mStarted;

    private final DeviceChangeListener mDeviceChangeListener = new DeviceChangeListener() {
        @Override
        public void deviceAdded(Device dev) {
            LogUtils.d("DLNA device added: " + dev.getFriendlyName());
            DLNAContainer.getInstance().addDevice(dev);
        }

        @Override
        public void deviceRemoved(Device dev) {
            LogUtils.d("DLNA device removed: " + dev.getFriendlyName());
            DLNAContainer.getInstance().removeDevice(dev);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A new search starts from an empty list; devices still there are found again.
        DLNAContainer.getInstance().clear();
        mControlPoint = new ControlPoint();
        mControlPoint.addDeviceChangeListener(mDeviceChangeListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Searching talks to the network, so it runs off the main thread.
        new Thread("DLNA-search") {
            @Override
            public void run() {
                synchronized (DLNAService.this) {
                    if (mControlPoint == null) {
                        return;
                    }
                    if (mStarted) {
                        mControlPoint.search();
                    } else {
                        mStarted = mControlPoint.start();
                    }
                }
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            mControlPoint.removeDeviceChangeListener(mDeviceChangeListener);
            mControlPoint.stop();
            mControlPoint = null;
        }
        DLNAContainer.getInstance().clear();
        super.onDestroy();
    }
}
