// Stand-in for the broker's trading server: a plain socket on 127.0.0.1:18500 that reads one framed, AES-encrypted SecureMessage per connection, answers it from MarketState and closes.
package standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TradingServer {

    public static final int PORT = 18500;
    /** Header status of an answer: 0 ok, anything else carries an error text; 17 = session expired. */
    static final int OK = 0, FAILED = 1, SESSION_EXPIRED = 17;

    /** One decoded request. */
    static class Request {
        int counter, language, service;
        String session;
        Wire.In in;
    }

    /** One answer: status, the 8-byte header text and the payload. */
    record Reply(int status, String text, byte[] payload) {
        static Reply ok(byte[] payload) { return new Reply(OK, "", payload); }
        static Reply error(int status, String message) { return new Reply(status, "", Wire.utf8(message)); }
    }

    interface Handler {
        Reply handle(Request r, MarketState.User user) throws Exception;
    }

    private final MarketState state;
    private final SecretKeySpec key;
    private final Map<Integer, String> serviceNames = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Handler> publicHandlers = new HashMap<>();
    private ServerSocket server;

    public TradingServer(MarketState state) throws Exception {
        this.state = state;
        this.key = new SecretKeySpec(configuredKey().getBytes(StandardCharsets.UTF_8), "AES");
        NodeList ints = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/integers.xml")).getElementsByTagName("integer");
        for (int i = 0; i < ints.getLength(); i++) {
            Element e = (Element) ints.item(i);
            if (e.getAttribute("name").startsWith("SER_"))
                serviceNames.put(Integer.parseInt(e.getTextContent().trim()), e.getAttribute("name"));
        }
        publicHandlers.put("SER_LOGINV3", this::login);
        publicHandlers.put("SER_BROKER_LIST", this::brokerList);
        publicHandlers.put("SER_NEW_STOCKS", this::newStocks);
        handlers.put("SER_LOGOUT", this::logout);
        handlers.put("SER_DEVICE_INFO", this::deviceInfo);
        handlers.put("SER_FINANCIAL_LIST", this::financialList);
        OrderHandlers orders = new OrderHandlers(state);
        handlers.put("SER_BUY_SELL", orders::buySell);
        handlers.put("SER_EDIT_ORDER", orders::edit);
        handlers.put("SER_CANCEL_ORDER", orders::cancel);
        handlers.put("SER_LIST_ORDER", orders::listOrders);
        handlers.put("SER_TRADE", orders::trades);
        handlers.put("SER_ACCOUNT_LIST", orders::ledger);
        handlers.put("SER_COMMISION", orders::commissions);
        handlers.put("SER_PORTFOLIO", orders::portfolio);
        MarketHandlers market = new MarketHandlers(state);
        handlers.put("SER_MARKET_INFO", market::marketInfo);
        handlers.put("SER_INDEXES", market::indexes);
        handlers.put("SER_GET_TIME", market::time);
        handlers.put("SER_GET_REMAIN", market::remain);
        handlers.put("SER_MOST_MARKET", market::mostMarket);
        handlers.put("SER_DEMAND_SUPPLY_INFO", market::supply);
        handlers.put("SER_PRICE_INFO_V2", market::detail);
        handlers.put("SER_STOCK_DIAGRAM", market::diagram);
        handlers.put("SER_UPDATE_COMPANIES", market::stockList);
        handlers.put("SER_MARKET_WATCHER", market::watchList);
        AccountHandlers accounts = new AccountHandlers(state);
        handlers.put("SER_MESSAGES", accounts::messages);
        handlers.put("SER_MESSAGE_DETAIL", accounts::messageDetail);
        handlers.put("SER_PRIVATE_MESSAGES", accounts::privateMessages);
        handlers.put("SER_SET_IS_READ_MESSAGE", accounts::setIsRead);
        handlers.put("SER_CONTACT_US", accounts::contactUs);
        handlers.put("SER_GET_PAYMENT_BANKS", accounts::paymentBanks);
        handlers.put("SER_GET_PAYMENT_TOKEN", accounts::paymentToken);
        handlers.put("SER_GET_PAYMENT_STATUS", accounts::paymentStatus);
        handlers.put("SER_GET_PAYMENT_DETAIL", accounts::paymentDetail);
        handlers.put("SER_ADD_NEW_PAYMENT", accounts::addPayment);
    }

    /** The app's default key: defEK in src/main/assets/Application-Configure.xml. */
    static String configuredKey() throws Exception {
        NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/assets/Application-Configure.xml")).getElementsByTagName("param");
        for (int i = 0; i < params.getLength(); i++) {
            Element e = (Element) params.item(i);
            if (e.getAttribute("name").equals("defEK")) return e.getAttribute("value");
        }
        throw new IllegalStateException("no defEK");
    }

    public void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread w = new Thread(() -> serve(s), "standin-trading-conn");
                    w.setDaemon(true);
                    w.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "standin-trading");
        t.setDaemon(true);
        t.start();
    }

    /** Frame: int32 LE length + ciphertext, one request per connection; the answer is framed the same way. */
    private void serve(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] len = new byte[4];
            in.readFully(len);
            byte[] body = new byte[new Wire.In(len).i4()];
            in.readFully(body);
            byte[] answer = answer(crypt(Cipher.DECRYPT_MODE, body));
            byte[] cipher = crypt(Cipher.ENCRYPT_MODE, answer);
            OutputStream out = s.getOutputStream();
            out.write(new Wire.Out().i4(cipher.length).bytes(cipher).toArray());
            out.flush();
        } catch (Exception e) {
            System.err.println("standin trading server: " + e);
        }
    }

    private byte[] crypt(int mode, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, key, new IvParameterSpec(new byte[16]));
        return c.doFinal(data);
    }

    /**
     * Request plaintext: i4 payload length, b1 counter, b1 0, customer code text (the rest of the
     * header), b1 language, b1 service code, payload. Answer plaintext: i4 payload length,
     * b1 version, b1 status, 8-byte text, b1 flags, b1 channel, payload.
     */
    byte[] answer(byte[] plain) throws Exception {
        Wire.In in = new Wire.In(plain);
        Request r = new Request();
        int payloadLen = in.i4();
        r.counter = in.b1();
        in.b1();
        byte[] text = in.bytes(plain.length - 8 - payloadLen);
        r.session = new String(text, StandardCharsets.UTF_8);
        r.language = in.b1();
        r.service = in.u1();
        r.in = new Wire.In(in.bytes(payloadLen));
        Reply reply = dispatch(r);
        return new Wire.Out().i4(reply.payload().length).b1(r.counter).b1(reply.status())
                .fixed(reply.text(), 8).b1(0).b1(r.service).bytes(reply.payload()).toArray();
    }

    private Reply dispatch(Request r) throws Exception {
        String name = serviceNames.get(r.service);
        Handler h = publicHandlers.get(name);
        if (h != null) return h.handle(r, state.session(r.session));
        h = handlers.get(name);
        if (h == null) return Reply.error(FAILED, "Service not available: " + (name != null ? name : r.service));
        MarketState.User user = state.session(r.session);
        if (user == null) return Reply.error(SESSION_EXPIRED, "Your session has expired. Please log in again.");
        return h.handle(r, user);
    }

    /** c2 broker, b1 version, ub1 user length, ub1 password length, user, password, b1 device type. */
    private Reply login(Request r, MarketState.User ignored) {
        int broker = r.in.s2();
        r.in.b1();
        int ul = r.in.u1(), pl = r.in.u1();
        String username = new String(r.in.bytes(ul), StandardCharsets.UTF_8);
        String password = new String(r.in.bytes(pl), StandardCharsets.UTF_8);
        MarketState.User u = state.findUser(broker, username);
        if (u == null || !u.password.equals(password))
            return Reply.error(FAILED, "Invalid username or password.");
        String session = state.openSession(u);
        LocalDateTime now = LocalDateTime.now();
        byte[] name = Wire.utf8(u.name);
        String t = u.customerType;
        int[] d = new int[5];
        for (int i = 0; i < 5; i++) d[i] = t.charAt(3 + i) - '0';
        Wire.Out o = new Wire.Out()
                .dt4(Wire.jalali(now), now.getHour(), now.getMinute(), now.getSecond())
                .b1(u.permissions).i4(u.customerId).b1(name.length)
                .i5(u.creditLimit).b1(0).i5(u.creditUsed)
                // customer type: digits as nibbles (lo0, hi1, lo1, hi2, lo2), then the letters in bytes 5, 4, 3
                .b1(d[0]).b1(d[1] << 4 | d[2]).b1(d[3] << 4 | d[4]).b1(t.charAt(2)).b1(t.charAt(1)).b1(t.charAt(0))
                .b1(0x80 | 0x40)
                .d2(1400, 1, 1).d2(1410, 12, 29)
                .s2(900).s2(3)
                .bytes(name).l1s(u.token).l1s(state.pushKey(session));
        return new Reply(OK, session, o.toArray());
    }

    /** c2, l8 customer; closes the session. */
    private Reply logout(Request r, MarketState.User u) {
        state.closeSession(r.session);
        return Reply.ok(new byte[0]);
    }

    /** b1 device type -> sb1 n; n x {s2 code, L1s persian, L1s english, L1s arabic, L1s logo URL}. */
    private Reply brokerList(Request r, MarketState.User u) {
        Wire.Out o = new Wire.Out().b1(state.brokers.size());
        for (MarketState.Broker b : state.brokers.values())
            o.s2(b.code).l1s(b.faName).l1s(b.enName).l1s(b.arName).l1s(LogoServer.logoUrl(b.code));
        return Reply.ok(o.toArray());
    }

    /** c2, b1 status, i4 length + device id; kept with the user. */
    private Reply deviceInfo(Request r, MarketState.User u) {
        r.in.s2();
        r.in.b1();
        String device = new String(r.in.bytes(r.in.i4()), StandardCharsets.UTF_8);
        synchronized (u.devices) {
            if (!u.devices.contains(device)) u.devices.add(device);
        }
        return Reply.ok(new byte[0]);
    }

    /** The last known stock id (UTF-8) -> s2 n; n x {id12, L1s x 6: persian, english, arabic symbol and name}. */
    private Reply newStocks(Request r, MarketState.User u) {
        List<MarketState.Stock> list = state.stocksAfter(new String(r.in.rest(), StandardCharsets.UTF_8));
        Wire.Out o = new Wire.Out().s2(list.size());
        for (MarketState.Stock s : list)
            o.fixed(s.id, 12).l1s(s.faSymbol).l1s(s.faName).l1s(s.enSymbol).l1s(s.enName).l1s(s.arSymbol).l1s(s.arName);
        return Reply.ok(o.toArray());
    }

    /** c2, b1 customer -> ub1 n; n x {i4 bank id, L1s persian, L1s english, L1s arabic name}. */
    private Reply financialList(Request r, MarketState.User u) {
        Wire.Out o = new Wire.Out().b1(u.banks.size());
        for (MarketState.BankAccount a : u.banks) o.i4(a.bankId).l1s(a.faName).l1s(a.enName).l1s(a.arName);
        return Reply.ok(o.toArray());
    }

    public void stop() throws IOException {
        server.close();
    }
}
