/*
 * Deserializes arrays whose element class is fixed at construction, with no arrayType attribute
 * needed: each element child is deserialized as that class and stored in order. An element with no
 * children that Serializer reports as null yields null instead of an empty array.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.xml.HrefTable;
import com.hp.soap.xml.XMLUtil;

import java.lang.reflect.Array;

import org.w3c.dom.Element;

class DotNetArrayType extends SoapType {
    private Class mType;

    public DotNetArrayType(Class type) {
        mType = type;
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException, TypeUnsupportedException {
        SoapType serializer = Serializer.getSerializerHelper(mType);
        Object newArray;
        int numElem = XMLUtil.countElementChildren(element);
        // The array is allocated with the helper's getType result, while the items themselves are
        // deserialized as mType.
        newArray = Array.newInstance(serializer.getType(), numElem);
        if (numElem == 0 && Serializer.isObjectNull(element))
            return null;

        Element el = XMLUtil.getFirstChildElement(element);
        for (int i = 0; i < numElem; i++, el = (Element) XMLUtil.getNextElementSibling(el)) {
            Object elVal = Serializer.deserialize(table, mType, el);
            Array.set(newArray, i, elVal);
        }

        return newArray;
    }

}
