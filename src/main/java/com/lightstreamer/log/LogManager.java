package com.lightstreamer.log;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Log factory.
 * <p>
 * <b>Note</b>: the log factory is thread safe.
 *
 */
public class LogManager {

    /**
     * Guarded by its own monitor. There is one SwitchableLogger per category name, and entries are
     * never removed.
     */
    private static Map<String,SwitchableLogger> logInstances = new HashMap<String, SwitchableLogger>();
    
    private static LoggerProvider currentLoggerProvider = null;
    
    /**
     * Gets the <code>Logger</code> named after the <code>categoryName</code> input parameter,
     * creating it on first request.
     * @param categoryName The log appender category.
     */
    public static SwitchableLogger getLogger(String categoryName) {
        // Locking the map also covers currentLoggerProvider, so a logger created here cannot miss
        // a concurrent provider switch.
        synchronized (logInstances) {
            if (!logInstances.containsKey(categoryName)) {
                if (null != currentLoggerProvider) {
                    logInstances.put(categoryName,new SwitchableLogger(currentLoggerProvider.getLogger(categoryName)));
                } else {
                    logInstances.put(categoryName, new SwitchableLogger());
                }
            }
            return logInstances.get(categoryName);
        }
    }
    
    /**
     * Allows to set a new logger provider or to disable logging.
     * @param loggerProvider The logger provider. This value can be <code>null</code> to disable logging.
     */
    public static void setLoggerProvider(LoggerProvider loggerProvider) {
        synchronized (logInstances) {
            
            // Existing loggers are re-pointed in place, so references handed out earlier follow
            // the new provider. A null provider turns them all into no-ops.
            currentLoggerProvider = loggerProvider;
            for (Map.Entry<String,SwitchableLogger> loggerEntry : logInstances.entrySet()) {
                if (null == loggerProvider) {
                    loggerEntry.getValue().setDelegate(null);
                } else {
                    loggerEntry.getValue().setDelegate(currentLoggerProvider.getLogger(loggerEntry.getKey()));
                }
            }
        }
    }

}
