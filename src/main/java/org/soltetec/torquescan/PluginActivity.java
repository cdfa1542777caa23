/*
 * Binds the OBD host app's remote service and, once it connects, scans mode 01 PIDs 00 to ff on a
 * background thread. Each PID with a positive answer is posted to the list adapter on the UI
 * thread. torqueService is null until the connection arrives and after a disconnect. The static
 * instance and getTorqueService let other code reach the activity and its service. onCreate binds
 * the service, the connection starts the scan, and onDestroy unbinds.
 */
package org.soltetec.torquescan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;

import java.util.Vector;

import org.soltetec.torque.remote.ITorqueService;
import org.soltetec.torquescan.pidscanner.ScannedPID;
import org.soltetec.torquescan.utils.ScanAdapter;
import org.soltetec.torquescan.utils.ScanResult;

/**
 * The plug-in's screen: binds the host app's service, scans mode 01 for the PIDs that answer and
 * lists them.
 */
public class PluginActivity extends Activity {

    /**
     * Set in onCreate only and never cleared, so it keeps the last created activity.
     */
    private static PluginActivity instance;

    private ITorqueService torqueService;
    private ScanAdapter adapter;

    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            torqueService = ITorqueService.Stub.asInterface(service);
            // Each request is a blocking remote call, so the scan runs on its own thread; its name
            // is the one the test host waits on.
            new Thread(new Runnable() {
                public void run() {
                    scan();
                }
            }, "PID Scanner").start();
        }

        public void onServiceDisconnected(ComponentName name) {
            // A scan still running then fails on a null service, and the catch in scan() ends it.
            torqueService = null;
        }
    };

    public static PluginActivity getInstance() {
        return instance;
    }

    public ITorqueService getTorqueService() {
        return torqueService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // The rows are a ListView with main as its header; a list inside main's ScrollView would
        // show one row only.
        ListView list = new ListView(this);
        list.addHeaderView(getLayoutInflater().inflate(R.layout.main, list, false));
        adapter = new ScanAdapter(this, new Vector<ScanResult>());
        list.setAdapter(adapter);
        setContentView(list);

        Intent intent = new Intent();
        intent.setClassName("org.soltetec.torque", "org.soltetec.torque.remote.TorqueService");
        // BIND_AUTO_CREATE starts the host service if it is not running.
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * Requests each mode 01 PID from 00 to ff and lists those with at least one positive answer.
     * Runs off the UI thread; the first failed call ends the scan.
     */
    private void scan() {
        try {
            int mode = 1;
            // Read once and given to every ScannedPID, which uses it to tell the header from the
            // answer.
            int protocol = torqueService.getProtocolNumber();
            for (int pid = 0; pid <= 0xff; pid++) {
                // toHex pads to an even number of digits, so mode 1 and PID 12 give "01" + "0c" =
                // "010c".
                String command = ScanAdapter.toHex(mode) + ScanAdapter.toHex(pid);
                String[] answer = torqueService.sendCommandGetResponse(null, command);
                ScannedPID scanned = new ScannedPID(mode, command, answer, null, protocol);
                // Keeps PIDs with at least one non-negative line: "7F 01 12" alone gives 1 > 1,
                // false; "NO DATA" leaves 0 > 0, false.
                if (scanned.getResponse().length > scanned.getNegativeResponses().length) {
                    final ScanResult result = new ScanResult(scanned);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // true skips a PID already listed and keeps rows in PID order, as
                            // ScanAdapterTest shows.
                            adapter.addScanResult(result, true);
                        }
                    });
                }
            }
        } catch (Throwable t) {
            // Any failure stops the rest of the loop; rows already posted stay listed.
            DebugConfig.debug(t);
        }
    }
}
