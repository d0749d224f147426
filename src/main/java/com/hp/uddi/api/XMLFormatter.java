package com.hp.uddi.api;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class that uses DOM to format XML.
 */
public class XMLFormatter {

    /**
     * The declaration always names UTF-8. The actual encoding is whatever the Writer given to the
     * constructor uses.
     */
    private static final String encoding = "UTF-8";
    /**
     * The processing instruction for xml header.
     */
    public static final String XML_PROCESSING_INSTRUCTION = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>";

    /**
     * The line separator string constant to format XML.
     */
    private String lineSeparator = System.getProperty("line.seperator") == null ? "\r\n" : System.getProperty("line.seperator");

    /**
     * The indentation string constant to format XML.
     */
    private String indent = "";
    /**
     * Appended to indent once per element level. It is emptied in compact mode.
     */
    private String indentTab = "\t";

    /**
     * The print writer to print the formatted XML.
     */
    private PrintWriter out;

    /**
     * The class constructor.
     *
     * @param   writer		    The writer used to output the formatted XML.
     * @param   compact		    Whether to omit line separators and indentation.
     */
    public XMLFormatter(Writer writer, boolean compact) {
        // Compact mode empties both strings, so separators and indentation print nothing and the
        // whole output is one line.
        if(compact) {
            indentTab = "";
            lineSeparator = "";
        }
        // When the writer is null, output goes to System.out in the platform default charset.
        this.out = new PrintWriter(writer == null ? new OutputStreamWriter(System.out) : writer);
    }

    /**
     * Parses an XML source and returns it as a formatted string.
     *
     * @param   in		    The XML source to parse.
     *
     * @exception   SAXException    Any SAX exception.
     * @exception   IOException	    Any I/O exception.
     */
    public static String print(InputSource in)  throws SAXException, IOException, ParserConfigurationException {
        Document document = XMLHandler.buildDocument(in);
        return print(document, false);
    }
	
    public static String print(Node node, boolean compact) {
	    StringWriter writer = new StringWriter();
	    XMLFormatter formatter = new XMLFormatter(writer, compact);
	    formatter.print(node);
	    return writer.toString();
    }

    public void print(Node node) {

        /* Pre-empt the case that no node is passed in */
        if (node == null) { return; }

        short type = node.getNodeType();
        // Every node other than text, an entity reference or the document starts on a new indented
        // line. Keeping text inline stops the formatter from adding whitespace inside text
        // content.
        if(isSeparatorNodeType(type)) {
            printElementSep();
        }
        switch (type) {
            // print document
            case Node.DOCUMENT_NODE: {
                out.print(XML_PROCESSING_INSTRUCTION);
                // By using a recursive call on the child nodes, we cause
                // this method to be called for the root element, which in turn
                // will print out a newline.	
                NodeList nodes = node.getChildNodes();
                for(int x = 0; x < nodes.getLength(); x++) {
                    print(nodes.item(x));
                }


                out.flush();
                break;
            }

            // print element with attributes
            case Node.ELEMENT_NODE: {
                out.print('<');
                out.print(node.getNodeName());
                printAttrs(node.getAttributes());
                NodeList nodes = node.getChildNodes();
                if (nodes != null &&  nodes.getLength() != 0) {
                    out.print('>');
                    // indent grows by one indentTab before the children and is cut back by the
                    // same length afterwards, so it returns to its earlier value.
                    indent += indentTab;
                    printNodeList(nodes);
                    indent = indent.substring(indentTab.length());
                    // The closing tag goes on its own line only when some child did. An element
                    // holding only text prints as <a>text</a>.
                    if (hasSeporatorNode(nodes)) { printElementSep(); }
                    out.print("</");
                    out.print(node.getNodeName());
                    out.print('>');
                } else {
                    // An element with no children is written self-closed.
                    out.print("/>");
                }
                break;
            }

            // handle entity reference nodes
            case Node.ENTITY_REFERENCE_NODE: {
                out.print('&');
                out.print(node.getNodeName());
                out.print(';');
                break;
            }

            // print cdata sections
            case Node.CDATA_SECTION_NODE: {
                out.print("<![CDATA[");
                // CDATA content is written as is, without escaping.
                out.print(node.getNodeValue());
                out.print("]]>");
                break;
            }

            // print text
            case Node.TEXT_NODE: {
                String data = node.getNodeValue();
                // Text is escaped; null data prints nothing.
                out.print(normalize(data));
                break;
            }

            // print processing instruction
            case Node.PROCESSING_INSTRUCTION_NODE: {
                out.print("<?");
                out.print(node.getNodeName());
                String data = node.getNodeValue();
                if (data != null && data.length() > 0) {
                    out.print(' ');
                    out.print(data);
                }
                out.print("?>");
                break;
            }
        }

        // Node types not listed, such as comments, print nothing, although the separator above was
        // already written for them.
        out.flush();
    }
	
    private boolean isSeparatorNodeType(short nodeType) {
        if(nodeType != Node.TEXT_NODE &&
            nodeType != Node.ENTITY_REFERENCE_NODE &&
            nodeType != Node.DOCUMENT_NODE) return true;
        return false;
    }

    private void printElementSep() {
        out.print(lineSeparator + indent);
    }

	
    private String normalize(String s) {
        StringBuffer str = new StringBuffer();
        int len = s != null ? s.length() : 0;
        for (int i = 0; i < len; i++) {
            str.append(normalize(s.charAt(i)));
        }
        return str.toString();
    }

    private String normalize(char c) {

        switch (c) {
            case '<': {
                return "&lt;";
            }
            case '>': {
                return "&gt;";
            }
            case '&': {
                return "&amp;";
            }
            case '"': {
                return "&quot;";
            }
            default: {
                return "" + c;
            }
        }
    }

    private void printAttrs(NamedNodeMap attrs) {
        int len = attrs != null ? attrs.getLength() : 0;
        for (int i = 0; i < len; i++) {
            Attr attr = (Attr)attrs.item(i);
            out.print(' ');
            out.print(attr.getNodeName());
            out.print("=\"");
            // Attribute values are escaped, including the double quote, because they are written
            // inside double quotes.
            out.print(normalize(attr.getNodeValue()));
            out.print('"');
        }

    }

    private void printNodeList(NodeList nodes) {
        int len = nodes.getLength();
        for (int i = 0; i < len; i++) {
            print(nodes.item(i));
        }
    }

    private boolean hasSeporatorNode(NodeList nodes) {
        int len = nodes.getLength();
        for (int i = 0; i < len; i++) {
            if(isSeparatorNodeType(nodes.item(i).getNodeType())) return true;
        }        
        return false;
    }

}
