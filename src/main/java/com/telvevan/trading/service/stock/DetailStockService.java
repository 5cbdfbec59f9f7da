/*
 * Requests detail data for one stock and decodes the reply into a single FavoriteStock2. The
 * constructor stores the BinaryMessage before prepareRequest writes its code as a short, its raw
 * data bytes and its size as an int. readResponse reads a leading bit set and then a fixed
 * sequence of ints, two split decimal values, three longs and two doubles. Each field's position
 * depends on all earlier reads, so the order of reader calls is the wire format. Any failure
 * becomes ResponseParseException.
 */
package com.telvevan.trading.service.stock;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.BinaryMessage;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.util.BitSet;

public class DetailStockService extends ServiceRequest {

    private String serviceName = "Detail Stock Service V2";
    private BinaryMessage request;
    private String firstValueText;
    private String secondValueText;

    public DetailStockService(Resources resources, BinaryMessage request) throws ServiceException {
        super((byte)resources.getInteger(R.integer.SER_PRICE_INFO_V2));
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        byte[] payload;
        ByteWriter writer = new ByteWriter();

        try{
            writer.writeShort(this.request.getCode());
            // The data bytes carry no length prefix; the size int that follows is written as a
            // separate field.
            writer.writeBytes(this.request.getData());
            writer.writeInt(request.getSize());

            payload = writer.toByteArray();
            super.setRequest(payload);
        }catch(Exception ex){
            throw new ServiceException(ex.getMessage(), ex);
        }catch(WrappedException ex){
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
        T responses;
        SecureMessage message;
        ByteReader reader;
        FavoriteStock2 favoriteStock;
        BitSet bitSet;
        int hpi;
        int hpf;
        int lpi;
        int lpf;

        try{

            message = getResponse();
            reader = new ByteReader(message.getPayload());
            favoriteStock = new FavoriteStock2();

            // The bit set comes first and is consulted later: bits 2 and 4 give the two signs, and
            // bits 3 and 5 the leading-zero flags of the two split values.
            bitSet = reader.readBitSet();
            favoriteStock.setCategory(reader.readInt());


            hpi = reader.readInt();
            // The fraction byte is masked to 0..255 before it is joined to the integer part.
            hpf = (reader.readByte() & 0xff);

            if (bitSet.get(2))
                favoriteStock.setDailySign(PriceSign.NEGATIVE);
            else
                favoriteStock.setDailySign(PriceSign.POSITIVE);

            // a set bit means the fractional part has a leading zero
            if (bitSet.get(3))
                firstValueText =String.valueOf(hpi)+".0"+String.valueOf(hpf);
            else
                firstValueText =String.valueOf(hpi)+"."+String.valueOf(hpf);

            // Example: hpi 87 and hpf 3 give 87.03 with bit 3 set and 87.3 without it; the sign is
            // stored in dailySign rather than in the number.
            favoriteStock.setHighPrice(Double.valueOf(firstValueText));

            favoriteStock.setLastUpdate(reader.readInt());

                // The second split value is read only after the last-update int, which sits
                // between the two split values on the wire.
                lpi = reader.readInt();
                lpf = (reader.readByte() & 0xff);

                if (bitSet.get(4))
                    favoriteStock.setWeeklySign(PriceSign.NEGATIVE);
                else
                    favoriteStock.setWeeklySign(PriceSign.POSITIVE);

                if (bitSet.get(5))
                    secondValueText =String.valueOf(lpi)+".0"+String.valueOf(lpf);
                else
                    secondValueText =String.valueOf(lpi)+"."+String.valueOf(lpf);

            // The second split value is stored as the change percent, with its sign in weeklySign;
            // for example, lpi 2 and lpf 7 with bit 5 set give 2.07.
            favoriteStock.setChangePercent(Double.valueOf(secondValueText));

            favoriteStock.setMarketDepth(reader.readInt());
            favoriteStock.setLotSize(reader.readInt());
            favoriteStock.setTradeCount(reader.readInt());
            favoriteStock.setSellCount(reader.readInt());
            favoriteStock.setMinLot(reader.readInt());

            // Three eight-byte longs follow in the order buy, sell and close time.
            long bd = reader.readLong();
            favoriteStock.setBuyTime(bd);

            long sd = reader.readLong();
            favoriteStock.setSellTime(sd);

            long cd = reader.readLong();
            favoriteStock.setCloseTime(cd);
            favoriteStock.setSellOrders(reader.readInt());
            favoriteStock.setBuyOrders(reader.readInt());
            favoriteStock.setOrdersCount(reader.readInt());
            // Unlike the split values above, the low price and average price are read directly as
            // doubles.
            favoriteStock.setLowPrice(reader.readDouble());
            favoriteStock.setSellVolume(reader.readInt());
            favoriteStock.setAveragePrice(reader.readDouble());

            responses = (T)favoriteStock;
        }catch(Exception ex){
            throw new ResponseParseException(ex.getMessage(), ex);
        }

        // Reached only when parsing succeeded, since every failure throws above, so responses is
        // always assigned here.
        return responses;
    }
}
