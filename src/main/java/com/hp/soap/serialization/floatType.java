/*
 * Converts between xsd:float text and Float, handling infinity and NaN spellings in both
 * directions. Input goes through Float's parser first, and only its failures are checked against
 * the special names. Output writes the infinities as "INF" and "-INF" and leaves all other values,
 * NaN included, to the base toString path.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.xml.HrefTable;

import org.w3c.dom.Element;

class floatType extends SoapType {

    public floatType(String xsiType, Class primitiveClass, Class wrapperClass) {
        super(xsiType, primitiveClass, wrapperClass);
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        String text;
        text = getTextSiblings(element);
        try {
            // Float's parser accepts "Infinity", "-Infinity" and "NaN" only in that exact case;
            // the catch adds case-insensitive forms and "inf"/"-inf", e.g. "-INF" becomes negative
            // infinity. Any other text rethrows the original exception.
            return new Float(text);
        } catch (NumberFormatException exc) {
            if ("inf".equalsIgnoreCase(text) || "infinity".equalsIgnoreCase(text)) {
                return new Float(Float.POSITIVE_INFINITY);
            } else if ("-inf".equalsIgnoreCase(text) || "-infinity".equalsIgnoreCase(text)) {
                return new Float(Float.NEGATIVE_INFINITY);
            } else if ("NaN".equalsIgnoreCase(text)) {
                return new Float(Float.NaN);
            } else {
                throw exc;
            }
        }
    }

    public boolean isNullable() {
        return false;
    }

    public Element serialize (Object theObject, String qname, boolean isResponse, NamespaceMap theMap) throws TypeUnsupportedException, SerializationException {
        if (theObject.equals(new Float(Float.POSITIVE_INFINITY))) {
            return super.toXMLElement("xsd:float", "INF", qname, isResponse);
        } else if (theObject.equals(new Float(Float.NEGATIVE_INFINITY))) {
            return super.toXMLElement("xsd:float", "-INF", qname, isResponse);
        } else {
            // Other values use toString, e.g. 1.5f is written as "1.5" and NaN as "NaN".
            return super.serialize(theObject, qname, isResponse, theMap);
	}
    }
}
