/*
 * Requests chart points for one stock and returns them as DiagramPoint objects. The constructor
 * keeps the StockListItem, and prepareRequest then serializes its fields in a fixed order.
 * readResponse reads a short point count and then, for each point, a 4-byte JalaliDate and an int
 * value. The date becomes minutes since midnight, and the list is returned through an unchecked
 * cast.
 */
package com.telvevan.trading.service.stock;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.DiagramType;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.stock.DiagramPoint;
import com.telvevan.trading.model.stock.StockListItem;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.util.ArrayList;
import java.util.List;

public class StockDiagramService extends ServiceRequest {

    private String serviceName = "Stock Diagram Service";
    /**
     * Must be set before prepareRequest runs in the constructor, since every field written to the
     * request comes from it.
     */
    private StockListItem diagramRequest ;

    public StockDiagramService(Resources resources, StockListItem request) throws ServiceException {
        super((byte)resources.getInteger(R.integer.SER_STOCK_DIAGRAM));
        diagramRequest = request;
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        byte[] payload;
        ByteWriter writer = new ByteWriter();
        try{
            // Field order is the wire order: code, rank, name bytes, the two column dates (2 bytes
            // each), display mode, then the market mapped through DiagramType.getCode and cut to one byte.
            writer.writeShort(this.diagramRequest.getCode());
            writer.writeInt(this.diagramRequest.getRank());
            // The name is written as raw UTF-8 with no length before it.
            writer.writeBytes(this.diagramRequest.getName().getBytes("UTF-8"));
            writer.writeBytes(this.diagramRequest.getPrimaryColumn().toBytes2());
            writer.writeBytes(this.diagramRequest.getSecondaryColumn().toBytes2());
            writer.writeInt(this.diagramRequest.getDisplayMode());
            writer.writeByte((byte) DiagramType.getCode(diagramRequest.getMarket()));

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
        List<DiagramPoint> diagramPoints;
        ByteReader reader;
        DiagramPoint diagramPoint;

        try{
            message = getResponse();
            reader = new ByteReader(message.getPayload());
            diagramPoints=new ArrayList<DiagramPoint>();
            // A count of zero or less leaves the list empty.
            int diagramCount=reader.readShort();
            for (int i=0;i<diagramCount;i++){
                // The point starts at (0, 0), and both values are then overwritten from the wire.
                diagramPoint=new DiagramPoint(0,0);
                JalaliDate jalali=JalaliDate.fromBytes(reader.readBytes(4));
                // Only hour and minute are used, so points on different days with the same clock
                // time get the same time value; 09:30 gives 9*60 + 30 = 570.
                int jalalimin=(jalali.getHour()*60);
                jalalimin=jalalimin+jalali.getMinute();

                diagramPoint.setTime(jalalimin);

                // The int value follows the four date bytes of the same point.
                diagramPoint.setValue(reader.readInt());
                diagramPoints.add(diagramPoint);

            }

            responses = (T)diagramPoints;

        }catch(Exception ex){
            // Failures in date decoding and in reading are both wrapped as ResponseParseException.
            throw new ResponseParseException(ex.getMessage(), ex);
        }
        return responses;
    }
}
