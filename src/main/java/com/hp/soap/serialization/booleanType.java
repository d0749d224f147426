/*
 * Reads xsd:boolean values, accepting "1", "true", "0" or "false" after trimming, and reports
 * itself as not nullable.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.xml.HrefTable;

import org.w3c.dom.Element;

class booleanType extends SoapType {
    public booleanType(String xsi, Class primitiveClass, Class wrapperClass) {
        super(xsi, primitiveClass, wrapperClass);
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        String text = getTextSiblings(element).trim();
        return new Boolean(translate(text));
    }

    public boolean isNullable() {
        return false;
    }

    /**
     * Matching is case-sensitive, so "TRUE" or "yes" throws IllegalArgumentException; "1" is
     * turned into "true" and "0" into "false".
     */
    private String translate(String in) {
        String out;
        if ("1".equals(in) || "true".equals(in)) {
            out = "true";
        } else if ("0".equals(in) || "false".equals(in)) {
            out = "false";
        } else {
            throw new IllegalArgumentException();
        }
        return out;
    }
}
