/*
 * Models an authToken response that carries a single AuthInfo. Parsing hands the node to
 * UDDIResponse first and then takes the authInfo child. toXML places the superclass output inside
 * the opening tag before writing the token.
 */
package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AuthTokenResponse extends UDDIResponse {

	public static final String UDDI_TAG = "authToken";

	private AuthInfo authInfo = null;

	public AuthTokenResponse() {
	}

	public AuthTokenResponse(AuthInfo ai) {
		authInfo = ai;
	}

	public AuthTokenResponse(Node node) throws UDDIException {
		super(node);
		NodeList children = node.getChildNodes();
		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);
				String childNodeName = childNode.getNodeName();
				// The break keeps only the first authInfo child and ignores any later ones.
				if (childNodeName.equals(AuthInfo.UDDI_TAG)) {
					authInfo = new AuthInfo(childNode);
					break;
				}
			}
		}
	}

	public void setAuthInfo(AuthInfo ai) {
		authInfo = ai;
	}

	/**
	 * Builds a new AuthInfo, so the 4096-character limit applies and a failure leaves the old
	 * token in place.
	 */
	public void setAuthInfo(String strAuthInfo) throws UDDIException {
		authInfo = new AuthInfo(strAuthInfo);
	}

	public AuthInfo getAuthInfo() {
		return authInfo;
	}

	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG + super.toXML() + ">");
		// Without a token, the response is written as an empty authToken element.
		if (authInfo != null)
			str.append(authInfo.toXML());
		str.append("</" + UDDI_TAG + ">");
		return str.toString();
	}

}
