// Stand-in for DOMUtils of the maker's XML-signature library (not to be had): writes a DOM node
// through the JDK's identity transformer, as it stands (no indenting, which would break signatures).
package com.hp.security.xml.common.util;

import com.hp.security.xml.common.types.Encoding;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class DOMUtils {
	public static void write(Node node, OutputStream out, Encoding encoding) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, encoding.name);
			t.transform(new DOMSource(node), new StreamResult(out));
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
