// Stand-in for the two outside servers the app calls: the public VPN server list (GET /api/iphone/)
// and the IP-info batch service (POST /batch). Used as an HTTP proxy, so it answers by the URI's path.
// Data comes from stubs/servers/servers.csv and ipinfo.csv under the working directory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServers {
    private static final Pattern QUERY = Pattern.compile("\"query\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\")");
    private static HttpServer server;

    public static synchronized int start() throws IOException {
        if (server == null) {
            server = open(0);
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        server = open(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getAddress().getPort());
    }

    private static HttpServer open(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/api/iphone/", ex -> reply(ex, "text/plain", serverList()));
        s.createContext("/batch", ex -> reply(ex, "application/json",
                batch(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
        s.start();
        return s;
    }

    private static List<String> data(String name) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/servers", name), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line);
            }
        }
        return rows;
    }

    // servers.csv: the list's first 14 columns, then Port and Protocol in place of the config.
    private static String serverList() throws IOException {
        StringBuilder sb = new StringBuilder("*vpn_servers\n#HostName,IP,Score,Ping,Speed,CountryLong,"
                + "CountryShort,NumVpnSessions,Uptime,TotalUsers,TotalTraffic,LogType,Operator,Message,"
                + "OpenVPN_ConfigData_Base64\n");
        for (String row : data("servers.csv")) {
            String[] c = row.split(",", -1);
            if (c.length == 16) {
                row = String.join(",", Arrays.copyOf(c, 14)) + ","
                        + Base64.getEncoder().encodeToString(config(c[1], c[14], c[15]));
            }
            sb.append(row).append('\n');
        }
        return sb.append("*\n").toString();
    }

    private static byte[] config(String ip, String port, String proto) {
        // The <ca> block holds placeholder text, not a certificate as in the real list's configs.
        return ("client\ndev tun\nproto " + proto + "\nremote " + ip + " " + port + "\ncipher AES-128-CBC\n"
                + "auth SHA1\nresolv-retry infinite\nnobind\npersist-key\npersist-tun\nauth-user-pass\n"
                + "verb 3\n<ca>\n-----BEGIN CERTIFICATE-----\nstand-in placeholder\n"
                + "-----END CERTIFICATE-----\n</ca>\n").getBytes(StandardCharsets.UTF_8);
    }

    // ipinfo.csv: first address, last address, country, countryCode, city.
    private static String batch(String body) throws IOException {
        List<String> ranges = data("ipinfo.csv");
        StringBuilder sb = new StringBuilder("[");
        // Only elements carrying a query key are answered; bare address strings, which the real
        // batch service also accepts, are skipped.
        Matcher m = QUERY.matcher(body);
        while (m.find()) {
            String q = m.group(1); // the JSON string as sent, quotes included, so it is echoed as it came
            long ip = ip(q.substring(1, q.length() - 1));
            String found = null;
            for (String range : ranges) {
                String[] c = range.split(",");
                // An address outside every ipinfo.csv range gets the fail entry, while the real
                // service looks up any public address, and success entries carry only these four
                // fields rather than the service's full default set.
                if (ip >= 0 && ip >= ip(c[0]) && ip <= ip(c[1])) {
                    found = "\"status\":\"success\",\"country\":\"" + c[2] + "\",\"countryCode\":\"" + c[3]
                            + "\",\"city\":\"" + c[4] + "\"";
                    break;
                }
            }
            sb.append(sb.length() > 1 ? "," : "").append("{\"query\":").append(q).append(',')
                    .append(found != null ? found : "\"status\":\"fail\",\"message\":\"invalid query\"")
                    .append('}');
        }
        return sb.append(']').toString();
    }

    // An IPv4 address as a number, or -1 when it is none.
    private static long ip(String s) {
        if (!s.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return -1;
        }
        long v = 0;
        for (String part : s.split("\\.")) {
            int octet = Integer.parseInt(part);
            if (octet > 255) {
                return -1;
            }
            v = v * 256 + octet;
        }
        return v;
    }

    private static void reply(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
