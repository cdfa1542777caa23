/*
 * Turns raw answer lines into hex strings without separators and drops status text and null lines.
 * It keeps no state, so one shared instance serves every caller.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Turns the host's raw answer lines into the form ScannedPID parses: hex text with no separators.
 */
public class CANUtils {

    private static final CANUtils instance = new CANUtils();

    public static CANUtils getInstance() {
        return instance;
    }

    /**
     * Removes the separators from each line and drops the lines that carry no hex data, such as
     * "SEARCHING...", "NO DATA", "STOPPED", "?" and empty or null lines.
     */
    public String[] processResponses(String[] responses) {
        ArrayList<String> lines = new ArrayList<String>();
        // A null array itself throws here; only null elements are skipped.
        for (String response : responses) {
            if (response == null) continue;
            // "7E8 04 41 0C" becomes "7E80441 0C" without spaces, "7E804410C"; letter case is
            // kept.
            String line = response.replaceAll("\\s", "");
            // The whole line must be hex, so any other character drops it entirely.
            if (line.matches("[0-9a-fA-F]+")) {
                lines.add(line);
            }
        }
        return lines.toArray(new String[]{});
    }
}
