/*
 * Stand-in for the app's config server, for trying the library here. JDK only; start it with
 * `java stubs/cms/CmsServer.java [port]` (default 8080). It serves POST /cms/configMap from the
 * data file cms.properties beside it, whose lines read channel.column=<JSON value>.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class CmsServer {

    /** channel code to its columns, each column key to its raw JSON value */
    private static final Map<String, Map<String, String>> channels = new HashMap<>();

    public static void main(String[] args) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of("stubs", "cms", "cms.properties"))) {
            data.load(reader);
        }
        for (String name : data.stringPropertyNames()) {
            int dot = name.indexOf('.');
            channels.computeIfAbsent(name.substring(0, dot), k -> new TreeMap<>())
                    .put(name.substring(dot + 1), data.getProperty(name));
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cms/configMap", CmsServer::configMap);
        server.start();
        System.out.println("CmsServer on http://127.0.0.1:" + port + "/cms/configMap");
    }

    private static void configMap(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String field : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String answer;
        String channelCodes = form.get("channelCodes");
        if (channelCodes == null || channelCodes.isEmpty()) {
            answer = "{\"code\":\"400\",\"msg\":\"channelCodes is required\"}";
        } else {
            String columnCodes = form.getOrDefault("columnCodes", "");
            List<String> wanted = Arrays.asList(columnCodes.split(","));
            StringBuilder data = new StringBuilder();
            for (String channel : channelCodes.split(",")) {
                for (Map.Entry<String, String> column : channels.getOrDefault(channel, Map.of()).entrySet()) {
                    if (columnCodes.isEmpty() || wanted.contains(column.getKey())) {
                        data.append(data.length() > 0 ? "," : "")
                                .append('"').append(column.getKey()).append("\":").append(column.getValue());
                    }
                }
            }
            answer = "{\"code\":\"200\",\"data\":{" + data + "}}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
