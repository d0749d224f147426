/*
 * Holds one parsed DOM Document and compares it structurally with other trees. Bytes and strings
 * are parsed through SoapDOMParser, with strings first encoded as UTF-8. An empty buffer leaves
 * the document unset, so getRoot returns null. domsAreEqual walks both trees in step, children
 * before later siblings, checking node type, then names and attributes.
 */
package com.hp.soap.xml;

import com.hp.soap.util.SoapConstants;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A class to hold a DOM of a soap response message
 */
public class SoapDOM implements SoapConstants
{
    Document mDom;

    public SoapDOM()
    {
    }

    public SoapDOM(byte[] aBuffer) throws SAXException
    {
        parse(aBuffer);
    }

    public SoapDOM(String s) throws SAXException
    {
        if (s == null) {
            throw new IllegalArgumentException("Cannot create a SoapDOM from null");
        }
        try {
            parse(s.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
            // Can't happen
        }
    }

    public SoapDOM(Document aDom)
    {
        mDom = aDom;
    }

    /**
     * Recursively tests to determine if two DOM trees are the same.
     */
    public static boolean domsAreEqual(Node left, Node right)
    {
        if ((left == null) ^ (right == null)) {
            return false;
        }
        if (left == null && right == null) {
            return true;
        }

        // Both sides are advanced with XMLUtil.getNextNonWhitespaceSibling, so nodes that helper
        // skips never affect the result, and the null checks are repeated on what it returns.
        left = XMLUtil.getNextNonWhitespaceSibling(left);
        right = XMLUtil.getNextNonWhitespaceSibling(right);

        if ((left == null) ^ (right == null)) {
            return false;
        }
        if (left == null && right == null) {
            return true;
        }
        if (nodesAreEqual(left, right) == false) {
            return false;
        }

        // Only element, processing-instruction and text nodes can compare equal; any other type,
        // such as a comment, makes the result false even when both sides match.
        switch (left.getNodeType()) {
        case Node.PROCESSING_INSTRUCTION_NODE:
        case Node.ELEMENT_NODE:
            {
                // Processing instructions have no attribute map, so for them only the names are
                // compared.
                if (namesAndAttributesAreEqual(left, right) == false) {
                    return false;
                }

                // Depth first
                if (domsAreEqual(left.getFirstChild(), right.getFirstChild())
                    == false) {
                    return false;
                }
            }
        break;

        case Node.TEXT_NODE:
            {
                if (left.getNodeValue().equals(right.getNodeValue()) == false) {
                    return false;
                }
            }
        break;

        default:
            {
                return false;
            }
        }

        // Breadth second
        if (domsAreEqual(left.getNextSibling(), right.getNextSibling())
            == false) {
	    return false;
	}

	return true;
    }

    /**
     * A Node argument is compared against this document's root element, and a SoapDOM is compared
     * root to root; anything else, including null, is unequal.
     */
    public boolean equals(Object aDom)
    {
        if (aDom == null) {
            return false;
        }
        if (aDom instanceof Node) {
	    return domsAreEqual((Node) aDom, getRoot());
        }
        if (aDom instanceof SoapDOM) {
            return domsAreEqual(((SoapDOM) aDom).getRoot(), getRoot());
        }
        return false;
    }

    private Element getElementWithName(String name)
    {
        // Gives the element only when exactly one element with this local name in the SOAP
        // envelope namespace exists anywhere in the document; zero or several matches give null.
        NodeList entries = mDom.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", name);

        if (entries.getLength() != 1) {
            return null;
        }

        return (Element) entries.item(0);
    }

    public Element getRoot()
    {
        return mDom == null ? null : mDom.getDocumentElement();
    }

    private static boolean namesAndAttributesAreEqual(Node left, Node right)
    {
        if (left.getNodeName().equals(right.getNodeName()) == false) {
	    return false;
	}
        if (nodeAttributesAreEqual(left, right) == false) {
	    return false;
	}

	return true;
    }

    private static boolean nodeAttributesAreEqual(Node left, Node right)
    {
        if (left == null || right == null) {
	    return false;
	}

        NamedNodeMap leftAttrs = left.getAttributes();
        NamedNodeMap rightAttrs = right.getAttributes();

        if (leftAttrs == null || rightAttrs == null) {
	    return leftAttrs == rightAttrs;
	}

        int nLeftAttrs = leftAttrs.getLength();

        // Equal counts, plus every left attribute found by name on the right with the same value,
        // means the sets match in any order, e.g. a=1 b=2 equals b=2 a=1.
        if (nLeftAttrs != rightAttrs.getLength()) {
	    return false;
	}
        for (int i = 0; i < nLeftAttrs; ++i) {
	    Attr att = (Attr) leftAttrs.item(i);
	    // Lookup uses the qualified name, so p:x and q:x differ even when both prefixes map to one
	    // namespace.
	    Attr rightAtt = (Attr) rightAttrs.getNamedItem(att.getName());

	    if (rightAtt == null) {
		return false;
	    }
	    if (att.getValue().equals(rightAtt.getValue()) == false) {
		return false;
	    }
	}

	return true;
    }

    private static boolean nodesAreEqual(Node left, Node right)
    {
	if (left == null || right == null) {
	    return false;
	}

        if (left.getNodeType() != right.getNodeType()) {
	    return false;
	}
        return true;
    }

    private void parse(byte[] aBuffer) throws SAXException
    {
        if (aBuffer == null) {
            throw new IllegalArgumentException("Cannot create a SoapDOM from null");
        }
	// Catch zero length responses
	if (aBuffer.length == 0) {
	    return;
	}
        try {
            // parseFromBytes returns the document element, so getOwnerDocument recovers the whole
            // Document.
            mDom = new SoapDOMParser()
	      .parseFromBytes(aBuffer)
	      .getOwnerDocument();
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new SAXException(e.toString());
        }
    }

    public String toString()
    {
        return XMLUtil.elementToString(getRoot());
    }
}
