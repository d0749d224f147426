/*
 * Deserializes element text into a BigDecimal, which keeps the written scale, so "1.50" and "1.5"
 * differ in scale; malformed text throws NumberFormatException. The helper keeps the default
 * nullable setting.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.xml.HrefTable;

import java.math.BigDecimal;

import org.w3c.dom.Element;

public class decimalType extends SoapType {

    public decimalType() {
    }

    public decimalType(String xsiType, Class primitiveClass, Class wrapperClass) {
        super(xsiType, primitiveClass, wrapperClass);
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        return new BigDecimal(getTextSiblings(element));
    }

}
