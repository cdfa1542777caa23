/*
 * Holds one scanned diagnostic request (mode, hex PID, optional header, protocol number) with the
 * lines returned for it, and cuts each line into header, PID and data parts by fixed character
 * widths chosen from protocol and mode. The constructor lowercases the raw lines and calls
 * parseResponses, which passes them through CANUtils.processResponses, filters them, and records
 * which remaining lines are negative. The slicing methods read protocol and mode whenever they
 * run; setResponseRaw reparses, but setProtocol and setMode do not. Equality and hashing use only
 * mode, pid and header.
 */
package org.soltetec.torquescan.pidscanner;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.CANUtils;

public class ScannedPID {

    private String[] response;
    private String[] negativeResponses = new String[0];
    private boolean hasNegativeResponses = false;

    private String header;

    private int mode;
    private String pid;
    private long pidInt;
    private int protocol = -1;
    private int negativeCode = -1;

    private String[] responseRaw;

    public ScannedPID(int mode, String pid, String[] response, String header, int protocol) {
        this.mode = mode;
        this.pid = pid;
        // A null or non-hex PID throws NumberFormatException here, so the object is never built.
        this.pidInt = Long.parseLong(pid, 16);
        this.protocol = protocol;
        this.header = header;
        if ( this.header != null) {
            this.header = this.header.toLowerCase(Locale.ENGLISH);
        }

        // Lowercases the caller's array in place; responseRaw then refers to that same array, so
        // the caller sees the change. Null entries are left as they are.
        for ( int i = 0; i < response.length; i ++ ) {
            if ( response[i] != null ) {
                response[i] = response[i].toLowerCase(Locale.ENGLISH);
            }
        }
        this.responseRaw = response;

        parseResponses();

    }


    public String getDataPart(String line) {
        // The data part starts after the header, a two-character gap for protocols 6 to 12, and
        // the PID part. For example, protocol 6 with mode 34 gives 3 + 2 + 6, so the data starts
        // at index 11.
        return line.substring(getResponseHeader(line).length() + (protocol == 6 || protocol == 8 || protocol == 11 || protocol == 12 || protocol == 7 || protocol == 9 || protocol == 10 ? 2:0) + getPidPart(line).length());
    }

    public String getHeader() {
        return header;
    }

    public String getResponseHeader(String line) {
        // A line shorter than the header width throws StringIndexOutOfBoundsException.
        int headerLen = 6;
        if (protocol == 6 || protocol == 8 || protocol == 11 || protocol == 12) {
            headerLen = 3;
        } else if (protocol == 7 || protocol == 9 || protocol == 10) {
            headerLen = 8;
        }
        return line.substring(0,headerLen);
    }

    public int getMode() {
        return mode;
    }

    public int getNegativeCode(String line) {
        if (getPidPart(line).startsWith("7f")) {
            // The negative code is taken from the last two hex characters of the line, whatever
            // its length.
            String negCode = line.substring(line.length()-2, line.length());
            return Integer.parseInt(negCode, 16);
        } else {
            return -1;
        }
    }

    public String[] getNegativeResponses() {
        return negativeResponses;
    }

    public String getPid() {
        return pid;
    }

    public long getPidInt() {
        return pidInt;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getPidPart(String line) {
        // With protocol 7 and mode 35 the PID part spans indexes 10 to 18: an 8-character header,
        // a 2-character gap, then 8 characters.
        int pidLen = 4;
        if (mode == 34) {
            pidLen = 6;
        } else if (mode == 35 || mode == 36) {
            pidLen = 8;
        }
        return line.substring(getResponseHeader(line).length() + (protocol == 6 || protocol == 8 || protocol == 11 || protocol == 12 || protocol == 7 || protocol == 9 || protocol == 10 ? 2:0),getResponseHeader(line).length() + (protocol == 6 || protocol == 8 || protocol == 11 || protocol == 12 || protocol == 7 || protocol == 9 || protocol == 10 ? 2:0)+pidLen);
    }

    public String[] getResponse() {
        return response;
    }

    public String[] getResponseRaw() {
        return responseRaw;
    }

    public boolean hasNegativeResponses() {
        return hasNegativeResponses;
    }


    public boolean isNegativeResponse(String line) {

        // A line counts as negative only when its PID part begins with "7f".
        if (getPidPart(line).startsWith("7f")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On any Throwable, response keeps whatever was assigned before the failure.
     */
    public void parseResponses() {
        try {


            response = CANUtils.getInstance().processResponses(responseRaw);

            // Drop "response pending" (0x78) negative responses
            ArrayList<String> list = new ArrayList<String>();
            for (String line: response) {
                if (isNegativeResponse(line)) {
                    if ( getNegativeCode(line) != 0x78 ) {
                        list.add(line);
                    }
                } else {
                    list.add(line);
                }
            }
            response = list.toArray(new String[]{});
            // Lowercased again because these lines come from processResponses, not from the raw
            // array lowercased in the constructor.
            for ( int i = 0; i < response.length; i ++ ) {
                if ( response[i] != null ) {
                    response[i] = response[i].toLowerCase(Locale.ENGLISH);
                }
            }

            ArrayList<String> negativeResponseArrayList = new ArrayList<String>();
            // Reset so that a reparse through setResponseRaw cannot keep a true value from the
            // previous lines.
            hasNegativeResponses = false;
            for (String line: response) {
                if (isNegativeResponse(line)) {
                    negativeResponseArrayList.add(line);
                }
                hasNegativeResponses = hasNegativeResponses ||  isNegativeResponse(line);
            }

            // Assigned only when every step succeeds; after a failure the previous array stays,
            // which starts out empty.
            this.negativeResponses = negativeResponseArrayList.toArray(new String[]{});

        } catch (Throwable e) {
        }

    }

    /**
     * Lowercased like the constructor's, so equals matches it whatever its case.
     */
    public void setHeader(String header) {
        this.header = header;
        if ( this.header != null) {
            this.header = this.header.toLowerCase(Locale.ENGLISH);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPid(String pid) {
        this.pid = pid;
        // If parsing fails, pid has already changed while pidInt keeps its old value.
        this.pidInt = Long.parseLong(pid,16);
    }

    public void setProtocol(int protocol) {
        // Not followed by a reparse; later slicing uses the new widths on lines filtered under the
        // old protocol.
        this.protocol = protocol;
    }

    public void setResponseRaw(String[] responseRaw) {
        // Unlike the constructor, this does not lowercase the raw lines before parsing.
        this.responseRaw = responseRaw;
        parseResponses();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScannedPID that = (ScannedPID) o;

        // Protocol and responses are ignored, so two scans of the same request are equal.
        if (mode != that.mode) return false;
        if (pid != null ? !pid.equals(that.pid) : that.pid != null) return false;
        return header != null ? header.equals(that.header) : that.header == null;

    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal objects hash alike.
        int result = mode;
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + (header != null ? header.hashCode() : 0);
        return result;
    }
}
