/*
 * Drives a DLNA renderer by building UPnP control actions from the device's service descriptions
 * and posting them. Every request goes through action(), which finds the action on AVTransport or
 * RenderingControl and fills in InstanceID 0. The public methods add their own arguments and
 * report whether the post succeeded. Queries post an action and read one output argument through
 * query(). getMaxVolumeValue instead reads the upper bound of the Volume state variable's allowed
 * range.
 */
package com.privomex.android.cyberlink4.engine;

import com.privomex.android.cyberlink4.inter.IController;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.AllowedValueRange;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.StateVariable;

/**
 * 投屏控制的实现：通过设备的 AVTransport 和 RenderingControl 服务发送 UPnP 动作。
 */
public class MultiPointController implements IController {
    private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    @Override
    public boolean play(Device device, String path) {
        Action setUri = action(device, AVTRANSPORT, "SetAVTransportURI");
        if (setUri == null || path == null) {
            return false;
        }
        setUri.setArgumentValue("CurrentURI", path);
        // Metadata is sent empty, so only the URI tells the renderer what to load.
        setUri.setArgumentValue("CurrentURIMetaData", "");
        // Because of &&, Play is sent only after SetAVTransportURI succeeds; false from either
        // step gives false.
        return setUri.postControlAction() && play(device);
    }

    private boolean play(Device device) {
        Action play = action(device, AVTRANSPORT, "Play");
        if (play == null) {
            return false;
        }
        // Speed "1" asks for normal forward playback.
        play.setArgumentValue("Speed", "1");
        return play.postControlAction();
    }

    @Override
    public boolean goon(Device device, String pausePosition) {
        // The renderer normally still holds the paused position; seeking there first also covers
        // one that lost it.
        seek(device, pausePosition);
        // Only Play decides the result. A failed seek, including one with a null position, still
        // lets playback resume from wherever the renderer is.
        return play(device);
    }

    @Override
    public boolean pause(Device device) {
        Action pause = action(device, AVTRANSPORT, "Pause");
        return pause != null && pause.postControlAction();
    }

    @Override
    public boolean stop(Device device) {
        Action stop = action(device, AVTRANSPORT, "Stop");
        return stop != null && stop.postControlAction();
    }

    @Override
    public boolean seek(Device device, String targetPosition) {
        Action seek = action(device, AVTRANSPORT, "Seek");
        if (seek == null || targetPosition == null) {
            return false;
        }
        // REL_TIME makes Target a position from the start of the current track, in the HH:MM:SS
        // form, e.g. "00:01:30" for ninety seconds in.
        seek.setArgumentValue("Unit", "REL_TIME");
        seek.setArgumentValue("Target", targetPosition);
        return seek.postControlAction();
    }

    @Override
    public String getPositionInfo(Device device) {
        return query(device, AVTRANSPORT, "GetPositionInfo", "RelTime");
    }

    @Override
    public String getMediaDuration(Device device) {
        return query(device, AVTRANSPORT, "GetMediaInfo", "MediaDuration");
    }

    @Override
    public String getTransportState(Device device) {
        return query(device, AVTRANSPORT, "GetTransportInfo", "CurrentTransportState");
    }

    @Override
    public int getVoice(Device device) {
        Action getVolume = action(device, RENDERING_CONTROL, "GetVolume");
        if (getVolume == null) {
            return -1;
        }
        getVolume.setArgumentValue("Channel", "Master");
        // -1 covers both a missing GetVolume action and a failed post.
        return getVolume.postControlAction() ? getVolume.getArgumentIntegerValue("CurrentVolume") : -1;
    }

    @Override
    public boolean setVoice(Device device, int value) {
        Action setVolume = action(device, RENDERING_CONTROL, "SetVolume");
        if (setVolume == null) {
            return false;
        }
        setVolume.setArgumentValue("Channel", "Master");
        // The value is sent as given; getMaxVolumeValue gives the top of the range the device
        // reports.
        setVolume.setArgumentValue("DesiredVolume", value);
        return setVolume.postControlAction();
    }

    @Override
    public int getMaxVolumeValue(Device device) {
        Service service = device == null ? null : device.getService(RENDERING_CONTROL);
        StateVariable volume = service == null ? null : service.getStateVariable("Volume");
        AllowedValueRange range = volume == null ? null : volume.getAllowedValueRange();
        if (range == null) {
            return -1;
        }
        try {
            // The maximum comes as text, e.g. "100" gives 100; a non-numeric bound gives -1, as a
            // missing one does.
            return Integer.parseInt(range.getMaximum());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** One output argument of an action that takes only InstanceID; null when it fails. */
    private String query(Device device, String serviceType, String actionName, String result) {
        Action action = action(device, serviceType, actionName);
        // The post is tried only when the action exists, and any failure gives null, so no output
        // argument is read from a request that was not posted.
        if (action == null || !action.postControlAction()) {
            return null;
        }
        return action.getArgumentValue(result);
    }

    /** A new request for the action with InstanceID 0, or null when the device has no such action. */
    private Action action(Device device, String serviceType, String actionName) {
        if (device == null) {
            return null;
        }
        // A device without the service, or a service without the action, yields null, which the
        // callers turn into false, -1 or null.
        Service service = device.getService(serviceType);
        Action action = service == null ? null : service.getAction(actionName);
        if (action != null) {
            action.setArgumentValue("InstanceID", "0");
        }
        return action;
    }
}
