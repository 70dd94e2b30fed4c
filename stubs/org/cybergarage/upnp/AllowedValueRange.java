// Stand-in for CyberLink for Java (UPnP; not served by any registry): the range a numeric state
// variable may take (only its maximum is kept).
package org.cybergarage.upnp;

public class AllowedValueRange {
    private final String maximum;

    AllowedValueRange(String maximum) {
        this.maximum = maximum;
    }

    public String getMaximum() {
        return maximum;
    }
}
