/*
 * Feeds a list of scan results into list rows, each showing a PID and the host service's reply to
 * that result's header and PID. getView inflates or reuses a row, stores its position in the row's
 * holder and starts a thread that fetches the reply once. Newly inflated rows also get a repeating
 * task on one shared timer that refetches for whatever position the row shows. updateHolder asks
 * the service through PluginActivity and posts the text to the handler that getView creates, so
 * getView must run before any update.
 */
package org.soltetec.torquescan.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.soltetec.torque.remote.ITorqueService;
import org.soltetec.torquescan.DebugConfig;
import org.soltetec.torquescan.PluginActivity;
import org.soltetec.torquescan.R;

/**
 * Adapter for scan data
 */
public class ScanAdapter extends BaseAdapter {

    public static final String NONE = "";
    /**
     * Static and never emptied, so it keeps one entry per distinct value ever passed to toHex.
     */
    public static final HashMap<Long, String> toHexCache = new HashMap<Long, String>();
    private int dkOrange = Color.argb(255, 160, 84, 32);
    private int dkBlue = Color.argb(255, 60, 60, 120);
    private int dkRed = Color.argb(255, 60, 0, 0);
    private int dkYellow = Color.argb(255, 60, 51, 0);
    private int dkGreen = Color.argb(255, 0, 96, 0);
    private int dkGreenB = Color.argb(255, 0, 50, 0);
    private Context context;
    private LayoutInflater mInflater;
    private Handler handler;
    private NumberFormat nf = NumberFormat.getInstance();
    /**
     * The caller's list, kept by reference; getScanResults hands the same list back, and clear
     * swaps in a new Vector.
     */
    List<ScanResult> results;
    /**
     * One timer for all rows; it is set to null when cancelled and rebuilt when the next row is
     * inflated.
     */
    Timer updateTimer = new Timer("Scan Result Updater");

    /**
     * Makes an adapter for the given scan results.
     */
    public ScanAdapter(Context context, List<ScanResult> newResults) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.results = newResults;
        nf.setMaximumFractionDigits(2);
    }


    /**
     * Matches on getResult() equality rather than on the object, while holding the list's lock; a
     * result whose getResult() is null throws here.
     */
    public boolean contains(ScanResult sresult) {
        synchronized (results) {
            for (ScanResult result : results) {
                if (result.getResult().equals(sresult.getResult())) return true;
            }
            return false;
        }
    }

    /**
     * With filterDups the check uses List.contains, which compares whole ScanResults by equals,
     * not by getResult() as contains() does. The two branches are exclusive, and the list is
     * re-sorted by PID after every add.
     */
    public void addScanResult(ScanResult result, boolean filterDups) {

        if (filterDups) {
            if (!results.contains(result)) {
                results.add(result);
                Collections.sort(results, new ScanResultComparator());
                notifyDataSetChanged();
            }
        }
        if (!filterDups) {
            results.add(result);
            Collections.sort(results, new ScanResultComparator());
            notifyDataSetChanged();
        }
    }


    public List<ScanResult> getScanResults() {
        return results;
    }

    public void removeScanResult(ScanResult result) {
        results.remove(result);
        notifyDataSetChanged();
    }

    /**
     * Notifies the adapter that its data has changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Clears the adapter down to nothing.
     */
    public void clear() {
        // Lists obtained earlier from getScanResults are no longer tied to the adapter after this.
        results = new Vector<ScanResult>();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int location) {
        return results.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when a sort moves a result.
        return position;
    }

    /**
     * Synchronized with the timer's thread, which cancels and clears the shared timer.
     */
    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {

        // Created lazily here, on the UI thread, so rows are filled in on that thread.
        if (handler == null) handler = new Handler();

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.valuelayout, null);

            holder = new ViewHolder();
            holder.firstLine = (TextView) convertView.findViewById(R.id.afirstLine);
            holder.secondLine = (TextView) convertView.findViewById(R.id.asecondLine);
            holder.thirdLine = (TextView) convertView.findViewById(R.id.athirdLine);
            holder.icon = (ImageView) convertView.findViewById(R.id.aicon);

            holder.secondLine.setVisibility(View.GONE);

            convertView.setTag(holder);
            final View mv = convertView;
            final ViewHolder mh = holder;


            try {
                if (updateTimer == null) updateTimer = new Timer();
                // First run 700 ms after scheduling, then every 800 ms; the task holds the view
                // and holder, not a position, so it refreshes whichever position the reused row
                // shows at that moment.
                updateTimer.schedule(new TimerTask() {
                    public void run() {
                        try {
                            // Once the list is off screen, the shared timer is cancelled for all
                            // rows. This run still makes one last update, and the next inflated
                            // row creates a new timer.
                            if (!parent.isShown()) {
                                Log.d("Torque", "Cancelling timer");
                                synchronized (ScanAdapter.this) {
                                    updateTimer.cancel();
                                    updateTimer = null;
                                }
                            }

                            // Sends the row's request on the timer's thread.
                            updateHolder(mv, mh);

                        } catch (Throwable t) {
                            DebugConfig.debug(t);
                            try {
                                synchronized (ScanAdapter.this) {
                                    updateTimer.cancel();
                                    updateTimer = null;
                                }
                            } catch (Throwable t1) {
                            }
                        }
                    }
                }, 700, 800);
            } catch (Throwable exc) {
                // Timer.schedule throws if the timer has already been cancelled; that is caught
                // here, and this row then gets no repeating task.
                DebugConfig.debug(exc);
            }
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Set before any fetch so replies for a position the row no longer shows can be dropped at
        // posting time.
        holder.position = position;

        final View row = convertView;
        final ViewHolder rowHolder = holder;
        // Every call, including each reuse of a row, starts its own thread for an immediate fetch.
        new Thread(new Runnable() {
            public void run() {
                updateHolder(row, rowHolder);
            }
        }, "Scan Result Request").start();

        return convertView;
    }

    /**
     * Sends the row's request and waits for the host's answer, so it runs off the UI thread; the
     * row is filled in on the UI thread, unless it shows another position by then.
     */
    public void updateHolder(final View convertView, final ViewHolder holder) {
        try {

            // Read once and compared again inside the posted runnable to detect that the row was
            // rebound meanwhile.
            final int position = holder.position;

            // Throws if the list shrank or was cleared since binding; the catch below absorbs it
            // and the row is left as is.
            final ScanResult result = results.get(position);


            ITorqueService s = PluginActivity.getInstance().getTorqueService();
            String[] responses = s.sendCommandGetResponse(result.getHeader(), result.getPid());


            final StringBuilder sb = new StringBuilder();
            // The reply lines are joined with no separator between them.
            for (String a : responses) {
                sb.append(a);
            }

            // A 75-character reply keeps its first 60 characters and gains "...", giving 63.
            if (sb.length() > 60) {
                sb.delete(60, sb.length());
                sb.append("...");
            }

            // handler comes from the first getView call; before that it is null and the resulting
            // exception is caught below.
            handler.post(new Runnable() {
                public void run() {
                    if (holder.position != position) return;
                    holder.firstLine.setText("PID:" + result.getPid());
                    holder.secondLine.setText(sb.toString());
                    holder.thirdLine.setText("");

                    // Every updated row gets the same blue background and no icon.
                    convertView.setBackgroundColor(dkBlue);
                    holder.icon.setImageBitmap(null);
                }
            });

        } catch (Throwable t) {
            DebugConfig.debug(t);
        }

    }

    /**
     * Holds the UI components the application makes use of
     */
    static class ViewHolder {
        TextView firstLine;
        TextView secondLine;
        TextView thirdLine;
        ImageView icon;
        int position;
    }


    /**
     * Converts to hex
     */
    public static String toHex(long i) {
        // if this number has been calculated before, return its value so as to save effort
        String result = toHexCache.get(i);

        if (result == null) {
            // Lowercase digits without prefix, e.g. 255 gives "ff" and 10 gives "a".
            result = Long.toString(i, 16);

            // pad to an even number of digits
            if (result.length() % 2 == 1) {
                // Odd lengths get a leading zero so the text splits into whole bytes: 10 becomes
                // "0a", 4095 becomes "0fff".
                result = "0" + result;
            }
            toHexCache.put(i, result);

        }

        return result;
    }


    /**
     * Linear search that returns false for an empty array; pids may hold nulls, but searchedPid
     * must not be null.
     */
    public final boolean containsScanResult(String[] pids, String searchedPid) {
        boolean hasPid = false;
        for (String p : pids) {
            if (searchedPid.equals(p)) {
                hasPid = true;
                break;
            }
        }
        return hasPid;
    }

}
