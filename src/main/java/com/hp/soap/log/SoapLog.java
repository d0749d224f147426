package com.hp.soap.log;

import com.hp.soap.config.SoapConfig;

import java.io.IOException;

/**
 * Static front end that filters entries by the configured level and passes them to the current
 * Logger.
 */
public class SoapLog {
    public static final int LOG_LEVEL_NONE = 0;
    public static final int LOG_LEVEL_FATAL = 1;
    public static final int LOG_LEVEL_ERROR = 2;
    public static final int LOG_LEVEL_WARNING = 3;

    public static final int LOG_LEVEL_IMPORTANT = 4;
    public static final int LOG_LEVEL_MESSAGE = 5;
    /**
     * The numbers are not contiguous: 7 and 8 are unused. Any priority up to the configured level
     * is written.
     */
    public static final int LOG_LEVEL_INFO = 6;

    public static final int LOG_LEVEL_NOTE = 9;
    /**
     * Used as a level, it admits every priority up to this value.
     */
    public static final int LOG_LEVEL_EVERYTHING = 999999;

    /**
     * Swappable through setLogger. writeEntry reads the field on every call, so a replacement
     * takes effect immediately.
     */
    private static Logger mLogger = new FileLogger();
    private static boolean mIOExceptionHasBeenCaught = false;

    static boolean getIOExceptionHasBeenCaught(){
        return(mIOExceptionHasBeenCaught);
    }

    public static Logger getLogger(){
        return(mLogger);
    }

    static void setIOExceptionHasBeenCaught(boolean ioExceptionHasBeenCaught){
        mIOExceptionHasBeenCaught = ioExceptionHasBeenCaught;
    }

    public static void setLogger(Logger logger){
        mLogger = logger;
    }

    /**
     * Writes an entry to the log with prioritized output
     *
     * The entry is written only if logging is enabled and the priority
     * does not exceed the configured log level. Lower numbers are more
     * important.
     *
     * If this method encounters an I/O error, the message being logged
     * when the error occurred is written to stderr.
     *
     * @param priority The log priority for this entry
     * @param entry The entry to write to log - must be a single line, as in
     * it must not contain any line separators.
     */
    public static synchronized void writeEntry(int priority, String entry) {
        // Level 0 turns logging off even for priority 0 entries, which would otherwise pass the
        // next check.
        if (getConfigLogLevel() == LOG_LEVEL_NONE)
            return;

        // The config value is parsed on every call. A non-numeric value throws
        // NumberFormatException to the caller.
        if (priority > getConfigLogLevel() )
            return;

        if ((entry == null) || (entry.length() == 0)) return;

        try {
            mLogger.writeEntry(entry);
            // The stderr copy is written only after the logger write succeeds.
            if(Boolean.valueOf(SoapConfig.getConfig().getValue("logToStderr"))){
                System.err.println(Logger.makeLogEntry(entry));
            }
        } catch (IOException e) {
            // The flag is set but never cleared here, so it records that an I/O failure happened
            // at least once.
            mIOExceptionHasBeenCaught = true;

            System.err.println("Logger encountered I/O error during writeEntry of the following line:");
            System.err.println("  " + entry);
        }
    }

    /**
     * @return the log level from the configuration
     */
    public static synchronized int getConfigLogLevel(){
        // This runs on every writeEntry, so config changes made through setLogLevel apply to the
        // next entry.
        return(Integer.parseInt(SoapConfig.getConfig().getValue("logLevel")));
    }

    /**
     * Causes the log level to be set to priority
     */
    public static synchronized void setLogLevel(int priority){
        SoapConfig.getConfig().setWebServerConfigValue("logLevel", String.valueOf(priority));
    }
}
