// Part of the stand-in for CyberLink for Java (UPnP; not served by any registry): the local network
// of this process, in place of SSDP multicast. Started devices are announced to started control
// points and found by their searches; a stopped device says goodbye.
package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

final class Network {
    private static final List<Device> DEVICES = new ArrayList<>();
    private static final List<ControlPoint> CONTROL_POINTS = new ArrayList<>();

    private Network() {
    }

    static void announce(Device device) {
        List<ControlPoint> listeners;
        synchronized (Network.class) {
            if (DEVICES.contains(device)) return;
            DEVICES.add(device);
            listeners = new ArrayList<>(CONTROL_POINTS);
        }
        for (ControlPoint cp : listeners) cp.found(device);
    }

    static void byebye(Device device) {
        List<ControlPoint> listeners;
        synchronized (Network.class) {
            if (!DEVICES.remove(device)) return;
            listeners = new ArrayList<>(CONTROL_POINTS);
        }
        for (ControlPoint cp : listeners) cp.lost(device);
    }

    static synchronized boolean isAlive(Device device) {
        return DEVICES.contains(device);
    }

    static synchronized List<Device> search() {
        return new ArrayList<>(DEVICES);
    }

    static synchronized void join(ControlPoint cp) {
        if (!CONTROL_POINTS.contains(cp)) CONTROL_POINTS.add(cp);
    }

    static synchronized void leave(ControlPoint cp) {
        CONTROL_POINTS.remove(cp);
    }
}
