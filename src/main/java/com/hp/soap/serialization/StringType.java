/*
 * Deserializes text-only elements into String values; an element holding any child element is
 * rejected instead of having its text flattened.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.xml.HrefTable;
import com.hp.soap.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class StringType extends SoapType {
    public StringType(String xsi, Class primitiveClass, Class wrapperClass) {
        super(xsi, primitiveClass, wrapperClass);
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        String text = getTextSiblings(element);
        return new String(text);
    }

    // exception if child element is present
    protected String getTextSiblings(Node node) throws SerializationException {
        // Only element children cause rejection, so text of any length, including none, is
        // accepted.
        if (XMLUtil.countElementChildren(node) != 0) {
            throw new SerializationException("Can't deserialize to String.");
        }
        return super.getTextSiblings(node);
    }
}
