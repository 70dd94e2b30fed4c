// Stand-in for CyberLink for Java (UPnP; not served by any registry): told when a device joins or
// leaves the network a ControlPoint watches.
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device dev);

    void deviceRemoved(Device dev);
}
