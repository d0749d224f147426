/*
 * Reformats XML text with indentation using Xerces. Every entry point ends in prettyPrint(String,
 * OutputStream), which parses the UTF-8 bytes of the text and serializes the Document to the
 * stream. Node inputs are first turned into text by XMLUtil.elementToString, and toPrettyString
 * captures the output in memory. main fetches a URL and prints the raw response, then its pretty
 * form.
 */
package com.hp.soap.xml;

import com.hp.soap.util.SoapConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class provides a utility method for "pretty printing" a raw XML
 * string: it formats and indents the source XML.
 *
 * @see SoapConstants
 */
public class XMLPrint implements SoapConstants
{
    public static void main(String[] args)
    {
        InputStream is = null;

        try {
            // The single argument is the URL; without it the resulting exception is caught below
            // and printed.
            String spec = args[0];
            URL url;
            URLConnection urlConn;
            byte[] dst;

            url = new URL(spec);
            urlConn = url.openConnection();
            is = urlConn.getInputStream();

            // The content length is -1 when unknown; then the whole stream is read until it ends.
            if (urlConn.getContentLength() < 0) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                int b;
                while ((b = is.read()) >= 0) {
                    buf.write(b);
                }
                // The stream is exhausted by now, so the copy loop below stops on its first read,
                // or does not run at all for an empty body.
                dst = buf.toByteArray();
            } else {
                // With a known length the array is sized up front for the loop below; if the
                // stream ends early the unfilled bytes stay zero.
                dst = new byte[urlConn.getContentLength()];
            }
            // A single read may return only part of the content
            int off = 0;
            while (off < dst.length) {
                int n = is.read(dst, off, dst.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }

            // Decoded with the platform default charset, whereas prettyPrint re-encodes the text
            // as UTF-8 for parsing.
            String result = new String(dst);
            System.out.println(result);
            prettyPrint(result, System.out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Converts raw XML String to its "pretty" format directly to STDOUT.
     */
    public static void prettyPrint(String aSoapResult)
    {
        prettyPrint(aSoapResult, System.out);
    }

    /**
     * Converts raw XML String to its "pretty" format directly to out.
     */
    public static void prettyPrint(String aSoapResult, OutputStream out)
    {
        DOMParser parser = new DOMParser();
        // Keep external entities and DTDs out of the parsed document
        try {
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (SAXException e) {
        }
        try {
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
        }
        try {
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
        }
        Document document;
        try {
            ByteArrayInputStream bais =
                new ByteArrayInputStream(aSoapResult.getBytes("UTF8"));
            parser.parse(new InputSource(bais));
            document = parser.getDocument();

            // Output is UTF-8 with four-space indenting, 72-column lines, \n separators and no XML
            // declaration.
            OutputFormat format = new OutputFormat(document, "UTF-8", true);
            format.setLineSeparator("\n");
            format.setLineWidth(72);
            format.setIndent(4);
            format.setOmitXMLDeclaration(true);
            format.setIndenting(true);
            format.setOmitXMLDeclaration(true);

            XMLSerializer serializer = new XMLSerializer(out, format);

            serializer.serialize(document);
        } catch (SAXException e) {
            System.err.println(e);
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    /** Convenience method. */
    public static void prettyPrint(Node n) {
	// The node is serialized and parsed again, taking the same path as string input.
	prettyPrint(XMLUtil.elementToString(n), System.out);
    }

    public static String toPrettyString(String aSoapResult)
    {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	String result;
        prettyPrint(aSoapResult, baos);
	// The captured bytes are decoded with the platform default charset.
	result = baos.toString();
	return result;
    }

    public static String toPrettyString(Node n)
    {
	return toPrettyString(XMLUtil.elementToString(n));
    }
}
