package com.hp.soap.handlerAPI;

import com.hp.soap.HandlerException;

/**
*  Implemented by handlers that parse and process the supplied XML.
*/
public abstract class XMLStringHandler extends GenericHandler
{
    /**
    *   Processes the incoming XML request and returns the response
    * serialized to a String.
    * @return                       java.lang.String
    */
    public abstract String doRequest(
        String requestXML,
        String urlRemainder)
        throws HandlerException;
}
