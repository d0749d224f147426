package com.hp.soap.handlerAPI;

/**
 * Used by an application to retrieve specific parts of the MIME package
 */
public interface MIMEPart {
	/** Raw bytes of the part */
	public byte[] getContents();
	/** Content-type of the part */
	public String getContentType();
	/** Answers the value of the named header */
	public String getHeader(String name);
}
