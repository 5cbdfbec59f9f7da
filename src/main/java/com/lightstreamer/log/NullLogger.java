/*
 * Implements every Logger method with an empty body and reports each level as disabled, so it can
 * be used wherever a Logger is required and produces no output.
 */
package com.lightstreamer.log;

/**
 * A logger that discards everything.
 */
public class NullLogger implements Logger {
    public void debug(String message) {}
    public void debug(String message, Throwable t) {}
    public void info(String message) {}
    public void info(String message, Throwable t) {}
    public void warn(String message) {}
    public void warn(String message, Throwable t) {}
    public void error(String message) {}
    public void error(String message, Throwable t) {}
    public void fatal(String message) {}
    public void fatal(String message, Throwable t) {}
    /**
     * Returning false lets callers that check the level skip building messages entirely.
     */
    public boolean isDebugEnabled() { return false; }
    public boolean isInfoEnabled() { return false; }
    public boolean isWarnEnabled() { return false; }
    public boolean isErrorEnabled() { return false; }
    public boolean isFatalEnabled() { return false; }
}
