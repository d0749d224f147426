/*
 * Parses element text with Byte's decimal parser, so text outside -128 to 127 or with surrounding
 * spaces throws NumberFormatException; the helper reports itself as not nullable.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.xml.HrefTable;

import org.w3c.dom.Element;

class byteType extends SoapType {

    public byteType(String xsiType, Class primitiveClass, Class wrapperClass) {
        super(xsiType, primitiveClass, wrapperClass);
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        String text = getTextSiblings(element);
        return new Byte(text);
    }

    public boolean isNullable() {
        return false;
    }
}
