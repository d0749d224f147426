package com.hp.soap;

import com.hp.soap.client.SoapException;
import com.hp.soap.handlerAPI.MIME;
import com.hp.soap.handlerAPI.MIMEPart;
import com.hp.soap.handlerAPI.MalformedMIMEFault;
import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.util.SoapConstants;

import java.io.IOException;
import java.util.Hashtable;

public class MIMEPayload
	implements
		MIME,
		HTTPConstantsAccessable,
		SoapConstants {

	/** Parts, keyed by content-ID */
	private Hashtable mParts = new Hashtable();
	private MIMEBodyPart mRoot = null;

	public MIMEPayload(String rq, String boundary)
		throws MalformedMIMEFault, IOException, SoapException {
		if (boundary == null) {
			throw new IllegalArgumentException(
				"Received null MIME boundary.");
		}
		// The leading CRLF lets the very first boundary match the "\r\n--boundary" delimiter that
		// parseParts searches for.
		String contents = new StringBuffer("\r\n").append(rq).toString();
		parseParts(contents, boundary);
	}

	/** Create a MIMEBodyPart from the given contents and put in MIMEParts. */
	private void addPart(String contents) throws SoapException, IOException {
		MIMEBodyPart bodyPart = new MIMEBodyPart(contents);

		String cid = bodyPart.getHeader("content-id");
		// Parts without a Content-ID can't be fetched through getMIMEPart, but the first one can
		// still become the root.
		if ("" != cid && cid != null) {
			mParts.put(cid, bodyPart);
		}
		// The first part parsed is the root.
		if (mRoot == null) {
			mRoot = bodyPart;
		}
	}

	/** Get part given Content-ID of part.
	 *		@param cid Content-ID of part */
	public MIMEPart getMIMEPart(String cid) throws MalformedMIMEFault {
		// Keys keep the angle brackets from the header value, so a bare id is wrapped: "abc" is
		// looked up as "<abc>".
		MIMEPart part =
			(MIMEPart) mParts.get(
				new StringBuffer("<").append(cid).append(
					">").toString());
		if (part == null) {
			throw new MalformedMIMEFault(
				new StringBuffer(String.valueOf(cid)).append(" not found").toString());
		}
		return part;
	}

	public MIMEBodyPart getRoot() {
		return mRoot;
	}

	public String getRootAsString() throws Exception {
		return mRoot.getContentsAsString();
	}

	/** index points to first character <i>after</i> boundary. */
	private int nextBodyPart(int index, String contents)
		throws MalformedMIMEFault {
		/** CRLF required before body part */
		int i = skipWhiteSpace(index, contents);
		// After the boundary and any spaces or tabs, CRLF must follow. Running off the end of the
		// string throws StringIndexOutOfBoundsException rather than this fault.
		if (contents.charAt(i) == "\r".charAt(0)) {
			i++;
			if (contents.charAt(i) == "\n".charAt(0)) {
				return ++i;
			}
		}
		throw new MalformedMIMEFault(
			"missing CRLF between boudary and body part.");
	}

	private void parseEncapsulations(
		int from,
		String boundary,
		String contents)
		throws MalformedMIMEFault, IOException, SoapException {
		// The search starts one past from so the boundary just found is not matched again. A from
		// of -1 means no opening boundary.
		int next = contents.indexOf(boundary, from + 1);
		if (from == -1 || next == -1) {
			throw new MalformedMIMEFault("No boundary found");
		}
		while (next != -1) {
			// A part runs from after the CRLF that follows one delimiter up to the next delimiter.
			// Its own leading CRLF belongs to the delimiter, so the part does not end with it.
			String part =
				contents.substring(
					nextBodyPart(from + boundary.length(), contents),
					next);
			addPart(part);
			from = next;
			next = contents.indexOf(boundary, from + 1);
		}
		// The last delimiter found must be the close delimiter, the boundary followed by "--".
		if (!contents.substring(from).startsWith(
			new StringBuffer(boundary).append("--").toString())) {
			throw new MalformedMIMEFault("No closing boundary");
		}
	}

	/**	Parse the given contents using the given boundary.
	 *	@param contents the contents of the entire MIME payload (all parts), including
	 *	the root. */
	private void parseParts(String contents, String boundary)
		throws MalformedMIMEFault, IOException, SoapException {
		// The delimiter is CRLF, two hyphens, then the boundary: "xyz" becomes "\r\n--xyz".
		boundary = new StringBuffer("\r\n").append("--").append(
			boundary).toString();
		int from = contents.indexOf(boundary);
		parseEncapsulations(from, boundary, contents);
	}

	// space (x20), horizontal tab (x09) are allowed after boundaries.
	private int skipWhiteSpace(int positionToStart, String s) {
		int i = positionToStart;
		while (s.charAt(i) == ' ' || s.charAt(i) == '\t') {
			i++;
		}
		return i;
	}
}
