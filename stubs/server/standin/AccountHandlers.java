// Stand-in for the broker's message, contact and payment services of the trading server: answers from MarketState (public and private messages, contact messages, payment banks, deposits through the gateway stand-in, payment days and withdrawals).
package standin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class AccountHandlers {

    private final MarketState state;

    AccountHandlers(MarketState state) {
        this.state = state;
    }

    /** The header's language byte: 5 is English, anything else is served in Persian. */
    static String language(TradingServer.Request r) {
        return r.language == 5 ? "en" : "fa";
    }

    static Wire.Out l4s(Wire.Out o, String s) {
        byte[] v = Wire.utf8(s);
        return o.i4(v.length).bytes(v);
    }

    /** c2, b1 customer, d2 date -> sb1 n; n x {i4 id, dt4 date, ub1 title length, title, f1 flags}: the public messages of the request's language. */
    TradingServer.Reply messages(TradingServer.Request r, MarketState.User u) {
        List<MarketState.PublicMessage> list = new ArrayList<>();
        for (MarketState.PublicMessage m : state.publicMessages) if (m.language.equals(language(r))) list.add(m);
        Wire.Out o = new Wire.Out().b1(list.size());
        for (MarketState.PublicMessage m : list) {
            byte[] title = Wire.utf8(m.title);
            o.i4(m.id).dt4(new int[]{m.date[0], m.date[1], m.date[2]}, m.date[3], m.date[4], 0).b1(title.length).bytes(title).b1(m.flags);
        }
        return TradingServer.Reply.ok(o.toArray());
    }

    /** c2, i4 customer, b1 message id -> i4 id, s2 length, body. */
    TradingServer.Reply messageDetail(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        int id = r.in.u1();
        for (MarketState.PublicMessage m : state.publicMessages)
            if ((m.id & 0xFF) == id) {
                byte[] body = Wire.utf8(m.body);
                return TradingServer.Reply.ok(new Wire.Out().i4(m.id).s2(body.length).bytes(body).toArray());
            }
        return TradingServer.Reply.error(TradingServer.FAILED, "No such message.");
    }

    /** c2, i4 customer, i4 page size, i4 page, b1 active, l8 last id -> i4 n; n x {l8 id, L4s title, body, read date, date, b1 read}: the user's messages after the last id, newest first. */
    TradingServer.Reply privateMessages(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        int pageSize = r.in.i4();
        r.in.i4();
        r.in.b1();
        long lastId = r.in.l8();
        List<MarketState.PrivateMessage> list = new ArrayList<>();
        for (MarketState.PrivateMessage m : state.privateMessages)
            if (m.customerId == u.customerId && m.id > lastId) list.add(0, m);
        if (list.size() > pageSize) list = list.subList(0, pageSize);
        Wire.Out o = new Wire.Out().i4(list.size());
        for (MarketState.PrivateMessage m : list) {
            o.l8(m.id);
            l4s(l4s(l4s(l4s(o, m.title), m.body), m.readDate == null ? "" : m.readDate), m.date).b1(m.readDate != null ? 1 : 0);
        }
        return TradingServer.Reply.ok(o.toArray());
    }

    /** c2, i4 customer, l8 message id: marks the user's message read. */
    TradingServer.Reply setIsRead(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        long id = r.in.l8();
        for (MarketState.PrivateMessage m : state.privateMessages)
            if (m.id == id && m.customerId == u.customerId) {
                if (m.readDate == null) m.readDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                return TradingServer.Reply.ok(new byte[0]);
            }
        return TradingServer.Reply.error(TradingServer.FAILED, "No such message.");
    }

    /** c2, i4 customer, 2-byte language, L1s email, L1s subject, L1s text, app info JSON (rest) -> b1 1; kept. */
    TradingServer.Reply contactUs(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        MarketState.ContactMessage c = new MarketState.ContactMessage();
        c.customerId = u.customerId;
        c.language = new String(r.in.bytes(2), StandardCharsets.UTF_8);
        c.email = text(r.in.bytes(r.in.u1()));
        c.subject = text(r.in.bytes(r.in.u1()));
        c.text = text(r.in.bytes(r.in.u1()));
        c.appInfo = text(r.in.rest());
        state.contactMessages.add(c);
        return TradingServer.Reply.ok(new byte[]{1});
    }

    /** c2, i4 customer -> i4 n; n x {i4 code, L4s name}: the banks of the payment gateway. */
    TradingServer.Reply paymentBanks(TradingServer.Request r, MarketState.User u) {
        Wire.Out o = new Wire.Out().i4(state.paymentBanks.size());
        for (MarketState.BankAccount b : state.paymentBanks) l4s(o.i4(b.bankId), language(r).equals("en") ? b.enName : b.faName);
        return TradingServer.Reply.ok(o.toArray());
    }

    /** c2, i4 customer, l8 bank code, l8 amount -> l8 token, L4s gateway URL, L4s request id: opens an unpaid deposit. */
    TradingServer.Reply paymentToken(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        long bank = r.in.l8(), amount = r.in.l8();
        boolean known = false;
        for (MarketState.BankAccount b : state.paymentBanks) known |= b.bankId == bank;
        if (!known || amount < 1) return TradingServer.Reply.error(TradingServer.FAILED, "Invalid bank or amount.");
        MarketState.Deposit d = state.openDeposit(u, (int) bank, amount);
        return TradingServer.Reply.ok(l4s(l4s(new Wire.Out().l8(d.token), LogoServer.gatewayUrl()), d.requestId).toArray());
    }

    /** c2, i4 customer, l8 amount -> l8 amount, i4 token, L4s status of the user's latest deposit of that amount. */
    TradingServer.Reply paymentStatus(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        long amount = r.in.l8();
        MarketState.Deposit found = null;
        for (MarketState.Deposit d : state.deposits) if (d.customerId == u.customerId && d.amount == amount) found = d;
        if (found == null) return TradingServer.Reply.error(TradingServer.FAILED, "No such payment.");
        return TradingServer.Reply.ok(l4s(new Wire.Out().l8(amount).i4((int) found.token), found.paid ? "PAID" : "UNPAID").toArray());
    }

    /** c2, i4 customer, language (rest) -> ub1 n; n x {i4 code, L4s name}: the user's bank accounts; ub1 m; m x {d8 amount, sb1 date, sb1 day id}: the next payment days with the withdrawable cash. */
    TradingServer.Reply paymentDetail(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        boolean en = new String(r.in.rest(), StandardCharsets.UTF_8).equals("en");
        List<MarketState.BankAccount> accounts = withdrawAccounts(u);
        Wire.Out o = new Wire.Out().b1(accounts.size());
        for (MarketState.BankAccount a : accounts) l4s(o.i4(a.bankId), en ? a.enName : a.faName);
        List<String> days = paymentDays();
        o.b1(days.size());
        for (String day : days) o.bytes(ByteBuffer.allocate(8).putDouble(state.withdrawable(u)).array()).l1s(day).l1s(day.replace("/", ""));
        return TradingServer.Reply.ok(o.toArray());
    }

    /** c2, i4 customer, l8 account, l8 amount, 2-byte language, L1s phone, L1s day id, note (rest) -> b1 1, or b1 0 + error text: a withdrawal. */
    TradingServer.Reply addPayment(TradingServer.Request r, MarketState.User u) {
        r.in.s2();
        r.in.i4();
        long account = r.in.l8(), amount = r.in.l8();
        r.in.bytes(2);
        String phone = text(r.in.bytes(r.in.u1()));
        String day = text(r.in.bytes(r.in.u1()));
        String note = text(r.in.rest());
        boolean known = false;
        for (MarketState.BankAccount a : withdrawAccounts(u)) known |= a.bankId == account;
        boolean dayKnown = false;
        for (String d : paymentDays()) dayKnown |= d.replace("/", "").equals(day);
        String error = !known ? "Unknown account." : !dayKnown ? "Unknown payment day." : phone.isEmpty() ? "Phone number required."
                : amount < 1 || amount > state.withdrawable(u) ? "The amount is more than the withdrawable cash." : null;
        if (error != null) return TradingServer.Reply.ok(new Wire.Out().b1(0).bytes(Wire.utf8(error)).toArray());
        state.withdraw(u, (int) account, amount, day, note);
        return TradingServer.Reply.ok(new byte[]{1});
    }

    /** The user's own bank accounts, without the broker's account (bank id 100). */
    private static List<MarketState.BankAccount> withdrawAccounts(MarketState.User u) {
        List<MarketState.BankAccount> list = new ArrayList<>();
        for (MarketState.BankAccount a : u.banks) if (a.bankId != 100) list.add(a);
        return list;
    }

    /** The next three days, as Jalali yyyy/mm/dd. */
    static List<String> paymentDays() {
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= 3; i++) days.add(dateText(LocalDateTime.now().plusDays(i)));
        return days;
    }

    static String dateText(LocalDateTime t) {
        int[] j = Wire.jalali(t);
        return String.format(java.util.Locale.ROOT, "%04d/%02d/%02d", j[0], j[1], j[2]);
    }

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
