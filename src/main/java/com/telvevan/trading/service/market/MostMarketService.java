/*
 * Requests a ranked list of stocks for one market and sort type, and decodes the reply into a
 * StockListing of FavoriteStock2 entries. The constructor encodes the MostMarketRequest at once
 * through prepareRequest. readResponse reads a header and then one fixed-size record per stock.
 * Each record ends in a flag set whose bits choose two price signs and decide how the fractional
 * part of two decimal values is rebuilt from text.
 */
package com.telvevan.trading.service.market;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.market.StockListing;
import com.telvevan.trading.model.message.MostMarketRequest;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class MostMarketService extends ServiceRequest {
    String tag = "MostMarketService";
    private MostMarketRequest request;

    public MostMarketService(Resources resource, MostMarketRequest request)
            throws ServiceException {
        super((byte) resource.getInteger(R.integer.SER_MOST_MARKET));
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter requestWriter = new ByteWriter();
        try {
            requestWriter.writeShort(this.request.getCode());
            requestWriter.writeByte(this.request.getStatus());
            // Market, sort type and count are each cast to a byte, so only their low eight bits
            // are sent. Values 128 to 255 go out as negative bytes, and a count of 256 goes out as
            // 0.
            requestWriter.writeByte((byte) this.request.getMarket());
            requestWriter.writeByte((byte) this.request.getSortType());
            requestWriter.writeByte((byte) this.request.getCount());
            super.setRequest(requestWriter.toByteArray());
        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
        StockListing result = new StockListing();

        try {
            SecureMessage response = getResponse();
            byte[] responseDecrypt = response.getPayload();
            ByteReader responseReader = new ByteReader(response.getPayload());
            // Header: a short code, a 4-byte Jalali date, then an unsigned count byte.
            result.setCode(responseReader.readShort());
            JalaliDate date = JalaliDate.fromBytes(responseReader.readBytes(4));
            result.setMarketSource(date);

            int successCount = responseReader.readByte() & 0xFF;
            result.setCount(successCount);
            List<FavoriteStock2> stockItems = new ArrayList<FavoriteStock2>();

            for (int i = 0; i < successCount; i++) {
                FavoriteStock2 stock = new FavoriteStock2();
                // The stock id is always a fixed 12 bytes, decoded as UTF-8 without trimming.
                stock.setStockId(new String(responseReader.readBytes(12), "UTF-8"));
                stock.setTradeCount(responseReader.readInt());
                stock.setSellCount(responseReader.readInt());
                stock.setCategory(responseReader.readInt());
                responseReader.readMedium(); // skipped field
                // A price arrives as an integer part followed by an unsigned decimal byte (0 to
                // 255). The two are joined later as text, using the flags below.
                int lastPriceInt = responseReader.readInt();
                int lastPriceDecimal = responseReader.readByte() & 0xFF;
                stock.setVolume(responseReader.readInt());
                int lastDayValue = responseReader.readInt();
                int lastDayPercent = responseReader.readByte() & 0xFF;
                // Bits 0 and 2 pick the weekly and daily signs. Bits 1 and 3 say whether the
                // decimal byte needs a leading zero for the high price and for the change value.
                BitSet bit = responseReader.readBitSet();
                if (!bit.get(0)) {
                    stock.setWeeklySign(PriceSign.POSITIVE);
                } else {
                    stock.setWeeklySign(PriceSign.NEGATIVE);
                }
                if (!bit.get(1)) {
                    // Example: integer 1250 with decimal byte 5 gives 1250.5 when bit 1 is clear,
                    // and 1250.05 when it is set.
                    stock.setHighPrice(Float.parseFloat(lastPriceInt + "." + lastPriceDecimal));
                } else {
                    stock.setHighPrice(Float.parseFloat(lastPriceInt + ".0" + lastPriceDecimal));
                }
                if (!bit.get(2)) {
                    stock.setDailySign(PriceSign.POSITIVE);
                } else {
                    stock.setDailySign(PriceSign.NEGATIVE);
                }
                if (!bit.get(3)) {
                    // The change value is rebuilt the same way: value 3 with byte 7 gives 3.7, or
                    // 3.07 when bit 3 is set.
                    stock.setChangePercent(Float.parseFloat(lastDayValue + "." + lastDayPercent));
                } else {
                    stock.setChangePercent(Float.parseFloat(lastDayValue + ".0" + lastDayPercent));
                }
                stockItems.add(stock);
            }
            result.setStockItems(stockItems);
            return (T) result;
        } catch (RuntimeException e) {
            throw new ResponseParseException(e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            throw new ResponseParseException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }
}
