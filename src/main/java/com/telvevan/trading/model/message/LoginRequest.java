/*
 * Login message that carries a username and a password along with the inherited code. Its validate
 * method returns a LogBuffer holding at most one message.
 */
package com.telvevan.trading.model.message;

import android.content.Context;
import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.model.LogBuffer;

public class LoginRequest extends Message2 {

    private String username;
    private String password;

    public LoginRequest(short code, String username, String password) {
        super(code);
        this.username = username;
        this.password = password;
    }


    /**
     * The message strings come from AppConfig's resources, not from the context argument. The
     * checks stop at the first failure and run in this order: code, then username, then password.
     * A value made only of spaces counts as missing, because it is trimmed before the length test.
     */
    public LogBuffer validate (Context context) {
        LogBuffer buffer = new LogBuffer();
        Resources resources = AppConfig.getInstance().getResources();

        if (code == 0)
            buffer.append2(resources.getString(R.string.er_require_broker));
        else if (username == null || username.trim().length() == 0)
            buffer.append2(resources.getString(R.string.er_require_username));
        else if (password == null || password.trim().length() == 0)
            buffer.append2(resources.getString(R.string.er_require_password));

        return buffer;
    }


    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
