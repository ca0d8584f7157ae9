package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the message server, on loopback over a folder of message files. GET / lists the
 * URLs of its messages, one a line, newest first; GET /NAME answers a message's bytes, or 404;
 * POST / stores the body as a new .mms or .sms file (by its first byte, as MessageParser.fromPdu
 * tells them apart) and answers 200.
 */
public class MessageServer {
    private final File folder;
    private final HttpServer server;
    private int posted;
    /** The Content-Type of the last POST. */
    public volatile String lastContentType;

    public MessageServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] answer;
        if (exchange.getRequestMethod().equals("POST")) {
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            int first = body.length > 0 ? body[0] & 0xff : 0;
            String stored = String.format("%d-%03d%s", System.currentTimeMillis(), ++posted,
                    first > 0x80 && first < 0x99 ? ".mms" : ".sms");
            Files.write(new File(folder, stored).toPath(), body);
            answer = stored.getBytes();
        } else if (name.isEmpty()) {
            File[] files = folder.listFiles(File::isFile);
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
            StringBuilder list = new StringBuilder();
            for (File f : files)
                list.append(url()).append(f.getName()).append('\n');
            answer = list.toString().getBytes();
        } else {
            File file = new File(folder, name);
            if (name.contains("/") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            answer = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
