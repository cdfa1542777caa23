/*
 * Robolectric tests for ScanAdapter's ordering, duplicate check and contains, and for the toHex
 * helper that builds scan commands. Every result shares one positive CAN answer, so only the PID
 * differs between rows.
 */
package org.soltetec.torquescan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torquescan.pidscanner.ScannedPID;

@RunWith(RobolectricTestRunner.class)
public class ScanAdapterTest {

    /**
     * The PID comes back exactly as given, case included ("010C").
     */
    private static ScanResult result(String pid) {
        return new ScanResult(new ScannedPID(1, pid, new String[]{"7E8 03 41 00 00"}, null, 6));
    }

    private static String pids(ScanAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(((ScanResult) adapter.getItem(i)).getPid()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void addKeepsPidOrderAndFiltersOnlyWhenAsked() {
        ScanAdapter adapter = new ScanAdapter(RuntimeEnvironment.getApplication(), new Vector<ScanResult>());
        ScanResult rpm = result("010C");
        adapter.addScanResult(rpm, true);
        adapter.addScanResult(result("0105"), true);
        // The same result again with true is skipped, and 0105 sorts before 010C although it was
        // added later.
        adapter.addScanResult(rpm, true);
        assertEquals("0105 010C", pids(adapter));

        // false skips the duplicate check, so 010C appears twice; order by PID still holds.
        adapter.addScanResult(rpm, false);
        adapter.addScanResult(result("010d"), false);
        assertEquals("0105 010C 010C 010d", pids(adapter));

        // A new result with the same PID and answer is found, so contains does not need the same
        // object.
        assertTrue(adapter.contains(result("0105")));
        assertFalse(adapter.contains(result("0111")));

        adapter.clear();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void toHexPadsToAnEvenNumberOfDigits() {
        assertEquals("0a", ScanAdapter.toHex(10));
        assertEquals("ff", ScanAdapter.toHex(255));
        // 256 has three hex digits, "100", so it is padded to "0100".
        assertEquals("0100", ScanAdapter.toHex(256));
    }
}
