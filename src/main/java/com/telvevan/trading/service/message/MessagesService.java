/*
 * Fetches a list of message headers and returns them as a list of Messages. The request carries a
 * code, an index byte and the bytes of the request item. The reply starts with an unsigned count.
 * For each message it then gives an id, a four-byte Jalali date turned into text, a
 * length-prefixed title, and a status byte whose two lowest bits choose the message kind. Every
 * body is set to an empty string.
 */
package com.telvevan.trading.service.message;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.MessageKind;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.ItemMessage;
import com.telvevan.trading.model.messages.Messages;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class MessagesService extends ServiceRequest {
    private String tag = "Messages Service";
    private ItemMessage request;

    public MessagesService(Resources resource, ItemMessage request) throws ServiceException {
        super((byte) resource.getInteger(R.integer.SER_MESSAGES));
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter requestWriter = new ByteWriter();
        try {
            requestWriter.writeShort(this.request.getCode());
            requestWriter.writeByte((byte) this.request.getIndex());
            requestWriter.writeBytes(this.request.getItem().toBytes2());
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
            ByteReader responseReader = new ByteReader(response.getPayload());
            // The count is an unsigned byte, 0 to 255.
            int count = responseReader.readByte() & 0xFF;
            // The count is used as the initial capacity, so the list never needs to grow while it
            // is filled.
            List result = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                Messages item = new Messages();
                item.setMessageId(responseReader.readInt());
                item.setDate(JalaliDate.fromBytes(responseReader.readBytes(4)).toString());
                // The title length is one unsigned byte, so titles run from 0 to 255 bytes; they
                // are decoded with the platform default charset.
                int titleLength = 0xFF & responseReader.readByte();
                item.setTitle(new String(responseReader.readBytes(titleLength)));
                byte status = responseReader.readByte();
                BitSet booleanStatus = new BitSet(8);
                // Unpacks the status byte lowest bit first, so bit j of the BitSet is bit j of the
                // byte. Each round masks only the lowest bit, so the bits a signed shift carries
                // in never reach one of the eight positions read. Status 0x05 sets bits 0 and 2.
                for (int j = 0; j < 8; j++) {
                    booleanStatus.set(j, (status & 0x1) == 1);
                    status >>= 1;
                }

                // Either of the two lowest bits marks a special message. With status 0x04 both are
                // clear, so it becomes a beholder message. Both branches set the current app
                // language and an empty body.
                if (booleanStatus.get(0) | booleanStatus.get(1)) {
                    item.setStatus(MessageKind.SPECIAL_MESSAGE);
                    item.setMessageLanguage(AppState.getLanguage());
                    item.setBody("");
                } else {
                    item.setStatus(MessageKind.BEHOLDER_MESSAGE);
                    item.setMessageLanguage(AppState.getLanguage());
                    item.setBody("");
                }

                result.add(item);
            }
            return (T) result;
        } catch (Exception e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }
}
