package com.hp.soap.log;

import com.hp.soap.config.SoapConfig;
import com.hp.soap.util.FileIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Instances of FileLogger can be used to write log entries to a file.
 */
public class FileLogger extends Logger {
    /**
     * Removes all the log entries by deleting the log file for the
     * current date.
     */
    public void clear() {
        // Only today's file is deleted. Files from earlier dates stay.
        FileIO theFileIO = new FileIO(getCurrentLogFileName());
        theFileIO.delete();
    }

    /**
     * Determines if the log contains the specified string.
     * @param searchString the String being looked for.
     * @return true if the log contains the specified substring.
     */
    public boolean contains(String searchString) {
        BufferedReader theFileReader = null;
        try {
            // A missing file throws FileNotFoundException, an IOException, so the result is false
            // with a stack trace.
            theFileReader = getLogFileReader();
            String theCurrentLine = "";
            while ((theCurrentLine = theFileReader.readLine()) != null) {
                // Matches within a single line only, so a search string that spans a line break is
                // never found.
                if (theCurrentLine.indexOf(searchString) >= 0) return true;
            }
            return false;
        } catch (IOException theException) {
            theException.printStackTrace();
            return false;
        } finally {
            try {
                if (theFileReader != null) theFileReader.close();
            } catch (IOException theIOException) {}
        }
    }

    /**
     * Returns the contents of the log file as a String.
     * @return the content of the log file as a String, or null if the
     * contents can not be retrieved
     */
    public String getContents() {
        // Line endings are normalized to FileIO.LINE_SEPARATOR. Repeated string concatenation
        // makes this quadratic in file size.
        String theContents = "";
        BufferedReader theFileReader = null;
        try {
            theFileReader = getLogFileReader();
            String theCurrentLine = "";
            while ((theCurrentLine = theFileReader.readLine()) != null) {
                theContents += theCurrentLine + FileIO.LINE_SEPARATOR;
            }
            return theContents;
        } catch (IOException theException) {
            // Also returned when today's file does not exist yet, so callers must handle null as
            // well as an empty log.
            return null;
        } finally {
            try {
                if (theFileReader != null) theFileReader.close();
            } catch (IOException theIOException) {}
        }
    }

    /**
     * Where are we currently writing log entries?
     *
     * The file name for the current date is placed in the directory given
     * by the logFilePath configuration value, or in the current directory
     * if that value is blank.
     *
     * @return the location and full name of the current log file
     */
    public String getCurrentLogFileName() {
        // The file name depends on the date at call time, so writes that cross midnight go to a
        // new file.
        String logFilePath = SoapConfig.getConfig().getValue("logFilePath");
        String fileName = logFileName(new java.util.Date());

        // Throws NullPointerException if the logFilePath value is null rather than blank.
        if (logFilePath.equals(""))
            return new FileIO(fileName).getPathName();
        return new FileIO(logFilePath + File.separator + fileName).getPathName();
    }

    /**
     * Returns the last entry in the log
     * @return the last entry in the log, an empty string if there are no
     * entries, or null if the entry can not be retrieved
     */
    public String getLastEntry() {
        String theLastEntry = "";
        BufferedReader theFileReader = null;
        try {
            theFileReader = getLogFileReader();
            String theCurrentLine = "";
            while ((theCurrentLine = theFileReader.readLine()) != null) {
                // An entry is one line, so the last non-null line is the last entry. An empty file
                // gives "".
                theLastEntry = theCurrentLine;
            }
            return theLastEntry;
        } catch (IOException theException) {
            return null;
        } finally {
            try {
                if (theFileReader != null) theFileReader.close();
            } catch (IOException theIOException) {}
        }
    }

    /**
     * Opens a reader on the current log file.
     */
    public BufferedReader getLogFileReader() throws FileNotFoundException {
        return new BufferedReader(new FileReader(getCurrentLogFileName()));
    }

    /**
     * @return the name (not including path, only name) of the log file
     * for the given date
     */
    public String logFileName(java.util.Date theDate) {
        // For example, 2 March 2024 becomes soapLog-20240302.log. The quoted text is literal.
        SimpleDateFormat theFormat =
                new SimpleDateFormat("'soapLog-'yyyyMMdd'.log'");
        return theFormat.format(theDate);
    }

    /**
     * Writes the specified entry to the log. If the log file is empty, the
     * log file directives are written first.
     * @param entry The entry to write to log - must be a single line, as in
     * it must not contain any line separators.
     * @throws IOException
     */
    public void writeEntry(String entry) throws IOException {
        String theEntry = makeLogEntry(entry);

        FileIO theFileIO = new FileIO(getCurrentLogFileName());

        // add the header to the initial file entry
        if (theFileIO.isFileEmpty() == true) {
            // The directive text already ends in LINE_SEPARATOR, so no extra separator is added.
            theFileIO.appendEntryNoSeparator(getLogFileDirectives());
        }

        theFileIO.appendEntry(theEntry);
    }
}
