// Stand-in for CyberLink for Java (UPnP; not served by any registry): one action request. Set the
// input arguments, post it to the device, then read the output arguments from the same object.
package org.cybergarage.upnp;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final Service service;
    private final String name;
    private final Map<String, String> arguments = new LinkedHashMap<>();

    Action(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setArgumentValue(String name, String value) {
        arguments.put(name, value);
    }

    public void setArgumentValue(String name, int value) {
        arguments.put(name, String.valueOf(value));
    }

    public String getArgumentValue(String name) {
        return arguments.get(name);
    }

    /** The output argument as a number; 0 when it is missing or not a number. */
    public int getArgumentIntegerValue(String name) {
        try {
            return Integer.parseInt(arguments.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sends the request; true when the device carried it out. False too when the device has left. */
    public boolean postControlAction() {
        return Network.isAlive(service.device) && service.device.control(service.getServiceType(), name, arguments);
    }
}
