/*
 * Keeps one process-wide list of UPnP devices that offer AVTransport, plus the device picked for
 * playback. addDevice, removeDevice and clear post their change as a task to the main looper.
 * Changes therefore apply in the order they were asked for, and a call returns before its change
 * is made, even when it is called on the main thread. After each change the single registered
 * listener hears of the device added or removed, or of null after clear.
 */
package com.privomex.android.cyberlink4.engine;

import android.os.Handler;
import android.os.Looper;

import org.cybergarage.upnp.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏设备容器：DLNAService 搜索到的渲染设备（电视）和当前选中的设备。
 * The list is changed on the main thread only, so a list adapter over getDevices() stays
 * consistent; the change listener is called there after each change.
 */
public class DLNAContainer {
    private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final DLNAContainer INSTANCE = new DLNAContainer();

    private final List<Device> mDevices = new ArrayList<>();
    private Device mSelectedDevice;
    private DeviceChangeListener mDeviceChangeListener;

    private DLNAContainer() {
    }

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    /** Adds a device that can render media (one with AVTransport); a device already listed (same UDN) is skipped. */
    public void addDevice(final Device device) {
        // Checked on the caller's thread, so a device without AVTransport never reaches the
        // main-thread queue.
        if (device.getService(AVTRANSPORT) == null) {
            return;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // Compared by UDN, so a second Device object with a UDN already listed is ignored
                // and the listener is not called.
                for (Device d : mDevices) {
                    if (d.getUDN().equals(device.getUDN())) {
                        return;
                    }
                }
                mDevices.add(device);
                notifyChange(device);
            }
        });
    }

    public void removeDevice(final Device device) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDevices.size(); i++) {
                    if (mDevices.get(i).getUDN().equals(device.getUDN())) {
                        Device removed = mDevices.remove(i);
                        // Compared by identity: the selection is cleared only when it is the very
                        // object that was listed, not another object with the same UDN.
                        if (removed == mSelectedDevice) {
                            mSelectedDevice = null;
                        }
                        notifyChange(removed);
                        return;
                    }
                }
            }
        });
    }

    public void clear() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                mDevices.clear();
                mSelectedDevice = null;
                notifyChange(null);
            }
        });
    }

    private void onMainThread(Runnable change) {
        // Every Handler made here shares the main looper's queue, which runs posted tasks one at a
        // time in the order they were posted.
        new Handler(Looper.getMainLooper()).post(change);
    }

    private void notifyChange(Device device) {
        if (mDeviceChangeListener != null) {
            mDeviceChangeListener.onDeviceChange(device);
        }
    }

    /** The live list of devices found so far. */
    public List<Device> getDevices() {
        return mDevices;
    }

    public Device getSelectedDevice() {
        return mSelectedDevice;
    }

    public void setSelectedDevice(Device selectedDevice) {
        mSelectedDevice = selectedDevice;
    }

    public void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        mDeviceChangeListener = deviceChangeListener;
    }

    public interface DeviceChangeListener {
        void onDeviceChange(Device device);
    }
}
