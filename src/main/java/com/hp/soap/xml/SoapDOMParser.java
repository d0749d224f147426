/*
 * Configures a Xerces DOMParser for SOAP messages and returns the document element of each parsed
 * tree. The constructor requires namespace processing and turns off external entities and external
 * DTD loading where supported. Bytes are screened, given an encoding from a byte-order mark or
 * UTF-16 pattern, and parsed by parseFromInputSource. Strings join that path as UTF-8 bytes, while
 * files go straight to parseFromInputSource.
 */
package com.hp.soap.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class provides DOM instances from Soap responses.
 */
public class SoapDOMParser
    extends DOMParser
{
    public SoapDOMParser()
    {
      try {
        // Namespaces are required because elements are later matched by namespace and local name;
        // if the feature cannot be set, construction fails with a RuntimeException.
        setFeature("http://xml.org/sax/features/namespaces", true); // for us this is crucial
      } catch (SAXException se) {
        throw new RuntimeException("Catastrophic error: could not set crucial SAX/Xerces feature \"namespaces\"");
      }
      // Keep external entities and DTDs out of parsed messages
      disableFeature("http://xml.org/sax/features/external-general-entities");
      disableFeature("http://xml.org/sax/features/external-parameter-entities");
      disableFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd");
    }

    /**
     * Turns off the given feature if the parser supports it.
     */
    private void disableFeature(String aFeature)
    {
      try {
        setFeature(aFeature, false);
      } catch (SAXException se) {
        // Not supported by this parser; keep its default
      }
    }

    public static DOMParser createDOMParser()
    {
        return new SoapDOMParser();
    }

    /**
     * Returns the index of the target byte in aArray or -1 if the
     * byte cannot be found.
     */
    private int indexOf(byte[] aArray, byte target)
    {
        int i;

        for (i = 0; i < aArray.length; ++i) {
            if (aArray[i] == target) {
                return i;
            }
        }
        return -1;
    }

    public Node parseFromBytes(byte[] aBuffer)
        throws SAXException, IOException
    {
        String encoding;
        InputSource ins;

        // Null or empty input yields null rather than an exception.
        if (aBuffer == null || aBuffer.length == 0) {
            return null;
        }

        // Reject input without a '<' that comes before a '>'.
        int rootTagStart = indexOf(aBuffer, (byte) '<');
        int rootTagEnd = indexOf(aBuffer, (byte) '>');

        // Only first occurrences count: for a>b<c the first '<' is at 3 and the first '>' at 1, so
        // it is rejected, as is input lacking either character.
        if (rootTagStart > rootTagEnd || rootTagStart == -1 || rootTagEnd == -1) {
            throw new SAXException("Malformed root tag");
        }

        encoding = null;
        // Passing the check above guarantees at least two bytes, and the three- and four-byte
        // tests below read further only past bytes that cannot be '>'. A UTF-16 byte-order mark is
        // skipped and its encoding set explicitly.
        if (aBuffer[0] == (byte) 0xfe && aBuffer[1] == (byte) 0xff) {
            encoding = "UTF-16BE";
            ins = new InputSource(new ByteArrayInputStream(aBuffer, 2, aBuffer.length - 2));
            ins.setEncoding(encoding);
        } else
        if (aBuffer[0] == (byte) 0xff && aBuffer[1] == (byte) 0xfe) {
            encoding = "UTF-16LE";
            ins = new InputSource(new ByteArrayInputStream(aBuffer, 2, aBuffer.length - 2));
            ins.setEncoding(encoding);
        } else
        if ((aBuffer[0] == (byte) 0xef) && (aBuffer[1] == (byte) 0xbb)
	    && (aBuffer[2] == (byte) 0xbf)) {
	  encoding = "UTF-8";
	  ins = new InputSource(new ByteArrayInputStream(aBuffer, 3, aBuffer.length - 3));
	  ins.setEncoding(encoding);
      } else
      if (aBuffer[0] == 0x0 && aBuffer[1] == '<' &&
                        aBuffer[2] == 0x0 && aBuffer[3] == '?') {

          // With no mark, 00 3C 00 3F spells '<?' in big-endian UTF-16, so the whole buffer is
          // read as UTF-16BE; the mirrored pattern below selects little-endian.
          encoding = "UTF-16BE";
          ins = new InputSource(new ByteArrayInputStream(aBuffer));
          ins.setEncoding(encoding);
      } else
      if (aBuffer[0] == '<' && aBuffer[1] == 0x0 &&
                        aBuffer[2] == '?' && aBuffer[3] == 0x0) {

          encoding = "UTF-16LE";
          ins = new InputSource(new ByteArrayInputStream(aBuffer));
          ins.setEncoding(encoding);
      } else {
          // Otherwise no encoding is set and Xerces detects it itself.
          ins = new InputSource(new ByteArrayInputStream(aBuffer));
      }

      return parseFromInputSource(ins);
    }

    public Node parseFromFile(File aFile)
        throws Exception
    {
        Node result;

        if (aFile == null) {
            return null;
        }

        FileInputStream strm = new FileInputStream(aFile);
        // File input gets no encoding hint and skips the checks in parseFromBytes.
        result = parseFromInputSource(new InputSource(strm));
        strm.close();

        return result;
    }

    private Node parseFromInputSource(InputSource ins)
        throws SAXException, IOException
    {
        parse(ins);
        // The parser keeps only the latest Document, so each call replaces the tree from the
        // previous one.
        return getDocument().getDocumentElement();
    }

    public Node parseFromString(String aSoapResult)
        throws SAXException, IOException
    {
        if (aSoapResult == null || aSoapResult.length() == 0) {
            return null;
        }

        return parseFromBytes(aSoapResult.getBytes("UTF8"));
    }
}
