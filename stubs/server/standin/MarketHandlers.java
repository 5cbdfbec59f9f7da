// Stand-in for the broker's market-data services (market totals, indices, clock, balance, top stocks, depth, stock detail, charts, paged stock list, watch list): handlers of the stand-in trading server, answered from MarketState.
package standin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MarketHandlers {

    /** Lines of the paged stock list (SER_UPDATE_COMPANIES). */
    static final int STOCK_PAGE_SIZE = 10;
    private final MarketState state;

    MarketHandlers(MarketState state) {
        this.state = state;
    }

    /** Two-decimal number as the app reads it: i4 whole part, ub1 fraction; true when the fraction has a leading zero (1.05). */
    static boolean dec(Wire.Out o, double v) {
        long cents = Math.round(Math.abs(v) * 100);
        int frac = (int) (cents % 100);
        o.i4((int) (cents / 100)).b1(frac % 10 == 0 ? frac / 10 : frac);
        return frac > 0 && frac < 10;
    }

    static Wire.Out d8(Wire.Out o, double v) {
        return o.bytes(ByteBuffer.allocate(8).putDouble(v).array());
    }

    static Wire.Out now(Wire.Out o) {
        LocalDateTime t = LocalDateTime.now();
        return o.dt4(Wire.jalali(t), t.getHour(), t.getMinute(), t.getSecond());
    }

    static String stockId(Wire.In in) {
        return new String(in.bytes(12), StandardCharsets.UTF_8);
    }

    static double percent(double last, double yesterday) {
        return yesterday == 0 ? 0 : (last - yesterday) * 100 / yesterday;
    }

    int best(String stockId, boolean buy) {
        List<MarketState.Level> side = state.depth(stockId, buy);
        return side.isEmpty() ? 0 : side.get(0).price;
    }

    long[] totals() {
        long[] t = new long[3];
        for (MarketState.Stock s : state.stocks.values()) { t[0] += s.tradeCount; t[1] += s.tradedVolume; t[2] += s.tradedValue; }
        return t;
    }

    /** c2, b1 customer -> l8 trade value (millions), l8 shares traded (millions), i4 trades, dt4 now. */
    TradingServer.Reply marketInfo(TradingServer.Request r, MarketState.User u) {
        long[] t = totals();
        return TradingServer.Reply.ok(now(new Wire.Out().l8(t[2] / 1_000_000).l8(t[1] / 1_000_000).i4((int) t[0])).toArray());
    }

    /** c2, b1 customer -> dt4; sb1 n; n x {12-byte ISIN, dec value, dec high, dec low, dec change, sb1+ub1 change %, f1 (bit1 negative, bit2 leading zero)}. */
    TradingServer.Reply indexes(TradingServer.Request r, MarketState.User u) {
        Wire.Out o = now(new Wire.Out()).b1(state.indices.size());
        for (MarketState.Index x : state.indices.values()) {
            double value = x.value(), high = value, low = value;
            for (int[] p : x.points) { high = Math.max(high, p[1]); low = Math.min(low, p[1]); }
            o.fixed(x.isin, 12);
            dec(o, value); dec(o, high); dec(o, low); dec(o, value - x.base);
            long cents = Math.round(Math.abs(percent(value, x.base)) * 100);
            int frac = (int) (cents % 100);
            o.b1((int) (cents / 100)).b1(frac % 10 == 0 ? frac / 10 : frac);
            o.b1((value < x.base ? 2 : 0) | (frac > 0 && frac < 10 ? 4 : 0));
        }
        return TradingServer.Reply.ok(o.toArray());
    }

    /** c2, b1 customer -> l8 seconds since midnight. */
    TradingServer.Reply time(TradingServer.Request r, MarketState.User u) {
        return TradingServer.Reply.ok(new Wire.Out().l8(LocalTime.now().toSecondOfDay()).toArray());
    }

    /** c2, i4 customer -> d8 balance, d8 blocked, d8 withdrawable (the user's cash). */
    TradingServer.Reply remain(TradingServer.Request r, MarketState.User u) {
        return TradingServer.Reply.ok(d8(d8(d8(new Wire.Out(), u.cash), 0), u.cash).toArray());
    }

    /**
     * c2, b1 customer, b1 list (0 by value, 1 by volume), b1 sort, b1 count -> s2 list; dt4; sb1 n; n x {id12,
     * i4 best buy, i4 best sell, i4 last, 3 spare bytes, dec change %, i4 volume, dec change % of the closing price,
     * f1 (bit0 closing negative, bit1 / bit3 leading zeros, bit2 last negative)}.
     */
    TradingServer.Reply mostMarket(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.b1();
        int list = r.in.b1();
        r.in.b1();
        int count = r.in.u1();
        List<MarketState.Stock> top = new ArrayList<>(state.stocks.values());
        top.sort(Comparator.comparingLong((MarketState.Stock s) -> list == 1 ? s.tradedVolume : s.tradedValue).reversed());
        top = top.subList(0, Math.min(count, top.size()));
        Wire.Out o = now(new Wire.Out().s2(list)).b1(top.size());
        for (MarketState.Stock s : top) {
            double change = percent(s.lastPrice, s.yesterdayPrice);
            o.fixed(s.id, 12).i4(best(s.id, true)).i4(best(s.id, false)).i4(s.lastPrice).b1(0).b1(0).b1(0);
            boolean z1 = dec(o, change);
            o.i4((int) s.tradedVolume);
            boolean z2 = dec(o, change);
            o.b1((change < 0 ? 1 | 4 : 0) | (z1 ? 2 : 0) | (z2 ? 8 : 0));
        }
        return TradingServer.Reply.ok(o.toArray());
    }

    /** c2, id12, i4 customer -> ub1 n; n x {i4 price, i4 quantity, s2 orders} (sell side); ub1 m; the same for the buy side. */
    TradingServer.Reply supply(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        String id = stockId(r.in);
        Wire.Out o = new Wire.Out();
        for (boolean buy : new boolean[]{false, true}) {
            List<MarketState.Level> side = state.depth(id, buy);
            side = side.subList(0, Math.min(5, side.size()));
            o.b1(side.size());
            for (MarketState.Level l : side) o.i4(l.price).i4(l.quantity).s2(l.orders);
        }
        return TradingServer.Reply.ok(o.toArray());
    }

    /**
     * c2, id12, i4 customer -> f1 (bit2 change negative, bit3 / bit5 leading zeros, bit4 closing change negative);
     * i4 last; dec change; i4 closing; dec closing change %; i4 highest allowed; i4 lowest allowed; i4 best buy;
     * i4 best sell; i4 largest order; l8 trades; l8 shares traded; l8 value; i4 day high; i4 day low; i4 orders in the book;
     * d8 base volume; i4 volume on sale; d8 base volume % traded.
     */
    TradingServer.Reply detail(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        MarketState.Stock s = state.stocks.get(stockId(r.in));
        if (s == null) return TradingServer.Reply.error(TradingServer.FAILED, "Unknown stock.");
        int closing = s.closingPrice();
        double change = s.lastPrice - s.yesterdayPrice, pct = percent(closing, s.yesterdayPrice);
        Wire.Out body = new Wire.Out().i4(s.lastPrice);
        boolean z1 = dec(body, change);
        body.i4(closing);
        boolean z2 = dec(body, pct);
        int high = s.lastPrice, low = s.lastPrice, orders = 0, onSale = 0, largest = 0;
        for (int[] p : s.points) { high = Math.max(high, p[1]); low = Math.min(low, p[1]); }
        // the largest order: of the open orders, and of the seeded book levels (taken as orders of even size)
        for (MarketState.Order o : state.openOrders(s.id)) largest = Math.max(largest, o.volume - o.executed);
        for (MarketState.Level l : state.levels) if (l.stockId.equals(s.id)) largest = Math.max(largest, -Math.floorDiv(-l.quantity, l.orders));
        for (boolean buy : new boolean[]{true, false})
            for (MarketState.Level l : state.depth(s.id, buy)) { orders += l.orders; if (!buy) onSale += l.quantity; }
        double base = s.baseVolume;
        body.i4((int) Math.round(s.yesterdayPrice * 1.05)).i4((int) Math.round(s.yesterdayPrice * 0.95))
                .i4(best(s.id, true)).i4(best(s.id, false)).i4(largest)
                .l8(s.tradeCount).l8(s.tradedVolume).l8(s.tradedValue).i4(high).i4(low).i4(orders);
        d8(body, base).i4(onSale);
        d8(body, Math.round(s.tradedVolume * 10000 / base) / 100.0);
        int flags = (change < 0 ? 4 : 0) | (closing < s.yesterdayPrice ? 16 : 0) | (z1 ? 8 : 0) | (z2 ? 32 : 0);
        return TradingServer.Reply.ok(new Wire.Out().b1(flags).bytes(body.toArray()).toArray());
    }

    /** c2, i4 rank, stock id or index key (no length), d2 from, d2 to, i4 step, b1 kind (1 stock, 2 index) -> s2 n; n x {dt4, i4 value}. */
    TradingServer.Reply diagram(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        byte[] rest = r.in.rest();
        String name = new String(rest, 0, rest.length - 9, StandardCharsets.UTF_8).trim();
        boolean index = rest[rest.length - 1] == 2;
        List<int[]> points = index ? (state.indices.containsKey(name) ? state.indices.get(name).points : List.of())
                : (state.stocks.containsKey(name) ? state.stocks.get(name).points : List.of());
        int[] today = Wire.jalali(LocalDateTime.now());
        Wire.Out o = new Wire.Out().s2(points.size());
        for (int[] p : points) o.dt4(today, p[0] / 60, p[0] % 60, 0).i4(p[1]);
        return TradingServer.Reply.ok(o.toArray());
    }

    /** c2, i4 customer, b1 page (from 1) -> b1 page count; the page's stocks as UTF-8 lines "id;name;symbol". */
    TradingServer.Reply stockList(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        int page = r.in.u1();
        List<MarketState.Stock> all = new ArrayList<>(state.stocks.values());
        int pages = (all.size() + STOCK_PAGE_SIZE - 1) / STOCK_PAGE_SIZE;
        StringBuilder text = new StringBuilder();
        for (int i = (page - 1) * STOCK_PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * STOCK_PAGE_SIZE); i++)
            text.append(all.get(i).id).append(';').append(all.get(i).faName).append(';').append(all.get(i).faSymbol).append('\n');
        return TradingServer.Reply.ok(new Wire.Out().b1(pages).bytes(Wire.utf8(text.toString())).toArray());
    }

    /**
     * c2, b1 page, b1 n, n x id12 -> sb1 n; b1 page; n x {id12, i4 best buy, i4 best sell, i4 last, 8 spare bytes,
     * dec change %, i4 trade value, dec change % of the closing price, f1 (bit0 / bit2 negative, bit1 / bit3 leading
     * zeros), i4 orders in the book}.
     */
    TradingServer.Reply watchList(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        int page = r.in.b1();
        int n = r.in.u1();
        List<MarketState.Stock> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            MarketState.Stock s = state.stocks.get(stockId(r.in));
            if (s != null) list.add(s);
        }
        Wire.Out o = new Wire.Out().b1(list.size()).b1(page);
        for (MarketState.Stock s : list) {
            double change = percent(s.lastPrice, s.yesterdayPrice);
            o.fixed(s.id, 12).i4(best(s.id, true)).i4(best(s.id, false)).i4(s.lastPrice).l8(0);
            boolean z1 = dec(o, change);
            o.i4((int) Math.min(Integer.MAX_VALUE, s.tradedValue));
            boolean z2 = dec(o, change);
            int orders = 0;
            for (boolean buy : new boolean[]{true, false}) for (MarketState.Level l : state.depth(s.id, buy)) orders += l.orders;
            o.b1((change < 0 ? 1 | 4 : 0) | (z1 ? 2 : 0) | (z2 ? 8 : 0)).i4(orders);
        }
        return TradingServer.Reply.ok(o.toArray());
    }
}
