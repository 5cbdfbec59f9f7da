/*
 * Builds a cancel-order request from a TimestampMessage: the message code as a short, the
 * timestamp as a long and the sequence as an int, sent under the cancel-order service code. The
 * request is built in the constructor. readResponse returns null, so callers get no parsed result
 * from this service.
 */
package com.telvevan.trading.service.orders;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.message.TimestampMessage;
import com.telvevan.trading.wire.ByteWriter;
import com.telvevan.trading.service.ServiceRequest;

import java.io.IOException;

public class CancelOrderService extends ServiceRequest {

    String label = "CancelOrder Service";

    private TimestampMessage request11;

    /**
     * prepareRequest runs here, so a writer failure stops construction with a ServiceException.
     */
    public CancelOrderService(Resources res, TimestampMessage request) throws ServiceException {
        super((byte) res.getInteger(R.integer.SER_CANCEL_ORDER));
        this.request11 = request;
        this.prepareRequest();
    }


    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter byteWriter = new ByteWriter();
        try {
            // The order is code, then timestamp, then sequence; the receiver matches the fields by
            // position only.
            byteWriter.writeShort(request11.getCode());
            byteWriter.writeLong(request11.getTimestamp());
            byteWriter.writeInt(request11.getSequence());
            super.setRequest(byteWriter.toByteArray());


        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }


    }

    @Override
    public <T> T readResponse(){
        return null;
    }
}
