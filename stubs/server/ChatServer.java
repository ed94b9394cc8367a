// Stand-in for the chat server on 127.0.0.1: POST /upload keeps the multipart "img" part and
// answers its URL as "imgurl"; GET /files/NAME serves it back.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatServer {
    private static final Pattern IMG = Pattern.compile(
            "name=\"img\"; filename=\"([^\"]+)\".*?\r\n\r\n(.*?)\r\n--", Pattern.DOTALL);

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        server.createContext("/upload", exchange -> {
            Matcher img = IMG.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            String answer = "{}";
            if (img.find()) {
                files.put(img.group(1), img.group(2).getBytes(StandardCharsets.ISO_8859_1));
                answer = "{\"imgurl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + img.group(1) + "\"}";
            }
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            byte[] file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
