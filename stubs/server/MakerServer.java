import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's server that AdManager.requestServer asks (R.string.server_url).
 * It takes the form fields version, command and data; answers "over" with the newest version
 * code it was started with and any other command with "ok"; and records each command on
 * standard output as one line: command, version and data, tab-separated, line breaks as \n.
 * Run: java MakerServer.java <port> <newest version code>
 */
public class MakerServer {
    public static void main(String[] args) throws Exception {
        String newest = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String command = form.getOrDefault("command", "");
            synchronized (System.out) {
                System.out.println(command + "\t" + form.get("version") + "\t"
                        + form.getOrDefault("data", "").replace("\r", "").replace("\n", "\\n"));
                System.out.flush();
            }
            byte[] answer = (command.equals("over") ? newest : "ok").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("listening");
        System.out.flush();
    }
}
