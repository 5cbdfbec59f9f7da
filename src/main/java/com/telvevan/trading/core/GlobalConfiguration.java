/*
 * Holds the app's run-time settings as read-only values: run mode, preference file name, font
 * names, socket and streaming timeouts, and the test and production endpoints. AppConfig fetches
 * this object from a ConfigLoader under ID and reads it through static accessors. The mode getters
 * compare runMode with the two constants, and the host and port getters choose between the
 * production and test pairs based on that result.
 */
package com.telvevan.trading.core;

public class GlobalConfiguration


{

    /**
     * The key passed to ConfigLoader.getService to fetch this object.
     */
    public static final String ID				= "globalConfiguration";
    public static final String TEST_MODE = "test";
    public static final String RELEASE_MODE = "release";

    private String connectionAdapter;
    private String runMode;
    private String sharePreferenceSettingName;
    private String defEK;
    private String englishFontName;
    private String persianFontName;
    private String socketTransport;

    private int socketConnectionTimeout;
    private int socketResponseTimeout;
    private int reconnectionTimeout;
    private int lsConnectionTimeout;
    private int streamingTimeout;

    private String remoteTestHost;
    private String remoteTestPort;
    private String remoteProdHost;
    private String remoteProdPort;

    /**
     * Static with only a getter here, so every instance shares one value.
     */
    private static String pushServerUrl;

    public String getDefEK()
    {
        return defEK;
    }

    /**
     * "secure" for a TLS socket to the trading server, anything else for a plain one.
     */
    public boolean isSecureSocket() {
        return "secure".equals(socketTransport);
    }

    public String getEnglishFontName() {
        return englishFontName;
    }

    public int getStreamingTimeout() {
        return streamingTimeout;
    }

    public boolean isInReleaseMode() {
        // Throws NullPointerException if runMode is unset. A value matching neither constant makes
        // both mode checks return false.
        return runMode.equals(RELEASE_MODE);
    }

    public int getReconnectionTimeout() {
        return reconnectionTimeout;
    }

    public String getRemoteHost() {
        // Any mode other than release, including an unrecognised one, selects the test host.
        // getRemotePort follows the same rule.
        return this.isInReleaseMode() ?  remoteProdHost : remoteTestHost;
    }

    public String getRemotePort() {
        return this.isInReleaseMode() ?  remoteProdPort : remoteTestPort;
    }

    public String getPersianFontName() {
        return persianFontName;
    }

    public int getSocketResponseTimeout() {
        return socketResponseTimeout;
    }

    public String getConnectionAdapter()
    {
        return connectionAdapter;
    }

    public boolean isInTestMode() {
        return runMode.equals(TEST_MODE);
    }

    public String getSharePreferenceSettingName() {
        return sharePreferenceSettingName;
    }

    public int getSocketConnectionTimeout() {
        return socketConnectionTimeout;
    }

    public static String getPushServerUrl() {
        return pushServerUrl;
    }

    public int getLsConnectionTimeout() {
        return lsConnectionTimeout;
    }
}
