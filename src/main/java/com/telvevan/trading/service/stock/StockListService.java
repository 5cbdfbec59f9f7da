/*
 * Requests one page of the stock list and parses it into a StockListHolder. prepareRequest writes
 * the PriceRange code as a short, the low value as an int and the high value cut to one byte. The
 * reply is a page byte followed by UTF-8 text that NumberFormatter normalizes, with one
 * "id;name;symbol" line per stock. The parsed stocks and the page go into the holder, which is
 * returned through an unchecked cast.
 */
package com.telvevan.trading.service.stock;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.PriceRange;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.model.stock.StockListHolder;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StockListService extends ServiceRequest {

    String serviceName = "StockList Service";
    private PriceRange request15;


    public StockListService(Resources resources, PriceRange request) throws ServiceException {
        super((byte)resources.getInteger(R.integer.SER_UPDATE_COMPANIES));
        // Assigned before prepareRequest, which reads all three of its fields.
        this.request15 = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        byte[] payload;
        ByteWriter writer = new ByteWriter();

        try{
            writer.writeShort(request15.getCode());
            writer.writeInt(request15.getLow());
            // Casting to byte keeps only the low 8 bits, so a high value of 300 is sent as 44.
            writer.writeByte((byte) request15.getHigh());

            payload = writer.toByteArray();

            super.setRequest(payload);
        }catch(IOException ex){
            throw new ServiceException(ex.getMessage(), ex);
        }catch(WrappedException ex){
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
        T responses;
        SecureMessage message;
        Stock stock;
        StockListHolder stockListHolder;
        List<Stock> stockList;
        String[] splits;
        ByteReader reader;
        byte page;
        String stockId;
        String stockName;
        String stockSymbol;
        try{
            message = getResponse();
            byte[] bytes = message.getPayload();
            reader = new ByteReader(message.getPayload());
            // The page byte is read signed and stored unchanged as the holder's position.
            page = reader.readByte();
            // Everything after the page byte is treated as one block of text.
            byte[] payload = reader.readRemaining();
            String line = new String(payload, "UTF-8");
            // Normalization runs on the whole text before it is split into lines and fields.
            line = NumberFormatter.normalize(line);

            stockListHolder=new StockListHolder();
            stockList = new ArrayList<Stock>();

            // one stock per line: id;name;symbol
            splits = line.split("\n");
            for(int i = 0; i < splits.length; ++i){

                stock = new Stock();
                // Fields after the third are ignored.
                String[] stockInfo = splits[i].split(";");

                // A line with fewer than three fields throws ArrayIndexOutOfBoundsException, which
                // the catch below turns into ResponseParseException; an empty text yields one
                // empty line and fails the same way.
                stockId = stockInfo[0];
                stockName = stockInfo[1];
                stockSymbol = stockInfo[2];

                stock.setStockId(stockId);
                stock.setPersianName(stockName);
                stock.setPersianSymbol(stockSymbol);

                stockList.add(stock);
            }

            stockListHolder.setStocks(stockList);
            stockListHolder.setPosition(page);

            responses = (T)stockListHolder;
        }catch(RuntimeException ex){
            throw new ResponseParseException(ex.getMessage(), ex);
        }catch(UnsupportedEncodingException ex){
            throw new ResponseParseException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new ResponseParseException(ex.getMessage(), ex);
        }
        return responses;
    }
}
