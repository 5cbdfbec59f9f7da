/*
 * Builds the broker-list request and parses the reply into a list of BrokerInfo. The constructor
 * passes the service id from resources to ServiceRequest and then calls prepareRequest.
 * prepareRequest encodes only the device type, as a single byte. readResponse decodes the payload
 * from getResponse as a one-byte broker count followed by that many records, each a short code and
 * four length-prefixed UTF-8 strings. It returns the list through an unchecked generic cast, so
 * callers must ask for List<BrokerInfo>.
 */
package com.telvevan.trading.service.broker;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.util.ArrayList;
import java.util.List;

public class BrokerListService extends ServiceRequest {

    private String serviceName = "Broker List Service";

    public BrokerListService(Resources resources) throws ServiceException {
        // The integer resource is narrowed to byte, so only its low 8 bits identify the service.
        super((byte)resources.getInteger(R.integer.SER_BROKER_LIST));
        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        byte[] payload;
        ByteWriter writer = new ByteWriter();

        try{
            writer.writeByte(AppConfig.getDeviceType());
            payload = writer.toByteArray();
            // Any failure while encoding or handing over the payload is rethrown as
            // ServiceException with the original cause kept.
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
        List<BrokerInfo> brokerInfoList;
        SecureMessage message;
        BrokerInfo brokerInfo;
        ByteReader reader;
        int brokerCount;
        int infoCount;

        try{
            message = getResponse();
            reader = new ByteReader(message.getPayload());
            // Masking with 0xff reads the count as unsigned: a wire byte of 0xC8 gives 200 rather
            // than -56, so up to 255 brokers fit.
            brokerCount = (reader.readByte() & 0xff);
            brokerInfoList = new ArrayList<BrokerInfo>(brokerCount);


            for (int i=0;i<brokerCount;i++){
                brokerInfo=new BrokerInfo();
                brokerInfo.setBrokerCode(reader.readShort());
                // Each string has its own one-byte unsigned length; a length of zero leaves that
                // field unset on BrokerInfo rather than setting an empty string.
                infoCount=(reader.readByte() & 0xff);


                if (infoCount>0){
                    brokerInfo.setPersianName(new String(reader.readBytes(infoCount),"UTF-8"));
                }
                // The four strings must be read in this order (Persian name, English name, Arabic
                // name, logo address), because the reader is positional and a swap would shift
                // every later field.
                infoCount=(reader.readByte() & 0xff);
                if (infoCount>0){
                    brokerInfo.setEnglishName(new String(reader.readBytes(infoCount),"UTF-8"));
                }
                infoCount=(reader.readByte() & 0xff);
                if (infoCount>0){
                    brokerInfo.setArabicName(new String(reader.readBytes(infoCount),"UTF-8"));
                }
                infoCount=(reader.readByte() & 0xff);
                if (infoCount>0){
                    brokerInfo.setLogoAddress(new String(reader.readBytes(infoCount),"UTF-8"));
                }


                brokerInfoList.add(brokerInfo);
            }
            response = (T)brokerInfoList;
            return response;
        }catch(Exception ex){
            // A read past the payload end or a decoding failure surfaces as
            // ResponseParseException, and no partial list is returned.
            throw new ResponseParseException(ex.getMessage(), ex);
        }

    }
}
