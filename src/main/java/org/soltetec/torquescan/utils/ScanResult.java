/*
 * Wraps one ScannedPID that answered positively so the list adapter can hold it, passing getPid
 * and getHeader straight through.
 */
package org.soltetec.torquescan.utils;

import org.soltetec.torquescan.pidscanner.ScannedPID;

/**
 * One listed scan result: the ScannedPID that answered.
 */
public class ScanResult {

    private ScannedPID result;

    public ScanResult(ScannedPID result) {
        this.result = result;
    }

    public ScannedPID getResult() {
        return result;
    }

    public String getPid() {
        return result.getPid();
    }

    public String getHeader() {
        return result.getHeader();
    }
}
