// Stand-in for the broker's order desk: buy/sell, edit, cancel and list orders, trades, the account ledger, commission rules and the portfolio, computed from MarketState; an order that meets the stock's last price fills at once.
package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import standin.MarketState.Order;
import standin.MarketState.Stock;
import standin.MarketState.Trade;
import standin.MarketState.User;
import standin.TradingServer.Reply;
import standin.TradingServer.Request;

class OrderHandlers {

    static final int FILL_AND_KILL = 3, TO_DATE = 2, BUY_KIND = 106, SELL_KIND = 105;
    private final MarketState state;

    OrderHandlers(MarketState state) {
        this.state = state;
    }

    /** The order fields BuySell and Edit share, in wire order after the bank id (and the edited order's id). */
    private static class Form {
        String stockId;
        int bankId, volume, price, disclosed, expireFormat;
        boolean sell;
        int[] expire;
        long orderId;
    }

    /**
     * c2, id12 stock, i4 bank id, [l8 order id when editing], b1 (type << 2 | 0 buy / 1 sell), i3 volume, i4 price,
     * i3 order type, i3 disclosed volume, d2 start, d2 expire, b1 expire format, i4 filled, b1 length + symbol (unused).
     */
    private static Form form(Request r, boolean edit) {
        Wire.In in = r.in;
        Form f = new Form();
        in.s2();
        f.stockId = new String(in.bytes(12), StandardCharsets.UTF_8);
        f.bankId = in.i4();
        if (edit) f.orderId = in.l8();
        f.sell = (in.u1() & 3) == 1;
        f.volume = i3(in);
        f.price = in.i4();
        i3(in);
        f.disclosed = i3(in);
        in.bytes(2);
        f.expire = date(in.bytes(2), r.language);
        f.expireFormat = in.u1();
        return f;
    }

    static int i3(Wire.In in) {
        return in.s2() | in.u1() << 16;
    }

    /** The app's 2-byte date (JalaliDate.toBytes2): Gregorian from 2000 when the request is in English, else Jalali from 1300. */
    static int[] date(byte[] b, int language) {
        int y = (b[0] & 0xFF) >> 1, m = (b[0] & 1) << 3 | (b[1] & 0xFF) >> 5, d = b[1] & 31;
        return language == 5 ? Wire.jalali(2000 + y, Math.max(1, Math.min(12, m)), Math.max(1, d)) : new int[]{1300 + y, m, d};
    }

    /** -> b1 order status, 8-byte text: the order id. */
    synchronized Reply buySell(Request r, User u) {
        Form f = form(r, false);
        Order o = new Order();
        o.id = state.nextId();
        o.customerId = u.customerId;
        o.stockId = f.stockId;
        o.sell = f.sell;
        String refused = update(o, f, u);
        if (refused != null) return Reply.error(TradingServer.FAILED, refused);
        state.orders.add(o);
        match(o, u);
        return Reply.ok(new Wire.Out().b1(o.status).fixed(String.valueOf(o.id), 8).toArray());
    }

    /** As buySell, for an open order of the customer. */
    synchronized Reply edit(Request r, User u) {
        Form f = form(r, true);
        Order o = find(f.orderId, u);
        if (o == null || !o.open()) return Reply.error(TradingServer.FAILED, "The order cannot be edited.");
        String refused = update(o, f, u);
        if (refused != null) return Reply.error(TradingServer.FAILED, refused);
        match(o, u);
        return Reply.ok(new Wire.Out().b1(o.status).fixed(String.valueOf(o.id), 8).toArray());
    }

    /** c2, l8 order id, i4 customer -> empty. */
    synchronized Reply cancel(Request r, User u) {
        r.in.s2();
        Order o = find(r.in.l8(), u);
        if (o == null || !o.open()) return Reply.error(TradingServer.FAILED, "The order cannot be cancelled.");
        o.status = MarketState.CANCELLED;
        state.announce(u, "getorders");
        return Reply.ok(new byte[0]);
    }

    /** Checks the stock, the shares or the cash, and takes the form into the order; returns the reason of a refusal. */
    private String update(Order o, Form f, User u) {
        Stock s = state.stocks.get(f.stockId);
        if (s == null) return "Unknown stock.";
        long value = (long) f.price * f.volume;
        if (o.sell && u.holdings.getOrDefault(o.stockId, 0) < f.volume) return "Not enough shares.";
        long blocked = state.blocked(u) - (o.open() && !o.sell ? (long) o.price * (o.volume - o.executed) : 0);
        if (!o.sell && u.cash - blocked < value + fee(o.stockId, false, value)) return "Not enough cash.";
        o.bankId = f.bankId;
        o.volume = o.executed + f.volume;
        o.price = f.price;
        o.disclosed = f.disclosed;
        o.expireFormat = f.expireFormat;
        o.expireDate = f.expire;
        o.status = MarketState.OPEN;
        return null;
    }

    private long fee(String stockId, boolean sell, long value) {
        MarketState.CommissionRule c = state.commission(stockId);
        return c == null ? 0 : Math.round(value * (sell ? c.sell + c.otherSell : c.buy + c.otherBuy));
    }

    /**
     * A buy at or above the last price, or a sell at or below it, fills whole at its own price: a trade, the
     * shares and the cash move, a ledger line, and the new last price. A fill-and-kill order that does not
     * fill is cancelled.
     */
    private void match(Order o, User u) {
        Stock s = state.stocks.get(o.stockId);
        if (o.sell ? o.price > s.lastPrice : o.price < s.lastPrice) {
            if (o.expireFormat == FILL_AND_KILL) o.status = MarketState.CANCELLED;
            state.announce(u, "getorders");
            return;
        }
        Trade t = new Trade();
        t.id = state.nextId();
        t.order = o;
        t.price = o.price;
        t.volume = o.volume - o.executed;
        long value = (long) t.price * t.volume;
        t.fee = fee(o.stockId, o.sell, value);
        o.executed = o.volume;
        o.status = MarketState.FILLED;
        u.holdings.merge(o.stockId, o.sell ? -t.volume : t.volume, Integer::sum);
        u.holdings.remove(o.stockId, 0);
        state.trades.add(t);
        state.post(u, o.sell ? SELL_KIND : BUY_KIND, o.sell ? value - t.fee : -value - t.fee,
                (o.sell ? "Sell " : "Buy ") + t.volume + " " + s.enSymbol + " @ " + t.price + ", fee " + t.fee);
        state.recordTrade(o.stockId, t.price, t.volume);
        state.announce(u, "getbothorders");
    }

    private Order find(long id, User u) {
        for (Order o : state.orders) if (o.id == id && o.customerId == u.customerId) return o;
        return null;
    }

    /** c2, i4 customer, b1 page (from 1), b1 page size, b1 filter (2 all, 3 open) -> s2 page, ub1 n, ub1 page size, n orders, newest first. */
    Reply listOrders(Request r, User u) {
        r.in.s2();
        r.in.i4();
        int page = r.in.u1(), size = r.in.u1(), filter = r.in.u1();
        List<Order> all = new ArrayList<>();
        for (Order o : state.ordersOf(u.customerId)) if (filter != 3 || o.open()) all.add(o);
        Collections.reverse(all);
        List<Order> rows = page(all, page, size);
        Wire.Out out = new Wire.Out().s2(page).b1(rows.size()).b1(size);
        for (Order o : rows) record(out, o, o.volume, o.executed, o.price, o.status, o.created);
        return Reply.ok(out.toArray());
    }

    /** c2, i4 customer, b1 page (from 0, as TradeListFragment counts), b1 page size -> as listOrders, one record per trade. */
    Reply trades(Request r, User u) {
        r.in.s2();
        r.in.i4();
        int page = r.in.u1(), size = r.in.u1();
        List<Trade> all = state.tradesOf(u.customerId);
        Collections.reverse(all);
        List<Trade> rows = page(all, page + 1, size);
        Wire.Out out = new Wire.Out().s2(page).b1(rows.size()).b1(size);
        for (Trade t : rows) record(out, t.order, t.volume, t.volume, t.price, MarketState.FILLED, t.time);
        return Reply.ok(out.toArray());
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /**
     * 46 bytes: l8 id, id12 stock, i4 bank id, f1 (bit2 sell), b1 expire format, d2 expire date, i3 volume,
     * i3 executed, i3 disclosed volume, i4 price, b1 status, dt4 time.
     */
    private static void record(Wire.Out out, Order o, int volume, int executed, int price, int status, LocalDateTime time) {
        int[] e = o.expireDate;
        int[] j = Wire.jalali(time);
        out.l8(o.id).fixed(o.stockId, 12).i4(o.bankId).b1(o.sell ? 4 : 0).b1(o.expireFormat).d2(e[0], e[1], e[2])
                .s2(volume).b1(volume >> 16).s2(executed).b1(executed >> 16).s2(o.disclosed).b1(o.disclosed >> 16)
                .i4(price).b1(status).dt4(j, time.getHour(), time.getMinute(), time.getSecond());
    }

    /**
     * c2, b1 customer, b1 first line, b1 count -> s2 total, b1 n, n x {b1 kind, i4 line id, i5 amount, f1 (bit0
     * negative), i5 balance before, i5 balance after, ub1 label length, d2 date, label}, newest first.
     */
    Reply ledger(Request r, User u) {
        r.in.s2();
        r.in.u1();
        int start = r.in.u1(), count = r.in.u1();
        List<MarketState.LedgerLine> all = new ArrayList<>(u.ledger);
        Collections.reverse(all);
        List<MarketState.LedgerLine> rows = all.subList(Math.min(start, all.size()), Math.min(all.size(), start + count));
        Wire.Out out = new Wire.Out().s2(all.size()).b1(rows.size());
        for (MarketState.LedgerLine l : rows) {
            byte[] label = Wire.utf8(l.label);
            int[] d = Wire.jalali(l.time);
            out.b1(l.kind).i4((int) l.id).i5(Math.abs(l.amount)).b1(l.amount < 0 ? 1 : 0).i5(l.before).i5(l.after)
                    .b1(label.length).d2(d[0], d[1], d[2]).bytes(label);
        }
        return Reply.ok(out.toArray());
    }

    /** c2, i4 customer -> i4 n, n x {L4s stock id pattern, d8 buy rate, d8 sell rate, d8 other buy rate, d8 other sell rate}. */
    Reply commissions(Request r, User u) {
        Wire.Out out = new Wire.Out().i4(state.commissions.size());
        for (MarketState.CommissionRule c : state.commissions) {
            byte[] p = Wire.utf8(c.pattern);
            out.i4(p.length).bytes(p);
            for (double v : new double[]{c.buy, c.sell, c.otherBuy, c.otherSell}) {
                long bits = Double.doubleToLongBits(v);
                for (int i = 7; i >= 0; i--) out.b1((int) (bits >> (8 * i)));
            }
        }
        return Reply.ok(out.toArray());
    }

    /**
     * c2, i4 customer -> s2 n, n x {id12, i4 last, i4 change, i4 yesterday, i4+ub1 best buy, i4 volume traded today,
     * i4+ub1 best sell, i4 shares held, f1 0, i4 trades today}.
     */
    Reply portfolio(Request r, User u) {
        List<String> ids = new ArrayList<>(u.holdings.keySet());
        Wire.Out out = new Wire.Out().s2(ids.size());
        for (String id : ids) {
            Stock s = state.stocks.get(id);
            List<MarketState.Level> buy = state.depth(id, true), sell = state.depth(id, false);
            out.fixed(id, 12).i4(s.lastPrice).i4(s.lastPrice - s.yesterdayPrice).i4(s.yesterdayPrice)
                    .i4(buy.isEmpty() ? 0 : buy.get(0).price).b1(0).i4((int) s.tradedVolume)
                    .i4(sell.isEmpty() ? 0 : sell.get(0).price).b1(0).i4(u.holdings.getOrDefault(id, 0)).b1(0)
                    .i4((int) s.tradeCount);
        }
        return Reply.ok(out.toArray());
    }
}
