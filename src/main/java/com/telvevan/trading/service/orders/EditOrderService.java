/*
 * Turns an edit of an existing order into a byte request and reads the reply into a Holding with
 * the order status and order id. The field layout follows the buy/sell request, plus the existing
 * order's id written as a long right after the bank id, which names the order to change. The
 * constructor builds the request at once. readResponse needs a response already set on the base
 * class. A charset failure while decoding the id is rethrown as ResponseParseException.
 */
package com.telvevan.trading.service.orders;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.AccountOrderRequest;
import com.telvevan.trading.model.order.Holding;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;
import com.telvevan.trading.service.ServiceRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EditOrderService extends ServiceRequest {

    String label = "BuySell Service";


    private AccountOrderRequest request12;

    public EditOrderService(Resources res, AccountOrderRequest request10) throws ServiceException {
        super((byte) res.getInteger(R.integer.SER_EDIT_ORDER));
        this.request12 = request10;
        this.prepareRequest();
    }


    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter byteWriter = new ByteWriter();
        try {
            byteWriter.writeShort(request12.getCode());
            byteWriter.writeBytes(request12.getStockId().getBytes());
            byteWriter.writeInt(request12.getBankId());
            // getOrder() must return an order: a null one throws NullPointerException, which
            // neither catch below handles, so it propagates unchecked.
            byteWriter.writeLong(request12.getOrder().getId());
            byteWriter.writeByte((byte)request12.getCombinedCode());
            // Volume, order type and disclosed volume go through writeCompactInt, while price and
            // filled volume are written as full ints.
            byteWriter.writeCompactInt(request12.getVolume());
            byteWriter.writeInt(request12.getPrice());
            byteWriter.writeCompactInt(request12.getOrderType());
            byteWriter.writeCompactInt(request12.getDisclosedVolume());
            byteWriter.writeBytes(request12.getStartDate().toBytes2());
            byteWriter.writeBytes(request12.getExpireDate().toBytes2());
            byteWriter.writeByte((byte) request12.getExpireFormat());
            byteWriter.writeInt(request12.getFilledVolume());
            // The length byte is taken from getSymbolLength, not from the encoded symbol bytes,
            // and the cast keeps only its low 8 bits.
            byteWriter.writeByte((byte) request12.getSymbolLength());
            byteWriter.writeBytes(request12.getSymbol().getBytes());
            super.setRequest(byteWriter.toByteArray());


        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }


    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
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
            throw new ResponseParseException(x.getMessage(), x);
        }
        return (T) h;
    }
}
