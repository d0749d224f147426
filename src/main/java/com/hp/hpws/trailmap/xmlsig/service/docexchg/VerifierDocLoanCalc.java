/*
 * Verifies an XML digital signature. Text is encoded as UTF-8, parsed into a namespace-aware DOM
 * with external entities turned off, searched for the first Signature element, and that element's
 * verify result becomes the return value. The String overload feeds the InputStream overload, and
 * main runs the same check from one command-line argument. A document without a Signature element
 * yields false; any other failure is rethrown as a RuntimeException carrying only the message.
 */
package com.hp.hpws.trailmap.xmlsig.service.docexchg;

import com.hp.security.xml.dsig.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class VerifierDocLoanCalc {

	/**
	 * The caller treats a null result as an unsigned document.
	 */
	public static Element getSignatureTagAsElement(Document doc) {
		Element sigElement = null;
		Element signedInfo = null;
		return sigElement = Signature.findFirst(doc, Signature.getTagName());
	}

	public static Document parse(InputStream in) throws IOException, SAXException,
			ParserConfigurationException {
		Document ret = null;
		String factoryClassName = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// These settings must be made before newDocumentBuilder, since the builder is configured
		// from the factory at creation.
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// setFeature throws ParserConfigurationException when the parser does not support a
		// feature, so parsing fails rather than going on with entity resolution enabled.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		ret = factory.newDocumentBuilder().parse(in);
		return ret;
	}

	public static boolean verifyTheSignedDoc(String xmlDoc) throws IOException {
		boolean stat = false;
		System.out.println("\n***verifyTheSignedDoc: input " + xmlDoc);
		try {
			// A null xmlDoc prints as "null" above, then fails here with NullPointerException,
			// which is rethrown with a null message.
			stat = verifyTheSignedDoc(new ByteArrayInputStream(xmlDoc.getBytes("UTF-8")));
		} catch (Exception ex) {
			System.out.println("\n***verifyTheSignedDoc: Caught Exception ");
			throw new RuntimeException(ex.getMessage());
		}
		return stat;
	}

	public static boolean verifyTheSignedDoc(InputStream inStream) throws IOException {
		boolean stat = false;
		try {

			InputStream in = null;
			Document doc = null;
			Element signature = null;

			System.err.print("\n***verifyTheSignedDoc: Reading document........");
			doc = parse(inStream);
			System.err.println("done");

			System.err.print("Getting the signature...");
			signature = getSignatureTagAsElement(doc);
			System.err.println("done");

			// Without a signature, stat stays false and false is returned without throwing.
			if (signature == null) {
				System.err
						.println("Error: "
								+ "\n***verifyTheSignedDoc: Document to be verified is not signed; it doesn't have a <Signature> tag."
								+ "\n\n");
			} else {
				System.err.print("Verifying signature.....");

				Signature orig = new Signature(signature);

				// Only a true result from verify sets stat, so every other path returns false.
				boolean bs = orig.verify();
				if (bs) {
					stat = true;
					System.out
							.println("\n\n***verifyTheSignedDoc:  SUCCESS!!! Document has VALID signature.\n");
				}

				else {
					System.out
							.println("\n\n***verifyTheSignedDoc:  FAILURE!!! Signature in the document is NOT VALID.\n");
				}

			}
			return stat;
		} catch (Exception ex) {
			System.out.println("\n***verifyTheSignedDoc: Caught Exception ");
			// Parse and verification failures lose their type and stack here; only the message
			// text is passed on.
			throw new RuntimeException(ex.getMessage());
		}
	}

	public static void main(String[] args) {

		int exitVal = 0;
		InputStream in = null;

		VerifierDocLoanCalc verifyC = new VerifierDocLoanCalc();

		try {

			switch (args.length) {
				case 1:
					boolean stat = false;
					// An argument such as "<doc/>" is verified as inline XML, while "signed.xml"
					// is opened as a file path.
					if (args[0].startsWith("<")) { // XML document
						stat = verifyC.verifyTheSignedDoc(args[0]);
					} else { // should be a file name

						stat = verifyC.verifyTheSignedDoc(new FileInputStream(new File(args[0])));
					}
					if (stat)
						System.out.println("SUCCESS!!! Document has VALID signature.\n");
					else
						System.out.println("FAILURE!!! Signature in the document is NOT VALID.\n");

					break;

				// Zero arguments or more than one fall through to the usage text.
				default:
					System.err.println("Usage:");
					System.err.println("   java VerifierDocLoanCalc xmlfiletobeverified");
					System.err
							.println("        where xmlfiletobeverified is the filename of the XML to be verified.\n");
			}
		} catch (Exception e) {

			// Failures such as a missing file are printed here, and main still returns normally.
			e.printStackTrace();
		}
	}
}
