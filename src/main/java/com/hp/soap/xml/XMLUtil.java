package com.hp.soap.xml;

import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.serialization.Serializer;
import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.util.SoapConstants;
import com.hp.soap.util.StringUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLUtil implements HTTPConstantsAccessable, SoapConstants {

    private static final boolean includeXSITypeInXML = true;
    private static final boolean doNotIncludeXSITypeInXML = false;

    /**
     * One shared document owns every node made by the create methods below. Under the DOM rules,
     * inserting such a node into another document needs importNode or adoptNode first; otherwise
     * it fails with WRONG_DOCUMENT_ERR.
     */
    private static Document mFakeDoc = new DocumentImpl();


    /**
     * Removes all newlines, carriage returns, tabs and double spaces,
     * then starts a new line before every '<'.
     */
    public static String cleanup(String xmlString) {
        xmlString = StringUtil.replaceAll(xmlString,"\n","");
        xmlString = StringUtil.replaceAll(xmlString,"\r","");
        // Spaces are removed in pairs. Four spaces vanish, but three leave one behind.
        xmlString = StringUtil.replaceAll(xmlString,"  ","");
        xmlString = StringUtil.replaceAll(xmlString,"\t","");
        // This runs last so that the newlines it inserts survive the removals above. "<a><b/></a>"
        // becomes "\n<a>\n<b/>\n</a>".
        xmlString = StringUtil.replaceAll(xmlString,"<","\n<");
        return xmlString;
    }


    /**
     * Create a well formatted new-line separated string of the element
     */
    public static String cleanup(Element e) {
        return cleanup(elementToString(e));
    }


    /**
     * Concatenates all of the text nodes from the current node to the
     * last text node in the sibling list.
     */
    public static String concatenateTextSiblings(Node n) {
        // Text is collected from n and its later siblings only. Non-text siblings are skipped, but
        // the scan continues past them.
        String out = "";
        while (n != null) {
            if (n.getNodeType() == Node.TEXT_NODE) {
                String nodeValue = n.getNodeValue();
                if (nodeValue != null) out+= nodeValue;
            }
            n = n.getNextSibling();
        }
        return out;
    }


    /**
     * Counts the number of child nodes of n that are elements.
     */
    public static int countElementChildren(Node n) {
        int count = 0;
        NodeList children = n.getChildNodes();
        int nodeCount = children.getLength();
        for (int i = 0; i < nodeCount; i++)
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                count++;
        return count;
    }


    public static Element createElement(String tagName){
        return mFakeDoc.createElement(tagName);
    }


    public static Element createElementNS(String namespaceURI, String tagName){
        return mFakeDoc.createElementNS(namespaceURI, tagName);
    }


    public static Element createElementWithTextNode(String tagName, String textValue){
        Element e = mFakeDoc.createElement(tagName);
        e.appendChild(mFakeDoc.createTextNode(textValue));
        return e;
    }


    public static Node createTextNode(String textValue){
        return mFakeDoc.createTextNode(textValue);
    }


    /**
     * Returns a String whose value is an XML coding of node.
     */
    public static String elementToString(Node node) {
        if (node == null) return "";
        // A text node's raw value is returned without escaping. Only text nodes and elements are
        // accepted, because anything else goes through the Element cast below.
        if (node.getNodeType() == Node.TEXT_NODE) return node.getNodeValue();
        try {
            StringWriter out = new StringWriter();

            OutputFormat format = new OutputFormat();
            format.setMethod("XML");
            format.setOmitXMLDeclaration(true);
            format.setPreserveSpace(true);

            XMLSerializer ser = new XMLSerializer(out, format);
            ser.setOutputCharStream(out);
            ser.setOutputFormat(format);
            ser.asDOMSerializer().serialize((Element)node);

            return out.toString();
        }
        catch (IOException e) {
            e.printStackTrace();
            // The IOException is rethrown unchecked, so callers see no checked exception from
            // serializing.
            throw new RuntimeException(e.toString());
        }
    }


    /**
     * Extracts the XML prefix from the given XML type string,
     * if it exists.  If not, it returns null.  If the prefix is
     * invalid, it will throw a TypeUnsupportedException.
     */
    public static String extractPrefix(String type) throws TypeUnsupportedException{
        // The delimiter is returned as a token, so "xsd:int" gives the three tokens "xsd", ":" and
        // "int", and a bare "int" gives one. "a:b:c" gives five tokens and ":int" gives two, so
        // both throw.
        StringTokenizer st = new StringTokenizer(type, ":", true);
        if (st.countTokens() == 1){
            // no namespace prefix on type
            return null;
        }
        if (st.countTokens() != 3){
            throw new TypeUnsupportedException("Malformed type "+type);
        }
        String prefix = st.nextToken();
        // A three-token split can still start with the delimiter. ":x:" splits into ":", "x" and
        // ":", so the middle token is checked to reject that shape.
        if (!st.nextToken().equals(":")){
            throw new TypeUnsupportedException("Malformed namespace prefix "+type);
        }
        return prefix;
    }


    /**
     * Extracts the XML type without namespace prefix from the given XML type string.
     * If the type is invalid, it will throw a TypeUnsupportedException.
     */
    public static String extractSuffix(String type) throws TypeUnsupportedException{
        // This uses the same tokenizing rules as extractPrefix. "xsd:int" yields "int", and an
        // unprefixed type is returned unchanged.
        StringTokenizer st = new StringTokenizer(type, ":", true);
        if (st.countTokens() == 1){
            // no namespace prefix on type
            return type;
        }
        if (st.countTokens() != 3){
            throw new TypeUnsupportedException("Malformed type "+type);
        }
        st.nextToken();
        if (!st.nextToken().equals(":")){
            throw new TypeUnsupportedException("Malformed namespace prefix "+type);
        }
        return st.nextToken();
    }


    /**
     * Gets the XML representation of the SOAP Body subelement,
     * or null if no SOAP "Body" exists.
     */
    public static String getBodyAsXML(Element root){ return getEnvelopeChildAsXML(root, "Body"); }


    /**
     * Gets the child Element named name, or null if it doesn't exist.
     */
    public static Element getChild(Element dom, String name){
        Vector v = getChildren(dom, name);
        if (v.size() == 0) return null;
        return (Element)v.elementAt(0);
    }


    /**
     * Gets the child Element named name which has an attribute value pair
     * attrName=attrValue
     */
    public static Element getChild(Element dom, String name, String attrName, String attrValue) {
        Vector v = getChildren(dom, name);
        for(int i = 0; i < v.size(); i++){
            Element e = (Element)v.elementAt(i);
            // DOM getAttribute returns "" for a missing attribute. An attrValue of "" therefore
            // also matches a child that has no such attribute.
            if (attrValue.equals(e.getAttribute(attrName))){
                return e;
            }
        }
        return null;
    }


    public static Element getChildByTagNameNS(Element e, String namespaceURI, String localName){
        Vector v = getChildrenByTagNameNS(e, namespaceURI, localName);
        if(v.size() == 0){
            return null;
        }
        return (Element) v.elementAt(0);
    }


    /**
     * Counts the number of child nodes of n that are elements.
     */
    public static int getChildElementCount(Node n) {
        int count = 0;
        for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling())
            if (child.getNodeType() == Node.ELEMENT_NODE)
                count++;
        return count;
    }


    /**
     * Return the local names of all the children of e
     */
    public static String[] getChildNames(Element e) {
        Vector v = getChildren(e);
        String[] out = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            // Elements made with DOM createElement have a null local name, so those entries may be
            // null. getLocalName(Element) falls back to the tag name instead.
            out[i] = ((Element)v.elementAt(i)).getLocalName();
        }
        return out;
    }


    public static Vector getChildren(Element e) {
        return nodeListToVector(e.getChildNodes(), null);
    }


    /**
     * Gets the vector of all the children of dom named name.
     * This will strip any ns: from the name and compare local names.
     * DO NOT USE THIS ON ATTRIBUTES.
     */
    // return only the Elements children, by name
    public static Vector getChildren(Element e, String name) {
        // Only the part after the first colon is compared, and namespaces are ignored.
        // "SOAP-ENV:Body" and "Body" match the same children.
        name = stripPrefix(name);
        return nodeListToVector(e.getChildNodes(), name);
    }


    public static Vector getChildrenByTagNameNS(Element e, String namespaceURI, String localName){
        // getElementsByTagNameNS searches all descendants in document order, not only direct
        // children.
        return nodeListToVector(e.getElementsByTagNameNS(namespaceURI, stripPrefix(localName)), null);
    }


    /**
     * Returns the contents of the first child Element 'name'.
     * It assumes that there is only one such child (otherwise, it
     * will return the contents of the first one there).  The
     * contents of the element is the value of its first child node,
     * or null if that is missing or empty.
     */
    public static String getChildValue(Element e, String name) {
        Element child = getChild(e, name);
        if(child == null){
            return null;
        }

        // Only the first child node is read. If that child is an element or comment rather than
        // text, its node value is null and so is the result.
        Node node = child.getFirstChild();
        if(node == null){
            return null;
        }

        String out = node.getNodeValue();
        if(out == null || out.length() == 0){
            return null;
        }
        return out;
    }


    /**
     * Retrieves the contents of the child Elements of e with the given names.
     * For this to succeed, e must have exactly as many children as names.  There
     * must be exactly one child of e for each element of names, and each child
     * must have a non-empty value.  If all of this is the case, method will return
     * an array containing the values of the children in the same order as the
     * corresponding names.
     */
    public static String[] getChildValues(Element e, String[] names){
        // The count covers element children only, so interleaved whitespace text does not fail the
        // check. Repeated names each read the first matching child. For example, names {"a","a"}
        // with children a and b pass the check and return a's value twice.
        if(getChildElementCount(e) != names.length){
            return null;
        }

        String[] out = new String[names.length];
        for (int i=0; i<names.length; i++){
            String childVal = getChildValue(e,names[i]);
            if(childVal == null || childVal.length() == 0){
                return null;
            }
            out[i] = childVal;
        }
        return out;
    }


    /**
     * Gets a descendent of the SOAP Document that has the path
     * names using accessors getChild().
     */
    public static Element getDescendant(Element root, String[] names){
        Element child = root;
        for(int i = 0; (child != null) && (i < names.length); i++){
            child = getChild(child, names[i]);
        }
        return child;
    }


    /**
     * Returns the text of the named child of the SOAP Envelope,
     * or null if the child doesn't exist.
     */
    private static String getEnvelopeChildAsXML(Element dom, String name) {
        Element elem = getChild(dom, name);
        if (elem == null) return null;

        // include Envelope attributes
        // IMPL: this is a cheat; should really walk namespaces
        //   add src:xmlns, src:xmlns:tgt, src:xmlns:fu tags
        elem = (Element)elem.cloneNode(true); //detach node -- accessors aren't allowed to edit model!
        // IMPL: This is a cheat as well. We are guessing that there is only one
        //   Envelope in the tree.
        Node envNode = dom;
        // Envelope attributes come from dom itself when dom is the Envelope. Otherwise they come
        // from its child named Envelope.
        if (!(getLocalName(dom).equals("Envelope")))
            envNode = getChild(dom, "Envelope");
        NamedNodeMap nnm = (envNode == null) ? null : envNode.getAttributes();
        for (int i=0, ii = (nnm == null) ? 0 : nnm.getLength(); i<ii; i++) {
            Attr attrib = (Attr)nnm.item(i);
            // An attribute is copied only when the Body or Header element lacks one of the same
            // name, so the element's own declarations take precedence.
            if ("xmlns".equals(attrib.getPrefix()))
                if (elem.getAttributeNode(attrib.getName())==null)
                    elem.setAttribute(attrib.getName(), attrib.getValue());
            if ("encodingStyle".equals(attrib.getLocalName()))
                if (elem.getAttributeNode(attrib.getName())==null)
                    elem.setAttribute(attrib.getName(), attrib.getValue());
            }

        return elementToString(elem);
    }


    public static Element getFirstChildElement(Node n){
        Node child;

        if(n == null){
            return null;
        }

        for (child = n.getFirstChild();
            ((child != null) && (child.getNodeType() != Node.ELEMENT_NODE));
            child = child.getNextSibling()) {
                if( child == null ) return null;
            }

        return (Element)child;
    }


    public static Element getFirstChildElementByTagName(Element e, String name){
        // This also searches all descendants. item(0) is null when nothing matches.
        NodeList nl = e.getElementsByTagName(name);
        if(nl == null){
            return null;
        }
        return((Element)nl.item(0));
    }


    /**
     * Gets the text of the SOAP Header subelement, or null
     * if no SOAP "Header" exists.
     */
    public static String getHeaderAsXML(Element root){
        return getEnvelopeChildAsXML(root, "Header");
    }


    public static String getLocalName(Element e){
        String localName = e.getLocalName();
        if(localName != null) return localName;
        // Try to use name
        return stripPrefix(e.getNodeName());
    }


    /**
     * Returns the named attribute of node if it
     * exists; otherwise returns null.
     */
    public static Attr getNamedAttribute(Node node, String name){
        NamedNodeMap nnm = node.getAttributes();
        for (int i=0, ii = nnm.getLength(); i<ii; i++){
            Attr attrib = (Attr)nnm.item(i);
            String localName = attrib.getLocalName();
            // some nodes do not have attributes in the namespace,
            // so default to qname
            if (localName == null) {
                  localName = attrib.getName();
            }
            // Attributes without a namespace have a null local name, so the qualified name is
            // compared for them, as in "xmlns:x".
            if(name.equals(localName)){
                return attrib;
            }
        }
        return null;
    }


    /**
     * Returns the named attribute in namespace for node,
     * if it exists; otherwise returns null.
     */
    public static Attr getNamedAttributeWithNamespace(Node node, String name, String namespace){
        // The node must be an Element, and the local name goes without a prefix.
        return(((Element)node).getAttributeNodeNS(namespace, name));
    }


    /**
     * Looks up the namespace URI bound to prefix on e or its ancestors,
     * or null if none is declared.
     */
    public static String getNamespace(Element e, String prefix){
        String attribName;

        if((prefix == null) || (prefix.length() == 0)){
            attribName = "xmlns";
        }
        else{
            attribName = "xmlns:"+prefix;
        }
        String attribVal = e.getAttribute(attribName);
        // getAttribute gives "" when the attribute is absent. An explicit empty declaration is
        // therefore treated like none, and the search continues with the parent.
        if(attribVal.length() != 0){
            return attribVal;
        }

        Node parent = e.getParentNode();
        if(parent != null && parent.getNodeType() == Node.ELEMENT_NODE){
            // The recursion stops at the first non-element ancestor, such as the Document node.
            return getNamespace((Element)(e.getParentNode()), prefix);
        }

        return null;
    }


    public static Element getNextElementSibling(Node n){
        n = n.getNextSibling();
        if(n == null) return null;
        // The scan starts after n, so n itself is never returned even when it is an element.
        while(n.getNodeType() != Node.ELEMENT_NODE){
            n = n.getNextSibling();
            if(n == null) return null;
        }
        return (Element) n;
    }


    /**
     * Skips document type nodes and whitespace-only text nodes, starting at n.
     * @param n the node to start at
     * @return the first remaining node, or null
     */
    public static Node getNextNonWhitespaceSibling(Node n) {
        Node node = n;

        while (node != null) {

            // A doctype is skipped like whitespace, but any other non-text node ends the scan and
            // is returned.
            if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
                node = node.getNextSibling();
                continue;
            }

            if (node.getNodeType() == Node.TEXT_NODE) {

                while (node != null && node.getNodeType() == Node.TEXT_NODE) {
                    String textNode = node.getNodeValue().trim();
                    if ("".equals(textNode) == false && textNode != null)
                        return (Node) node;
                    node = node.getNextSibling();
                }
            } else {
                break;
            }
        }
        return (Node) node;
    }


    /**
     * Get the text node value for an element if there is one.
     *
     * <code>getOptionalTextNodeValue</code> will return null if there is
     * not exactly one child or if the child is not a text node.
     */
    public static String getOptionalTextNodeValue(Element e){
        // Whitespace text beside the value counts as a child, so "<x> <y/></x>" returns null here.
        if(e.getChildNodes().getLength() != 1){
            return null;
        }
        Node n = e.getFirstChild();
        if(n.getNodeType() != Node.TEXT_NODE){
            return null;
        }
        return n.getNodeValue();
    }


    /**
     * Get the text node value for an element.
     *
     * <code>getTextNodeValue</code> will throw an exception if there is
     * not exactly one child or if the child is not a text node.
     */
    public static String getTextNodeValue(Element e) throws Exception{
        if(e.getChildNodes().getLength() != 1){
            throw new Exception("One and only one text node is allowed.");
        }
        Node n = e.getFirstChild();
        if(n.getNodeType() != Node.TEXT_NODE){
            throw new Exception("A text node is needed!");
        }
        return n.getNodeValue();
    }


    public static boolean hasAttributeNamed(Node node, String name){
        NamedNodeMap nnm = node.getAttributes();
        for (int i=0, ii = nnm.getLength(); i<ii; i++){
            Attr attrib = (Attr)nnm.item(i);
            String name2 = attrib.getName();
            if(name.equals(name2)){
                return true;
            }
        }
        return false;
    }


    /**
     * Create an object node for the given type and value.
     */
    public static Element makeArgumentNode(String type, String name) throws TypeUnsupportedException{
        return makeArgumentNode("arg",type,name);
    }


    /**
     * Create an object node for the given type and value.
     */
    public static Element makeArgumentNode(String elementName, String type, Object value) throws TypeUnsupportedException{
        return makeArgumentNode(elementName, type, value, includeXSITypeInXML);
    }


    /**
     * Create an object node for the given type and value.
     */
    public static Element makeArgumentNode(String elementName, String type, Object value, boolean includeXSIType) throws TypeUnsupportedException{
        Element e = createElement(elementName);
        if (includeXSIType) {
            // xsi:type is set verbatim, so type should carry a prefix that is declared where the
            // node ends up, for example through setDefaultEncodingNamespaces.
            e.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", type);
        }
        if(value == null){
            // Both xsi:null and xsi:nil are written with the value "1" so that a null value is
            // marked under either attribute name.
            e.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:null", "1");
            e.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "1");
        }
        else{
            // Only values for which Serializer reports a primitive class are written as text. Any
            // other non-null value throws IllegalArgumentException.
            Class c = Serializer.getPrimitiveClass(value);
            if(c != null){
            e.appendChild(createTextNode(value.toString()));
            }
            else{
                throw new IllegalArgumentException("Unknown value in makeArgumentNode(): "+value.getClass()+"="+value);
            }
        }
        return e;
    }


    /**
     * Create an object node for the given type and value.
     */
     public static Element makeArgumentNodeWithoutType(String elementName, String type, Object value) throws TypeUnsupportedException{
         return makeArgumentNode(elementName, type, value, doNotIncludeXSITypeInXML);
    }


    private static Vector nodeListToVector(NodeList nl, String name) {
        Vector out = new Vector();
        for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            if(child.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element)child;
                // Tag names are compared after stripping the prefix, so elements built with
                // createElement (which have no local name) still match.
                String eName = stripPrefix(e.getTagName());
                if (name == null || name.equals(eName))
                    out.add(e);
            }
        }
        return out;
    }


    /**
     * removes all children of a given element
     * @param element
     */
    public static void removeChildren(Element element) {
        NodeList nodeList = element.getChildNodes();
        // The child NodeList is live and shrinks as children are removed. The children are copied
        // first so that removing them does not skip every other node.
        Vector childrenVect = new Vector(nodeList.getLength());
        for (int i=0; i < nodeList.getLength(); ++i) {
            childrenVect.addElement(nodeList.item(i));
        }
        Enumeration childElementEnum = childrenVect.elements();
        while (childElementEnum.hasMoreElements()) {
            element.removeChild((Node)childElementEnum.nextElement());
        }
    }


    /**
     * Replaces text in the serialized element and parses it again;
     * returns null if the result cannot be parsed.
     */
    public static Element replaceAll(Element e, String to, String from) {
        String xmlString = elementToString(e);
        // As in cleanup, the second argument is the text searched for and the third is its
        // replacement. The parse at the next step turns any result that is no longer well-formed
        // into null.
        xmlString = StringUtil.replaceAll(xmlString, to, from);
        Element out;
        try {
            out = (new SoapDOM(xmlString)).getRoot();
        }
        catch (Exception ex) {
            out = null;
        }
        return out;
    }


    public static void setDefaultEncodingNamespaces(Element e){
        e.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
        e.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        e.setAttribute("xmlns:SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/");
    }


    /**
     * Turns the given String to a DOM Element by parsing it.
     */
    public static Element stringToElement(String xmlString) throws SAXException{
        return (new SoapDOM(xmlString)).getRoot();
    }


    public static String stripPrefix(String nodeName) {
        // Only the first colon splits the name, so "a:b:c" becomes "b:c".
        int idx = nodeName.indexOf(':');
        if(idx == -1){
            return nodeName;
        }
        else{
            return nodeName.substring(idx+1);
        }
    }


    public static String xmlConcat(String tagName, Enumeration elements){
        StringBuffer out = new StringBuffer();
        while(elements.hasMoreElements()){
            // Each enumerated item must be a String that already holds XML.
            out.append(xmlWrap(tagName, (String) elements.nextElement()));
        }
        return out.toString();
    }


    public static String xmlWrap(String tagName, String elementsxml) {
        StringBuffer buf = new StringBuffer();
        // Neither tagName nor the content is escaped, so both are inserted as given.
        buf.append("<").append(tagName).append(">");
        buf.append(elementsxml);
        buf.append("</").append(tagName).append(">");
        return buf.toString();
    }


    static {
        // Initialize the string that contains all legal (non-US-ASCII) Unicode characters.

        // create the table
        StringBuffer buf = new StringBuffer(0x30000-0xffff);

        // add tab and newline
        buf.append((char)0x9);
        buf.append((char)0xA);

        // 0x80 to 0xD7FF gives 55168 chars, and 0xE000 to 0xFFFD gives 8190. Together with tab and
        // newline the total is 63360. Carriage return and ASCII below 0x80 are left out.
        for (char c = 0x80; c <= 0xD7FF; c++) {
           buf.append(c);
        }

        // surrogates 0xD800-0xDFFF are skipped
        for (char c = 0xE000; c <= 0x0FFFD; c++) {
            // The upper bound stays below 0xFFFF. A char counter can never exceed 0xFFFF, so a
            // bound of 0xFFFF would wrap and loop forever.
            buf.append(c);
        }

        // The final field is assigned exactly once here. Java allows this plain assignment even
        // though the declaration appears later in the class.
        ALL_LEGAL_UNICODE_CHARS=buf.toString();
    } // static initializer

    /**
   * Initialize the string that contains all legal (non-US-ASCII) Unicode characters.
   */
    public static final String ALL_LEGAL_UNICODE_CHARS;

}
