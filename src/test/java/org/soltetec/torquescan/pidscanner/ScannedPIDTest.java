/*
 * Plain JUnit tests pinning how ScannedPID splits an answer line into header, PID echo and data by
 * protocol and mode, and which lines it keeps. Stored lines are lowercase with no separators.
 */
package org.soltetec.torquescan.pidscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScannedPIDTest {

    /**
     * Checks only the first stored line.
     */
    private static void assertParts(ScannedPID scanned, String header, String pid, String data) {
        String line = scanned.getResponse()[0];
        assertEquals(header, scanned.getResponseHeader(line));
        assertEquals(pid, scanned.getPidPart(line));
        assertEquals(data, scanned.getDataPart(line));
    }

    @Test
    public void partsFollowTheProtocolAndMode() {
        // Protocol 6: header 7e8, the length byte 04 is in neither part, and the mode 01 echo is
        // 41 plus the PID byte.
        assertParts(new ScannedPID(1, "010c", new String[]{"7E8 04 41 0C 1A F8"}, null, 6),
                "7e8", "410c", "1af8");
        // Protocol 7 gives a four-byte header.
        assertParts(new ScannedPID(1, "010c", new String[]{"18 DA F1 10 04 41 0C 1A F8"}, null, 7),
                "18daf110", "410c", "1af8");
        // Protocol 3 gives a three-byte header and no length byte.
        assertParts(new ScannedPID(1, "010c", new String[]{"48 6B 10 41 0C 1A F8"}, null, 3),
                "486b10", "410c", "1af8");
        // Mode 0x22 echoes 62 plus a two-byte identifier, so the PID part is three bytes.
        assertParts(new ScannedPID(0x22, "22f190", new String[]{"7E8 05 62 F1 90 57 30"}, null, 6),
                "7e8", "62f190", "5730");
        // Mode 0x23 gives a four-byte PID part, leaving one data byte.
        assertParts(new ScannedPID(0x23, "23001000", new String[]{"7E8 06 63 00 10 00 AA"}, null, 6),
                "7e8", "63001000", "aa");
    }

    @Test
    public void negativeAnswersKeepTheirCodeAndPendingOnesAreDropped() {
        ScannedPID scanned = new ScannedPID(1, "0120",
                new String[]{"7E8 03 7F 01 78", "7E8 03 7F 01 12"}, null, 6);
        // The 78 line, which the test name calls pending, is removed; the 12 line stays.
        assertArrayEquals(new String[]{"7e8037f0112"}, scanned.getResponse());
        assertTrue(scanned.hasNegativeResponses());
        assertArrayEquals(new String[]{"7e8037f0112"}, scanned.getNegativeResponses());
        // The code is the last byte as an int, 0x12.
        assertEquals(0x12, scanned.getNegativeCode(scanned.getResponse()[0]));

        scanned = new ScannedPID(1, "0110", new String[]{"7E8 03 7F 01 78", "7E8 04 41 10 01 F4"}, null, 6);
        // With the 78 line gone, only the positive answer remains.
        assertArrayEquals(new String[]{"7e804411001f4"}, scanned.getResponse());
        assertFalse(scanned.hasNegativeResponses());
    }

    @Test
    public void statusLinesAreDroppedAndSetResponseRawParsesAnew() {
        ScannedPID scanned = new ScannedPID(1, "010c", new String[]{"NO DATA"}, null, 6);
        assertEquals(0, scanned.getResponse().length);

        // setResponseRaw replaces the earlier lines and parses again; status, empty and null lines
        // are all dropped.
        scanned.setResponseRaw(new String[]{"SEARCHING...", "", null, "?", "7e8 04 41 0c 1a f8", "STOPPED"});
        assertArrayEquals(new String[]{"7e804410c1af8"}, scanned.getResponse());
    }
}
