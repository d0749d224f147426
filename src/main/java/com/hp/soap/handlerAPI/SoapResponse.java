package com.hp.soap.handlerAPI;

import org.w3c.dom.Element;

/**
 *  Provides mutator methods for building the response to a soap request.
 */
public interface SoapResponse {
	/**
	 * @param header   Well formed XML serializaed from SoapHeader + ...
	 */
	public void addSoapHeader(String header);

	/**
	 * @param body   XML serialized form of the app's response. 
	 */
	public void setSoapBody(String body);

	/**
	 * @param body   XML element to be included in the soap body.
	 */
	public void setSoapBody(Element body);

}
