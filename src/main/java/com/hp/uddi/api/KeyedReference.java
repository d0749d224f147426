package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An entry of a categoryBag or identifierBag: tModelKey, keyName and keyValue attributes.
 */
public class KeyedReference extends UDDIListItem {

	public static final String UDDI_TAG = "keyedReference";
	private static final String UDDI_KEYNAME_TAG = "keyName";
	private static final String UDDI_KEYVALUE_TAG = "keyValue";

	private TModelKey tModelKey = null;
	private String keyName = null;
	private String keyValue = null;

	public KeyedReference() {
	}

	/**
	 * The node must be an Element; only its attributes are read.
	 */
	public KeyedReference(Node node) throws UDDIException {
		// The cast requires an Element; any other node type throws ClassCastException. Each absent
		// attribute leaves its field null.
		Element el = (Element) node;
		Node attrNode = el.getAttributeNode(TModelKey.UDDI_TAG);
		if (null != attrNode)
			tModelKey = new TModelKey(attrNode);

		attrNode = el.getAttributeNode(UDDI_KEYNAME_TAG);
		if (null != attrNode)
			setKeyName(attrNode.getNodeValue());

		attrNode = el.getAttributeNode(UDDI_KEYVALUE_TAG);
		if (null != attrNode)
			setKeyValue(attrNode.getNodeValue());
	}

	public void setTModelKey(String newKey) throws UDDIException {
		tModelKey = new TModelKey(newKey);
	}

	/**
	 * Unlike the String overload, this stores the key as given, null included, and cannot throw.
	 */
	public void setTModelKey(TModelKey newKey) {
		tModelKey = newKey;
	}

	public TModelKey getTModelKey() {
		return tModelKey;
	}

	/**
	 * Null clears the name; more than 255 characters after trimming is rejected.
	 */
	public void setKeyName(String newKeyName) throws UDDIException {
		keyName = check(newKeyName);
	}

	public String getKeyName() {
		return keyName;
	}

	/**
	 * Null clears the value; more than 255 characters after trimming is rejected.
	 */
	public void setKeyValue(String newKeyValue) throws UDDIException {
		keyValue = check(newKeyValue);
	}

	public String getKeyValue() {
		return keyValue;
	}

	/**
	 * Shared by keyName and keyValue. Returns null for null, otherwise the trimmed string. A
	 * trimmed length of 255 passes, while 256 throws nameTooLong.
	 */
	private static String check(String s) throws UDDIException {
		if (null == s)
			return null;
		String trimmed = s.trim();
		if (trimmed.length() > 255)
			throw new UDDIException(UDDIError.EX_nameTooLong);
		return trimmed;
	}

	/**
	 * Unset parts leave their attribute out.
	 */
	public String toXML() {
		StringBuffer str = new StringBuffer();
		str.append("<" + UDDI_TAG);
		// Attributes are written in a fixed order: tModelKey, keyName, keyValue. The text values
		// pass through Normalize before going inside quotes.
		if (null != tModelKey)
			str.append(tModelKey.toXMLAttribute());
		if (null != keyName)
			str.append(" " + UDDI_KEYNAME_TAG + "=\"" + Normalize.normalize(keyName) + "\"");
		if (null != keyValue)
			str.append(" " + UDDI_KEYVALUE_TAG + "=\"" + Normalize.normalize(keyValue) + "\"");
		str.append("/>");
		return str.toString();
	}
}
