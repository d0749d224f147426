/*
 * Holds a DOM root element, either parsed from a string or passed in, and answers lookups over it:
 * attribute values across the whole subtree, and the child nodes of a given parent. The static
 * helpers take any node and never use the stored root. They read attributes into strings or
 * tables, find named child elements, and join a node's direct text.
 */
package com.hp.uddi.client.robinhood;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a UDDI XML message through DOM for UddiMessageManager.
 */
public class XmlReader
{
    private Node root;

    public XmlReader(String xml)
        throws Exception
    {
        // A parse failure propagates out of the constructor. Only the document element is kept.
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    public XmlReader(Element elt)
        throws Exception
    {
        root = elt;
    }

    public Node getRootNode()
    {
        return root;
    }

    /**
     * Values of the attribute on the root and all its descendants.
     */
    public HashSet enumerateAttributeByName(String attribute)
    {
        // A set, so repeated values collapse and their order is lost. An attribute that is present
        // but empty adds "".
        HashSet result = new HashSet();
        // The root is tested on its own because getElementsByTagName("*") returns only
        // descendants, never the element itself.
        if (root.getNodeType() == Node.ELEMENT_NODE && ((Element) root).hasAttribute(attribute))
        {
            result.add(((Element) root).getAttribute(attribute));
        }
        NodeList all = ((Element) root).getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++)
        {
            Element e = (Element) all.item(i);
            if (e.hasAttribute(attribute))
            {
                result.add(e.getAttribute(attribute));
            }
        }
        return result;
    }

    /**
     * The child nodes, in document order.
     */
    public HashSet enumerateChildNodesByParentNode(Node parent)
    {
        // A LinkedHashSet keeps document order while still fitting the HashSet return type. Every
        // child kind is included, including whitespace text and comments.
        HashSet result = new LinkedHashSet();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            result.add(n);
        }
        return result;
    }

    public static String attributeByNameFromNode(String attribute, Node node)
    {
        // The node must be an Element, since other node kinds have no attribute map.
        Node attr = node.getAttributes().getNamedItem(attribute);
        // A missing attribute and an empty one both give "", so callers cannot tell them apart.
        return (null == attr) ? "" : attr.getNodeValue();
    }

    public static Hashtable mapAttributesFromNode(Node node)
    {
        Hashtable result = new Hashtable();
        NamedNodeMap attrs = node.getAttributes();
        // The null check lets a non-element node, whose attribute map is null, yield an empty
        // table.
        for (int i = 0; null != attrs && i < attrs.getLength(); i++)
        {
            result.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return result;
    }

    /**
     * Child elements named in map[2..], by name.
     */
    public static Hashtable buildChildListFromMap(Node node, String[] map)
    {
        Hashtable result = new Hashtable();
        // The first two entries of map are not child names and are skipped. For example, {x, y,
        // name, overviewDoc} looks up only name and overviewDoc. Names with no matching child get
        // no entry.
        for (int i = 2; i < map.length; i++)
        {
            Node child = childByName(node, map[i]);
            if (null != child)
            {
                result.put(map[i], child);
            }
        }
        return result;
    }

    public static String textFromChildNode(Node node, String name)
    {
        Node child = childByName(node, name);
        // Returns null when the child is missing, unlike the "" returned for a child that is
        // present but empty.
        return (null == child) ? null : textFromNode(child);
    }

    public static boolean isChildText(Node node)
    {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
        {
            // Whitespace-only text, such as indentation between elements, does not count.
            if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() > 0)
            {
                return true;
            }
        }
        return false;
    }

    public static String textFromNode(Node node)
    {
        StringBuffer text = new StringBuffer();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
        {
            // Only direct text and CDATA children are joined, so text inside nested elements is
            // left out. For example, <a> x<b>y</b>z </a> gives " xz ", which is trimmed to "xz".
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                text.append(n.getNodeValue());
            }
        }
        return text.toString().trim();
    }

    private static Node childByName(Node node, String name)
    {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
        {
            // Only element children match, and the first match wins. Names are compared as
            // written, so a prefixed element must be asked for with its prefix.
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
            {
                return n;
            }
        }
        return null;
    }
}
