/*
 * Stand-in for the game's site, www.gamesite.example, which can't be had here: a small HTTP
 * server that answers the requests of HighScoreCanvas.sendScore at /highscores/volley.asp.
 * It keeps the scores sent to it while it runs and answers each sender with his rating among
 * them (1 is the best) as five zero-padded digits. The game reaches it through the JVM's
 * http.proxyHost and http.proxyPort, as a phone reached the site through its operator's
 * WAP gateway.
 *
 *     java stubs/site/gamesite/GameSite.java [port, 8081 if left out]
 */
package gamesite;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GameSite {
    /** code, username and score of each score sent, in the order they came */
    public static final List<String[]> SENT = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("game site stand-in on " + server.getAddress());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/highscores/volley.asp", GameSite::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            // the game percent-encodes one byte a character
            query.put(nameValue[0], URLDecoder.decode(nameValue[1], "ISO-8859-1"));
        }
        int score = Integer.parseInt(query.get("score"));
        int rating = 1;
        synchronized (SENT) {
            SENT.add(new String[] {query.get("code"), query.get("username"), query.get("score")});
            for (String[] sent : SENT) {
                if (Integer.parseInt(sent[2]) > score) {
                    rating++;
                }
            }
        }
        System.out.println(query + " -> rating " + rating);
        byte[] body = String.format("%05d", rating).getBytes(StandardCharsets.US_ASCII);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
