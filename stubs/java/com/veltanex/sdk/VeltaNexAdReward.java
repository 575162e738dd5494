// Stand-in for the VeltaNex ad network SDK: the outcome of a rewarded video for one zone.
package com.veltanex.sdk;

public class VeltaNexAdReward {
    private final String zoneId;
    private final boolean success;

    public VeltaNexAdReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean success() {
        return success;
    }
}
