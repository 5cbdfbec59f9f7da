package com.lightstreamer.ls_client;

/**
 * A callback registered on a {@link CallbackQueue}.
 */
interface Callback {
}
