/*
 * A daemon worker thread accepts connections one at a time, reads the request line, skips headers
 * up to the blank line and routes on the parsed URI's path; each reply is plain text with an exact
 * Content-Length, and the connection is closed after it. start must run before port or stop; stop
 * closes the socket, so accept throws and the loop ends. Scores are kept as raw strings, and one
 * that is not a whole number sorts as zero.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's score server: a small HTTP server on the loopback address, at the port
 * given on its command line, which the game reaches through its HTTP proxy setting (requests carry
 * the whole URL in their request line). /backend/scoresubmission.asp keeps a score in memory;
 * /backend/globalhighscore1.asp answers a game's kept scores, highest first, as
 * "name,country-score~~" per entry followed by "{" and the entry count. A request line that is not
 * "METHOD URL VERSION" gets 400.
 */
public class ScoreServer {

    /** Kept scores: game, name, score, email, country. */
    private final List<String[]> scores = new ArrayList<String[]>();

    private ServerSocket socket;

    private Thread worker;

    public static void main(String[] args) throws Exception {
        new ScoreServer().start(Integer.parseInt(args[0])).worker.join();
    }

    public ScoreServer start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        worker = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    serve(client);
                } catch (IOException e) {
                    // the client went away, or stop() closed the socket
                }
            }
        });
        worker.setDaemon(true);
        worker.start();
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
        String requestLine = in.readLine();
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // headers are not needed
        }
        OutputStream out = client.getOutputStream();
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        URI uri;
        try {
            uri = parts.length == 3 && parts[2].startsWith("HTTP/") ? new URI(parts[1]) : null;
        } catch (URISyntaxException e) {
            uri = null;
        }
        if (uri == null) {
            answer(out, "400 Bad Request", "Bad request line");
        } else if ("/backend/scoresubmission.asp".equals(uri.getPath())) {
            Map<String, String> query = query(uri);
            synchronized (scores) {
                scores.add(new String[] { query.get("game"), query.get("name"), query.get("score"),
                        query.get("email"), query.get("country") });
            }
            answer(out, "200 OK", "OK");
        } else if ("/backend/globalhighscore1.asp".equals(uri.getPath())) {
            answer(out, "200 OK", list(query(uri).get("game")));
        } else {
            answer(out, "404 Not Found", "Not found");
        }
    }

    private String list(String game) {
        List<String[]> list = new ArrayList<String[]>();
        synchronized (scores) {
            for (String[] score : scores) {
                if (score[0] != null && score[0].equals(game)) {
                    list.add(score);
                }
            }
        }
        list.sort((a, b) -> Long.compare(number(b[2]), number(a[2])));
        StringBuilder body = new StringBuilder();
        for (String[] score : list) {
            body.append(score[1]).append(',').append(score[4] == null ? "" : score[4]).append('-')
                    .append(score[2]).append("~~");
        }
        return body.append('{').append(list.size()).toString();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static void answer(OutputStream out, String status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(bytes);
        out.flush();
    }
}
