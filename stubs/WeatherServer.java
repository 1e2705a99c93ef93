/*
 * Stand-in for the two web services that the MIDlet asks, which can't be had here: the forecast
 * feed (/xml/<code>_1.xml) and the town lookup (/town.php?t=...). Its towns come from
 * stubs/towns.txt. Start it from the project's root with `java stubs/WeatherServer.java <port>`
 * (0 takes a free one): it listens on 127.0.0.1 and prints "port <n>". The emulator reaches it as
 * its proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<n>), so the requests come with the full
 * URL, and they are routed by path.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {
    private static final Charset CP1251 = Charset.forName("windows-1251");
    private static Map<String, String> names = new LinkedHashMap<>();
    private static Map<String, List<String[]>> forecasts = new HashMap<>();

    public static void main(String[] args) throws IOException {
        String code = null;
        for (String line : Files.readAllLines(Paths.get("stubs", "towns.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (line.startsWith("#") || fields[0].isEmpty()) {
                continue;
            }
            if (fields.length == 2) {
                code = fields[0];
                names.put(code, fields[1]);
                forecasts.put(code, new ArrayList<>());
            } else {
                forecasts.get(code).add(fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
        System.out.println("port " + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/town.php")) {
            body = findTown(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.US_ASCII);
        } else if (path.startsWith("/xml/") && path.endsWith("_1.xml")) {
            String code = path.substring(5, path.length() - 6);
            if (names.containsKey(code)) {
                body = forecast(code).getBytes(CP1251);
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /**
     * The query "t=%d2%e0..." holds each typed character as the hex of its windows-1251 code.
     * Gives the town's code, or "00000".
     */
    private static String findTown(String query) {
        String name = query != null && query.startsWith("t=") ? URLDecoder.decode(query.substring(2), CP1251) : "";
        for (Map.Entry<String, String> town : names.entrySet()) {
            if (town.getValue().equalsIgnoreCase(name)) {
                return town.getKey();
            }
        }
        return "00000";
    }

    /**
     * One tag a line, each ended by CR LF, with the town's name as %XX windows-1251 bytes. Dates
     * start today (weekday 1 is Sunday).
     */
    private static String forecast(String code) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"windows-1251\"?>\r\n<MMWEATHER>\r\n<REPORT type=\"frc3\">\r\n");
        xml.append("<TOWN index=\"").append(code).append("\" sname=\"");
        for (byte b : names.get(code).getBytes(CP1251)) {
            xml.append(String.format("%%%02X", b & 0xFF));
        }
        xml.append("\">\r\n");
        LocalDate date = LocalDate.now();
        int lastTod = -1;
        for (String[] fields : forecasts.get(code)) {
            int tod = Integer.parseInt(fields[0]);
            if (tod <= lastTod) {
                date = date.plusDays(1);
            }
            lastTod = tod;
            xml.append(String.format("<FORECAST day=\"%d\" month=\"%d\" year=\"%d\" tod=\"%d\" weekday=\"%d\">\r\n",
                    date.getDayOfMonth(), date.getMonthValue(), date.getYear(), tod, date.getDayOfWeek().getValue() % 7 + 1));
            xml.append(String.format("<PHENOMENA cloudiness=\"%s\" precipitation=\"%s\"/>\r\n<PRESSURE min=\"%s\" max=\"%s\"/>\r\n"
                    + "<TEMPERATURE min=\"%s\" max=\"%s\"/>\r\n<WIND min=\"%s\" max=\"%s\" direction=\"%s\"/>\r\n"
                    + "<RELWET min=\"%s\" max=\"%s\"/>\r\n</FORECAST>\r\n", (Object[]) Arrays.copyOfRange(fields, 1, 12)));
        }
        return xml.append("</TOWN>\r\n</REPORT>\r\n</MMWEATHER>\r\n").toString();
    }
}
