/*
 * Parses a SOAP request string into a DOM, checks it against the SOAP 1.1 envelope rules, and can
 * rebuild the first Body element as standalone XML. parseString hands the payload to
 * SoapDOMParser, then validateSoapCompliance wraps the root element in an Envelope.
 * Envelope.checkValidity inspects the root, its attributes, its children and then the header
 * entries, raising faults through throwInvalidSoapPayload. mEnvelope is set only when every check
 * passes, so getDOM and getMethodAsXML need an earlier successful parseString. A static table maps
 * fault codes to short fault strings.
 */
package com.hp.soap.xml;

import com.hp.soap.HandlerException;
import com.hp.soap.MustUnderstandFault;
import com.hp.soap.SoapFault;
import com.hp.soap.VersionMismatchFault;
import com.hp.soap.handlerAPI.ClientFault;
import com.hp.soap.handlerAPI.MalformedMIMEFault;
import com.hp.soap.handlerAPI.ServerFault;
import com.hp.soap.util.SoapConstants;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLValidator implements SoapConstants {
    /**
     * Stays null until validation succeeds; the accessors below dereference it without a check.
     */
    protected Envelope mEnvelope = null;

    public static final String CLIENT_FAULT_STRING =
	    "Invalid Request";
    private static final String SERVER_FAULT_STRING =
	    "Application Faulted";
    private static final String MUST_UNDERSTAND_FAULT_STRING =
	    "Must Understand";
    private static final String VERSION_MISMATCH_FAULT_STRING =
	    "Version Mismatch";

    /**
     * Keys are the fault codes that throwInvalidSoapPayload recognises; values are the
     * human-readable fault strings.
     */
    private static Hashtable gFaultTable = new Hashtable();

    static {
	gFaultTable.put("VersionMismatch", VERSION_MISMATCH_FAULT_STRING);
	gFaultTable.put("MustUnderstand", MUST_UNDERSTAND_FAULT_STRING);
	gFaultTable.put("Client", CLIENT_FAULT_STRING);
	gFaultTable.put("Server", SERVER_FAULT_STRING);
	gFaultTable.put("Client.MessagePackage.MalformedMIME", "Malformed Mime");
    }

    public Document getDOM() {
	return mEnvelope.getDOM();
    }

    public static String getFaultString(String faultCode) {
	// Returns null for any code not put into the table, e.g. "Client.Foo".
	return (String) gFaultTable.get(faultCode);
    }

    /**
     * Wraps the method element in the namespace declarations it inherited from Envelope and Body,
     * so the returned text can be parsed on its own.
     */
    public String getMethodAsXML() {
	return toMethodString(mEnvelope.getMethodNode(),
			      mEnvelope.getNode().getAttributes(),
			      mEnvelope.getBodyNode().getAttributes());
    }

    /**
     * Copies only attributes whose prefix is xmlns, such as xmlns:m="urn:x"; an unprefixed default
     * xmlns declaration and ordinary attributes are left out.
     */
    private String getNamespaces(NamedNodeMap nnmap) {
	if (nnmap == null) {
	    return "";
	} 

	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < nnmap.getLength(); i++) {
	    if ("xmlns".equals(nnmap.item(i).getPrefix())) {
		sb.append(" ");
		sb.append(nnmap.item(i).getNodeName());
		sb.append("=\"");
		sb.append(nnmap.item(i).getNodeValue());
		sb.append("\"");
	    }
	}
	return sb.toString();
    }

    /**
     * Emits the prefixed declarations of nnmap1 that nnmap2 does not redeclare under the same
     * name, so the Body's own declaration wins. nnmap2 must be non-null whenever nnmap1 holds an
     * xmlns-prefixed attribute.
     */
    private String getNamespaces(NamedNodeMap nnmap1, 
				 NamedNodeMap nnmap2) {
	if (nnmap1 == null) {
	    return "";
	} 

	StringBuffer sb = new StringBuffer();
	Node attr;
	for (int i = 0; i < nnmap1.getLength(); i++) {
	    attr = nnmap1.item(i);
	    if ("xmlns".equals(attr.getPrefix())) {
		if (nnmap2.getNamedItem(attr.getNodeName()) == null) {
		    sb.append(" ");
		    sb.append(attr.getNodeName());
		    sb.append("=\"");
		    sb.append(attr.getNodeValue());
		    sb.append("\"");
		}
	    }
	}
	return sb.toString();
    }

    protected String getWholeName(Node node) throws ClientFault {

	// Builds a key like "urn:x#getQuote" from the namespace URI and local name.
	String ns = node.getNamespaceURI();

	// A namespace is required; an unqualified node is a client fault.
	if (ns == null || ns.length() == 0) {
	    throw new ClientFault(SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
	}

	StringBuffer sb = new StringBuffer();
	sb.append(ns);
	sb.append("#");
	sb.append(node.getLocalName());
	return sb.toString();
    }

    public void parseString(String payload) 
		throws SAXException, IOException, HandlerException  {
	SoapDOMParser parser = new SoapDOMParser();

	parser.parseFromString(payload);
	// Validation runs on the parser's document, so a parse error stops before any SOAP checks.
	validateSoapCompliance(parser);
    }

    /**
     * Every path ends in a throw. An unrecognised type becomes a ServerFault that carries the type
     * in its message.
     */
    protected void throwInvalidSoapPayload(String type, String details)
	    throws HandlerException {
	if ("Client".equals(type)) {
	    throw new ClientFault(details);
	} else if ("Server".equals(type)) {
	    throw new ServerFault(details);
	} else if ("MustUnderstand".equals(type)) {
	    throw new MustUnderstandFault();
	} else if ("VersionMismatch".equals(type)) {
	    throw new VersionMismatchFault();
	} else if ("Client.MessagePackage.MalformedMIME".equals(type)) {
	    throw new MalformedMIMEFault(details);
	}
	throw new ServerFault("What is this???: " + type);
    }

    /**
     * Serialises only element and text nodes; comments and other node types add nothing, although
     * an element's closing tag is still written. The namespace maps are applied only at the top
     * call, and children get null maps so declarations are written once.
     */
    private String toMethodString(Node node,
				  NamedNodeMap nnmap1,
				  NamedNodeMap nnmap2) {
	StringBuffer sb = new StringBuffer("");
	if (node == null) {
	    return sb.toString();
	}

	short type = node.getNodeType();

	switch(type) {
	case Node.ELEMENT_NODE:
	    sb.append("<");
	    sb.append(node.getNodeName());

	    // Envelope declarations not shadowed by the Body come first, then all of the Body's
	    // declarations.
	    sb.append(getNamespaces(nnmap1, nnmap2));
	    sb.append(getNamespaces(nnmap2));

	    NodeList children;
	    NamedNodeMap attrMap = node.getAttributes();
	    int len = attrMap != null ? attrMap.getLength() : 0;
	    Attr attr;
	    // Attributes are copied into an array first and then written in the map's order.
	    Attr attrs[] = new Attr[len];
	    for (int i = 0; i < len; i++) {
		attr = (Attr)attrMap.item(i);
		attrs[i] = attr;
	    }
	    for (int i = 0; i < attrs.length; i++) {
		attr = attrs[i];
		sb.append(" ");
		sb.append(attr.getNodeName());
		sb.append("=\"");
		sb.append(attr.getNodeValue());
		sb.append("\"");
	    }

	    sb.append(">");

	    children = node.getChildNodes();
	    if (children != null) {
		len = children.getLength();

		for (int i = 0; i < len; i++) {
		    // Recursion yields the children's text in document order, and each child closes its
		    // own tag.
		    sb.append(toMethodString(children.item(i), null, null));
		}
	    }
	    break;

	case Node.TEXT_NODE:
	    sb.append(node.getNodeValue());
	    break;
	}
	if (type == Node.ELEMENT_NODE) {
	    sb.append("</");
	    sb.append(node.getNodeName());
	    sb.append(">");
	}
	return sb.toString();
    }

    private void validateSoapCompliance(DOMParser parser)
	     	throws HandlerException {
	Document doc = parser.getDocument();

	if (doc == null) {
	    // Because throwInvalidSoapPayload always throws, a null document ends here with a client
	    // fault.
	    throwInvalidSoapPayload("Client", SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
	    return;
	}

	Envelope envelope = new Envelope(doc.getDocumentElement());
	// The envelope is stored only after checkValidity returns without a fault, so a failed request
	// leaves any earlier mEnvelope in place.
	envelope.checkValidity();
	mEnvelope = envelope;
    }

    /**
     * This is an inner class, so its checks can call the outer throwInvalidSoapPayload directly.
     */
    class Envelope {
	private Node mEnvelopeNode;

	/*
	 * The Header is optional
	 */
	private Header mHeader = null;
	private Body mBody = null;

	public Envelope(Node envelopeNode) {
	    mEnvelopeNode = envelopeNode;
	}

	public void checkValidity() throws HandlerException {

	    // Each check throws, so later checks never see a null or misnamed root.
	    if (mEnvelopeNode == null) {
		throwInvalidSoapPayload("Client", SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
	    }

	    if (!"Envelope".equals(mEnvelopeNode.getLocalName())) {
		throwInvalidSoapPayload("Client", SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
	    }

	    checkEnvelopeNamespaceQualified();
	    checkOtherAttributesAreNamespaceQualified();

	    // This must run before mHeader.checkValidity, because it is what creates mHeader and
	    // mBody.
	    checkEnvelopeChildren();

	    mHeader.checkValidity();
	}

	public Node getNode() {
	    return mEnvelopeNode;
	}

	public Document getDOM() {
	    return mEnvelopeNode.getOwnerDocument();
	}

	public Node getBodyNode() {
	    return mBody.getNode();
	}

	public Node getMethodNode() {
	    return mBody.getMethodNode();
	}

	private void checkEnvelopeNamespaceQualified()
		throws HandlerException {
	    // A missing namespace is a client fault; a wrong one counts as a version mismatch.
	    if (mEnvelopeNode.getNamespaceURI() == null) {
		throwInvalidSoapPayload("Client",
					SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
	    }
	    if (!"http://schemas.xmlsoap.org/soap/envelope/".equals(mEnvelopeNode.getNamespaceURI())) {
		throwInvalidSoapPayload("VersionMismatch", null);
	    }
	}

	private void checkOtherAttributesAreNamespaceQualified()
		throws HandlerException {
	    NamedNodeMap attrMap = mEnvelopeNode.getAttributes();
	    if (attrMap == null) {
		throwInvalidSoapPayload("Client",
					SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
	    }
	    for (int i = 0; i < attrMap.getLength(); i++) {
		/*
		 * Skip the xmlns declaration.  Don't
		 * check it for namespace
		 * conditions.
		 */
		if ("xmlns".equals(attrMap.item(i).getLocalName())) continue;
		// Any other attribute with no namespace, such as a plain id="1", makes the request a
		// client fault.
		if (attrMap.item(i).getNamespaceURI() == null) {
		    throwInvalidSoapPayload("Client",
					    SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
		}
	    }
	}

	/**
	 * Enforces the element order: Header, if present, is the first element, and Body is the first
	 * element or the second one right after Header. Other elements are allowed anywhere, provided
	 * they have a namespace other than the SOAP envelope namespace. Text and comment children are
	 * skipped.
	 */
	private void checkEnvelopeChildren()
		throws HandlerException {

	    int justAboutElementChildren = 0;
	    Node headerNode = null;
	    Node bodyNode = null;
	    Node next = mEnvelopeNode.getFirstChild();
	    while (next != null) {
		if (next.getNodeType() == Node.ELEMENT_NODE) {
		    justAboutElementChildren++;
		    if ("Header".equals(next.getLocalName()) &&
			    "http://schemas.xmlsoap.org/soap/envelope/".equals(next.getNamespaceURI())) {
			/*
			 * Is the header the first element?
			 */
			if (justAboutElementChildren > 1) {
			    throwInvalidSoapPayload("Client",
						    SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
			} else {
			    headerNode = next; 
			}
		    } else if ("Body".equals(next.getLocalName()) &&
			       "http://schemas.xmlsoap.org/soap/envelope/".equals(next.getNamespaceURI())) {
			// A duplicate Body reaches count 3 or more and is rejected. A foreign element followed
			// by Body gives count 2 with no header and is rejected.
			if (justAboutElementChildren > 2) {
			    throwInvalidSoapPayload("Client",
						    SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
			} else if (justAboutElementChildren == 2 && headerNode == null) {
			    /*
			     * If the body is the second element, the
			     * first one must be the header.
			     */
			    throwInvalidSoapPayload("Client",
					    SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
			}
			bodyNode = next;
		    } else {
			if (next.getNamespaceURI() == null) {
			    throwInvalidSoapPayload("Client",
						    SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
			}
			if ("http://schemas.xmlsoap.org/soap/envelope/".equals(next.getNamespaceURI())) {
			    /*
			     * There shouldn't be any Soap elements in
			     * the envelope other than Body and Header
			     */
			    throwInvalidSoapPayload("Client",
						    SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
			}
		    }
		}
		next = next.getNextSibling();
	    }
	    if (bodyNode == null) {  // Body is required; the Header is optional.
		throwInvalidSoapPayload("Client",
					SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
		
	    }
	    // headerNode may be null here; Header.checkValidity treats null as "no header".
	    mHeader = new Header(headerNode);
	    mBody = new Body(bodyNode);
	}

	private class Header {
	    /*
	     * The soap header is optional,
	     * so this reference will be null if the
	     * header isn't present.
	     */

	    private Element mHeaderNode;

	    public Header(Node headerNode) {
		mHeaderNode = (Element)headerNode;
	    }

	    public void checkValidity() throws HandlerException {
		if (mHeaderNode == null) {
		    return;
		}

		Element anHeaderEntry = XMLUtil.getFirstChildElement(mHeaderNode);
		while (anHeaderEntry != null) {
		    /*
		     * header entries must not be in
		     * the SOAP envelope namespace
		     */
                    String namespace = XMLUtil.getNamespace(anHeaderEntry, anHeaderEntry.getPrefix());
		    // Uses the namespace that XMLUtil resolves from the entry's prefix to reject entries
		    // in the SOAP envelope namespace.
		    if("http://schemas.xmlsoap.org/soap/envelope/".equals(namespace)) {
			throwInvalidSoapPayload("Client", 
						SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
		    }
		    // Checks mustUnderstand on each entry in turn, stopping at the first one that raises a
		    // fault.
		    checkMustUnderstand(anHeaderEntry);

		    anHeaderEntry = XMLUtil.getNextElementSibling(anHeaderEntry);
		}
	    }

	    public Node getNode() {
		return mHeaderNode;
	    }

	    private void checkMustUnderstand(Element headerEntry)
	    	    throws HandlerException {
		NamedNodeMap attrMap = headerEntry.getAttributes();

		Node mustUnderstandAttr = 
		    attrMap.getNamedItemNS("http://schemas.xmlsoap.org/soap/envelope/", 
					   "mustUnderstand");

		if (mustUnderstandAttr != null) {
		    String value = mustUnderstandAttr.getNodeValue();
		    String name = headerEntry.getNodeName();
		    // No header entry is processed here, so any entry marked "1" raises MustUnderstand.
		    // "0" is accepted, and any other value, even "true", is a client fault.
		    if ("1".equals(value)) {
			throwInvalidSoapPayload("MustUnderstand", null);
		    }
		    if (!"0".equals(value)) {
			throwInvalidSoapPayload("Client",
		            SoapFault.CLIENT_FAULT_DEFAULT_DETAIL);
		    }
		}
	    }
	}

	private class Body {
	    private Node mBodyNode = null;
	    private Node mMethodNode = null;

	    public Body(Node bodyNode) {
		mBodyNode = bodyNode;  // body is not optional, so non null
	    }

	    public Node getNode() {
		return mBodyNode;
	    }

	    public Node getMethodNode() {
		// Caches the first element child found. A body with no element child returns null and is
		// searched again on each call.
		if (mMethodNode != null) {
		    return mMethodNode;
		}

		if (mBodyNode == null) {
		    return null;
		}

		mMethodNode = mBodyNode.getFirstChild();

		// Skips whitespace text and comments before the method element, e.g. the newline after
		// <Body>.
		while (mMethodNode != null &&
		       mMethodNode.getNodeType() != Node.ELEMENT_NODE) {
		    mMethodNode = mMethodNode.getNextSibling();
		}
		return mMethodNode;
	    }
	}
    }
}
