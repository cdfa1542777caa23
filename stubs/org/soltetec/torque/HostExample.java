// Example host: plays the OBD host app's part under Robolectric and prints what the plug-in's
// screen shows. Run: mvn -q test -Dtest=HostExample [-Dvehicle=FILE]
package org.soltetec.torque;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.remote.TorqueServiceStandIn;
import org.soltetec.torquescan.PluginActivity;
import org.soltetec.torquescan.R;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** Registers the host stand-in on a vehicle file, starts the plug-in and lets its scan end. */
    public static PluginActivity startPlugin(String vehicleFile) throws Exception {
        return startPlugin(new TorqueServiceStandIn(vehicleFile, 6));
    }

    public static PluginActivity startPlugin(TorqueServiceStandIn service) throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        shadowOf(host).setComponentNameAndServiceForBindService(
                new ComponentName("org.soltetec.torque", "org.soltetec.torque.remote.TorqueService"), service);
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        join("PID Scanner");
        return activity;
    }

    /** Waits for the plug-in's threads of that name to end, then runs what they posted. */
    private static void join(String name) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(name)) thread.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the rows' 800 ms refresh run once. */
    public static void refresh() throws InterruptedException {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        PluginActivity activity = startPlugin(System.getProperty("vehicle", "stubs/vehicle.properties"));
        refresh();
        System.out.println(((TextView) activity.findViewById(R.id.textview)).getText());
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int position = list.getHeaderViewsCount(); position < list.getCount(); position++) {
            // Scrolls each row onto the screen before it is read.
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            join("Scan Result Request");
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            System.out.println(((TextView) row.findViewById(R.id.afirstLine)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.asecondLine)).getText());
        }
    }
}
