// Stand-in for the app's web API at Constants.BASE_URL (the real server can't be had here), on
// loopback. It answers, at that address's port and path, the form that CategoryList POSTs (action, cat_id, position, api_key) with
// page `position` of that action's and category's entries in a tab-separated data file:
// {"statuscode":"1","data":[{"id":..,"name":..,"last_date":..}]}, or {"statuscode":"2"} past the
// last page. A row leaves out the fields it has no column for.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class ApiServer {

    public static final int PAGE_SIZE = 10;
    private static final String[] FIELDS = {"id", "name", "last_date"};

    // Every form received, in order.
    public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer server;

    // Data file rows: action, cat_id, id, name, last_date; lines starting with # are comments.
    public ApiServer(String dataFile, URI address) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), address.getPort()), 0);
        server.createContext(address.getPath(), this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        forms.add(form);

        int page = Integer.parseInt(form.getOrDefault("position", "1"));
        List<String> entries = rows.stream()
                .filter(row -> row[0].equals(form.get("action")) && row[1].equals(form.get("cat_id")))
                .skip((page - 1L) * PAGE_SIZE).limit(PAGE_SIZE)
                .map(ApiServer::entry).collect(Collectors.toList());
        byte[] body = (entries.isEmpty() ? "{\"statuscode\":\"2\"}" : "{\"statuscode\":\"1\",\"data\":[" + String.join(",", entries) + "]}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String entry(String[] row) {
        StringJoiner fields = new StringJoiner(",", "{", "}");
        for (int field = 0; field < FIELDS.length && field + 2 < row.length; field++) {
            fields.add(quote(FIELDS[field]) + ":" + quote(row[field + 2]));
        }
        return fields.toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
