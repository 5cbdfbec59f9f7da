/*
 * Sends a contact message and reports whether the server accepted it. prepareRequest writes a
 * code, a record id and a language code, then three length-prefixed fields, then the notes bytes
 * with no prefix. checkLength refuses any field over 255 bytes before that field's length is
 * written as one byte. readResponse reads an acceptance byte and, when the message is refused,
 * keeps the rest of the payload as the server's text.
 */
package com.telvevan.trading.service.message;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.LanguageHelper;
import com.telvevan.trading.model.message.TextMessage;
import com.telvevan.trading.model.messages.MessageEntry;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;

public class ContactUsService extends ServiceRequest {
    String tag = ContactUsService.class.getSimpleName();
    private TextMessage request;

    public ContactUsService(Resources resource, TextMessage request) throws ServiceException {
        super((byte) resource.getInteger(R.integer.SER_CONTACT_US));
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter requestWriter = new ByteWriter();

        try {
            requestWriter.writeShort(this.request.getCode());
            requestWriter.writeInt(this.request.getRecordId());
            // The language code, the name and the notes are encoded with the platform default
            // charset, while description and extra are encoded as UTF-8 explicitly.
            requestWriter.writeBytes(LanguageHelper.getLanguageCode().getBytes());
            byte[] name = this.request.getName().getBytes();
            // One byte carries each length, so only 0 to 255 are exact; longer fields are refused.
            checkLength(name);
            // After checkLength the cast keeps the exact length: 200 bytes is written as byte -56,
            // which reads back as 200 when treated as unsigned.
            requestWriter.writeByte((byte) name.length);
            requestWriter.writeBytes(name);
            byte[] description = this.request.getDescription().getBytes("utf-8");
            checkLength(description);
            requestWriter.writeByte((byte) description.length);
            requestWriter.writeBytes(description);
            byte[] extra = this.request.getExtra().getBytes("utf-8");
            checkLength(extra);
            requestWriter.writeByte((byte) extra.length);
            requestWriter.writeBytes(extra);
            // The notes go last and carry no length byte, so their end is the end of the request.
            requestWriter.writeBytes(this.request.getNotes().getBytes());
            super.setRequest(requestWriter.toByteArray());

        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Throws IOException so that the IOException handler in prepareRequest turns it into
     * ServiceException. A field of exactly 255 bytes is still accepted.
     */
    private static void checkLength(byte[] field) throws IOException {
        if (field.length > 255) {
            throw new IOException("Field longer than 255 bytes");
        }
    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
        MessageEntry result = null;
        try {
            SecureMessage response = getResponse();
            byte[] responseDecrypt = response.getPayload();
            ByteReader responseReader = new ByteReader(response.getPayload());
            result = new MessageEntry();
            // Only 1 counts as accepted. Any other value leaves accepted false, and the rest of the
            // payload is decoded as UTF-8 text.
            int isOk = responseReader.readByte();
            result.setAccepted(isOk == 1 ? true : false);
            if (!result.isAccepted()) {
                result.setText(new String(responseReader.readRemaining(), java.nio.charset.Charset.forName("UTF-8")));
            }
            return (T) result;
        } catch (RuntimeException e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }
}
