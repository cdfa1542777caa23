// Stand-in for the OBD host app's service with a vehicle behind it. It answers like an OBD adapter
// with headers on, on its set protocol, from a vehicle file of "request=answer bytes" lines
// (several answers separated by commas); a request the file lacks gives "NO DATA".
package org.soltetec.torque.remote;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.Properties;

public class TorqueServiceStandIn extends ITorqueService.Stub {

    private final Properties vehicle = new Properties();
    private final int protocol;

    public TorqueServiceStandIn(String vehicleFile, int protocol) throws IOException {
        this.protocol = protocol;
        try (Reader reader = new FileReader(vehicleFile)) {
            vehicle.load(reader);
        }
    }

    @Override
    public String[] sendCommandGetResponse(String header, String command) {
        String answers = null;
        for (String request : vehicle.stringPropertyNames()) {
            if (request.equalsIgnoreCase(command)) answers = vehicle.getProperty(request);
        }
        if (answers == null) return new String[]{"NO DATA"};

        boolean can = protocol >= 6 && protocol <= 12;
        String head = protocol == 7 || protocol == 9 || protocol == 10 ? "18 DA F1 10"
                : can ? "7E8" : "48 6B 10";
        String[] lines = answers.split(",");
        for (int i = 0; i < lines.length; i++) {
            String answer = lines[i].trim().toUpperCase(Locale.ENGLISH);
            String length = can ? String.format(" %02X", answer.split("\\s+").length) : "";
            lines[i] = head + length + " " + answer;
        }
        return lines;
    }

    @Override
    public int getProtocolNumber() {
        return protocol;
    }
}
