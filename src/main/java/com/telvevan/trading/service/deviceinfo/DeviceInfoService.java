/*
 * Builds the device-info request for the service code read from the SER_DEVICE_INFO integer
 * resource. The constructor stores the status message and device ID and then calls prepareRequest,
 * which serializes them and passes the bytes to the base class through setRequest. readResponse
 * fetches the response and wraps any failure there in a ResponseParseException.
 */
package com.telvevan.trading.service.deviceinfo;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteWriter;

public class DeviceInfoService extends ServiceRequest {

    private StatusMessage deviceInfo;
    private String tag = DeviceInfoService.class.getSimpleName();
    private String deviceId;

    /**
     * Both fields must be assigned before prepareRequest runs, because it reads them. A null
     * deviceInfo or deviceId makes it fail, and the constructor then throws ServiceException.
     */
    public DeviceInfoService(Resources resources, StatusMessage deviceInfo, String deviceId) throws ServiceException {
        super((byte) resources.getInteger(R.integer.SER_DEVICE_INFO));
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;

        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {

        ByteWriter byteWriter = new ByteWriter();

        try {

            // Layout is a short code, one status byte, then a four-byte length followed by the
            // device ID bytes. getBytes uses the platform default charset, so the length counts
            // encoded bytes, not characters.
            byteWriter.writeShort(deviceInfo.getCode());
            byteWriter.writeByte((byte) deviceInfo.getStatus());

            // Write Device ID as byte array
            byte[] deviceIdBytes = deviceId.getBytes();
            byteWriter.writeInt(deviceIdBytes.length);
            byteWriter.writeBytes(deviceIdBytes);

            super.setRequest(byteWriter.toByteArray());

        } catch (Exception e) {
            // Any failure while writing surfaces as a ServiceException that carries the original
            // cause.
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }

    }

    @Override
    public <T> T readResponse() throws ResponseParseException {

        try {

            SecureMessage secureMessage = getResponse();

        } catch (Exception e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
        return null;
    }

}
