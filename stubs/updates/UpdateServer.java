/*
 * Replacement for the app's update server, which can't be had here. It reads a properties file
 * of package = latest version code and answers GET /apps/update?pack=<package> with
 * {"ret":200,"msg":<code>}, or {"ret":404,"msg":0} for a package it does not know.
 * Run: java -cp target/classes updates.UpdateServer <port> <file>
 */
package updates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UpdateServer {

    public static HttpServer start(int port, File versions) throws IOException {
        final Properties codes = new Properties();
        try (Reader in = new FileReader(versions)) {
            codes.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String code = null;
                String query = exchange.getRequestURI().getQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("pack=")) {
                        code = codes.getProperty(pair.substring("pack=".length()));
                    }
                }
                String body = code == null ? "{\"ret\":404,\"msg\":0}"
                        : "{\"ret\":200,\"msg\":" + Integer.parseInt(code.trim()) + "}";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Update server on 127.0.0.1:" + args[0]);
    }
}
