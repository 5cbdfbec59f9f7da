/*
 * Declares five levels, each with a plain form and a Throwable form, plus one enabled check per
 * level, which lets callers test a level before building a message.
 */
package com.lightstreamer.log;

/**
 * A log category, as handed out by {@link LogManager}.
 */
public interface Logger {
    void debug(String message);
    void debug(String message, Throwable t);
    void info(String message);
    void info(String message, Throwable t);
    void warn(String message);
    void warn(String message, Throwable t);
    void error(String message);
    void error(String message, Throwable t);
    void fatal(String message);
    void fatal(String message, Throwable t);
    boolean isDebugEnabled();
    boolean isInfoEnabled();
    boolean isWarnEnabled();
    boolean isErrorEnabled();
    boolean isFatalEnabled();
}
