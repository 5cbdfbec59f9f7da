/*
 * Requests the list of new stocks and parses the reply into Stock objects. The constructor stores
 * the TokenHolder and then calls prepareRequest, which sends the token as raw UTF-8 bytes when it
 * is non-empty. readResponse reads a short count and, for each stock, a fixed 12-byte id followed
 * by six length-prefixed UTF-8 strings: symbol and name pairs in Persian, English and Arabic.
 * Every string defaults to "", so a zero length still sets an empty value on the Stock.
 */
package com.telvevan.trading.service.stock;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.TokenHolder;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NewStocksService extends ServiceRequest {
    private TokenHolder request;

    public NewStocksService(Resources resources, TokenHolder request) throws ServiceException {
        super((byte)resources.getInteger(R.integer.SER_NEW_STOCKS));

        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter writer = new ByteWriter();
        byte[] payload = null;

        try{
            // When the token is null or empty, no bytes are written and payload stays null, so
            // setRequest receives null rather than an empty array.
            if(this.request.getToken() != null && this.request.getToken().length() > 0){
                // The token is written without a length prefix; the request payload is just its
                // bytes.
                writer.writeBytes(this.request.getToken().getBytes("UTF-8"));
                payload = writer.toByteArray();
            }

            super.setRequest(payload);

        }catch(IOException ex){
            throw new ServiceException(ex.getMessage(), ex);
        } catch (com.telvevan.trading.exception2.WrappedException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
        T responses;
        SecureMessage message;
        Stock stock;
        ByteReader reader;
        int stockCount;
        String stockId;
        String persianSymbol;
        String englishSymbol;
        String persianName;
        String englishName;
        String arabicName;
        String arabicSymbol;

        try{
            message = getResponse();
            reader = new ByteReader(message.getPayload());
            // The count also sizes the ArrayList; a count of zero gives an empty list and no stock
            // reads.
            stockCount = reader.readShort();

            List<Stock> stocks = new ArrayList<Stock>(stockCount);
            for(int i = 0; i < stockCount; ++i){
                stock = new Stock();
                // Resetting every string on each pass stops a value from the previous stock from
                // carrying over to a stock whose length byte is zero.
                stockId = "";
                persianSymbol = "";
                englishSymbol = "";

                persianName = "";
                englishName = "";

                arabicName = "";
                arabicSymbol = "";

                stockId = new String(reader.readBytes(12), "UTF-8");

                // Lengths are unsigned bytes, so each string is at most 255 bytes; symbolLength
                // and nameLength are reused for every language.
                int symbolLength = reader.readByte() & 0xFF;
                if(symbolLength > 0){
                    persianSymbol = new String(reader.readBytes(symbolLength), "UTF-8");
                }

                int nameLength = reader.readByte() & 0xFF;
                if(nameLength > 0){
                    persianName = new String(reader.readBytes(nameLength), "UTF-8");
                }

                symbolLength = reader.readByte() & 0xFF;
                if(symbolLength > 0){
                    englishSymbol = new String(reader.readBytes(symbolLength), "UTF-8");
                }

                nameLength = reader.readByte() & 0xFF;
                if(nameLength > 0){
                    englishName = new String(reader.readBytes(nameLength), "UTF-8");
                }

                // In each language the symbol comes before the name, and the languages run
                // Persian, English, Arabic; swapping any two reads would misassign every later
                // field.
                symbolLength = reader.readByte() & 0xFF;
                if(symbolLength > 0){
                    arabicSymbol = new String(reader.readBytes(symbolLength), "UTF-8");
                }

                nameLength = reader.readByte() & 0xFF;
                if(nameLength > 0){
                    arabicName = new String(reader.readBytes(nameLength), "UTF-8");
                }

                stock.setStockId(stockId);
                stock.setPersianSymbol(persianSymbol);
                stock.setPersianName(persianName);
                stock.setEnglishSymbol(englishSymbol);
                stock.setEnglishName(englishName);
                stock.setArabicSymbol(arabicSymbol);
                stock.setArabicName(arabicName);

                stocks.add(stock);
            }

            responses = (T)stocks;
        }catch(RuntimeException ex){
            throw new ResponseParseException(ex.getMessage(), ex);
        } catch (UnsupportedEncodingException ex) {
            throw new ResponseParseException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new ResponseParseException(ex.getMessage(), ex);
        }

        return responses;
    }
}
