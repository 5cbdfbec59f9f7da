package com.lightstreamer.client.protocol;

/**
 * Texts of the protocol's end causes.
 */
class ProtocolConstants {
    static String getEndMessage(String cause) {
        return "Session closed by the server (cause " + cause + ")";
    }
}
