/*
 * Builds fixed four-byte commands for the OTA write channel: a -94 header, length 4, a command
 * code, then a checksum byte.
 */
package com.belnolix.fitblekit.Manager;

public class FBKManagerCmd {
    public FBKManagerCmd() {
    }

    public byte[] deviceVersionInfoCmd() {
        byte[] cmd = new byte[]{-94, 4, -127, 0};
        int sum = 0;

        for(int i = 0; i < cmd.length; ++i) {
            sum += cmd[i];
        }

        // The checksum is the low byte of the signed sum of the first three bytes: -94+4-127 =
        // -217, cast to byte gives 39. customerNameCmd hardcodes its 40 the same way.
        cmd[3] = (byte)(sum % 256);
        return cmd;
    }

    public byte[] deviceMacAddressCmd() {
        byte[] cmd = new byte[]{-94, 4, -128, 0};
        int sum = 0;

        for(int i = 0; i < cmd.length; ++i) {
            sum += cmd[i];
        }

        cmd[3] = (byte)(sum % 256);
        return cmd;
    }

    public byte[] enterOTACmd() {
        byte[] cmd = new byte[]{-94, 4, 1, 0};
        int sum = 0;

        for(int i = 0; i < cmd.length; ++i) {
            sum += cmd[i];
        }

        cmd[3] = (byte)(sum % 256);
        return cmd;
    }

    public byte[] customerNameCmd() {
        return new byte[]{-94, 4, -126, 40};
    }
}
