/*
 * Orders scan results by PID text, ignoring case; a null result or null PID counts as an empty
 * string and so sorts before any other PID.
 */
package org.soltetec.torquescan.utils;

import java.util.Comparator;

public class ScanResultComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        ScanResult p1 = (ScanResult) object1;
        ScanResult p2 = (ScanResult) object2;
        String n1 = "", n2 = "";

        if (p1 != null && p1.getPid() != null) {
            n1 = p1.getPid();
        }
        if (p2 != null && p2.getPid() != null) {
            n2 = p2.getPid();
        }

        return n1.compareToIgnoreCase(n2);
    }

}
