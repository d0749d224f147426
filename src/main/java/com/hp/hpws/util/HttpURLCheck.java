package com.hp.hpws.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * ####################################################################<br>
 * Verifies the availability of an HTTP URL.
 * In addition it is possible to check the retrieved content for
 * a set of given strings.<br>
 * ####################################################################<p>
 */
public class HttpURLCheck
{
    private static final int RC_OK       =  0;
    private static final int RC_CONNECT  = -1;
    private static final int RC_NOTFOUND = -2;
    private static final int RC_BADURL   = -3;
    private static final int RC_ENV      = -4;
    private int    resultCode = RC_OK;
    private String resultMsg  = null;
    private boolean debug  = false;
    private boolean quiet  = true;
    private HttpURLConnection hConn = null;
    private String content = null;
    /**
     * Checks the given URL quietly, without debug output.
     * @param url the url to check.
     **/
    public HttpURLCheck (URL url)
    {
	// The check runs inside the constructor, so results are ready as soon as the object exists.
	this (url, true, false);
    }
    /**
     * Checks the given URL without debug output.
     * @param url the url to check.
     **/
    public HttpURLCheck (URL url, boolean be_quiet)
    {
	this (url, be_quiet, false);
    }
    /**
     * Checks the given URL.
     * @param url the url to check.
     **/
    public HttpURLCheck (URL url, boolean be_quiet, boolean enable_debug)
    {
	debug = enable_debug;
	if (debug)
	{
	    debugMsg ("Debug activated.");
	}
	quiet = be_quiet;
	// Quiet and debug must be set before this call, because checkURL prints messages through them.
	checkURL (url);
    }
    /**
     * Enables or disables debug output.
     **/
    public void setDebug (boolean enable_debug)
    {
	debug = enable_debug;
    }
    /**
     * @return the result code of the check
     **/
    public int getResultCode ()
    {
	return resultCode;
    }
    /**
     * @return the result message of the check
     **/
    public String getResultMsg ()
    {
	return resultMsg;
    }
    /**
     * @return true if debug output is enabled
     **/
    public boolean getDebug ()
    {
	return debug;
    }
    /**
     * @return true if the given string is contained in the retrieved
     * content, otherwise false.
     **/
    public boolean isInContent (String msgStr)
    {
	int idx=-1;
	if (null == content)
	{
	    return false;
	}
	// An empty msgStr is found at index 0 whenever content is non-null.
	idx = content.indexOf (msgStr);
	if (0 > idx)
	{
	    return false;
	}
	return true;
    }
    /**
     * @return the HTTP response code, or -4 if there is no connection.
     **/
    public int getResponseCode () throws IOException
    {
	int rc=RC_ENV;
	if (null!=hConn)
	{
	    rc = hConn.getResponseCode ();
	}
	return rc;
    }
    /**
     * @return the HTTP response message, or null if there is no connection.
     **/
    public String getResponseMessage () throws IOException
    {
	String msgStr=null;
	if (null!=hConn)
	{
	    msgStr = hConn.getResponseMessage ();
	}
	return msgStr;
    }
    /**
     * @return the retrieved content, or null if none was received.
     **/
    public String getContent ()
    {
	return content;
    }
    private void checkURL (URL url)
    {
	URLConnection     conn;

	int rc = RC_OK;
	boolean logIt=false;
	int code=RC_ENV;
	String respMsg=null;
	debugMsg ("Retrieving from '"+url+"'...");
	try
	{
	    conn = url.openConnection ();
	    // Any URL whose connection is not HTTP, such as file or ftp, is rejected here with
	    // RC_BADURL.
	    if (!(conn instanceof HttpURLConnection))
	    {
		resultMsg =
			"Unsupported protocol in '"
			+ url
			+ "'\nExpected 'http'";
		printMsg (resultMsg);
		resultCode = RC_BADURL;
		return;
	    }
	    hConn = (HttpURLConnection)conn;
	    hConn.connect ();
	    // getResponseCode can throw IOException, so failures reading the status also map to
	    // RC_CONNECT.
	    code    = getResponseCode ();
	    respMsg = getResponseMessage ();
	}
	catch (FileNotFoundException e)
	{
	    // This path sets no printed message, unlike the other failure paths.
	    resultCode = RC_NOTFOUND;
	    resultMsg  = "URL not found!";
	    return;
	}
	catch (IOException e)
	{
	    resultMsg = "Connect to '" + url + "' failed:\n" + e;
	    printMsg (resultMsg);
	    resultCode = RC_CONNECT;
	    return;
	}
	// logIt is only set true in the content-reading catch blocks below, after it has already been
	// tested, so the result message is never printed here.
	logIt = false;
	debugMsg ("Response code "+code+": "+respMsg);
	// Result codes:
	// -  0: success
	// - -1: connect failed
	// - -2: URL not found (404 and other 4xx responses)
	// - -3: bad URL or unsupported protocol
	// - -4: environment error
	// - otherwise the negated HTTP status code
	if (404 == code)
	{
	    code    = RC_NOTFOUND;
	    respMsg = "URL not found!";
	}
	else if (200 == code)
	{
	    code    = RC_OK;
	    respMsg = "URL okay!";
	}
	else if ((400<=code) && (500>code))
	{
	    code = RC_NOTFOUND; // other client errors count as not found
	}
	else
	{
	    // return the negated HTTP status code
	    code = RC_OK - code;
	}
	// This code stands even if reading the content fails afterwards, since the catch blocks below
	// only change locals.
	resultCode = code; // assign permanent return for this object.
	resultMsg  = respMsg;
	if (logIt)
	{
	    printMsg (resultMsg);
	}
        BufferedReader in;
        try
        {
            in = new BufferedReader (new InputStreamReader (hConn.getInputStream ()));
            StringBuffer sBuffer = new StringBuffer ();
            String thisLine = null;
	    debugMsg ("Content length: "+hConn.getContentLength ());
            while ((thisLine = in.readLine()) != null)
	    {
		// readLine drops line terminators, so the stored content has lines joined with no
		// separators and fragments spanning a line break are not found.
		sBuffer.append (thisLine);
	    }
	    // An empty body leaves content null, so isInContent then always returns false.
	    if (sBuffer.length () > 0)
	    {
		content = sBuffer.toString ();
	    }
	    debugMsg ("Content received:\n\n"+content);
        }
        catch (IOException e)
	{
	    code    = RC_ENV;
	    respMsg = "I/O error: "+e;
	    logIt   = true;
        }
        catch (Exception e)
	{
	    code    = RC_ENV;
	    respMsg = "Exception: "+e;
	    logIt   = true;
	}
    }
    private void debugMsg (String msg)
    {
	if (debug)
	{
	    printMsg (msg);
	}
    }
    private void printMsg (String msg)
    {
	// Debug output overrides quiet; messages reach stderr if either quiet is off or debug is on.
	if ((false == quiet) || debug)
	{
	    System.err.println (msg);
	}
    }
    private static void usage (boolean isQuiet)
    {
	usage (isQuiet, null);
    }
    private static void usage (boolean isQuiet, String desc)
    {
	if (!isQuiet)
	{
	    if (null != desc)
	    {
		System.err.println (desc+"\n");
	    }
	    System.err.println ("Usage: "+HttpURLCheck.class.getName ()+
				" <HTTP URL> [<substr> ...]");
	}
	// Exits even when quiet, so a bad or missing URL always ends the program with RC_BADURL.
	System.exit (RC_BADURL);
    }
    private static boolean isYesTypeRequest (String answer)
    {
	if	(0 == answer.compareToIgnoreCase ("true"))
	{
	    return true;
	}
	else if	(0 == answer.compareToIgnoreCase ("yes"))
	{
	    return true;
	}
	else if	(0 == answer.compareToIgnoreCase ("on"))
	{
	    return true;
	}
	return false;
    }
    /**
     * Invocation method. Exit codes are:
     * <ul>
     * <li>0 if the HTTP URL could be reached and no given fragment was found
     * <li>-1 if the HTTP URL could not be reached
     * <li>-2 if the HTTP URL was not found or the response code is in the range 400-499
     * <li>-3 if the HTTP URL is malformed or not an HTTP URL
     * <li>the negated HTTP response code for other responses
     * <li>> 0 if fragments were found in the content - bit (n-1) is set for each found fragment n
     * </ul>
     *
     * @param args %#type=[<fragment 1> ... <fragment n>]#
     **/
    public static void main (String [] args)
    {
	URL           url    = null;
	int           n      = 0;
	int           idx    = 0;

	// Read from system properties, e.g. -Ddebug=yes; only "true", "yes" or "on", in any case,
	// count as enabled.
	boolean debug  = isYesTypeRequest (System.getProperty ("debug", "false" ));
	boolean quiet  = isYesTypeRequest (System.getProperty ("quiet", "false" ));
	if (args.length == 0)
	{
	    usage (quiet);
	}
	try
	{
	    url = new URL (args [0]);
	}
	catch (MalformedURLException e)
	{
	    usage (quiet, "Malformed URL '"+args [0]+"'!");
	}
	HttpURLCheck hc = new HttpURLCheck (url, quiet, debug);
	int resultCode  = hc.getResultCode ();
	if (args.length > 1)
	{
	    int returnCode = 0;
	    // set one bit for each fragment found in the content
	    for (n=1; n<args.length; n++)
	    {
		if (hc.isInContent (args [n]))
		{
		    hc.debugMsg ("Fragment "+n+" ("+args [n]+") found");
		    // Fragment n sets bit n-1, e.g. fragments 1 and 3 found gives 5; past 31 fragments the
		    // shift wraps and bits overlap.
		    returnCode = returnCode | (1<<(n-1));
		}
	    }
	    // Found fragments replace the HTTP result code, so a non-200 page containing a fragment
	    // still exits positive; with the 31st fragment found the value is negative and the HTTP
	    // code is kept.
	    if (returnCode > 0)
	    {
		resultCode = returnCode;
	    }
	}
	hc.debugMsg ("Returning "+resultCode);
	System.exit (resultCode);
    }

}
