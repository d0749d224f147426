package com.hp.soap.common;

import com.hp.soap.xml.SoapDOM;
import com.hp.soap.xml.XMLUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The ElementWrapper is initialed either as a non-namespace-aware element or as
 * a namespace-aware element. The constructor creates a new element. The other
 * methods in the class then manipulate it. The Element can be retrieved using
 * getElement() when manipulations are finished.
 */

public class ElementWrapper {
	private Element mElement;

	/**
	 * Constructor for brand-new Element, non-namespace
	 * 
	 * @param elementName
	 *            name for the element
	 */
	public ElementWrapper(String elementName) {
		mElement = XMLUtil.createElement(elementName);
	}

	/**
	 * Constructor for brand-new Element, with a textNode child, non-namespace
	 * 
	 * @param elementName
	 *            name for the element
	 * @param textNode
	 *            value to set the element's text node to - "" is treated like
	 *            null
	 */
	public ElementWrapper(String elementName, String textNode) {
		// The empty string is treated as null, so no text child is requested for it.
		if ("".equals(textNode)) {
			textNode = null;
		}
		mElement = XMLUtil.createElementWithTextNode(elementName, textNode);
	}

	/**
	 * Constructor for brand-new Element, namespace. Sets default namespace to
	 * that provided.
	 * 
	 * @param namespacePrefix
	 *            prefix for namespace (i.e. "ns1")
	 * @param elementName
	 *            name for the element
	 * @param namespaceURI
	 *            name for the namespace (i.e. "http://stockdata.example")
	 */
	public ElementWrapper(String namespacePrefix, String elementName, String namespaceURI) {
		String fullyQualifiedName = "";
		if ("".equals(namespacePrefix)) {
			fullyQualifiedName = elementName;
		} else {
			fullyQualifiedName = namespacePrefix + ":" + elementName;
		}
		// we set the namespace to whatever was passed in
		String xmlNamespacePrefix = "xmlns";
		// With an empty prefix the element is unqualified and its declared namespace becomes the
		// default, e.g. xmlns="uri"; with "ns1" it is ns1:name plus xmlns:ns1="uri".
		mElement = XMLUtil.createElementNS(namespaceURI, fullyQualifiedName);

		if ("".equals(namespacePrefix)) {
			xmlNamespacePrefix += "";
		} else {
			xmlNamespacePrefix += ":" + namespacePrefix;
		}
		mElement.setAttribute(xmlNamespacePrefix, namespaceURI);
	}

	/**
	 * Constructor for existing Element.
	 */
	public ElementWrapper(Element element) {
		mElement = element;
	}

	/**
	 * adds the given element as a child of the existing Element, importing it
	 * into this element's document if needed.
	 * 
	 * @param childElement
	 *            the child element to be added
	 * @return this Element, to allow chaining
	 */
	public ElementWrapper appendChild(ElementWrapper childElement) {
		appendChild(childElement.getElement());
		return this;
	}

	/**
	 * adds the given node as a child of the existing Element, importing it
	 * into this element's document if needed.
	 * 
	 * @param childElement
	 *            the child element to be added
	 * @return this Element, to allow chaining
	 */
	public ElementWrapper appendChild(Node childElement) {
		// check if it is in this elements dom
		if (childElement.getOwnerDocument() != mElement.getOwnerDocument()) {
			// now we need to put the element in the dom
			childElement = mElement.getOwnerDocument().importNode(childElement, true);
		}

		mElement.appendChild(childElement);
		return this;
	}

	/**
	 * Appends a new text node. Returns itself to allow chaining.
	 * 
	 * @param textNode
	 *            text to be added
	 * @return this Element, to allow chaining
	 */
	public ElementWrapper appendTextChild(String textNode) {
		mElement.appendChild(mElement.getOwnerDocument().createTextNode(textNode));
		return this;
	}

	/**
	 * Returns whether this Element equals the object specified
	 * 
	 * @param element
	 *            element to compare this to - it can either be an
	 *            ElementWrapper, SoapDOM or Element.
	 * @return whether the object passed in equals this object.
	 */
	public boolean equals(Object element) {
		if (element instanceof ElementWrapper) {
			return SoapDOM.domsAreEqual(this.getElement(), ((ElementWrapper) element).getElement());
		} else if (element instanceof SoapDOM) {
			return SoapDOM.domsAreEqual(this.getElement(), ((SoapDOM) element).getRoot());
		} else if (element instanceof Element) {
			return SoapDOM.domsAreEqual(this.getElement(), (Element) element);
		}
		return false;
	}

	/**
	 * private method to return the attributes of the root element
	 */
	private String getAttributes() {
		String tempStr = new String();
		NamedNodeMap map = mElement.getAttributes();

		for (int i = 0; i < map.getLength(); i++) {
			if (i > 0)
				tempStr += " ";

			tempStr += map.item(i).getNodeName() + "=\"" + map.item(i).getNodeValue() + "\"";
		}

		// Returns null when there are no attributes, so getStartTag omits the separating space.
		if (tempStr.length() == 0)
			tempStr = null;

		return tempStr;
	}

	/**
	 * Gets the Element.
	 */
	public Element getElement() {
		return mElement;
	}

	/**
	 * Gets the end tag for the element.
	 * 
	 * @return end tag
	 */
	public String getEndTag() {
		return "</" + mElement.getNodeName() + ">";
	}

	/**
	 * Gets first child with name
	 * 
	 * @param elementName
	 *            X, where tag looks like: <X>...</X> - non namespace-aware
	 *            matching
	 * @return first child element of root with this name, null if it doesn't
	 *         exist
	 */
	public ElementWrapper getFirstChildWithName(String elementName) {
		Element firstChild = XMLUtil.getFirstChildElementByTagName(this.getElement(), elementName);
		if (firstChild == null) {
			return null;
		} else {
			return new ElementWrapper(firstChild);
		}
	}

	/**
	 * Gets the start tag, with its attributes, for the element.
	 */
	public String getStartTag() {
		String attrs = getAttributes();
		if (attrs == null) {
			return "<" + mElement.getNodeName() + ">";
		} else {
			return "<" + mElement.getNodeName() + " " + attrs + ">";
		}
	}

	/**
	 * adds the given element as the first child of the existing Element,
	 * importing it into this element's document if needed.
	 * 
	 * @param childElement
	 *            the child element to be added
	 * @return this Element, to allow chaining
	 */
	public ElementWrapper prependChild(ElementWrapper childElement) {

		return prependChild(childElement.getElement());
	}

	/**
	 * adds the given node as the first child of the existing Element,
	 * importing it into this element's document if needed.
	 * 
	 * @param childElement
	 *            the child element to be added
	 * @return this Element, to allow chaining
	 */
	public ElementWrapper prependChild(Node childElement) {
		// check if it is in this elements dom
		if (childElement.getOwnerDocument() != mElement.getOwnerDocument()) {
			// now we need to put the element in the dom
			childElement = mElement.getOwnerDocument().importNode(childElement, true);
		}

		NodeList children = mElement.getChildNodes();
		if (children.getLength() == 0) {
			mElement.appendChild(childElement); // no children, appendChild
		} else {
			mElement.insertBefore(childElement, children.item(0)); // insert
			// before first child
		}
		return this;
	}

	/**
	 * Prepends a new text node.
	 * 
	 * @param textNode
	 *            text to be added
	 * @return this Element, to allow chaining
	 */
	public ElementWrapper prependTextChild(String textNode) {
		prependChild(mElement.getOwnerDocument().createTextNode(textNode));
		return this;
	}

	/**
	 * Renames the wrapped Element. A new element with the given name is
	 * created, the attributes and children are copied to it, and it replaces
	 * the wrapped element. Nothing changes if the name is the same.
	 * 
	 * @param elementName
	 *            name to use for new element
	 * @return this Element, to allow chaining
	 */
	public ElementWrapper rename(String elementName) {
		// The same name means no work; note that a renamed element stays detached from the parent
		// of the old one.
		if (elementName.equals(mElement.getNodeName())) {
			return this;
		}

		// The new element is created without a namespace, so a namespaced element loses its
		// namespace URI; prefixed attributes are re-resolved against this new element.
		ElementWrapper e = new ElementWrapper(elementName);

		// Preserve attributes
		NamedNodeMap attributeList = mElement.getAttributes();
		for (int i = 0; i < attributeList.getLength(); i++) {
			Attr attribute = (Attr) attributeList.item(i);
			e.setAttribute(attribute.getName(), attribute.getValue());
		}

		// Preserve children
		NodeList childList = mElement.getChildNodes();
		int childCount = childList.getLength();
		// Children are copied into an array first, because appending moves each node and shrinks
		// the live NodeList while it is being iterated.
		Node children[] = new Node[childCount];
		int i;
		for (i = 0; i < children.length; i++) {
			children[i] = childList.item(i);
		}
		for (i = 0; i < children.length; i++) {
			e.appendChild(children[i]);
		}

		mElement = e.getElement();
		return this;
	}

	/**
	 * Sets (or adds) attribute
	 * 
	 * @param attrName
	 *            name of attribute (i.e. "fruit")
	 * @param attrValue
	 *            value of attribute (i.e. "grapes")
	 * @return this Element, to allow chaining
	 */
	public ElementWrapper setAttribute(String attrName, String attrValue) {
		String prefix = null;
		String namespace = null;

		try {
			// A failure while extracting the prefix is ignored, and the attribute is then set
			// without a namespace.
			prefix = XMLUtil.extractPrefix(attrName);
		} catch (Exception e) {

		}

		// now if we have a prefix, attempt to get the namespace for it
		if (prefix != null) {
			namespace = XMLUtil.getNamespace(mElement, prefix);
		}

		// The namespace-aware setter is used only when the prefix resolves to a namespace; an
		// unknown prefix falls back to a plain name.
		if (namespace != null) {
			setAttribute(namespace, attrName, attrValue);
		} else {
			mElement.setAttribute(attrName, attrValue);
		}
		return this;
	}

	/**
	 * Sets (or adds) attribute
	 * 
	 * @param namespaceURI
	 *            namespace URI
	 * @param qualifiedName
	 *            qualified name (i.e. ns1:quantity or quantity)
	 * @param attrValue
	 *            value of attribute (i.e. "grapes")
	 * @return this Element, to allow chaining
	 */
	private ElementWrapper setAttribute(String namespaceURI, String qualifiedName, String attrValue) {
		mElement.setAttributeNS(namespaceURI, qualifiedName, attrValue);
		return this;
	}

	/**
	 * returns the element as a string with the xml header prepended
	 */
	public String toFullXML() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + this.toString();
	}

	/**
	 * returns the element as a xml-formatted string from
	 * this node to the end tag
	 * 
	 * @return the xml string, or null if it cannot be serialized
	 */
	public String toString() {
		try {
			return XMLUtil.elementToString(mElement);
		} catch (Exception e) {
			// Serialization errors are swallowed, so toFullXML can yield a string ending in
			// "null".
			return null;
		}
	}
}
