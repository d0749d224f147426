package com.hp.uddi.api;

import org.w3c.dom.Node;

/**
 * Answer of the delete APIs, discard_authToken and validate_categorization. Errors travel as SOAP
 * faults (see SOAPFault), so this report always tells of success.
 */
public class DispositionReportResponse extends UDDIResponse {

	public static final String UDDI_TAG = "dispositionReport";

	public DispositionReportResponse() {
	}

	public DispositionReportResponse(Node node) throws UDDIException {
		super(node);
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		// The inherited attributes must go inside the start tag, before it is closed.
		str.append("<" + UDDI_TAG + super.toXML() + ">");
		// The report always carries EX_success, because nothing in this object can hold an error.
		str.append("<result errno=\"" + UDDIError.EX_success + "\">");
		str.append("<errInfo errCode=\"" + UDDIError.getErrorCodeAsString(UDDIError.EX_success) + "\"/>");
		str.append("</result>");
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

}
