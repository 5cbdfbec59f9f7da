package com.lightstreamer.ls_client;

/**
 * An exception for an already consumed connection.
 */
  class ConnectionConsumedException extends Exception {}
