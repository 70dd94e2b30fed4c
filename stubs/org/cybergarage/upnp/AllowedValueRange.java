// Stand-in for CyberLink for Java (UPnP; not served by any registry): the range a numeric state
// variable may take.
package org.cybergarage.upnp;

public class AllowedValueRange {
    private final String minimum;
    private final String maximum;

    AllowedValueRange(String minimum, String maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getMaximum() {
        return maximum;
    }
}
