package com.hp.uddi.dpi.mssql;

import com.hp.uddi.api.XMLHandler;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An XMLBasedObject is an object that can be deserialized from an XML
 * &quot;blob&quot; contained in an InputSource.
 *
 * This class provides utility methods that make it easier for
 * derived classed to extract the elements and attributes of
 * their root element without having to extract the root element
 * themselves.
 *
 */
public abstract class XMLBasedObject {

    /***************************************************************************
     ************************ Constants ****************************************
     ***************************************************************************/

    /**
     * The name of the context attribute in the root element of an XML document.
     */
    protected static final String CONTEXT_ATTR_NAME = "context";

    /**
     * The message of the exception that is thrown when the root
     * element is not set.
     */
    protected static final String ROOT_NOT_SET =
        "The method deserialize() needs to be called prior to calling this method.";

    /**
     * The format of the message used to indicate a required attribute
     * is missing.
     */
    protected static final String MISSING_ATTR_MSG_FORMAT =
        "The '{0}' element privided has no '{1}' attribute.";

    /**
     * Uses the same {0}/{1} placeholders as MISSING_ATTR_MSG_FORMAT: the element name, then the
     * missing child name.
     */
    protected static final String MISSING_ELMT_MSG_FORMAT =
        "The '{0}' element privided has no '{1}' element.";

    /**
     * Takes one placeholder, the name of the container that had no child elements.
     */
    protected static final String MISSING_ANY_ELMT_MSG_FORMAT =
        "The {0} must contain child elements.";

    /***************************************************************************
     ************************ Class methods ************************************
     ***************************************************************************/

    /**
     * Parses the XML &quot;blob&quot; contained in the specified InputSource.
     *
     * @param src   the specified InputSource.
     *
     * @return  the result from parsing src.
     */
    public static Document parseXML(InputSource src) throws SAXException, IOException
    {
        // A parser configuration failure ends the whole JVM instead of being passed to the caller.
        // The return after exit only satisfies the compiler.
        try {
			return XMLHandler.buildDocument(src);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			System.exit(1);
			return null;  // Can't happen.
		}
    }

    /**
     * Parses the XML &quot;blob&quot; contained in the specified Reader.
     *
     * @param in   the specified Reader.
     *
     * @return  the result from parsing in.
     */
    public static Document parseXML(Reader in) throws SAXException, IOException {
        // The InputSource wraps the Reader, so the parse reads characters and any encoding
        // declared in the XML text is not used to decode bytes.
        return parseXML(new InputSource(in));
    }

    /**
     * Parses the specified String.
     *
     * @param xml  the specified String.
     *
     * @return  the result from parsing xml.
     */
    public static Document parseXML(String xml) throws SAXException, IOException {
        // Sends a String through the Reader overload, so all three overloads end up in the same
        // parse path.
        return parseXML(new StringReader(xml));
    }

    /***************************************************************************
     ************************ Instance variables *******************************
     ***************************************************************************/

    /**
     * The root element of this XMLBasedObject.
     */
    protected Element mRoot;

    /***************************************************************************
     ************************ Lifecycle ****************************************
     ***************************************************************************/

    /**
     * Creates an XMLBasedObject that has not been initialized.
     */
    public XMLBasedObject() {
    }

    /**
     * Creates an XMLBasedObject and initializes it from
     * the specified root element.
     *
     * @param root
     *   the specified root element.
     */
    public XMLBasedObject(Element root)
    {
        // Stores the element only. A null root is accepted here, and the failure shows up later as
        // IllegalStateException from getRoot().
        deserialize(root);
    }

    /**
     * Creates an XMLBasedObject and initializes it from
     * the specified InputSource.
     *
     * @param src
     *   the specified InputSource.
     */
    public XMLBasedObject(InputSource src)
        throws SAXException, IOException
    {
        // Parses the source and keeps its document element as the root, so every helper in this
        // class works on the top-level element.
        deserialize(src);
    }

    /***************************************************************************
     ************************ Property accessors *******************************
     ***************************************************************************/

    /**
     * Initializes this XMLBasedObject from the specified root element.
     *
     * @param root
     *   the specified root element.
     */
    public void deserialize(Element root)
    {
        // Replaces any earlier root. No validation is done, and null resets the object to the
        // uninitialised state.
        mRoot = root;
    }

    /**
     * Initializes this XMLBasedObject from the specified InputSource.
     *
     * @param src
     *   the specified InputSource.
     */
    public void deserialize(InputSource src)
        throws SAXException, IOException
    {
        // Parse errors propagate as SAXException or IOException, and in that case mRoot keeps its
        // previous value.
        deserialize(parseXML(src).getDocumentElement());
    }

    /**
     * The root element of this XMLBasedObject.
     *
     * @return
     *   the root element of this XMLBasedObject.
     *
     * @exception IllegalStateException
     *   if the root element of this XMLBasedObject is not yet set.
     */
    public Element getRoot() throws IllegalStateException {
        // Every helper goes through this check, so any use before deserialize() fails with
        // ROOT_NOT_SET instead of a NullPointerException.
        if (mRoot == null) {
            throw new IllegalStateException(ROOT_NOT_SET);
        }

        return mRoot;
    }

    /**
     * sets the context for this XMLObject
     * @param value
     *    The context to be set.
     * @throws IllegalStateException
     *    if the method deserialize() needs to be called prior to calling this method
     */
    public void setContext(String value) throws IllegalStateException {
		// Sets the attribute on the owning document's top element, not on mRoot. When mRoot is a
		// nested element, the context is written onto the enclosing document's root.
		getRoot().getOwnerDocument().getDocumentElement().setAttribute(XMLBasedObject.CONTEXT_ATTR_NAME, value);
	}

    /***************************************************************************
     ************************ Helpers ******************************************
     ***************************************************************************/

    /**
     * Attempts to read the value of an attribute element contained in
     * the element that is deserialized as this XMLBasedObject.
     *
     * @param name
     *   the name of the attribute to read.
     * @param notSetExceptionMessage
     *   the message of the IllegalStateException that is thrown
     *   if the required child element is not present.
     *
     * @return
     *   the value of the attribute who's name is specified by name.
     *
     * @exception IllegalStateException
     *   if the required attribute is not present.
     */
    protected String getRequiredAttribute(String name, String notSetExceptionMessage)
        throws IllegalStateException
    {
        // getAttributeNode returns null for a missing attribute. That lets a missing attribute be
        // told apart from one that is present but has an empty value.
        Attr result = getRoot().getAttributeNode(name);

        if (result == null) {
             throw new IllegalStateException(notSetExceptionMessage);
        }

        return result.getValue();
    }

    /**
     * Attempts to extract the first child element of this XMLBasedObject's
     * root element that has the specified name.
     *
     * @param name
     *   the name of the required element.
     * @param notSetExceptionMessage
     *   the message of the IllegalStateException that is thrown
     *   if the required child element is not present.
     *
     * @return
     *   the first child element of this XMLBasedObject's root element
     *   that has the specified name.
     *
     * @exception IllegalStateException
     *   if the required element is not present.
     */
    protected Element getRequiredElement(String name, String notSetExceptionMessage)
        throws IllegalStateException
    {
        // Only direct children of the root are searched, in document order. Deeper descendants are
        // never returned.
        Element result = getOptionalElement(name);

        if (result == null) {
          throw new IllegalStateException(notSetExceptionMessage);
        }

        return result;
    }

    /**
     * Attempts to extract the first child element of this XMLBasedObject's
     * root element that has the specified name, or the first child element
     * of any name if name is null.
     *
     * @param name
     *   the name of the element, or null for any element.
     *
     * @return
     *   the matching child element of this XMLBasedObject's root element,
     *   or null if there is none.
     *
     * @exception IllegalStateException
     *   if the root element is not yet set.
     */
    protected Element getOptionalElement(String name)
        throws IllegalStateException
    {
        // A null name means the first child that is an element. Text, comment and whitespace nodes
        // in front of it are skipped.
        if (name == null) {
    	    // We need to find the first element node that
    	    // is contained in the root element.  We can't
    	    // just use getFirstChild() since that will return
    	    // the first child of any node type (including text
    	    // or whitespace nodes).  As such, getFirstChild()
    	    // is potentially useless for this case.

    	    for (Node n = getRoot().getFirstChild();
    	         n != null;
    	         n = n.getNextSibling())
    	    {
    	        // Since we're looking for the first ELEMENT node,
    	        // we're only concerned with element nodes.

    	        if (n.getNodeType() == Node.ELEMENT_NODE) {
    	            return (Element)n;
    	        }
    	    }
        }
        else
        {
    	    for (Node n = getRoot().getFirstChild();
    	         n != null;
    	         n = n.getNextSibling())
    	    {
    	        // The match uses getLocalName, which is null for nodes built by a parser that is
    	        // not namespace-aware. In that case no named element is ever found.
    	        if ((n.getNodeType() == Node.ELEMENT_NODE) &&
    	             name.equals(n.getLocalName())) {
    	            return (Element)n;
    	        }
    	    }
        }

        // Reached both when nothing matches and when the root has no children.
        return null;
    }

    /**
     * Attempts to extract all of the child elements of this XMLBasedObject's
     * root element that has the specified name.
     *
     * @param name
     *   the name of the required subelement.
     * @param notSetExceptionMessage
     *   the message of the IllegalStateException that is thrown
     *   if the required child element is not present.
     *
     * @return
     *   all of the child elements of this XMLBasedObject's root element that have the
     *   specified name.
     *
     * @exception IllegalStateException
     *   if the required child element is not present.
     */
    protected Enumeration getRequiredElements(String name, String notSetExceptionMessage)
        throws IllegalStateException
    {
        // The result is built ahead of time, so checking hasMoreElements does not use up any
        // element for the caller.
        Enumeration result = getOptionalElements(name);

        // Raised only when no child matches. An empty result never reaches the caller.
        if (!result.hasMoreElements()) {
          throw new IllegalStateException(notSetExceptionMessage);
        }

        return result;
    }

    /**
     * Attempts to extract all of the child elements of this XMLBasedObject's
     * root element that has the specified name.
     *
     * @param name
     *   the name of the required subelement.
     *
     * @return
     *   all of the child elements of this XMLBasedObject's root element that have the
     *   specified name.
     */
    protected Enumeration getOptionalElements(String name)
        throws IllegalStateException
    {
        Vector result = new Vector();

	    // Unlike getOptionalElement, this loop does not check the node type. A null name throws
	    // NullPointerException on the first child, and an empty root returns an empty enumeration.
	    for (Node n = getRoot().getFirstChild();
                 n != null;
                 n = n.getNextSibling()) {
	        if (name.equals(n.getLocalName())) {
	            result.add(n);
	        }
	    }

	    // The enumeration reads a Vector local to this call, so later changes to the DOM do not
	    // alter the elements it returns.
	    return result.elements();
    }
}
