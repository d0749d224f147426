package com.hp.soap.handlerAPI;

/**
 * Provides access by CID to the parts of a MIME parsed package.
 */
public interface MIME {
	/**
	 * The CID is given without decoration; a malformed package is reported as a client fault.
	 */
	public MIMEPart getMIMEPart(String cidUNDecorated) throws MalformedMIMEFault;
}
