/*
 * Requests order book data for one stock and parses it into a StockCollection with a supply side
 * and a demand side. prepareRequest writes the DataMessage code as a short, then its payload
 * bytes, then its length as an int. readResponse reads a one-byte supply count and that many
 * ten-byte records, then a one-byte demand count and its records. The supply section must be read
 * completely before the demand count is reached.
 */
package com.telvevan.trading.service.stock;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.enums.Side;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.DataMessage;
import com.telvevan.trading.model.stock.OrderBookItem;
import com.telvevan.trading.model.stock.StockCollection;
import com.telvevan.trading.model.stock.SupplyItem;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

public class SupplyStockService extends ServiceRequest {
    private String serviceName = "Supply Stock Service";
    private DataMessage request;

    public SupplyStockService(Resources resources, DataMessage request) throws ServiceException {
        super((byte)resources.getInteger(R.integer.SER_DEMAND_SUPPLY_INFO));
        // Assigned before prepareRequest, which reads it.
        this.request = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        byte[] payload;
        ByteWriter writer = new ByteWriter();

        try{
            writer.writeShort(request.getCode());
            // The payload is written raw; its length follows it as a separate int rather than
            // coming before it as a prefix.
            writer.writeBytes(request.getPayload());
            writer.writeInt(this.request.getLength());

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
        StockCollection stockCollection;
        ByteReader reader;
        SupplyItem stockInfo;
        OrderBookItem offers;
        int supplyStockCount;
        int offersCount;

        try{
            message = getResponse();
            reader = new ByteReader(message.getPayload());

            // The count is unsigned, so each side carries 0 to 255 rows; a byte of 0xFF reads as
            // 255.
            supplyStockCount = reader.readByte() & 0xff;
            stockCollection = new StockCollection();

            for(int i = 0; i < supplyStockCount; ++i){
                stockInfo = new SupplyItem();
                // A supply record is an int price, an int quantity and a short order count.
                stockInfo.setPrice(reader.readInt());
                stockInfo.setQuantity(reader.readInt());
                stockInfo.setOrderCount((short)reader.readShort());
                // Each row records its side as well as being placed in the matching list.
                stockInfo.setSide(Side.SUPPLY);

                // Rows are appended in wire order, so the list keeps the order the server sent.
                stockCollection.getSupplyRows().add(stockInfo);
            }

            // This byte is reached only after every supply record has been consumed; a wrong
            // supply count would misread it and everything after it.
            offersCount = reader.readByte() & 0xff;
            for(int i = 0; i < offersCount; ++i){
                offers = new OrderBookItem();

                // A demand record is an int price, an int quantity and a short order count, tagged
                // DEMAND.
                offers.setPrice(reader.readInt());
                offers.setQuantity(reader.readInt());
                offers.setOrderCount((short)reader.readShort());
                offers.setSide(Side.DEMAND);

                stockCollection.getDemandRows().add(offers);
            }

            responses = (T)stockCollection;
        }catch(Exception ex){
            // A read past the end is wrapped as ResponseParseException, and no partial collection
            // is returned.
            throw new ResponseParseException(ex.getMessage(), ex);
        }

        return responses;
    }
}
