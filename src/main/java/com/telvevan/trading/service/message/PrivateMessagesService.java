/*
 * Fetches private messages and returns them as a list of PrivateMessages. The request packs a
 * code, three ints, an active flag byte and a timestamp. The reply has an int count and, for each
 * message, a long id, four int-length-prefixed strings and a read flag. Every count and length
 * passes through checkLength, which bounds it by the whole payload size before it is used.
 */
package com.telvevan.trading.service.message;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.QuoteMessage;
import com.telvevan.trading.model.messages.PrivateMessages;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagesService extends ServiceRequest {
    private String tag = "Private Messages Service";
    private QuoteMessage request;

    public PrivateMessagesService(Resources resource, QuoteMessage request) throws ServiceException {
        super((byte) resource.getInteger(R.integer.SER_PRIVATE_MESSAGES));
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter requestWriter = new ByteWriter();
        try {
            requestWriter.writeShort(this.request.getCode());
            requestWriter.writeInt(this.request.getId());
            requestWriter.writeInt(this.request.getPrice());
            requestWriter.writeInt(this.request.getCount());
            // The boolean is sent as byte 1 for true and 0 for false.
            requestWriter.writeByte((byte) (this.request.getActive() ? 1 : 0));
            requestWriter.writeLong(this.request.getTimestamp());

            super.setRequest(requestWriter.toByteArray());
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    @Override
    public <T> T readResponse() throws ResponseParseException {

        try {
            SecureMessage response = getResponse();
            byte[] payload = response.getPayload();
            ByteReader responseReader = new ByteReader(payload);
            // The count is bounded by the payload size before it drives the loop, so a count of
            // 1000 against a 600-byte payload fails at this point.
            int count = checkLength(responseReader.readInt(), payload.length);
            List result = new ArrayList();

            for (int i = 0; i < count; i++) {
                PrivateMessages item = new PrivateMessages();
                item.setMessageId(responseReader.readLong());
                int titleLength = checkLength(responseReader.readInt(), payload.length);
                // Strings are decoded with the platform default charset. The read date and the
                // date arrive as text, not as packed dates.
                item.setTitle(new String(responseReader.readBytes(titleLength)));
                int bodyLength = checkLength(responseReader.readInt(), payload.length);
                item.setBody(new String(responseReader.readBytes(bodyLength)));
                int readingDateLength = checkLength(responseReader.readInt(), payload.length);
                item.setReadDate(new String(responseReader.readBytes(readingDateLength)));
                int dateLength = checkLength(responseReader.readInt(), payload.length);
                item.setDate(new String(responseReader.readBytes(dateLength)));

                // Only the byte value 1 counts as read; 0 and every other value give false.
                int isOk = responseReader.readByte();
                item.setRead(isOk == 1 ? true : false);

                result.add(item);
            }
            return (T) result;
        } catch (Exception e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }

    /**
     * Accepts values from 0 through limit inclusive and returns them unchanged, so a call can wrap
     * a read inline; any other value throws IllegalArgumentException.
     */
    private static int checkLength(int length, int limit) {
        if (length < 0 || length > limit) {
            throw new IllegalArgumentException("Invalid length: " + length);
        }
        return length;
    }
}
