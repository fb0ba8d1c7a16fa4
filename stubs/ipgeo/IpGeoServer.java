/*
 * Stand-in for the IP geolocation services ipinfo.io and ip-api.com, which this machine cannot
 * reach: a small HTTP server that answers their JSON requests from the table stubs/ipgeo.tsv, by
 * the caller's address or the address in the path. The Host header tells the two services apart;
 * stubs/hosts points both names at 127.0.0.1.
 *
 *   ipinfo.io:  GET /json, GET /<ip>/json   {ip, city, region, country, loc, postal}
 *   ip-api.com: GET /json, GET /json/<ip>   {status, query, city, regionName, countryCode, lat, lon}
 *
 * An address not in the table gets the service's error answer. Run: java ipgeo.IpGeoServer [port]
 */
package ipgeo;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class IpGeoServer {
    public final Map<String, String[]> table = new HashMap<>();
    public HttpServer server;

    public IpGeoServer(Path tableFile) throws IOException {
        for (String line : Files.readAllLines(tableFile, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] row = line.split("\t");
                table.put(row[0], row);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new IpGeoServer(Paths.get("stubs/ipgeo.tsv")).start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // Requests are answered side by side, as the real services do.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        String path = exchange.getRequestURI().getPath();
        boolean ipApi = host.startsWith("ip-api.com");
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        String[] parts = path.split("/");
        if (ipApi && parts.length == 3 && parts[1].equals("json")) {
            ip = parts[2];
        } else if (!ipApi && parts.length == 3 && parts[2].equals("json")) {
            ip = parts[1];
        }
        String[] row = table.get(ip);
        Map<String, Object> body = new LinkedHashMap<>();
        int status = 200;
        if (ipApi) {
            body.put("status", row == null ? "fail" : "success");
            if (row == null) {
                // Every address missing from the table gets this message, while ip-api.com answers
                // private range or reserved range for such addresses.
                body.put("message", "invalid query");
            } else {
                body.put("city", row[1]);
                body.put("regionName", row[2]);
                body.put("countryCode", row[3]);
                body.put("lat", Double.parseDouble(row[4]));
                body.put("lon", Double.parseDouble(row[5]));
            }
            body.put("query", ip);
        } else if (row == null) {
            status = 404;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("title", "Wrong ip");
            error.put("message", "Please provide a valid IP address");
            body.put("error", error);
        } else {
            body.put("ip", ip);
            body.put("city", row[1]);
            body.put("region", row[2]);
            body.put("country", row[3]);
            body.put("loc", row[4] + "," + row[5]);
            body.put("postal", row[6]);
        }
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
