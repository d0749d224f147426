package com.hp.soap;

import com.hp.soap.client.SoapException;
import com.hp.soap.handlerAPI.MIMEPart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MIMEBodyPart extends MessageReader implements MIMEPart {

	/**	Create a MIMEBodyPart instance from 
	*	a String containing the entire part (headers and body). 
	*/
	public MIMEBodyPart(String contents) throws SoapException, IOException {
		super();
		// The string becomes bytes in the platform default charset and is parsed as a header
		// block, then a blank line, then the body.
		parse(new ByteArrayInputStream(contents.getBytes()));
	}

	public String getContentType() {
		String contentType = super.getContentType();
		// An empty type means the part had no Content-Type header; such parts are reported as
		// text/plain.
		if ("".equals(contentType)) {
			return "text/plain";
		}
		return contentType;
	}

	/**	Read the headers, then the body of the part. */
	public void parse(InputStream in) throws SoapException, IOException {
		LineInputStream lis = new LineInputStream(in);
		readHeaders(lis);
		readBody(lis);
	}
}
