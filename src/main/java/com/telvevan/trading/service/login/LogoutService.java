/*
 * Builds the logout request for the SER_LOGOUT service from a CountMessage. In the same step it
 * disconnects the Lightstreamer session tied to the stored session ID and user code. The
 * constructor calls prepareRequest right away, and readResponse hands back nothing, so callers get
 * no parsed result.
 */
package com.telvevan.trading.service.login;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.message.CountMessage;
import com.telvevan.trading.model.login.response.LoginCredentials;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;

public class LogoutService extends ServiceRequest {
    String serviceName = "Logout Service";
    private CountMessage countMessage;

    public LogoutService(Resources resources, CountMessage countMessage) throws ServiceException {

        super((byte) resources.getInteger(R.integer.SER_LOGOUT));
        this.countMessage = countMessage;

        prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {

        ByteWriter writer = new ByteWriter();


        try {
            byte version = (byte) AppConfig.getVersionCode();
            // The payload is the short code followed by the message value written as a long.
            writer.writeShort(countMessage.getCode());
            writer.writeLong(countMessage.getValue());

            super.setRequest(writer.toByteArray());
            // Disconnection happens only after the request bytes are stored. Any error from it is
            // wrapped in a ServiceException, the same as a write failure.
            LightstreamerService.getOrCreate(new LoginCredentials(AppState.getSessionId(), AppState.getUserCode())).disconnect();

        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        }

    }

    @Override
    public <T> T readResponse() {
        return null;
    }

}
