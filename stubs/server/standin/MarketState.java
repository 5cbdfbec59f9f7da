// Stand-in for the broker's back office: the market and account state shared by the stand-in servers, kept in memory and seeded from stubs/standin-data.txt.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class MarketState {

    public static class Broker {
        public int code;
        public String faName, enName, arName;
        public int logoColour;
    }

    public static class User {
        public int brokerCode, customerId, permissions;
        public String username, password, name, customerType, token, pushToken;
        public long creditLimit, creditUsed, cash;
        public final List<BankAccount> banks = new ArrayList<>();
        public final List<String> devices = new ArrayList<>();
        /** Stock id -> shares held. */
        public final Map<String, Integer> holdings = new ConcurrentHashMap<>();
        public final List<LedgerLine> ledger = new CopyOnWriteArrayList<>();
    }

    /** A customer's order; status is the app's ORDER_STATUS_ code (6 in queue, 5 filled, 3 cancelled). */
    public static class Order {
        public long id;
        public int customerId, bankId, price, volume, executed, disclosed, expireFormat, status;
        public boolean sell;
        public String stockId;
        /** Jalali {year, month, day}. */
        public int[] expireDate;
        public LocalDateTime created = LocalDateTime.now();

        public boolean open() { return status == OPEN; }
    }

    /** One fill of an order. */
    public static class Trade {
        public long id;
        public Order order;
        public int price, volume;
        public long fee;
        public LocalDateTime time = LocalDateTime.now();
    }

    /** A line of a customer's account ledger; kind is the app's 101..108 (104 reception, 105 sell, 106 buy, 107 payment). */
    public static class LedgerLine {
        public long id, amount, before, after;
        public int kind;
        public String label;
        public LocalDateTime time = LocalDateTime.now();
    }

    /** A commission rule: stock ids matching the pattern pay these rates of the trade value. */
    public static class CommissionRule {
        public String pattern;
        public double buy, sell, otherBuy, otherSell;
    }

    /** Told of a change to a customer's orders or balance, by the name of the private gateway field (for the push stand-in). */
    public interface AccountListener {
        void accountChanged(User user, String field);
    }

    public static class BankAccount {
        public int bankId;
        public String faName, enName, arName;
    }

    public static class Stock {
        public String id, faSymbol, faName, enSymbol, enName, arSymbol, arName;
        public volatile int lastPrice, yesterdayPrice;
        /** Today's trading: number of trades, shares and value (seeded, then grown by recordTrade). */
        public volatile long tradeCount, tradedVolume, tradedValue;
        /** The base volume (seeded). */
        public long baseVolume;
        /** Intraday points {minute of day, price}, recorded as the price changes. */
        public final List<int[]> points = new CopyOnWriteArrayList<>();

        /** The closing price: the volume-weighted average price of today's trades; the last price before any. */
        public int closingPrice() {
            return tradedVolume == 0 ? lastPrice : (int) Math.round((double) tradedValue / tradedVolume);
        }
    }

    /** A market index: its value follows its stocks' prices (base x their last / yesterday prices). */
    public static class Index {
        public String isin, title;
        public double base;
        public final List<Stock> stocks = new ArrayList<>();
        /** Intraday points {minute of day, value}. */
        public final List<int[]> points = new CopyOnWriteArrayList<>();

        public double value() {
            double last = 0, yesterday = 0;
            for (Stock s : stocks) { last += s.lastPrice; yesterday += s.yesterdayPrice; }
            return yesterday == 0 ? base : base * last / yesterday;
        }
    }

    /** A seeded order book level of a stock (open orders add to these). */
    public static class Level {
        public String stockId;
        public boolean buy;
        public int price, quantity, orders;
    }

    /** A public message of the broker in one language ("fa"/"en"); date = Jalali {y, m, d, hour, minute}. */
    public static class PublicMessage {
        public int id, flags;
        public int[] date;
        public String language, title, body;
    }

    /** A private message to one customer; date and readDate (null until it is read) are yyyy-MM-dd HH:mm:ss, as the app reads them. */
    public static class PrivateMessage {
        public long id;
        public int customerId;
        public volatile String readDate;
        public String date, title, body;
    }

    /** A message received through the contact form. */
    public static class ContactMessage {
        public int customerId;
        public String language, email, subject, text, appInfo;
    }

    /** A deposit opened through the payment gateway; paid only by markPaid. */
    public static class Deposit {
        public long token, amount;
        public int customerId, bank;
        public String requestId;
        public volatile boolean paid;
    }

    /** Told of every price change (for the push stand-in). */
    public interface PriceListener {
        void priceChanged(Stock stock);
    }

    private static MarketState instance;

    public final Map<Integer, Broker> brokers = new LinkedHashMap<>();
    public final List<User> users = new ArrayList<>();
    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    public final Map<String, Index> indices = new LinkedHashMap<>();
    public final List<Level> levels = new CopyOnWriteArrayList<>();
    public final List<PublicMessage> publicMessages = new CopyOnWriteArrayList<>();
    public final List<PrivateMessage> privateMessages = new CopyOnWriteArrayList<>();
    public final List<ContactMessage> contactMessages = new CopyOnWriteArrayList<>();
    /** The banks of the payment gateway (bank id, names). */
    public final List<BankAccount> paymentBanks = new ArrayList<>();
    public final List<Deposit> deposits = new CopyOnWriteArrayList<>();
    /** Session code (the 8-byte header text) -> logged-in user. */
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final List<PriceListener> priceListeners = new CopyOnWriteArrayList<>();
    /** ORDER_STATUS_ codes the stand-in uses. */
    public static final int OPEN = 6, FILLED = 5, CANCELLED = 3;
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final List<Trade> trades = new CopyOnWriteArrayList<>();
    public final List<CommissionRule> commissions = new ArrayList<>();
    private final List<AccountListener> accountListeners = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();

    public static synchronized MarketState get() {
        if (instance == null) instance = new MarketState(new File("stubs/standin-data.txt"));
        return instance;
    }

    MarketState(File data) {
        List<String> lines;
        try {
            lines = Files.readAllLines(data.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + data.getAbsolutePath(), e);
        }
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "broker" -> {
                    Broker b = new Broker();
                    b.code = Integer.parseInt(f[1]);
                    b.faName = f[2]; b.enName = f[3]; b.arName = f[4];
                    b.logoColour = Integer.parseInt(f[5], 16);
                    brokers.put(b.code, b);
                }
                case "user" -> {
                    User u = new User();
                    u.brokerCode = Integer.parseInt(f[1]);
                    u.username = f[2]; u.password = f[3];
                    u.customerId = Integer.parseInt(f[4]);
                    u.name = f[5]; u.customerType = f[6];
                    u.permissions = Integer.parseInt(f[7]);
                    u.creditLimit = Long.parseLong(f[8]); u.creditUsed = Long.parseLong(f[9]);
                    u.token = f[10]; u.pushToken = f[11];
                    u.cash = Long.parseLong(f[12]);
                    users.add(u);
                }
                case "bank" -> {
                    BankAccount a = new BankAccount();
                    a.bankId = Integer.parseInt(f[2]);
                    a.faName = f[3]; a.enName = f[4]; a.arName = f[5];
                    findCustomer(Integer.parseInt(f[1])).banks.add(a);
                }
                case "stock" -> {
                    Stock s = new Stock();
                    s.id = f[1]; s.faSymbol = f[2]; s.faName = f[3]; s.enSymbol = f[4]; s.enName = f[5];
                    s.arSymbol = f[6]; s.arName = f[7];
                    s.lastPrice = Integer.parseInt(f[8]); s.yesterdayPrice = Integer.parseInt(f[9]);
                    s.baseVolume = Long.parseLong(f[10]);
                    stocks.put(s.id, s);
                }
                case "traded" -> {
                    Stock s = stocks.get(f[1]);
                    s.tradeCount = Long.parseLong(f[2]); s.tradedVolume = Long.parseLong(f[3]); s.tradedValue = Long.parseLong(f[4]);
                }
                case "index" -> {
                    Index x = new Index();
                    x.isin = f[1]; x.title = f[2]; x.base = Double.parseDouble(f[3]);
                    for (String id : f[4].split(",")) x.stocks.add(stocks.get(id));
                    indices.put(x.isin, x);
                }
                case "depth" -> {
                    Level l = new Level();
                    l.stockId = f[1]; l.buy = f[2].equals("buy");
                    l.price = Integer.parseInt(f[3]); l.quantity = Integer.parseInt(f[4]); l.orders = Integer.parseInt(f[5]);
                    levels.add(l);
                }
                case "pubmsg" -> {
                    PublicMessage m = new PublicMessage();
                    m.id = Integer.parseInt(f[1]); m.language = f[2];
                    m.date = java.util.Arrays.stream(f[3].split("[/ :]")).mapToInt(Integer::parseInt).toArray();
                    m.flags = Integer.parseInt(f[4]); m.title = f[5]; m.body = f[6];
                    publicMessages.add(m);
                }
                case "privmsg" -> {
                    PrivateMessage m = new PrivateMessage();
                    m.id = Long.parseLong(f[1]); m.customerId = Integer.parseInt(f[2]);
                    m.date = f[3]; m.title = f[4]; m.body = f[5];
                    privateMessages.add(m);
                }
                case "paybank" -> {
                    BankAccount a = new BankAccount();
                    a.bankId = Integer.parseInt(f[1]);
                    a.faName = f[2]; a.enName = f[3]; a.arName = f[4];
                    paymentBanks.add(a);
                }
                case "holding" -> findCustomer(Integer.parseInt(f[1])).holdings.put(f[2], Integer.parseInt(f[3]));
                case "commission" -> {
                    CommissionRule c = new CommissionRule();
                    c.pattern = f[1];
                    c.buy = Double.parseDouble(f[2]); c.sell = Double.parseDouble(f[3]);
                    c.otherBuy = Double.parseDouble(f[4]); c.otherSell = Double.parseDouble(f[5]);
                    commissions.add(c);
                }
                default -> throw new IllegalStateException("unknown record: " + line);
            }
        }
        // the chart starts at the opening (09:00, yesterday's price) and has a point now
        for (Stock s : stocks.values()) { s.points.add(new int[]{540, s.yesterdayPrice}); recordPoint(s); }
        for (Index x : indices.values()) x.points.add(new int[]{540, (int) x.base});
        addPriceListener(this::recordPoint);
    }

    private void recordPoint(Stock s) {
        java.time.LocalTime now = java.time.LocalTime.now();
        s.points.add(new int[]{now.getHour() * 60 + now.getMinute(), s.lastPrice});
        for (Index x : indices.values())
            if (x.stocks.contains(s)) x.points.add(new int[]{now.getHour() * 60 + now.getMinute(), (int) Math.round(x.value())});
    }

    /** A trade of the stock: counts it into today's totals and moves the last price. */
    public void recordTrade(String stockId, int price, long volume) {
        Stock s = stocks.get(stockId);
        s.tradeCount++;
        s.tradedVolume += volume;
        s.tradedValue += volume * price;
        setLastPrice(stockId, price);
    }

    /** The stock's order book side, best first: the seeded levels with the customers' open orders added at their prices. */
    public List<Level> depth(String stockId, boolean buy) {
        Map<Integer, Level> byPrice = new LinkedHashMap<>();
        for (Level l : levels) if (l.stockId.equals(stockId) && l.buy == buy) byPrice.put(l.price, copy(l));
        for (Order o : orders) {
            if (!o.open() || o.sell == buy || !o.stockId.equals(stockId)) continue;
            Level l = byPrice.computeIfAbsent(o.price, p -> { Level n = new Level(); n.stockId = stockId; n.buy = buy; n.price = p; return n; });
            l.quantity += o.volume - o.executed;
            l.orders++;
        }
        List<Level> side = new ArrayList<>(byPrice.values());
        side.sort((a, b) -> buy ? b.price - a.price : a.price - b.price);
        return side;
    }

    private static Level copy(Level l) {
        Level c = new Level();
        c.stockId = l.stockId; c.buy = l.buy; c.price = l.price; c.quantity = l.quantity; c.orders = l.orders;
        return c;
    }

    /** Opens an unpaid deposit of the user through the gateway. */
    public synchronized Deposit openDeposit(User u, int bank, long amount) {
        Deposit d = new Deposit();
        d.token = 900001 + deposits.size();
        d.requestId = "PR" + d.token;
        d.customerId = u.customerId; d.bank = bank; d.amount = amount;
        deposits.add(d);
        return d;
    }

    /** The gateway's word that a deposit was paid: only tests call this. Credits the cash once. */
    public synchronized void markPaid(long token) {
        for (Deposit d : deposits)
            if (d.token == token && !d.paid) {
                d.paid = true;
                post(findCustomer(d.customerId), 104, d.amount, "Deposit " + d.requestId);
            }
    }

    /** The cash the user may withdraw: what open buy orders do not hold. */
    public long withdrawable(User u) {
        return u.cash - blocked(u);
    }

    /** A withdrawal to one of the user's bank accounts on a payment day: takes the amount off the cash in a ledger line. */
    public synchronized void withdraw(User u, int bankId, long amount, String day, String note) {
        post(u, 107, -amount, "Withdrawal to bank " + bankId + " on " + day + (note.isEmpty() ? "" : ": " + note));
    }

    public User findCustomer(int customerId) {
        for (User u : users) if (u.customerId == customerId) return u;
        return null;
    }

    /** The user of this broker with this name, or null. */
    public User findUser(int brokerCode, String username) {
        for (User u : users) if (u.brokerCode == brokerCode && u.username.equals(username)) return u;
        return null;
    }

    /** Opens a session and returns its 8-character code. */
    public String openSession(User user) {
        String code;
        do {
            code = String.format(java.util.Locale.ROOT, "%08d", random.nextInt(100_000_000));
        } while (sessions.putIfAbsent(code, user) != null);
        return code;
    }

    public User session(String code) {
        return code == null ? null : sessions.get(code);
    }

    /** The push session key that the login of this session hands out: the user's push token and the session code. */
    public String pushKey(String code) {
        User u = session(code);
        return u == null ? null : u.pushToken + "-" + code;
    }

    /** Whether this user name and push session key belong to a login whose session is not closed. */
    public boolean loggedIn(String username, String pushKey) {
        for (Map.Entry<String, User> e : sessions.entrySet())
            if (e.getValue().username.equals(username) && pushKey.equals(pushKey(e.getKey()))) return true;
        return false;
    }

    public void closeSession(String code) {
        sessions.remove(code);
    }

    /** Stocks listed after the given id, in listing order; all of them when the id is unknown. */
    public List<Stock> stocksAfter(String id) {
        List<Stock> all = new ArrayList<>(stocks.values());
        int i = 0;
        while (i < all.size() && !all.get(i).id.equals(id)) i++;
        return i == all.size() ? all : all.subList(i + 1, all.size());
    }

    public void setLastPrice(String stockId, int price) {
        Stock s = stocks.get(stockId);
        s.lastPrice = price;
        for (PriceListener l : priceListeners) l.priceChanged(s);
    }

    public void addPriceListener(PriceListener l) {
        priceListeners.add(l);
    }

    public void removePriceListener(PriceListener l) {
        priceListeners.remove(l);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The open orders of a stock, oldest first. */
    public List<Order> openOrders(String stockId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.open() && o.stockId.equals(stockId)) list.add(o);
        return list;
    }

    public List<Order> ordersOf(int customerId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.customerId == customerId) list.add(o);
        return list;
    }

    public List<Trade> tradesOf(int customerId) {
        List<Trade> list = new ArrayList<>();
        for (Trade t : trades) if (t.order.customerId == customerId) list.add(t);
        return list;
    }

    /** Cash held by the customer's open buy orders. */
    public long blocked(User u) {
        long sum = 0;
        for (Order o : ordersOf(u.customerId)) if (o.open() && !o.sell) sum += (long) o.price * (o.volume - o.executed);
        return sum;
    }

    /** The first commission rule matching the stock id, or null. */
    public CommissionRule commission(String stockId) {
        for (CommissionRule c : commissions) if (stockId.matches(c.pattern)) return c;
        return null;
    }

    /** Moves the amount (signed) into the customer's cash, writes the ledger line and announces the new balance. */
    public LedgerLine post(User u, int kind, long amount, String label) {
        LedgerLine l = new LedgerLine();
        synchronized (u) {
            l.id = nextId(); l.kind = kind; l.amount = amount; l.label = label;
            l.before = u.cash;
            u.cash += amount;
            l.after = u.cash;
            u.ledger.add(l);
        }
        announce(u, "getremain");
        return l;
    }

    /** Tells the account listeners that a private gateway field of the customer changed (getorders, getbothorders, getremain...). */
    public void announce(User u, String field) {
        for (AccountListener l : accountListeners) l.accountChanged(u, field);
    }

    public void addAccountListener(AccountListener l) {
        accountListeners.add(l);
    }
}
