// Stand-in for CyberLink for Java (UPnP; not served by any registry): one service of a device,
// with the actions it answers and its state variables.
package org.cybergarage.upnp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Service {
    final Device device;
    private final String serviceType;
    private final List<String> actions;
    private final Map<String, StateVariable> variables;

    Service(Device device, String serviceType, Map<String, StateVariable> variables, String... actions) {
        this.device = device;
        this.serviceType = serviceType;
        this.variables = variables;
        this.actions = Arrays.asList(actions);
    }

    public String getServiceType() {
        return serviceType;
    }

    /** A new request for the named action, or null when the service has no such action. */
    public Action getAction(String name) {
        return actions.contains(name) ? new Action(this, name) : null;
    }

    public StateVariable getStateVariable(String name) {
        return variables.get(name);
    }
}
