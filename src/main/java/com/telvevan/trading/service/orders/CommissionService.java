/*
 * Requests commission fee rates and reads the reply into a list of PriceQuote, one per stock
 * pattern. The request holds only the message code and an int status, and it is built in the
 * constructor. The reply starts with an int count, followed by that many records. Each record is a
 * length-prefixed UTF-8 pattern and four doubles. Any exception while reading becomes a
 * ResponseParseException.
 */
package com.telvevan.trading.service.orders;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.model.order.PriceQuote;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;
import com.telvevan.trading.service.ServiceRequest;

import java.util.ArrayList;
import java.util.List;

public class CommissionService extends ServiceRequest {
    private String tag = CommissionService.class.getSimpleName();
    private StatusMessage request;

    public CommissionService(Resources res, StatusMessage request) throws ServiceException {
        super((byte) res.getInteger(R.integer.SER_COMMISION));
        this.request = request;
        this.prepareRequest();
    }


    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter byteWriter = new ByteWriter();
        try {
            byteWriter.writeShort(this.request.getCode());
            byteWriter.writeInt(this.request.getStatus());
            super.setRequest(byteWriter.toByteArray());
        } catch (WrappedException we) {
            throw new ServiceException(we.getMessage(),we);
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(),e);
        }
    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
        SecureMessage response = null;
        try {
            response = this.getResponse();
            ByteReader reader = new ByteReader(response.getPayload());
            List<PriceQuote> priceQuotes = new ArrayList<>();
            // The count comes from the payload, so zero gives an empty list. If the reader throws
            // before size records are read, no partial list is returned.
            int size = reader.readInt();

            for(int i=0; i < size; i++) {
                PriceQuote priceQuote = new PriceQuote();
                // Each pattern is preceded by its byte length as an int. For example, a length of
                // 3 is followed by three bytes decoded as UTF-8.
                int block = reader.readInt();
                priceQuote.setStockPattern(new String(reader.readBytes(block), "UTF-8"));
                // The four doubles are, in order, buy fee, sell fee, other buy rate and other sell
                // rate. Swapping two setters would mix the rates with no error.
                priceQuote.setBuyFeeRate(reader.readDouble());
                priceQuote.setSellFeeRate(reader.readDouble());
                priceQuote.setOtherBuyRate(reader.readDouble());
                priceQuote.setOtherSellRate(reader.readDouble());
                priceQuotes.add(priceQuote);
            }
            return (T) priceQuotes;
        } catch (Exception e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }
}
