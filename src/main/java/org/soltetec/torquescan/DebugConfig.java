/*
 * Holds compile-time constants for a version string and feature switches, plus a debug hook that
 * the adapter's catch blocks hand their throwables to.
 */
package org.soltetec.torquescan;

/**
 * Debug & release configuration flags
 */
public class DebugConfig {
    public static final String VERSION = "1.6.5";

    public static final boolean TEST = false;

    public static final boolean COMMS_DEBUG_LOG = true;
    public static final boolean COMMS_ECHO = false;

    public static final boolean DEBUG = false;

    public static final boolean LICENCE_ACTIVE = false;

    public static final void debug(Throwable t) {
    }

}
