package com.hp.soap.handlerAPI;

import com.hp.soap.HandlerException;

/**
*  Implemented by handlers that parse and process the supplied XML.
* You should use this interface instead of XMLStringHandler to access
* the soap headers.
*/
public abstract class SoapRequestHandler extends GenericHandler {
	/**
	*   Deserializes the request, processes it and then creates the response.
	* @param request  Encapsulation of the incoming Soap request
	* @param response Encapsualtion of the outgoing Soap response.
	*/
	public abstract void doRequest(SoapRequest request, SoapResponse response) throws HandlerException;
}
