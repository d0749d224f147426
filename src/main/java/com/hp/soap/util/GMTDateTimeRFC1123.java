package com.hp.soap.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GMTDateTimeRFC1123 {
	/**
	 * Return a String for the current time in GMT timezone, e.g. Tue, 12 Mar 2002 15:49:12 GMT.
	 */
	public String getCurrent() {		
		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
		// Uses the US locale, so day and month names are in English.
		DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		formatter.setTimeZone(gmtTimeZone);
		Date now = new Date();
		
		// append the timezone name
        return new StringBuffer(formatter.format(now)).append(" GMT").toString();
	}

	/**
	 * Return true if the given datetime string (in RFC 1123 format and GMT timezone, 
	 * e.g., Tue, 12 Mar 2002 15:49:12 GMT) is within maxage milliseconds of the current time.
	 * For example, given a maxage == 1000, will return true if the datetime is
	 * within a second of the current time.
	 */
	public boolean isDateRecent(String gmtDateString, int maxage) throws ParseException {
		// Only the text ending in "GMT" is accepted; it is checked before parsing.
		if (!gmtDateString.endsWith("GMT"))
			throw new ParseException("Class requires datetime in GMT timezone", 0);
				
		// No time zone is set on this formatter, but both timestamps are parsed with it, so the
		// offset cancels in the difference.
		DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		Date then = formatter.parse(gmtDateString.substring(0, gmtDateString.length() - 3));
		
		String current = getCurrent();
		Date now = formatter.parse(current.substring(0, current.length() - 3));
		
		// Uses the absolute difference, so times in the future also count as recent; precision is
		// one second.
		long difference = Math.abs(now.getTime() - then.getTime());
	
		if (difference > maxage)
			return false;
		else
			return true;

	}
	
	public static void main (String [] args) {
		try {
			String then = new GMTDateTimeRFC1123().getCurrent();
			if (new GMTDateTimeRFC1123().isDateRecent(then, 1000))
				System.out.println("Yup, it's recent");
			else
				System.out.println("Nope");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
