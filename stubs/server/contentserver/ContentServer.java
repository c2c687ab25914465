/*
 * Stand-in for the app's content host (JSON, category packages, sounds and images), which can't be had here:
 * a static file server for stubs/content on 127.0.0.1. start() points the app's content host setting
 * (EntryData.ContentHost, system property "content.host") at it. URL path /a/b is the file stubs/content/a/b.
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    private static HttpServer server;

    public static synchronized String start() throws IOException {
        if (server == null) {
            File root = new File("stubs/content").getCanonicalFile();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean found = file.isFile() && file.getPath().startsWith(root.getPath());
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("content.host", host);
        return host;
    }
}
