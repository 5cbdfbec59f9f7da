/*
 * Requests one page of trades and reads the reply into a TradeBook. Bank accounts are fetched
 * first from the shared stock manager so each trade's bank id can be named. A failed lookup leaves
 * them null and the trades without bank names. Each trade record carries the same fields, in the
 * same order, as an order record in ListOrderService. Here, though, the flags come from one byte
 * unpacked by hand. Every exception during parsing becomes ResponseParseException.
 */
package com.telvevan.trading.service.orders;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.service2.BankAccountService;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.enums.TradeAction;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.message.TradeListRequest;
import com.telvevan.trading.model.order.Trade;
import com.telvevan.trading.model.order.TradeBook;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;
import com.telvevan.trading.service.ServiceRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class TradeService extends ServiceRequest {

    String label = "Trade Service";


    private TradeListRequest request14;

    public TradeService(Resources res, TradeListRequest request10) throws ServiceException {
        super((byte) res.getInteger(R.integer.SER_TRADE));
        this.request14 = request10;
        this.prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter byteWriter = new ByteWriter();
        try {
            byteWriter.writeShort(request14.getCode());
            // The page is sent as an int, then count and limit are narrowed to one byte each. No
            // filter byte follows, unlike the order list request.
            byteWriter.writeInt(request14.getPage());
            byteWriter.writeByte((byte) request14.getCount());
            byteWriter.writeByte((byte) request14.getLimit());
            super.setRequest(byteWriter.toByteArray());
        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }

    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
        BankAccountService bankAccountService = AppConfig.getStockManager().getBankAccountService();
        // This is a local, so each call starts from null and never reuses accounts from an earlier
        // call.
        List<BankAccount> accounts = null;
        try {
            accounts = bankAccountService.getAccounts();
        } catch (com.telvevan.trading.exception.ServiceException e) {
        }
        TradeBook tradeBook = new TradeBook();
        try {
            SecureMessage response = this.getResponse();
            response.getPayload();
            ByteReader reader = new ByteReader(response.getPayload());

            tradeBook.setPageNumber(reader.readShort());
            // The total is read as unsigned, so 0x96 means 150 trade records are read.
            int total = reader.readByte() & 0xFF;
            tradeBook.setTotalCount(total);
            tradeBook.setPageSize(reader.readByte());

            List<Trade> trades = new ArrayList<>();
            for (int i = 0; i < total; i++) {
                Trade tr = new Trade();
                tr.setId(reader.readLong());
                byte[] mBytes = reader.readBytes(12);
                tr.setStockId(new String(mBytes, "UTF-8"));
                tr.setBankId(reader.readInt());
                // The loop does not stop at a match, so if several accounts share a bank id, the
                // last one's name is kept.
                if (accounts != null) {
                    for (BankAccount account : accounts) {
                        if (account.getBankId() == tr.getBankId()) {
                            tr.setBankName(account.getName());
                        }
                    }
                }

                // unpack the flags byte, least significant bit first
                byte b = reader.readByte();
                // Example: a flags byte of 0x05 sets bits 0 and 2, giving quantity 1, POSITIVE
                // validity and a sell action. The shift carries the sign bit down, but after j
                // shifts the low bit is still original bit j, so bit 7 is read correctly.
                BitSet bits = new BitSet(8);
                for (int j = 0; j < 8; j++) {
                    bits.set(j, (b & 1) == 1);
                    b >>= 1;
                }
                // The bit meanings match the order list: bit 0 is quantity, bit 1 is sign and bit
                // 2 is action.
                if (bits.get(0))
                    tr.setQuantity(1);
                else tr.setQuantity(0);
                if (!bits.get(1))
                    tr.setValidity(PriceSign.POSITIVE);
                else tr.setValidity(PriceSign.NEGATIVE);
                if (bits.get(2))
                    tr.setAction(TradeAction.SELL_ACTION);
                else tr.setAction(TradeAction.BUY_ACTION);

                tr.setExpireFormat(reader.readByte());
                // A two-byte date after the expire format byte, and a four-byte date after the
                // state byte at the end of the record.
                tr.setExpireDate(JalaliDate.fromBytes(reader.readBytes(2)));

                // Three readMedium volumes, then the price as an int. The order must match the
                // sender's record, because nothing marks where a field starts.
                tr.setVolume(reader.readMedium());
                tr.setExecutedVolume(reader.readMedium());
                tr.setDisclosedVolume(reader.readMedium());
                tr.setPrice(reader.readInt());
                // The state is stored as the raw byte read here, with no unsigned mask.
                tr.setState(reader.readByte());
                tr.setTime(JalaliDate.fromBytes(reader.readBytes(4)));

                trades.add(tr);
            }
            tradeBook.setTrades(trades);
        } catch (RuntimeException x) {
            throw new ResponseParseException(x.getMessage(), x);
        } catch (UnsupportedEncodingException e) {
            throw new ResponseParseException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
        return (T) tradeBook;
    }
}
