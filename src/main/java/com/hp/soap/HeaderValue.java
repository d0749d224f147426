package com.hp.soap;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  <p>Title: HeaderValue </p>
 *  <p>Description: an HTTP header value split into main content and parameters</p>
 */
public class HeaderValue {
    private String mMainFieldContent;

    private Hashtable mParameters = new Hashtable();

    /**
     * Creates a new HeaderValue that encapsulates the given HTTP header
     * value. The first element (e.g. "multipart/related") of the header
     * content will be considered as <i>MainFieldContent</i>.
     * The following elements are assumed to be key=value pairs and will be
     * interpreted as <i>Parameters</i> (e.g. out of "Content-Type:
     * multipart/related; start=...; type=..." the <i>Parameters</i>
     * <i>start</i> and <i>type</i> will be created)
     *
     * @param pContent the header value
     * @throws IllegalArgumentException
     *         if pContent is null or empty.
     */
    public HeaderValue(String pContent) {
        // An empty or null value is rejected; a value of only ";" also fails here, since nextToken
        // throws when no token remains.
        if( pContent == null || pContent.equals("") ) { throw new IllegalArgumentException(); }
        StringTokenizer st = new StringTokenizer(pContent, ";");
        mMainFieldContent = st.nextToken().trim();
        while( st.hasMoreTokens() ) {
            // Values containing '=' split into more than two tokens and are dropped, e.g. "a=b=c";
            // so are empty values like "a=".
            StringTokenizer st4parameters = new StringTokenizer(st.nextToken(),"=");
            if( st4parameters.countTokens() == 2 ) {
                // Keys are stored lowercased, but getParameterValue does not lowercase its
                // argument, so lookups must pass lowercase names.
                String key = st4parameters.nextToken().toLowerCase().trim();
                // Quotes are kept, e.g. type="text/xml" stores the value with its quotes.
                String value = st4parameters.nextToken().trim();
                mParameters.put(key,value);
            } else {
                // This implementation is tolerant against syntax errors
                // in the range of the Parameters; malformed
                // parameters are skipped.

            }
        }
    }

    /**
     * @return the "main  content of the HTTP header field", i.e. the first
     *   string up to a parameter divider
     */
    public String getMainFieldContent() {
        return mMainFieldContent;
    }

    /**
     * Get the value of a parameter.
     *
     * @param pName is a parameter name given in the respective header line
     */
    public String getParameterValue(String pName) {
        return (String) mParameters.get(pName);
    }

    /**
     * @param pValue a String that should be compared to the "main  content of the HTTP header field", i.e. the first
     *   string up to a parameter divider
     * @return true    if the argument is equal to the "main content of the HTTP header field"
     */
    public boolean mainFieldContentEqualsIgnoreCase(String pValue) {
        return mMainFieldContent.equalsIgnoreCase(pValue);
    }
}
