/*
 * Requests the detail text of one message and returns it as a String. The request is a short code,
 * an int and a byte. The reply holds an int, a short length and that many bytes, which are decoded
 * as UTF-8 to give the result.
 */
package com.telvevan.trading.service.message;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.PairMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.UnsupportedEncodingException;

public class DetailMessageService extends ServiceRequest {

    private String tag = "Detail Message Service";
    private PairMessage request;

    public DetailMessageService(Resources resource, PairMessage request) throws ServiceException {
        super((byte) resource.getInteger(R.integer.SER_MESSAGE_DETAIL));
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter requestWriter = new ByteWriter();
        try {
            requestWriter.writeShort(this.request.getCode());
            requestWriter.writeInt(this.request.getFirst());
            // The second value is narrowed to one byte, so only its low eight bits are sent.
            requestWriter.writeByte((byte) this.request.getSecond());
            super.setRequest(requestWriter.toByteArray());
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }

    }

    @Override
    public <T> T readResponse() {
        String result = null;

        try {
            SecureMessage response = getResponse();
            ByteReader responseReader = new ByteReader(response.getPayload());
            // The leading int is read only to move past it; its value is not used.
            int i = responseReader.readInt();
            // A signed short gives the number of text bytes that follow.
            int count = responseReader.readShort();
            byte[] information = responseReader.readBytes(count);
            String s = new String(information, "UTF-8");
            result = s;
        } catch (UnsupportedEncodingException e ) {
        }
        return (T) result;
    }
}
