// Stand-in for CyberLink for Java (UPnP; not served by any registry): a list of devices.
package org.cybergarage.upnp;

import java.util.Vector;

public class DeviceList extends Vector<Device> {
    private static final long serialVersionUID = 1L;
}
