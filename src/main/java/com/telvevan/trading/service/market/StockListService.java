/*
 * Fetches a list of market rows and decodes each one into a MarketRow with four prices, a last
 * price, a sign and an optional localized note. The constructor encodes a short code and a status
 * byte through prepareRequest right away. readResponse reads a four-byte date header and a count,
 * then one fixed record per row. After a row is decoded, its name is looked up as an Android
 * string resource, and a match supplies the note. The lookup uses the application context held by
 * AppConfig, so that context must be available when a response is read.
 */
package com.telvevan.trading.service.market;

import android.content.Context;
import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.util.ResourceHelper;
import com.telvevan.trading.util.ResourceType;
import com.telvevan.trading.util.date.DateCodec;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.model.market.MarketListState;
import com.telvevan.trading.model.market.MarketRow;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class StockListService extends ServiceRequest {
    String tag = "StockList Service";
    private StatusMessage request;

    public StockListService(Resources resource, StatusMessage request) throws ServiceException {
        // The service id byte is taken from the SER_INDEXES integer resource.
        super((byte) resource.getInteger(R.integer.SER_INDEXES));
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

    @SuppressWarnings("unchecked")
    @Override
    public <T> T readResponse() throws ResponseParseException {
        MarketListState result = new MarketListState();
        try {
            SecureMessage response = getResponse();
            byte[] responseDecrypt = response.getPayload();

            ByteReader responseReader = new ByteReader(response.getPayload());
            // The first four bytes are decoded by DateCodec and stored through setSettings.
            result.setSettings(DateCodec.fromBytes(responseReader.readBytes(4)));
            // The count is an unsigned byte, 0 to 255.
            int listCount = responseReader.readByte() & 0xFF;
            result.setCount(listCount);
            List<MarketRow> list = new ArrayList<MarketRow>();
            for (int i = 0; i < listCount; i++) {
                MarketRow row = new MarketRow();
                // The row name is a fixed 12 UTF-8 bytes. The exact, untrimmed string is later
                // used as the resource name.
                row.setName(new String(responseReader.readBytes(12), "UTF-8"));

                // Each price is an int part followed by an unsigned decimal byte, read in that
                // order inside the expression, so int 310 with byte 25 gives 310.25. No flag adds
                // a leading zero to these four prices, so byte 5 gives .5.
                row.setOpenPrice(Float.parseFloat(responseReader.readInt() + "." + (responseReader.readByte() & 0xFF)));
                row.setHighPrice(Float.parseFloat(responseReader.readInt() + "." + (responseReader.readByte() & 0xFF)));
                row.setLowPrice(Float.parseFloat(responseReader.readInt() + "." + (responseReader.readByte() & 0xFF)));
                row.setClosingPrice(Float.parseFloat(responseReader.readInt() + "." + (responseReader.readByte() & 0xFF)));
                // The last price's integer part is a single signed byte, so it ranges from -128 to
                // 127.
                byte lastPriceInt = responseReader.readByte();
                int lastPriceDecimal = responseReader.readByte() & 0xFF;
                BitSet bit = responseReader.readBitSet();
                // Bit 2 adds a leading zero to the decimal: 12 with 5 gives 12.5 when the bit is
                // clear and 12.05 when it is set. Bit 1 picks the sign.
                if (!bit.get(2)) {
                    row.setLastPrice(Float.parseFloat(lastPriceInt + "." + lastPriceDecimal));
                } else {
                    row.setLastPrice(Float.parseFloat(lastPriceInt + ".0" + lastPriceDecimal));
                }
                if (!bit.get(1)) {
                    row.setMarketSource(PriceSign.POSITIVE);
                } else {
                    row.setMarketSource(PriceSign.NEGATIVE);
                }
                Context context = AppConfig.getInstance().getApplicationContext();
                // The row name is looked up among string resources. An id of zero or below means
                // no match, and the note is then left unset.
                int resId = ResourceHelper.getResourceId(context, row.getName(), ResourceType.toTypeName(ResourceType.String));
                if (resId > 0){
                    row.setNote(context.getString(resId));
                }
                list.add(row);
            }
            result.setItems(list);
            return (T) result;
        } catch (RuntimeException e) {
            throw new ResponseParseException(e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }
}
