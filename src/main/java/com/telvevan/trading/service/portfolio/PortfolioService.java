/*
 * Requests a portfolio for one code and amount and parses the reply into PortfolioRow objects. The
 * constructor stores the ErrorMessage before calling prepareRequest, which writes the code as a
 * short and the amount as an int. readResponse reads a short row count and then fixed-layout rows.
 * Each row holds a 12-byte UTF-8 stock id, integer price fields, two best prices split into
 * integer and fractional parts, a bit set of sign and leading-zero flags, and a trade count. The
 * list comes back through an unchecked cast.
 */
package com.telvevan.trading.service.portfolio;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.ErrorMessage;
import com.telvevan.trading.model.portfolio.PortfolioRow;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class PortfolioService extends ServiceRequest {

    private String serviceName = "Portfolio Service";
    private ErrorMessage portfolioRequest;
    /**
     * Scratch text for the best buy price, rebuilt for every row; because it is a field, it still
     * holds the last row's text after parsing.
     */
    private String firstValueText;
    private String secondValueText;

    public PortfolioService(Resources resources, ErrorMessage request) throws ServiceException {
        super((byte)resources.getInteger(R.integer.SER_PORTFOLIO));
        // Must be assigned before prepareRequest, which reads its code and amount.
        this.portfolioRequest = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        byte[] payload;
        ByteWriter writer = new ByteWriter();

        try{
            writer.writeShort(this.portfolioRequest.getCode());
            writer.writeInt(this.portfolioRequest.getAmount());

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
        T response;
        List<PortfolioRow> portfolios;
        SecureMessage message;
        PortfolioRow portfolioRow;
        ByteReader reader;
        int portfolioCount;
        BitSet bitSet;

        try{
            message = getResponse();
            reader = new ByteReader(message.getPayload());
            portfolios = new ArrayList<PortfolioRow>();
            // The count is not masked; a count of zero or less skips the loop and yields an empty
            // list.
            portfolioCount = reader.readShort();

            for (int i=0;i<portfolioCount;i++){
                portfolioRow = new PortfolioRow();
                // The stock id is exactly 12 bytes, and any padding those bytes carry stays in the
                // string.
                portfolioRow.setStockId(new String(reader.readBytes(12),"UTF-8"));
                portfolioRow.setLastPrice(reader.readInt());
                portfolioRow.setPriceChange(reader.readInt());
                portfolioRow.setYesterdayPrice(reader.readInt());
                // The integer and fractional parts of each best price come before the bit set that
                // says how to join them, so they are held in locals until readBitSet has run.
                int bestBuyPriceI=reader.readInt();
                int bestBuyPriceF=(reader.readByte() & 0xff);
                portfolioRow.setVolume(reader.readInt());
                int bestSellPriceI=reader.readInt();
                int bestSellPriceF=(reader.readByte() & 0xff);
                portfolioRow.setSharesHeld(reader.readInt());

                // Bits 0 and 2 carry the signs of the best buy and best sell prices; bits 1 and 3
                // say whether their fractions need a leading zero.
                bitSet=reader.readBitSet();

                if (bitSet.get(0))
                    portfolioRow.setBestBuyPriceSign(PriceSign.NEGATIVE);
                else
                    portfolioRow.setBestBuyPriceSign(PriceSign.POSITIVE);

                // a set bit means the fractional part has a leading zero
                if (bitSet.get(1))
                    firstValueText =String.valueOf(bestBuyPriceI)+".0"+String.valueOf(bestBuyPriceF);
                else
                    firstValueText =String.valueOf(bestBuyPriceI)+"."+String.valueOf(bestBuyPriceF);

                // Example: integer part 1250 and fraction 5 give "1250.05" when bit 1 is set and
                // "1250.5" when it is clear. The sign is kept separately in bestBuyPriceSign and
                // is not applied to the number.
                portfolioRow.setBestBuyPrice(Double.valueOf(firstValueText));


                if (bitSet.get(2))
                    portfolioRow.setBestSellPriceSign(PriceSign.NEGATIVE);
                else
                    portfolioRow.setBestSellPriceSign(PriceSign.POSITIVE);

                // Bit 3 plays the same role for the sell price: 40 and 8 give 40.08 when set and
                // 40.8 when clear.
                if (bitSet.get(3))
                    secondValueText =String.valueOf(bestSellPriceI)+".0"+String.valueOf(bestSellPriceF);
                else
                    secondValueText =String.valueOf(bestSellPriceI)+"."+String.valueOf(bestSellPriceF);

                portfolioRow.setBestSellPrice(Double.valueOf(secondValueText));

                // The trade count follows the bit set and closes the row; reading it at any other
                // point would shift every later row.
                portfolioRow.setTradeCount(reader.readInt());

                portfolios.add(portfolioRow);
            }

            response = (T)portfolios;
            return response;
        }catch(Exception ex){
            throw new ResponseParseException(ex.getMessage(), ex);
        }

    }
}
