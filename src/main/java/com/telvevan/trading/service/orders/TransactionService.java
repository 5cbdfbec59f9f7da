/*
 * Sends a market status request, made of the message code, market id, side code and status code.
 * The reply is read into an OrderBook of TradeOrder entries. readResponse fills and returns the
 * result field, created once with the service object. Each record carries a category header, a
 * level, an amount with a sign flag, start and end values, a date and a length-prefixed label. A
 * failure is logged and rethrown as ResponseParseException.
 */
package com.telvevan.trading.service.orders;

import android.content.res.Resources;
import android.util.Log;

import com.telvevan.trading.R;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.MessageCategory;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.MarketStatusMessage;
import com.telvevan.trading.model.order2.TradeOrder;
import com.telvevan.trading.model.order2.OrderBook;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;
import com.telvevan.trading.service.ServiceRequest;

import java.util.BitSet;

/**
 * Builds a request from a MarketStatusMessage and parses the reply into a OrderBook of
 * TradeOrder records.
 */
public class TransactionService extends ServiceRequest {
    private String title = "User Account List";
    private MarketStatusMessage request9;

    public TransactionService(Resources res, MarketStatusMessage request9) throws ServiceException {
        super((byte) res.getInteger(R.integer.SER_ACCOUNT_LIST ));
        this.request9 = request9;
        this.prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {

        ByteWriter byteWriter = new ByteWriter();
        try {
            byteWriter.writeShort(request9.getCode());
            // The market id is cast to one byte; the side and status codes are passed with no
            // cast.
            byteWriter.writeByte((byte) request9.getMarketId());
            byteWriter.writeByte(request9.getSideCode());
            byteWriter.writeByte(request9.getStatusCode());
            super.setRequest(byteWriter.toByteArray());
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Created once per service object and returned by readResponse, so the caller gets this same
     * instance, and each call adds records to its orders list.
     */
    OrderBook result = new OrderBook();

    @Override
    public <T> T readResponse() throws ResponseParseException {
        SecureMessage response = null;
        try {
            response = this.getResponse();
            ByteReader reader = new ByteReader(response.getPayload());
            // The loop runs getCapacity() times, so the capacity byte, not the count, decides how
            // many records are read. For example, count 40 with capacity 10 reads ten records.
            this.result.setCount(reader.readShort());
            this.result.setCapacity(reader.readByte());
            for (int i = 0; i < this.result.getCapacity(); i++) {
                TradeOrder order = new TradeOrder();
                int headerType = reader.readByte();
                // Header bytes 101 to 108 map to categories. Any other value leaves the type
                // unset, and parsing goes on because the fields after it keep the same layout.
                switch (headerType) {
                    case 101:{
                        order.setType(MessageCategory.USUAL);
                        break;
                    }
                    case 102:{
                        order.setType(MessageCategory.OPENING);
                        break;
                    }
                    case 103:{
                        order.setType(MessageCategory.CLOSING);
                        break;
                    }
                    case 104:{
                        order.setType(MessageCategory.RECEPTION);
                        break;
                    }
                    case 105:{
                        order.setType(MessageCategory.SELL);
                        break;
                    }
                    case 106:{
                        order.setType(MessageCategory.BUY);
                        break;
                    }
                    case 107:{
                        order.setType(MessageCategory.PAYMENT);
                        break;
                    }
                    case 108:{
                        order.setType(MessageCategory.TRANSMISSION);
                        break;
                    }
                }
                // The level is an int; the amount, start and end are each read with
                // readFiveByteLong.
                order.setLevel(reader.readInt());
                order.setAmount(reader.readFiveByteLong());
                // bit 0 of the flags byte marks a negative amount
                BitSet optional1 = reader.toBitSet(reader.readByte());
                if(!optional1.get(0))
                    order.setSign(PriceSign.POSITIVE);
                else
                    order.setSign(PriceSign.NEGATIVE);
                order.setStart(reader.readFiveByteLong());
                order.setEnd(reader.readFiveByteLong());
                // The label length is read before the date, although the label bytes come after
                // it. For example, 0x0A here means ten label bytes follow the two date bytes.
                int size = reader.readByte() & 0xff;
                try {
                    // readBytes runs before fromBytes, so the two date bytes are consumed even
                    // when the date fails and it becomes null. The label read below stays
                    // aligned.
                    order.setDate(JalaliDate.fromBytes(reader.readBytes(2)));
                }catch (Exception e){
                    // String.valueOf turns a null exception message into the text "null" for the
                    // log.
                    Log.d("exDateTransaction", String.valueOf(e.getMessage()));
                    order.setDate(null);
                }
                // The label is decoded with the platform default charset through new
                // String(bytes), not with UTF-8.
                order.setLabel(new String(reader.readBytes(size)));
                this.result.getOrders().add(order);
            }

        } catch (Exception e) {
            // Records added before the failure stay in result, because the failure only stops the
            // loop.
            Log.d("TransactionExp", String.valueOf(e.getMessage()));
            throw new ResponseParseException(e.getMessage(), e);
        }
        return (T) this.result;
    }
}
