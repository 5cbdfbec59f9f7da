/*
 * Holds the server address, adapter set and credentials a LightstreamerClient connects with. Each
 * setter stores its value and tells the client's listeners which property changed.
 * toConnectionInfo copies the current values into an ls_client ConnectionInfo.
 */
package com.lightstreamer.client;

import com.lightstreamer.ls_client.ConnectionInfo;

/**
 * Where and as whom a {@link LightstreamerClient} connects; used from the next connect on.
 */
public class ConnectionDetails {
    private final LightstreamerClient client;
    private String serverAddress;
    private final String adapterSet;
    private String user;
    private String password;

    ConnectionDetails(LightstreamerClient client, String serverAddress, String adapterSet) {
        this.client = client;
        this.serverAddress = serverAddress;
        this.adapterSet = adapterSet;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        client.firePropertyChange("serverAddress");
    }

    public void setUser(String user) {
        this.user = user;
        client.firePropertyChange("user");
    }

    public void setPassword(String password) {
        this.password = password;
        client.firePropertyChange("password");
    }

    /**
     * Called by open() on the client's worker at each connect, so a change takes effect from the
     * next session, not the current one.
     */
    ConnectionInfo toConnectionInfo() {
        ConnectionInfo info = new ConnectionInfo();
        info.pushServerUrl = serverAddress;
        info.adapter = adapterSet;
        info.user = user;
        info.password = password;
        return info;
    }
}
