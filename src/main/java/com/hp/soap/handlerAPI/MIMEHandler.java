/*
 * Abstract base for handlers of MIME packages; it gets its stored HandlerConfig and init hooks
 * from GenericHandler.
 */
package com.hp.soap.handlerAPI;

import com.hp.soap.HandlerException;

/**
 * Special handling for MIME packages
 */
public abstract class MIMEHandler extends GenericHandler {
	/**
	 * Subclasses fetch attachment parts from mimes by CID and return the response as a string.
	 */
	public abstract String doRequest(String headerXML, String bodyXML, MIME mimes) throws HandlerException;
}
