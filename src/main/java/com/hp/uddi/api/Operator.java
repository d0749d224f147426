package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

/**
 * The operator attribute of businessEntity and tModel.
 */
public class Operator {

	/**
	 * Written as an attribute only, never as a child element.
	 */
	public static final String UDDI_TAG = "operator";

	private String operator = null;

	public Operator(String newOperator) throws UDDIException {
		setOperator(newOperator);
	}

	/**
	 * Null clears the operator; more than 255 characters after trimming is rejected.
	 */
	public void setOperator(String newOperator) throws UDDIException {
		if (null == newOperator)
			operator = null;
		else {
			String trimmedOperator = newOperator.trim();
			// The limit counts only what is left after trimming, so 255 letters padded with spaces
			// are stored as the 255 letters.
			if (trimmedOperator.length() > 255)
				throw new UDDIException(UDDIError.EX_nameTooLong);
			operator = trimmedOperator;
		}
	}

	/**
	 * An unset operator reads as "", so callers never get null here.
	 */
	public String toString() {
		if (null == operator)
			return "";
		else
			return operator;
	}

	/**
	 * The leading space lets the result be appended straight after a tag name; an unset operator
	 * gives "".
	 */
	public String toXMLAttribute() {
		if (null == operator)
			return "";
		else
			return " " + UDDI_TAG + "=\"" + Normalize.normalize(operator) + "\"";
	}
}
