package com.hp.soap;

import com.hp.soap.util.HTTPConstantsAccessable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The class Headers holds an collection of http headers.
 */
public class Headers implements HTTPConstantsAccessable {
    private Hashtable mHeaders;
    private String mStartLine = "";
    

    public Headers() {
        mHeaders = new Hashtable();
    }

    public Headers (String key,String value) {
        this();
        setHeader(key,value);
    }

    public Headers (Hashtable headers) {
        mHeaders = headers;
    }

    /** sets a pre-formatted header line.
     *
     * @param headerLine a string in the format: key : value
     */
    public void setHeader(String headerLine) {
        if ("".equals(headerLine))
            return;

        // Delimiters are returned as tokens so colons inside the value, e.g. in "Host: x:80", can
        // be rejoined below.
        StringTokenizer st = new StringTokenizer(headerLine,":",true);
    
        // At least key, colon and one value token are needed; "Key:" with nothing after fails.
        if (st.countTokens()<3)
            throw new java.lang.IllegalArgumentException("bad headerLine:"+headerLine);
    
        String key = st.nextToken();
        // A line starting with ':' makes the first token the colon, so the next one is not ':' and
        // the line is rejected.
        if (!":".equals(st.nextToken()))
            throw new java.lang.IllegalArgumentException("bad headerLine:"+headerLine);
        String value = "";
        while(st.hasMoreTokens())
            value+=st.nextToken();

        // The key is not trimmed, so "Key : v" stores "Key " with the trailing space.
        setHeader(key,value.trim());

    }
    /** sets a header.
     *
     * @param key a string for the http header key
     * @param value a string for the http header value
     */
    public void setHeader(String key,String value) {
        if (key==null || value==null) 
            throw new java.lang.IllegalArgumentException("bad key :" + key +
                                                         "\r\n" +
                                                         " or bad value: " +
                                                         value);
        // Keys are case sensitive and a repeated key replaces the earlier value.
        mHeaders.put(key,value);
    }
    /** sets the preceding HTTP line
     *
     * @param request the request URI
     *
     */
    public void setRequestLine(String request) {
            // Always a POST with HTTP/1.1 and ends in CRLF.
            mStartLine = "POST "+request+" "+
                         "HTTP/1.1"+"\r\n";
    }
    public String toString() {
        // Hashtable order is unspecified, so the header order in the output may differ from
        // insertion order.
        Enumeration keys = mHeaders.keys();
        String out = "";
        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            out+=key+": "+mHeaders.get(key)+"\r\n";
        }
        
        // No blank line is appended; the caller must end the header block.
        return mStartLine+out;
    }

}
