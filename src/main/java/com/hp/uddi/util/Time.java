package com.hp.uddi.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class Time  {


	public static String getTimeStamp() {
		Date genDate = new Date();
		// The date/time text is tokenized on '/' and ' ' as month/day/year followed by the time.
		DateFormat defaultDate = new SimpleDateFormat("MM/dd/yy HH:mm");
		String temp = defaultDate.format(genDate);
		StringTokenizer dateFormateTokenizer = new StringTokenizer(temp,"/ ");
		String month = dateFormateTokenizer.nextToken();
		if(month.length() == 1) {
			month = "0"+month;
		}
		String date = dateFormateTokenizer.nextToken();
		if(date.length() == 1) {
			date = "0"+date;
		}
		String year = dateFormateTokenizer.nextToken();
		String time = dateFormateTokenizer.nextToken();
		// Only the two-digit year is available, so "20" is prepended. The seconds and fraction are
		// fixed, which gives, for example, "2004-03-07 09:05:00.000000000".
		String requiredFormat = "20"+year+"-"+month+"-"+date+" "+time+":00.000000000";
		return requiredFormat;
	}


	public static void main(String[] args) {
		getTimeStamp();
		getTimeStamp();
		getTimeStamp();
		getTimeStamp();
	}


}
