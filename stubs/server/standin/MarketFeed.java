// Stand-in for the broker's market-data feed: follows MarketState and publishes to the stand-in push server the market totals, index, depth and stock detail items the market screens subscribe.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import standin.push.PushServer;

public class MarketFeed {

    private final MarketState state;

    private MarketFeed(MarketState state) {
        this.state = state;
    }

    /** Publishes every item once, then again whenever a stock's price changes or a customer's orders change its book. */
    static void start(MarketState state) {
        MarketFeed feed = new MarketFeed(state);
        for (MarketState.Stock s : state.stocks.values()) feed.stockChanged(s);
        state.addPriceListener(feed::stockChanged);
        state.addAccountListener((user, field) -> {
            for (MarketState.Stock s : state.stocks.values()) PushServer.get().publish(s.id.toLowerCase(Locale.ROOT) + "_lightrlc", feed.stockFields(s));
        });
    }

    private void stockChanged(MarketState.Stock s) {
        PushServer push = PushServer.get();
        push.publish(s.id.toLowerCase(Locale.ROOT) + "_lightrlc", stockFields(s));
        long trades = 0, volume = 0, value = 0;
        for (MarketState.Stock x : state.stocks.values()) { trades += x.tradeCount; volume += x.tradedVolume; value += x.tradedValue; }
        push.publish("marketdata_lightrlc", Map.of("TotalNumberOfShareTrade", String.valueOf(volume),
                "TotalNumerbOfTrades", String.valueOf(trades), "TotalTradeValue", String.valueOf(value), "Filler", ""));
        for (MarketState.Index x : state.indices.values()) if (x.stocks.contains(s)) indexChanged(push, x);
    }

    /** Depth (five levels a side) and detail fields of the stock's item. */
    private Map<String, String> stockFields(MarketState.Stock s) {
        Map<String, String> f = new LinkedHashMap<>();
        for (boolean buy : new boolean[]{true, false}) {
            List<MarketState.Level> side = state.depth(s.id, buy);
            String name = buy ? "Buy" : "Sell";
            for (int i = 1; i <= 5; i++) {
                MarketState.Level l = i <= side.size() ? side.get(i - 1) : null;
                f.put("Best" + name + "LimitPrice_" + i, String.valueOf(l == null ? 0 : l.price));
                f.put("Best" + name + "LimitQuantity_" + i, String.valueOf(l == null ? 0 : l.quantity));
                f.put("NumberOfOrdersAtBest" + name + "_" + i, String.valueOf(l == null ? 0 : l.orders));
            }
        }
        f.put("TotalNumberOfSharesTraded", String.valueOf(s.tradedVolume));
        f.put("TotalTradeValue", String.valueOf(s.tradedValue));
        f.put("TotalNumberOfTrades", String.valueOf(s.tradeCount));
        f.put("LowAllowedPrice", String.valueOf(Math.round(s.yesterdayPrice * 0.95)));
        f.put("HighAllowedPrice", String.valueOf(Math.round(s.yesterdayPrice * 1.05)));
        return f;
    }

    /** The index row item (Index_Adapter) and the index chart item (JSON value). */
    private void indexChanged(PushServer push, MarketState.Index x) {
        double value = round(x.value()), change = round(value - x.base), pct = round(change * 100 / x.base);
        double high = value, low = value;
        for (int[] p : x.points) { high = Math.max(high, p[1]); low = Math.min(low, p[1]); }
        push.publish("index_isin_" + x.isin.toLowerCase(Locale.ROOT), Map.of("ISIN", x.isin, "SymbolTitle", x.title,
                "LastIndexValue", String.valueOf(value), "IndexChanges", String.valueOf(change),
                "PercentVariation", String.valueOf(pct), "DayOfEvent", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        String json = "{\"OperatorTags\":[{\"Value\":\"" + x.title + "\"},{\"Value\":\"" + x.isin + "\"}],\"Value\":{\"TotalLastIndex\":"
                + value + ",\"MaxIndex\":" + high + ",\"MinIndex\":" + low + ",\"VariationDayIndexValue\":" + Math.abs(change)
                + ",\"VariationDayIndex\":" + Math.abs(pct) + ",\"SignVariationIndex\":\"" + (change < 0 ? "-" : "+") + "\"}}";
        push.publish(x.isin.toLowerCase(Locale.ROOT) + "_marketdata", Map.of("Key", x.isin, "Type", "marketdata", "Value", json));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
