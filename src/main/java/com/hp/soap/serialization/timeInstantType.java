/*
 * Converts between java.util.Date and the text of an xsd dateTime element. Reading parses the
 * element's text with the lexical rules of XMLGregorianCalendar, so any offset written in the text
 * is applied. Writing formats the Date in UTC with milliseconds and a literal Z suffix.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.xml.HrefTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Element;

/**
 * xsd:dateTime (and the older xsd:timeInstant) as java.util.Date, written in ISO 8601 form in UTC.
 */
class timeInstantType extends SoapType {
    public timeInstantType(String xsiType, Class primitiveClass, Class wrapperClass) {
        super(xsiType, primitiveClass, wrapperClass);
    }

    public Object deserialize (HrefTable table, java.lang.Class type, Element element) throws SerializationException {
        String text = getTextSiblings(element).trim();
        try {
            // A value without an offset is turned into a time by toGregorianCalendar using the
            // JVM's default time zone.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar().getTime();
        } catch (Exception exc) {
            throw new SerializationException("Bad dateTime value: " + text);
        }
    }

    public Element serialize (Object theObject, String qname, boolean isResponse, NamespaceMap theMap) throws TypeUnsupportedException, SerializationException {
        if (theObject == null) {
            return super.serialize(theObject, qname, isResponse, theMap);
        }
        // The format is built on each call because SimpleDateFormat is not thread-safe, e.g.
        // midnight UTC on the first of March 2004 becomes 2004-03-01T00:00:00.000Z.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return super.toXMLElement(getXSIType(), format.format((Date) theObject), qname, isResponse);
    }
}
