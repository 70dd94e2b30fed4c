// Stand-in for CyberLink for Java (UPnP; not served by any registry): a state variable a service
// declares, with its allowed range when it has one.
package org.cybergarage.upnp;

public class StateVariable {
    private final String name;
    private final AllowedValueRange range;

    StateVariable(String name, AllowedValueRange range) {
        this.name = name;
        this.range = range;
    }

    public String getName() {
        return name;
    }

    public AllowedValueRange getAllowedValueRange() {
        return range;
    }
}
