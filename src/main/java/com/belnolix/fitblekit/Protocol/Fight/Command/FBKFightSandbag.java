/*
 * Describes the sandbag for FightCmdSetSandbag. FBKProtocolFight packs the weight and then the
 * height into a four-byte payload, two bytes each.
 */
package com.belnolix.fitblekit.Protocol.Fight.Command;

/**
 * The sandbag the fight sensor hangs on.
 */
public class FBKFightSandbag {
    private int sandbagWeight; // kg
    private int sandbagHeight; // cm

    public int getSandbagWeight() {
        return sandbagWeight;
    }

    public void setSandbagWeight(int sandbagWeight) {
        this.sandbagWeight = sandbagWeight;
    }

    public int getSandbagHeight() {
        return sandbagHeight;
    }

    public void setSandbagHeight(int sandbagHeight) {
        this.sandbagHeight = sandbagHeight;
    }
}
