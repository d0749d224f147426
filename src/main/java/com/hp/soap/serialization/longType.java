/*
 * Parses element text as a decimal long, so blank text, surrounding spaces or values outside the
 * long range throw NumberFormatException; the helper reports itself as not nullable.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.xml.HrefTable;

import org.w3c.dom.Element;

class longType extends SoapType {

    public longType(String xsiType, Class primitiveClass, Class wrapperClass) {
        super(xsiType, primitiveClass, wrapperClass);
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        String text = getTextSiblings(element);
        return new Long(text);
    }

    public boolean isNullable() {
        return false;
    }
}
