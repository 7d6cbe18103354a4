// Stand-in for the app's two game servers (scores, version, our apps), which are not rebuilt.
// Plain JDK (com.sun.net.httpserver); run alone: java stubs/scoreserver/ScoreServer.java PORT
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ScoreServer {

    // One kept score.
    private static final class Score {
        final String username, move, boardSize, date;
        final int time;

        Score(String username, String move, int time, String boardSize, String date) {
            this.username = username;
            this.move = move;
            this.time = time;
            this.boardSize = boardSize;
            this.date = date;
        }

        // Non-numeric moves sort last.
        long moves() {
            try {
                return Long.parseLong(move.trim());
            } catch (NumberFormatException e) {
                return Long.MAX_VALUE;
            }
        }
    }

    // Scores of this server instance.
    private final List<Score> scores = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port) throws IOException {
        ScoreServer state = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", state::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "scoreserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("Score server at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] segs = ex.getRequestURI().getPath().split("/");
            String last = segs.length > 0 ? segs[segs.length - 1] : "";
            String prev = segs.length > 1 ? segs[segs.length - 2] : "";
            String method = ex.getRequestMethod();
            if ("icons".equals(prev) && "GET".equals(method)) {
                icon(ex, last);
            } else if ("set_score".equals(last) && "POST".equals(method)) {
                setScore(ex);
            } else if ("get_score".equals(last) && "GET".equals(method)) {
                getScore(ex);
            } else if ("version_code".equals(last) && "GET".equals(method)) {
                send(ex, 200, "application/json; charset=utf-8", "{\"vCode\":"
                        + quote(System.getProperty("scoreserver.vCode", "13")) + ",\"bID\":"
                        + quote(System.getProperty("scoreserver.bID", "stand-in")) + "}");
            } else if ("our_apps".equals(last) && "GET".equals(method)) {
                ourApps(ex);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", "Server error");
        } finally {
            ex.close();
        }
    }

    private void setScore(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> f = parseForm(body);
        String user = f.get("username"), move = f.get("move"), size = f.get("board_size");
        int time;
        try {
            time = Integer.parseInt(f.getOrDefault("time", "").trim());
        } catch (NumberFormatException e) {
            time = -1;
        }
        if (user == null || move == null || size == null || time < 0) {
            send(ex, 400, "application/json; charset=utf-8", "{\"status\":0}");
            return;
        }
        scores.add(new Score(user, move, time, size, LocalDate.now().toString()));
        send(ex, 200, "application/json; charset=utf-8", "{\"status\":1}");
    }

    private void getScore(HttpExchange ex) throws IOException {
        String size = parseForm(ex.getRequestURI().getRawQuery()).get("board_size");
        List<Score> list = new ArrayList<>();
        for (Score s : scores) {
            if (s.boardSize.equals(size)) list.add(s);
        }
        // Fewest moves first, then shortest time; the sort is stable for ties.
        list.sort(Comparator.comparingLong(Score::moves).thenComparingInt(s -> s.time));
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < Math.min(10, list.size()); i++) {
            Score s = list.get(i);
            String move = s.moves() == Long.MAX_VALUE ? quote(s.move) : Long.toString(s.moves());
            if (i > 0) sb.append(',');
            sb.append("{\"username\":").append(quote(s.username))
                    .append(",\"date\":").append(quote(s.date))
                    .append(",\"move\":").append(move)
                    .append(",\"time\":").append(s.time).append('}');
        }
        send(ex, 200, "application/json; charset=utf-8", sb.append(']').toString());
    }

    private void ourApps(HttpExchange ex) throws IOException {
        Path data = Paths.get(System.getProperty("scoreserver.data", "stubs/scoreserver/our_apps.json"));
        if (!Files.isRegularFile(data)) {
            send(ex, 500, "text/plain; charset=utf-8", "No data file");
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        String json = Files.readString(data, StandardCharsets.UTF_8)
                .replace("{base}", "http://" + host + "/");
        send(ex, 200, "application/json; charset=utf-8", json);
    }

    private void icon(HttpExchange ex, String name) throws IOException {
        Path dir = Paths.get(System.getProperty("scoreserver.icons", "stubs/scoreserver/icons"));
        Path file = dir.resolve(name);
        // Plain file names only, no way out of the folder.
        if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found");
            return;
        }
        byte[] png = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // Bad escape: the field is skipped.
            }
        }
        return map;
    }

    // A JSON string literal.
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
