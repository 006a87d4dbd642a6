/*
 * Tests the manager's four fixed OTA commands and the parsing of 0xD2 replies, where the
 * subcommand byte picks the result and any reply that can't be read gives null.
 */
package com.belnolix.fitblekit.Manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

public class FBKManagerCmdTest {
    private final FBKManagerAnaly analy = new FBKManagerAnaly();

    /**
     * Takes ints so bytes above 0x7F can be written plainly; the cast keeps the low eight bits.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void otaFramesCarryTheirSubcommandAndChecksum() {
        FBKManagerCmd cmd = new FBKManagerCmd();
        // Header A2, length 4, subcommand, then the sum of the three: A2 + 04 + 81 = 0x127, kept
        // as 27.
        assertArrayEquals(bytes(0xA2, 4, 0x81, 0x27), cmd.deviceVersionInfoCmd());
        assertArrayEquals(bytes(0xA2, 4, 0x80, 0x26), cmd.deviceMacAddressCmd());
        assertArrayEquals(bytes(0xA2, 4, 0x01, 0xA7), cmd.enterOTACmd());
        assertArrayEquals(bytes(0xA2, 4, 0x82, 0x28), cmd.customerNameCmd());
    }

    @Test
    public void repliesParseByTheirSubcommand() {
        Map<String, String> version = analy.analyMacVersion(bytes(0xD2, 13, 0x81, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0));
        assertEquals("0", version.get("key"));
        // Each version is three bytes, written with a V and dots.
        assertEquals("V1.2.3", version.get("hardwareVersion"));
        assertEquals("V4.5.6", version.get("firmwareVersion"));
        assertEquals("V7.8.9", version.get("softwareVersion"));

        Map<String, String> mac = analy.analyMacVersion(bytes(0xD2, 11, 0x80, 0, 0xC8, 0x0A, 0x11, 0x22, 0x33, 0xFF, 0));
        assertEquals("1", mac.get("key"));
        assertEquals("c80a112233ff", mac.get("macString"));
        // The OTA address differs from the plain one only in the last byte, FF becoming 00.
        assertEquals("c80a11223300", mac.get("OTAMacString"));

        Map<String, String> customer = analy.analyMacVersion(bytes(0xD2, 7, 0x82, 'F', 'B', 'K', 0));
        assertEquals("2", customer.get("key"));
        assertEquals("FBK", customer.get("customerName"));
    }

    @Test
    public void repliesItCannotReadAreRejected() {
        // A2 is a command header, not a reply.
        assertNull(analy.analyMacVersion(bytes(0xA2, 4, 0x81, 0x27)));
        // Too few bytes for a six-byte address.
        assertNull(analy.analyMacVersion(bytes(0xD2, 6, 0x80, 0, 1, 2)));
        // A version reply short of its third triplet.
        assertNull(analy.analyMacVersion(bytes(0xD2, 11, 0x81, 0, 1, 2, 3, 4, 5, 6, 0)));
        // 0x55 is no known subcommand.
        assertNull(analy.analyMacVersion(bytes(0xD2, 6, 0x55, 0, 1, 2)));
    }
}
