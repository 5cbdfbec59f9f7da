/*
 * Forwards every Logger call to a replaceable delegate, so the logging target can be switched or
 * silenced at runtime. setDelegate swaps the target, and null installs the shared NullLogger.
 * LogManager caches these instances per category and, when its provider changes, calls setDelegate
 * on each one.
 */
package com.lightstreamer.log;

/**
 * Logger whose logging can be disabled/switched at runtime.
 *
 */
public class SwitchableLogger implements Logger {

    /**
     * A single NullLogger instance shared by all SwitchableLoggers, used whenever no real delegate
     * is set.
     */
    private static Logger nullLogger = new NullLogger();
    
    private Logger delegate = (Logger) nullLogger;
    
    /**
     * Build a logger.
     */
    public SwitchableLogger(){
        super();
    }
    
    /**
     * Build a logger.
     * @param delegate The <code>Logger</code> delegate.
     */
    public SwitchableLogger(Logger delegate) {
        // Stores the argument as is; unlike setDelegate, a null here is not replaced with
        // nullLogger.
        this.delegate = delegate;
    }
    
    /**
     * Sets the logger delegate.
     * @param delegate The <code>Logger</code> delegate.
     */
    public final void setDelegate(Logger delegate) {
        // A null delegate means logging is disabled, so nullLogger stands in and the forwarding
        // methods never test for null.
        if (null == delegate) {
            this.delegate = nullLogger;
        } else {
            this.delegate = delegate;
        }
    }
    
    /**
     * Each logging method is final and forwards to whatever delegate is current at call time.
     */
    public final void debug(String message){
        delegate.debug(message);
    }
    
    public final void debug(String message, Throwable t){
        delegate.debug(message, t);
    }

    public final void error(String message){
        delegate.error(message);
    }

    public final void error(String message, Throwable t){
        delegate.error(message, t);
    }


    public final void fatal(String message){
        delegate.fatal(message);
    }

    public final void fatal(String message, Throwable t){
        delegate.fatal(message, t);
    }


    public final void info(String message){
        delegate.info(message);
    }

    public final void info(String message, Throwable t){
        delegate.info(message, t);
    }

    /**
     * The answer follows the current delegate, so it can change after a later setDelegate call.
     */
    public final boolean isDebugEnabled(){
        return delegate.isDebugEnabled();
    }
    
    public final boolean isErrorEnabled(){
        return delegate.isErrorEnabled();
    }

    public final boolean isFatalEnabled(){
        return delegate.isFatalEnabled();
    }

    public final boolean isInfoEnabled(){
        return delegate.isInfoEnabled();
    }

    public final boolean isWarnEnabled(){
        return delegate.isWarnEnabled();
    }


    public final void warn(String message){
        delegate.warn(message);
    }

    public final void warn(String message, Throwable t){
        delegate.warn(message, t);
    }

}
