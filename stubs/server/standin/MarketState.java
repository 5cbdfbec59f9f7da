// Stand-in for the broker's back office: the market and account state shared by the stand-in servers, kept in memory and seeded from stubs/standin-data.txt.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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
    }

    public static class BankAccount {
        public int bankId;
        public String faName, enName, arName;
    }

    public static class Stock {
        public String id, faSymbol, faName, enSymbol, enName, arSymbol, arName;
        public volatile int lastPrice, yesterdayPrice;
    }

    /** Told of every price change (for the push stand-in). */
    public interface PriceListener {
        void priceChanged(Stock stock);
    }

    private static MarketState instance;

    public final Map<Integer, Broker> brokers = new LinkedHashMap<>();
    public final List<User> users = new ArrayList<>();
    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    /** Session code (the 8-byte header text) -> logged-in user. */
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final List<PriceListener> priceListeners = new CopyOnWriteArrayList<>();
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
                    stocks.put(s.id, s);
                }
                default -> throw new IllegalStateException("unknown record: " + line);
            }
        }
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
}
