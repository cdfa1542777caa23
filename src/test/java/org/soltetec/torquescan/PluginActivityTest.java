package org.soltetec.torquescan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.HostExample;
import org.soltetec.torque.remote.TorqueServiceStandIn;
import org.soltetec.torquescan.utils.ScanResult;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startShowsTheScreenAndBindsTheHostService() throws Exception {
        PluginActivity activity = HostExample.startPlugin("stubs/vehicle.properties");

        assertEquals(activity.getString(R.string.hello),
                ((TextView) activity.findViewById(R.id.textview)).getText().toString());
        assertArrayEquals(new String[]{"7E8 04 41 0C 1A F8"},
                PluginActivity.getInstance().getTorqueService().sendCommandGetResponse(null, "010c"));
    }

    @Test
    public void scanListsTheAnsweringPidsAndRowsRefresh() throws Exception {
        File vehicle = folder.newFile("vehicle.properties");
        // 0120 answers only negatively and must stay off the list; 0110 has a 78 line before its
        // positive answer and must be listed.
        Files.writeString(vehicle.toPath(), "0111=41 11 33\n010c=41 0C 1A F8\n0105=41 05 7B\n"
                + "0120=7F 01 12\n0110=7F 01 78, 41 10 01 F4\n");
        final List<String> askedOnUiThread = new Vector<String>();
        PluginActivity activity = HostExample.startPlugin(new TorqueServiceStandIn(vehicle.getPath(), 6) {
            @Override
            public String[] sendCommandGetResponse(String header, String command) {
                // Counts requests made on the main thread; the last assertion expects none,
                // including any made during the refresh.
                if (Looper.myLooper() == Looper.getMainLooper()) askedOnUiThread.add(command);
                return super.sendCommandGetResponse(header, command);
            }
        });
        // Gives the rows' refresh a chance to run before they are read.
        HostExample.refresh();

        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder pids = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            pids.append(((ScanResult) list.getItemAtPosition(i)).getPid()).append(' ');
        }
        // Rows follow PID order, not file order (0111 was written first), and 0120 is absent.
        assertEquals("0105 010c 0110 0111", pids.toString().trim());

        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
        assertEquals("PID:0105", ((TextView) row.findViewById(R.id.afirstLine)).getText().toString());
        // The second line shows the answer as the service returned it, with length byte 03 for
        // three bytes.
        assertEquals("7E8 03 41 05 7B", ((TextView) row.findViewById(R.id.asecondLine)).getText().toString());
        assertEquals("[]", askedOnUiThread.toString());
    }
}
