// Stand-in for CyberLink for Java (UPnP; not served by any registry): a UPnP device. A device of
// type MediaRenderer is a plain renderer (a TV): its AVTransport and RenderingControl services
// keep the media URI, the transport state, the play position (running with the clock) and the
// volume (0..100); see Renderer. start() announces the device on the local network, stop() takes
// it off.
package org.cybergarage.upnp;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Device {
    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    private String friendlyName = "";
    private String udn = "uuid:" + UUID.randomUUID();
    private Renderer renderer;

    public Device() {
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public synchronized void setDeviceType(String deviceType) {
        renderer = MEDIA_RENDERER.equals(deviceType) ? new Renderer() : null;
    }

    public String getUDN() {
        return udn;
    }

    /** The service of that type, or null when the device has none. */
    public Service getService(String serviceType) {
        if (renderer == null) return null;
        if (AV_TRANSPORT.equals(serviceType)) {
            return new Service(this, AV_TRANSPORT, Collections.<String, StateVariable>emptyMap(), "SetAVTransportURI",
                    "Play", "Pause", "Stop", "Seek", "GetPositionInfo", "GetMediaInfo", "GetTransportInfo");
        }
        if (RENDERING_CONTROL.equals(serviceType)) {
            Map<String, StateVariable> vars = new LinkedHashMap<>();
            vars.put("Volume", new StateVariable("Volume", new AllowedValueRange(String.valueOf(Renderer.MAX_VOLUME))));
            return new Service(this, RENDERING_CONTROL, vars, "GetVolume", "SetVolume");
        }
        return null;
    }

    /** Announces the device on the local network. */
    public boolean start() {
        Network.announce(this);
        return true;
    }

    /** Takes the device off the local network. */
    public boolean stop() {
        Network.byebye(this);
        return true;
    }

    synchronized boolean control(String serviceType, String action, Map<String, String> arguments) {
        return renderer != null && renderer.handle(action, arguments);
    }
}
