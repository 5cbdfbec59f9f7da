/*
 * Requests market data for a page of watched stocks and parses the reply into a list of
 * FavoriteStock2. The constructor stores the ListMessage and calls prepareRequest, which writes
 * the code, page index, page size and item strings. readResponse then reads a count followed by
 * one fixed-layout record per stock. Each record's two price fields are rebuilt as text from an
 * integer part, a fraction byte and a flag bit, then parsed as doubles.
 */
package com.telvevan.trading.service.watchlist;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.ListMessage;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class WatchListService extends ServiceRequest {

    /**
     * Scratch text for the two prices, overwritten for each stock during readResponse.
     */
    private String firstPriceText, secondPriceText;
    private String serviceName = "Watch List Service";
    private ListMessage watchList;

    public WatchListService(Resources resources, ListMessage watchList) throws ServiceException {
        super((byte) resources.getInteger(R.integer.SER_MARKET_WATCHER));

        this.watchList = watchList;

        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter writer = new ByteWriter();

        try {
            writer.writeShort(watchList.getCode());
            // Index and size are each cast to one byte. The size also bounds the loop below, so
            // items must hold at least that many entries, or the read fails and is wrapped in a
            // ServiceException.
            writer.writeByte((byte) watchList.getPageIndex());
            writer.writeByte((byte) watchList.getPageSize());

            for (int i = 0; i < watchList.getPageSize(); i++) {

                // Each item is written as raw UTF-8 bytes, with no length prefix or separator
                // between items.
                writer.writeBytes(((String) watchList.getItems().get(i)).getBytes("UTF-8"));
            }

            super.setRequest(writer.toByteArray());

        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    @Override
    public <T> T readResponse() throws ResponseParseException {

        try {

            SecureMessage responseMessage = getResponse();

            ByteReader reader = new ByteReader(responseMessage.getPayload());

            List<FavoriteStock2> stockList = new ArrayList<>();
            BitSet bitSet;
            // The stock count is read unsigned, 0 to 255. The next byte is the request mode, and
            // reading it moves the records to the right offset.
            int stocksCount = reader.readByte() & 0xFF;
            int requestMode;
            requestMode = reader.readByte();

            for (int i = 0; i < stocksCount; i++) {
                FavoriteStock2 favoriteStock2 = new FavoriteStock2();
                // Each record starts with a 12-byte stock ID, and its fields are read strictly in
                // order. The 8 bytes read into last3 move the reader past that part of the record.
                favoriteStock2.setStockId(new String(reader.readBytes(12), "UTF-8"));
                favoriteStock2.setTradeCount(reader.readInt());
                favoriteStock2.setSellCount(reader.readInt());
                favoriteStock2.setCategory(reader.readInt());
                byte[] last3 = reader.readBytes(8);
                int firstPriceInt = reader.readInt();
                int firstPriceFloat = reader.readByte() & 0xFF;
                favoriteStock2.setTradeValue(reader.readInt());
                int secondPriceInt = reader.readInt();
                int secondPriceFloat = reader.readByte() & 0xFF;

                bitSet = reader.readBitSet();
                // Bit 0 set gives a NEGATIVE daily sign and clear gives POSITIVE. Bit 2 does the
                // same for the weekly sign.
                if (bitSet.get(0))
                    favoriteStock2.setDailySign(PriceSign.NEGATIVE);
                else
                    favoriteStock2.setDailySign(PriceSign.POSITIVE);

                // Bit 1 inserts a zero after the point. For integer 12 and fraction 5 it gives
                // "12.05" when set and "12.5" when clear. Bit 3 does the same for the second
                // price.
                if (bitSet.get(1))
                    firstPriceText = String.valueOf(firstPriceInt) + ".0" + String.valueOf(firstPriceFloat);
                else
                    firstPriceText = String.valueOf(firstPriceInt) + "." + String.valueOf(firstPriceFloat);

                favoriteStock2.setHighPrice(Double.valueOf(firstPriceText));

                if (bitSet.get(2))
                    favoriteStock2.setWeeklySign(PriceSign.NEGATIVE);
                else
                    favoriteStock2.setWeeklySign(PriceSign.POSITIVE);

                if (bitSet.get(3))
                    secondPriceText = String.valueOf(secondPriceInt) + ".0" + String.valueOf(secondPriceFloat);
                else
                    secondPriceText = String.valueOf(secondPriceInt) + "." + String.valueOf(secondPriceFloat);

                favoriteStock2.setChangePercent(Double.valueOf(secondPriceText));

                // The order count closes the record, so the next pass starts at the following
                // stock's ID.
                favoriteStock2.setOrdersCount(reader.readInt());
                stockList.add(favoriteStock2);

            }

            return (T) stockList;
        } catch (Exception e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }
}
