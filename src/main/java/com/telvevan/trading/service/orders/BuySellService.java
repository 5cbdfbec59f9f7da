/*
 * Turns a buy or sell order into a byte request sent under the buy/sell service code, then reads
 * the reply into a Holding with the order status and order id. The constructor stores the order
 * and calls prepareRequest right away, so the request bytes exist as soon as the object is built.
 * readResponse only works once the base class holds a response for getResponse to return. The
 * write order in prepareRequest is the wire layout, field by field.
 */
package com.telvevan.trading.service.orders;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.OrderRequest;
import com.telvevan.trading.model.order.Holding;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;
import com.telvevan.trading.service.ServiceRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BuySellService extends ServiceRequest {

    String label = "BuySell Service";


    private OrderRequest request10;

    /**
     * Because prepareRequest runs during construction, a ServiceException from it means the object
     * is never created.
     */
    public BuySellService(Resources res, OrderRequest request10) throws ServiceException {
        super((byte) res.getInteger(R.integer.SER_BUY_SELL));
        this.request10 = request10;
        this.prepareRequest();
    }


    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter byteWriter = new ByteWriter();
        try {
            // Fields have no markers, so moving or dropping one shifts every later field and the
            // receiver reads the rest at the wrong offsets.
            byteWriter.writeShort(request10.getCode());
            // Stock id and symbol are encoded with the platform default charset through
            // String.getBytes().
            byteWriter.writeBytes(request10.getStockId().getBytes());
            byteWriter.writeInt(request10.getBankId());
            byteWriter.writeByte((byte)request10.getCombinedCode());
            byteWriter.writeCompactInt(request10.getVolume());
            byteWriter.writeInt(request10.getPrice());
            byteWriter.writeCompactInt(request10.getOrderType());
            byteWriter.writeCompactInt(request10.getDisclosedVolume());
            byteWriter.writeBytes(request10.getStartDate().toBytes2());
            byteWriter.writeBytes(request10.getExpireDate().toBytes2());
            byteWriter.writeByte((byte) request10.getExpireFormat());
            byteWriter.writeInt(request10.getFilledVolume());
            // The length byte is taken from getSymbolLength, not from the encoded symbol bytes,
            // and the cast keeps only its low 8 bits.
            byteWriter.writeByte((byte) request10.getSymbolLength());
            byteWriter.writeBytes(request10.getSymbol().getBytes());
            // setRequest is reached only when every write succeeds; an IOException or
            // WrappedException from any write skips it and surfaces as ServiceException.
            super.setRequest(byteWriter.toByteArray());


        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }


    }

    @Override
    public <T> T readResponse() {
        Holding h = new Holding();
        try {
            SecureMessage response = this.getResponse();
            response.getPayload();
            ByteReader reader=new ByteReader(response.getPayload());
            // The reply is one status byte, then exactly eight bytes decoded as UTF-8 into the
            // order id.
            h.setOrderStatus(reader.readByte());
            byte[] mBytes = reader.readBytes(8);
            h.setOrderId(new String(mBytes, "UTF-8"));

        } catch (UnsupportedEncodingException x) {
        }
        return (T) h;
    }
}
