/*
 * Decodes replies from the OTA notify channel whose first byte is 210 into string maps. The third
 * byte selects a MAC address, a version triple or a customer name. Any other frame, or one too
 * short for its kind, gives null.
 */
package com.belnolix.fitblekit.Manager;

import java.util.HashMap;
import java.util.Map;

public class FBKManagerAnaly {
    public FBKManagerAnaly() {
    }

    /**
     * Every returned map has "key" naming the reply kind: "1" for MAC, "0" for versions, "2" for
     * customer name. value must hold at least three bytes, since bytes 0 and 2 are read before any
     * length check.
     */
    public Map<String, String> analyMacVersion(byte[] value) {
        String macString = "";
        String OTAMacString = "";
        if ((value[0] & 255) != 210) {
            return null;
        } else if ((value[2] & 255) == 128) {
            if (value.length > 10) {
                // Bytes 4 to 9 become twelve lowercase hex digits, each padded to two, so 0A 1B 2C
                // 3D 4E 0F gives 0a1b2c3d4e0f.
                for (int i = 4; i < 10; ++i) {
                    int macByte = value[i] & 255;
                    String hexKey = Integer.toHexString(macByte);
                    if (hexKey.length() == 1) {
                        hexKey = "0" + hexKey;
                    }

                    macString = macString + hexKey;
                    // OTAMacString repeats the address with its last byte plus one, wrapping 255
                    // to 0, so 0f becomes 10 and ff becomes 00.
                    if (i == 9) {
                        if (macByte == 255) {
                            macByte = 0;
                        } else {
                            ++macByte;
                        }

                        String hexKey1 = Integer.toHexString(macByte);
                        if (hexKey1.length() == 1) {
                            hexKey1 = "0" + hexKey1;
                        }

                        OTAMacString = OTAMacString + hexKey1;
                    } else {
                        OTAMacString = OTAMacString + hexKey;
                    }
                }

                Map<String, String> msgDict = new HashMap<>();
                msgDict.put("key", "1");
                msgDict.put("macString", macString);
                msgDict.put("OTAMacString", OTAMacString);
                return msgDict;
            } else {
                return null;
            }
        } else if ((value[2] & 255) == 129) {
            if (value.length > 12) {
                Map<String, String> msgDict = new HashMap<>();

                // Triples at bytes 4-6, 7-9 and 10-12 give the hardware, firmware and software
                // versions, so bytes 1, 2, 3 yield "V1.2.3".
                for (int part = 0; part < 3; ++part) {
                    int major = value[part * 3 + 4] & 255;
                    int minor = value[part * 3 + 4 + 1] & 255;
                    int patch = value[part * 3 + 4 + 2] & 255;
                    String ver = "V" + major + "." + minor + "." + patch;
                    if (part == 0) {
                        msgDict.put("hardwareVersion", ver);
                    } else if (part == 1) {
                        msgDict.put("firmwareVersion", ver);
                    } else if (part == 2) {
                        msgDict.put("softwareVersion", ver);
                    }
                }

                msgDict.put("key", "0");
                return msgDict;
            } else {
                return null;
            }
        } else if ((value[2] & 255) == 130) {
            if (value.length >= 5) {
                Map<String, String> msgDict = new HashMap<>();
                msgDict.put("key", "2");
                // Bytes 3 through the second to last fill exactly length minus 4 entries, dropping
                // the final byte; the string uses the platform default charset.
                byte[] customer = new byte[value.length - 4];

                for (int i = 3; i < value.length - 1; ++i) {
                    customer[i - 3] = value[i];
                }

                String customerStr = new String(customer);
                msgDict.put("customerName", customerStr);
                return msgDict;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
