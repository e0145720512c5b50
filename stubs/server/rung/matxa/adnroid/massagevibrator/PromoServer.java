// Stand-in for the promotion server behind Specialapp's ServerURL, which can't be had here: on a
// free loopback port it serves the files of a folder under /Game, and 404 for a file it lacks.
package rung.matxa.adnroid.massagevibrator;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class PromoServer {
    public static final AtomicInteger requests = new AtomicInteger();

    /** Starts a server for the folder and returns its URL, the value for ServerURL. */
    public static String start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/Game/", exchange -> {
            requests.incrementAndGet();
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/Game/".length()));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            // Android hands the icon's URL.getContent() over as a stream; on the JVM only this type does.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/Game";
    }
}
