// Stand-in for the OpenVPN engine's ConfigParser class.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private String[] remote;
    private String proto = "udp";

    /** Reads one option a line; comment lines and the bodies of inline blocks such as <ca> are skipped. */
    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String blockEnd = null;
        for (String line; (line = in.readLine()) != null; ) {
            String[] args = line.trim().split("\\s+");
            if (blockEnd != null) {
                if (args[0].equals(blockEnd)) blockEnd = null;
            } else if (args[0].startsWith("<")) {
                blockEnd = "</" + args[0].substring(1);
            } else if (args[0].equals("remote") && remote == null) {
                remote = args;
            } else if (args[0].equals("proto") && args.length > 1) {
                proto = args[1];
            }
        }
    }

    /** The first remote gives host, port (default 1194) and protocol (a third argument overrides proto). */
    public VpnProfile convertProfile() throws ConfigParseError {
        if (remote == null || remote.length < 2) throw new ConfigParseError("No remote host");
        int port;
        try {
            port = Integer.parseInt(remote.length > 2 ? remote[2] : "1194");
        } catch (NumberFormatException e) {
            port = 0;
        }
        if (port < 1 || port > 65535) throw new ConfigParseError("Bad remote port");
        VpnProfile profile = new VpnProfile();
        profile.mServerName = remote[1];
        profile.mServerPort = port;
        profile.mUseUdp = !(remote.length > 3 ? remote[3] : proto).startsWith("tcp");
        return profile;
    }
}
