/*
 * Holds one SOAP message as an envelope plus a cache of its serialized bytes, so repeated
 * toByteArray calls reuse one serialization. Getting or setting the header or body drops that
 * cache first, because the returned wrapper can be edited in place, and the next toByteArray
 * reserializes the envelope. The String and Element setters wrap their input in a SoapBody or
 * SoapHeader, and null input leaves the current part unchanged.
 */
package com.hp.soap.client;

import com.hp.soap.xml.SoapEnvelope;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ClientMessage {
	private SoapEnvelope mEnvelope = new SoapEnvelope();
	/**
	 * Null means stale or not yet built; only toByteArray fills it.
	 */
	private byte[] mMessageBytes;

	private void emptyCache() {
		mMessageBytes = null;
	}
	public SoapBody getBody() {
		emptyCache();
		return mEnvelope.getBody();
	}
	public String getBodyAsString() {
		return getBody().toString();
	}
	private int getContentLength() {
		return toByteArray().length;
	}
	public SoapHeader getHeader() {
		emptyCache();
		return mEnvelope.getHeader();
	}
	public String getHeaderAsString() {
		return getHeader().toString();
	}
	public Element getRoot() {
		return mEnvelope.getElement();
	}
	public void setBody(SoapBody body) {
		emptyCache();
		mEnvelope.setBody(body);
	}
	public void setBody(String xmlData) throws SAXException {
		if (xmlData != null) {
			setBody(new SoapBody(xmlData));
		}
	}
	public void setBody(Element xmlElement) {
		if (xmlElement != null) {
			setBody(new SoapBody(xmlElement));
		}
	}
	public void setHeader(SoapHeader header) {
		emptyCache();
		mEnvelope.setHeader(header);
	}
	public void setHeader(String xmlData) throws SAXException {
		if (xmlData != null) {
			setHeader(new SoapHeader(xmlData));
		}
	}
	public void setHeader(Element xmlElement) {
		if (xmlElement != null) {
			setHeader(new SoapHeader(xmlElement));
		}
	}
	public byte[] toByteArray() {
		// Cached bytes are returned as the same array, not a copy.
		if (mMessageBytes != null) {
			return mMessageBytes;
		}
		mMessageBytes = mEnvelope.toByteArray();
		return mMessageBytes;
	}
	private void write(OutputStream outstr) throws IOException {
		outstr.write(toByteArray());
		outstr.flush();
	}
}
