// Stand-in for the OBD host app's service interface: only the members this plug-in calls.
package org.soltetec.torque.remote;

interface ITorqueService {
    /** Sends a request to the vehicle and gives the adapter's answer lines. */
    String[] sendCommandGetResponse(String header, String command);

    /** The adapter's protocol number (ELM-style: 6 to 12 are CAN). */
    int getProtocolNumber();
}
