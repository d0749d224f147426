package com.hp.soap.log;

import com.hp.soap.util.FileIO;
import com.hp.soap.version.Version;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Instances of Loggers can be used to write entries to a log.
 */
public abstract class Logger {
  /**
   * SimpleDateFormat is not thread-safe. This shared instance is used through static methods, and
   * only the SoapLog path is synchronized.
   */
  private static final SimpleDateFormat LOG_DATE_FORMAT =
    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public abstract void clear();
    public abstract boolean contains(String searchString);
    public abstract String getContents();
    public abstract String getLastEntry();

    /**
     * Returns the content that goes at the beginning of a log file.
     * This content describes the software, the date and the fields of
     * the log entries within it.
     */
    protected String getLogFileDirectives() {
        String theTimeNow = getTodaysDateTime();
        // The fields line declares date, time and a comment, which matches the output of
        // makeLogEntry.
        String directive = "#Version: 1.0" + FileIO.LINE_SEPARATOR;
        directive += ("#Software: HP SOAP Server, Version " +
                      Version.current() + FileIO.LINE_SEPARATOR);
        directive += ("#Date: " + theTimeNow + FileIO.LINE_SEPARATOR);
        directive += ("#Fields: date time s-comment" + FileIO.LINE_SEPARATOR);

        return directive;
    }

    /**
     * Returns the tail end of the log, where numberOfLines specifies
     * number of lines to return.
     * If there are less than numberOfLines entries in the log, then
     * the entire log is returned.
     * @param numberOfLines the desired number of lines from the end of
     * the log
     * @return the tail end of the log, containing at most numberOfLines
     */
    public String getTail(int numberOfLines) {
        // A null from getContents is read as an empty log. Empty lines vanish
        // because consecutive delimiters give no token.
        String contents = getContents();
        StringTokenizer stk = new StringTokenizer(contents == null ? "" : contents, "\r\n");
        // Keeps the last numberOfLines lines seen.
        Vector lastLines = new Vector(numberOfLines);
        while (stk.hasMoreTokens()) {
            String s = stk.nextToken();
            // Keeps a sliding window. Once it is full, the oldest line drops as each new one
            // arrives. With numberOfLines 0 the window is never trimmed, because the size check
            // runs before the add, so one line remains.
            if(lastLines.size()>=numberOfLines)
                lastLines.removeElementAt(0);
            lastLines.addElement(s);
        }
        // Sized on a guess of 80 chars per line. A negative numberOfLines throws
        // IllegalArgumentException here or in the Vector constructor.
        StringBuffer sb = new StringBuffer(numberOfLines * 80);
        for (int i=0; i < lastLines.size(); i++)
            sb.append(lastLines.elementAt(i) + "\r\n");
        return sb.toString();
    }

    private static String getTodaysDateTime() {
        java.util.Date myDate = new java.util.Date();
        return LOG_DATE_FORMAT.format(myDate);
    }

    /**
     * Prefixes the entry with the current date and time.
     * Should only be used for single lines - not multiple lines.
     * @param entry The entry to write to log - must be a single line, as in
     * it must not contain any line separators.
     */
    public static String makeLogEntry(String entry) {
        // For example "2024-03-02 14:05:09 started". A line separator inside entry would break the
        // one-entry-per-line layout.
        return getTodaysDateTime() + " " + entry;
    }

    public abstract void writeEntry(String entry) throws IOException;
}
