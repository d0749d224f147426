/*
 * Handles byte arrays. A non-null array is serialized as one base64Binary text element. On input
 * the text is decoded as base64, unless the element's SOAP-ENC arrayType names a byte array, in
 * which case an ArrayType helper parses it item by item.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.util.Base64;
import com.hp.soap.xml.HrefTable;

import org.w3c.dom.Element;

class ByteArrayType extends com.hp.soap.serialization.SoapType {
    private SoapType mArrayType;

    ByteArrayType(String newXSIType, Class newPrimitiveClass, Class newWrapperClass) {
        // Input typed "byte[" goes to an array helper of its own.
        this(newXSIType, newPrimitiveClass, newWrapperClass, new ArrayType());
    }

    public ByteArrayType(String xsi, Class primitiveClass, Class wrapperClass, SoapType arrayType) {
        super(xsi, primitiveClass, wrapperClass);
        mArrayType = arrayType;
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        // getAttributeNS returns an empty string when the attribute is absent, so elements without
        // arrayType take the base64 branch.
        String arrayType = element.getAttributeNS("http://schemas.xmlsoap.org/soap/encoding/", "arrayType");
        if (arrayType.indexOf("byte[") >= 0)
            return mArrayType.deserialize(table, type, element);
        else {
            String b64 = this.getTextSiblings(element);
            return Base64.decode(b64);
        }
    }

    public Element serialize (Object sourceObject, String qname, boolean isResponse, NamespaceMap theMap) throws TypeUnsupportedException, SerializationException {
        if (sourceObject == null)
            return super.serialize(sourceObject, qname, isResponse, theMap);

        // Non-null input must be a byte[]; any other object fails on this cast.
        byte[] byteArray = (byte[]) sourceObject;
        String s = Base64.encode(byteArray);
        // The xsi:type is fixed to base64Binary here rather than taken from the constructor
        // argument, and it is added only for responses.
        return toXMLElement("xsd:base64Binary", s, qname, isResponse);
    }
}
