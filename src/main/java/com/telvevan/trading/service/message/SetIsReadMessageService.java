/*
 * Tells the server that one message has been read. The constructor encodes a short code, an int
 * record id and a long timestamp, 14 bytes in all, through prepareRequest. The reply carries no
 * data that this class reads.
 */
package com.telvevan.trading.service.message;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.message.TickMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteWriter;

public class SetIsReadMessageService extends ServiceRequest {

    private String tag = "Set Is Read Message Service";
    private TickMessage request;

    public SetIsReadMessageService(Resources resource, TickMessage request) throws ServiceException {
        super((byte) resource.getInteger(R.integer.SER_SET_IS_READ_MESSAGE));
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter requestWriter = new ByteWriter();
        try {
            requestWriter.writeShort(this.request.getCode());
            requestWriter.writeInt(this.request.getRecordId());
            requestWriter.writeLong(this.request.getTimestamp());
            super.setRequest(requestWriter.toByteArray());
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    @Override
    public <T> T readResponse() {
        try {
            // The reply is fetched but its contents are not read. Any exception from it is
            // discarded, and the method returns null in every case.
            getResponse();
        } catch (Exception e) {
        }
        return null;
    }
}
