/*
 * Base helper for one SOAP type: it holds the xsi:type name and the primitive and wrapper classes,
 * and writes a value as an element whose text is the value's toString. Subclasses supply
 * deserialize and may override serialize, isNullable and getTextSiblings. The base serialize goes
 * through toXMLElement, which adds xsi:type only for responses and marks a null value with both
 * xsi:null and xsi:nil.
 */
package com.hp.soap.serialization;

import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.util.SoapConstants;
import com.hp.soap.xml.HrefTable;
import com.hp.soap.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SoapType implements SoapConstants {
    private static final String DEFAULT_ARG_NAME = "arg";
    private static final String XSD_NS = "xsd:";
    private static final String PREFIX = "<return xsi:type=\"";
    private static final String SUFFIX = "</return>" ;

    protected Serializer mSerializer = new Serializer();
    private String mXSIType;
    private Class mPrimitiveClass;
    private Class mWrapperClass;

    public SoapType() {
    }

    public SoapType (String newXSIType, Class newPrimitiveClass, Class newWrapperClass) {
        mXSIType = newXSIType;
        mPrimitiveClass = newPrimitiveClass;
        mWrapperClass = newWrapperClass;
    }

    /**
     * Requests, where isResponse is false, get a bare element with no xsi:type attribute.
     */
    protected Element createElement(String xsiType, String qname, boolean isResponse) {
        Element theEl = XMLUtil.createElement(qname);
	if (isResponse) {
	    theEl.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", xsiType);
	}
        return theEl;
    }

    /**
     * Deserialize the given object into a Java object.
     * table - the HREF table
     * type - the Java class
     * element - the object to deserialize
     */
    public abstract Object deserialize (HrefTable table, java.lang.Class type, Element element) throws TypeUnsupportedException, SerializationException;

    /**
     * Concatenates the node's text starting at its first child; StringType adds a check before
     * calling this.
     */
    protected String getTextSiblings(Node node) throws SerializationException {
        return XMLUtil.concatenateTextSiblings(node.getFirstChild());
    }

    /**
     * Returns the primitive class, not the wrapper, and is null for helpers built with the
     * no-argument constructor; DotNetArrayType allocates its arrays with it.
     */
    public Class getType() {
        return mPrimitiveClass;
    }

    String getXSIType() {
        return mXSIType;
    }

    /**
     * Nullable by default; the boolean and numeric primitive helpers override this to return
     * false.
     */
    public boolean isNullable() {
        return true;
    }

    /**
     * Marks the element as nil by setting both xsi:null and xsi:nil to "1".
     */
    protected Element makeNullArg(String qname) throws TypeUnsupportedException {
        Element theEl;

        theEl = XMLUtil.createElement(qname);
	theEl.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:null", "1");
	theEl.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "1");
	return theEl;
    }

    /**
     * Serialize the given object into an XML element.
     * sourceObject - the Java object
     * qname - the qualified name of the object (<return> or <arg>, etc.)
     * isResponse - true to add the xsi:type attribute
     */
    public Element serialize (Object sourceObject, String qname, boolean isResponse, NamespaceMap theMap) throws TypeUnsupportedException, SerializationException {
        // Uses the xsi:type given at construction, which is null for helpers built with the
        // no-argument constructor.
        return toXMLElement(mXSIType, sourceObject, qname, isResponse);
    }

    protected String toXML(String xsiType, Object value, String qname) throws TypeUnsupportedException {
        return XMLUtil.elementToString(XMLUtil.makeArgumentNode(qname, xsiType, value));
    }

    protected Element toXMLElement(String xsiType, Object value, String qname, boolean isResponse) throws TypeUnsupportedException, SerializationException {
        Element theEl;

	theEl = createElement(xsiType, qname, isResponse);
	if (value == null) {
	    theEl.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:null", "1");
	    theEl.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "1");
 	} else if (! (value.toString().equals("") )) {
            theEl.appendChild(XMLUtil.createTextNode(value.toString()));
        }
        return theEl;
    }
}
