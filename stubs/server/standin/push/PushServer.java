// Stand-in for the push server: HTTP on 127.0.0.1:18501 speaking the text protocol of the app's ls_client (create_session for users the trading stand-in has logged in, control add/delete/destroy); it keeps the last values per item and streams every published change to the tables that hold the item.
package standin.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import standin.MarketState;

public class PushServer {

    public static final int PORT = 18501;
    static final long KEEPALIVE_MILLIS = 5000;
    private static PushServer instance;

    /** item -> field -> last value */
    private final Map<String, Map<String, String>> items = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger sessionIds = new AtomicInteger();
    private final AtomicInteger gatewayEvents = new AtomicInteger();
    private HttpServer server;
    private final MarketState state;

    /** One table subscribed by the client: its key, items (1-based positions) and schema. */
    static class Table {
        final String key, mode;
        final String[] items, fields;
        final boolean snapshot;
        /** Last values sent per position, null until the first line. */
        final String[][] sent;

        Table(String key, String mode, String[] items, String[] fields, boolean snapshot) {
            this.key = key; this.mode = mode; this.items = items; this.fields = fields; this.snapshot = snapshot;
            this.sent = new String[items.length][];
        }
    }

    static class Session {
        final String id, user;
        final Map<String, Table> tables = new LinkedHashMap<>();
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();

        Session(String id, String user) {
            this.id = id; this.user = user;
        }
    }

    public static synchronized PushServer get() {
        if (instance == null) instance = new PushServer(MarketState.get());
        return instance;
    }

    /** Seeds the quote item of every stock and follows the price changes of the market state. */
    PushServer(MarketState state) {
        this.state = state;
        for (MarketState.Stock s : state.stocks.values()) priceChanged(s);
        state.addPriceListener(this::priceChanged);
        // order and balance changes of a customer reach the private gateway item of its sessions (user name = session id)
        state.addAccountListener((u, field) -> publish(u.brokerCode + "_" + u.username.replace('-', '_') + "_lightrlc",
                Map.of(field, String.valueOf(gatewayEvents.incrementAndGet()))));
    }

    /** A price change reaches the stock's quote item and its closing-price item (the stock chart). */
    private void priceChanged(MarketState.Stock s) {
        publish(quoteItem(s), quoteFields(s));
        LocalDateTime now = LocalDateTime.now();
        String value = "{\"OperatorTags\":[{\"Value\":\"" + s.id + "\"},{\"Value\":\"" + s.enSymbol + "\"}],\"Value\":{"
                + "\"TotalNumberOfSharesTraded\":" + s.tradedVolume + ",\"ClosingPrice\":" + s.closingPrice() + ",\"TotalTradeValue\":"
                + s.tradedValue + ",\"TotalNumberOfTrades\":" + s.tradeCount + ",\"LastTradedPrice\":" + s.lastPrice + ",\"TimeOfEvent\":"
                + now.format(DateTimeFormatter.ofPattern("HHmmss")) + ",\"DateOfEvent\":" + now.format(DateTimeFormatter.BASIC_ISO_DATE) + "}}";
        publish(s.id.toLowerCase() + "_closingprice", Map.of("Key", s.id, "Type", "closingprice", "Value", value));
    }

    static String quoteItem(MarketState.Stock s) {
        return s.id.toLowerCase() + "_lightrlc";
    }

    static Map<String, String> quoteFields(MarketState.Stock s) {
        Map<String, String> f = new LinkedHashMap<>();
        int var = s.lastPrice - s.yesterdayPrice;
        f.put("LastTradedPrice", String.valueOf(s.lastPrice));
        f.put("ClosingPrice", String.valueOf(s.closingPrice()));
        f.put("YesterdayPrice", String.valueOf(s.yesterdayPrice));
        f.put("PriceVar", String.valueOf(var));
        f.put("VarSign", var < 0 ? "-" : "+");
        return f;
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/lightstreamer/create_session.txt", this::createSession);
        server.createContext("/lightstreamer/control.txt", this::control);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "push-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        // the server clock of the banner (LsBalanceTable): item "getclock", field Value = HH:MM:SS
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "push-standin-clock");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(() -> publish("getclock", Map.of("Key", "clock", "Type", "time",
                "Value", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")))), 0, 1, TimeUnit.SECONDS);
    }

    /** Merges the fields into the item's last values and sends them to every table holding the item. */
    public void publish(String item, Map<String, String> fields) {
        items.computeIfAbsent(item, k -> new ConcurrentHashMap<>());
        synchronized (this) {
            Map<String, String> values = items.get(item);
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (e.getValue() == null) values.remove(e.getKey()); else values.put(e.getKey(), e.getValue());
            }
            for (Session s : sessions.values()) {
                for (Table t : s.tables.values()) {
                    for (int p = 0; p < t.items.length; p++) {
                        if (t.items[p].equals(item)) s.out.add(line(t, p));
                    }
                }
            }
        }
    }

    /** The last value of a field of an item, or null. */
    public String value(String item, String field) {
        Map<String, String> values = items.get(item);
        return values == null ? null : values.get(field);
    }

    /** Ends every session of the user, as the server does when it closes them (END with the cause). */
    public synchronized void endSessions(String user, int cause) {
        for (Session s : sessions.values()) {
            if (Objects.equals(s.user, user)) end(s, "END " + cause);
        }
    }

    private void end(Session s, String last) {
        sessions.remove(s.id);
        s.out.add(last);
    }

    /** One update line of table position p: one value per field, empty when unchanged since the last line. */
    private String line(Table t, int p) {
        Map<String, String> values = items.getOrDefault(t.items[p], Map.of());
        String[] now = new String[t.fields.length];
        StringBuilder b = new StringBuilder(t.key).append(',').append(p + 1);
        for (int f = 0; f < now.length; f++) {
            now[f] = values.get(t.fields[f]);
            b.append('|');
            if (t.sent[p] == null || !Objects.equals(t.sent[p][f], now[f])) b.append(encode(now[f]));
        }
        t.sent[p] = now;
        return b.toString();
    }

    /** null is "#", "" is "$"; a value starting with $ or # gets a "$" before it; |, \ and non-ASCII as \\uXXXX. */
    static String encode(String v) {
        if (v == null) return "#";
        if (v.isEmpty()) return "$";
        StringBuilder b = new StringBuilder(v.startsWith("$") || v.startsWith("#") ? "$" : "");
        for (char c : v.toCharArray()) {
            if (c == '|' || c == '\\' || c < 0x20 || c > 0x7e) b.append(String.format("\\u%04X", (int) c));
            else b.append(c);
        }
        return b.toString();
    }

    static Map<String, String> form(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * For a user and session key that the trading server has logged in: replies OK and the session header at once,
     * then streams the session's lines, with PROBE when idle. Anyone else gets ERROR, a code and a message.
     */
    private void createSession(HttpExchange ex) throws IOException {
        Map<String, String> params = form(body(ex));
        if (params.get("LS_user") == null || params.get("LS_password") == null
                || !state.loggedIn(params.get("LS_user"), params.get("LS_password"))) {
            reply(ex, "ERROR\r\n1\r\nUser name or session key not logged in\r\n");
            return;
        }
        Session s = new Session("S" + sessionIds.incrementAndGet(), params.get("LS_user"));
        sessions.put(s.id, s);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            write(os, "OK\r\nSessionId:" + s.id + "\r\nKeepaliveMillis:" + KEEPALIVE_MILLIS + "\r\n\r\n");
            for (;;) {
                String line = s.out.poll(KEEPALIVE_MILLIS, TimeUnit.MILLISECONDS);
                if (line == null) line = "PROBE";
                write(os, line + "\r\n");
                if (line.startsWith("END")) break;
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            sessions.remove(s.id);
        }
    }

    private static void write(OutputStream os, String text) throws IOException {
        os.write(text.getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    /** Control requests, one per body line: add, delete and destroy; each answered in order. */
    private void control(HttpExchange ex) throws IOException {
        StringBuilder reply = new StringBuilder();
        for (String request : body(ex).split("\r\n")) reply.append(control(form(request)));
        reply(ex, reply.toString());
    }

    /** A whole plain-text answer. */
    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized String control(Map<String, String> p) {
        Session s = sessions.get(String.valueOf(p.get("LS_session")));
        if (s == null) return "SYNC ERROR\r\n";
        String op = String.valueOf(p.get("LS_op"));
        switch (op) {
            case "add":
                // LS_table/LS_id, or LS_table1/LS_id1... sharing mode and schema
                for (int i = 0; ; i++) {
                    String n = i == 0 ? "" : String.valueOf(i);
                    if (!p.containsKey("LS_table" + n)) {
                        if (i == 0) continue;
                        break;
                    }
                    Table t = new Table(p.get("LS_table" + n), p.get("LS_mode"), words(p.get("LS_id" + n)),
                            words(p.get("LS_schema")), p.containsKey("LS_Snapshot" + n) && !"false".equals(p.get("LS_Snapshot" + n)));
                    s.tables.put(t.key, t);
                    for (int pos = 0; pos < t.items.length; pos++) {
                        if (!t.snapshot) continue;
                        s.out.add(line(t, pos));
                        if (!"MERGE".equals(t.mode)) s.out.add(t.key + "," + (pos + 1) + ",EOS");
                    }
                }
                return "OK\r\n";
            case "delete":
                for (int i = 0; i < 1000; i++) {
                    String key = p.get(i == 0 ? "LS_table" : "LS_table" + i);
                    if (key != null) s.tables.remove(key);
                    else if (i > 0) break;
                }
                return "OK\r\n";
            case "destroy":
                end(s, "END");
                return "OK\r\n";
            default:
                return "ERROR\r\n1\r\nUnsupported operation " + op + "\r\n";
        }
    }

    private static String[] words(String s) {
        List<String> w = new ArrayList<>();
        if (s != null) for (String x : s.trim().split("\\s+")) if (!x.isEmpty()) w.add(x);
        return w.toArray(new String[0]);
    }
}
