// Stand-in for CyberLink for Java (UPnP; not served by any registry): finds the devices on the
// local network (see Network) and keeps the list up to date while started.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ControlPoint {
    private final DeviceList devices = new DeviceList();
    private final List<DeviceChangeListener> listeners = new ArrayList<>();
    private boolean started;

    /** Joins the network and searches it. */
    public boolean start() {
        started = true;
        Network.join(this);
        search();
        return true;
    }

    public boolean stop() {
        started = false;
        Network.leave(this);
        List<Device> gone;
        synchronized (devices) {
            gone = new ArrayList<>(devices);
            devices.clear();
        }
        for (Device d : gone) notifyRemoved(d);
        return true;
    }

    /** Asks every device on the network to answer; the ones not known yet are added. */
    public void search() {
        if (!started) return;
        for (Device d : Network.search()) found(d);
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeDeviceChangeListener(DeviceChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    void found(Device device) {
        synchronized (devices) {
            if (devices.contains(device)) return;
            devices.add(device);
        }
        for (DeviceChangeListener l : listeners()) l.deviceAdded(device);
    }

    void lost(Device device) {
        synchronized (devices) {
            if (!devices.remove(device)) return;
        }
        notifyRemoved(device);
    }

    private void notifyRemoved(Device device) {
        for (DeviceChangeListener l : listeners()) l.deviceRemoved(device);
    }

    private List<DeviceChangeListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
