/*
 * Asks the server for its time and returns it as a TimeOfDay. The request, a short code and a
 * status byte, is built in the constructor through prepareRequest. The reply is read as one
 * eight-byte long and passed to the TimeOfDay constructor.
 */
package com.telvevan.trading.service.market;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.market.TimeOfDay;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;

public class TimeService extends ServiceRequest {
    String tag = TimeService.class.getSimpleName();
    private StatusMessage request;

    public TimeService(Resources resource, StatusMessage request) throws ServiceException {
        // The service id byte is taken from the SER_GET_TIME integer resource and narrowed to a
        // byte.
        super((byte) resource.getInteger(R.integer.SER_GET_TIME));
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter requestWriter = new ByteWriter();
        try {
            requestWriter.writeShort(this.request.getCode());
            requestWriter.writeByte((byte) this.request.getStatus());
            super.setRequest(requestWriter.toByteArray());
        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
        TimeOfDay time;
        long timestamp;
        try {
            SecureMessage response = getResponse();
            byte[] responseDecrypt = response.getPayload();
            ByteReader responseReader = new ByteReader(response.getPayload());
            // Only the first eight bytes of the payload are read; any bytes after them are
            // ignored.
            timestamp = responseReader.readLong();

            time = new TimeOfDay(timestamp);
            return (T) time;
        } catch (RuntimeException e) {
            throw new ResponseParseException(e.getMessage(), e);
        }

    }

}
