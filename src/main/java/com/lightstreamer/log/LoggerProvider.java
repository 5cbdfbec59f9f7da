package com.lightstreamer.log;

/**
 * Supplies the loggers behind {@link LogManager}.
 */
public interface LoggerProvider {
    Logger getLogger(String category);
}
