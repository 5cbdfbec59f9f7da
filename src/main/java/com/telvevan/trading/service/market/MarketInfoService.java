/*
 * Builds a three-byte market summary request and decodes the reply into a RangeFilter. The
 * constructor stores the StatusMessage and calls prepareRequest at once, so the request bytes
 * exist as soon as the object does, and the request must already be non-null then. readResponse
 * takes the payload from getResponse and reads it in one fixed order: two longs, an int and a
 * four-byte Jalali date.
 */
package com.telvevan.trading.service.market;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.model.market.RangeFilter;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;

public class MarketInfoService extends ServiceRequest {
    String tag = "MarketInfo Service";
    private StatusMessage request;

    public MarketInfoService(Resources resource, StatusMessage request) throws ServiceException {
        // The service id comes from an integer resource and is narrowed to a byte, so only its low
        // eight bits reach the base class.
        super((byte) resource.getInteger(R.integer.SER_MARKET_INFO));
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter requestWriter = new ByteWriter();
        try {
            // Request layout is a short code, then the status narrowed to one byte, which keeps
            // its low eight bits.
            requestWriter.writeShort(this.request.getCode());
            requestWriter.writeByte((byte) this.request.getStatus());
            super.setRequest(requestWriter.toByteArray());
        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T readResponse() throws ResponseParseException {
        try {
            SecureMessage response = getResponse();
            ByteReader responseReader = new ByteReader(response.getPayload());
            // The read order must match the reply layout: value (8 bytes), volume (8), count (4),
            // then the date (4), which is 24 bytes in all.
            Long tradeValue = responseReader.readLong();
            Long tradeVolume = responseReader.readLong();
            int tradeCount = responseReader.readInt();
            JalaliDate date = JalaliDate.fromBytes(responseReader.readBytes(4));

            RangeFilter result = new RangeFilter();
            result.setTradeValue(tradeValue);
            result.setTradeVolume(tradeVolume);
            result.setTradeCount(tradeCount);
            result.setUpdateTime(date);

            return (T) result;
        } catch (RuntimeException e) {
            throw new ResponseParseException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }

}
