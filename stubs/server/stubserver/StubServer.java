// Stand-in for the app's three servers (id server, category server, song server), which can't be
// had: one small HTTP server over a folder.
//   GET /<file>                 the file under the folder (the ids file, images, songs)
//   POST /getvideostatus.php    form fields package, token, password; answers
//     {"data":{"posts":[{"file_name":<URL of each file in hekrbmyeyvxh/<package>/>,"filesize":<bytes>}]}}
// Start: java stubs/server/stubserver/StubServer.java PORT FOLDER   (e.g. 8080 stubs/server/sample)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("serving " + args[1] + " on http://127.0.0.1:" + args[0] + "/");
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    posts(exchange, folder);
                } else {
                    file(exchange, folder);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void file(HttpExchange exchange, File folder) throws IOException {
        File file = new File(folder, URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8));
        if (!file.isFile()) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    static void posts(HttpExchange exchange, File folder) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        String pack = form.getOrDefault("package", "");
        File[] files = new File(folder, "hekrbmyeyvxh/" + pack).listFiles(File::isFile);
        if (pack.isEmpty() || files == null) {
            send(exchange, 404, "{\"data\":null}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Arrays.sort(files);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/hekrbmyeyvxh/"
                + URLEncoder.encode(pack, StandardCharsets.UTF_8).replace("+", "%20") + "/";
        StringBuilder json = new StringBuilder("{\"data\":{\"posts\":[");
        for (int i = 0; i < files.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"file_name\":\"").append(base)
                    .append(URLEncoder.encode(files[i].getName(), StandardCharsets.UTF_8).replace("+", "%20"))
                    .append("\",\"filesize\":\"").append(files[i].length()).append("\"}");
        }
        send(exchange, 200, json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
