/*
 * Wraps caller text in an XML document, signs it with a freshly generated RSA or DSA key, and
 * checks the signatures in signed XML. setText drives signing: signText builds the document,
 * signDocument picks the algorithm from the method property, and the private signDocument attaches
 * an enveloped signature with the public key carried in KeyInfo. The signed result is held either
 * as a string or as a DOM, and each getter fills the missing form from the other on demand.
 * Verification is static and works on any document, whether it was signed here or not.
 */
package com.hp.hpws.trailmap.xmlsig.client.simple;

import com.hp.security.xml.canonical.CanonicalizationAlgorithm;
import com.hp.security.xml.common.types.Encoding;
import com.hp.security.xml.common.util.DOMUtils;
import com.hp.security.xml.common.util.JaxpUtils;
import com.hp.security.xml.dsig.Signature;
import com.hp.security.xml.dsig.key.KeyInfo;
import com.hp.security.xml.dsig.key.KeyValue;
import com.hp.security.xml.dsig.reference.TransformAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SignerBean {

	// Select whether to use RSA or DSA signature method
	private final static String SIGN_USING_RSA = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
	/**
	 * Chosen only when the generated public key is a DSAPublicKey; the RSA URI above is chosen for
	 * an RSAPublicKey.
	 */
	private final static String SIGN_USING_DSA = "http://www.w3.org/2009/xmldsig11#dsa-sha256";

	private final static String DIGESTMETHOD = "http://www.w3.org/2001/04/xmlenc#sha256"; // Digest
	// Method
	// to
	// use
	// for
	// Reference
	private final static String REFERENCE_URI_FULL_DOCUMENT = "";

	private final static String ROOT_TAG_NAME = "Envelope";

	/**
	 * One shared generator is used for both key generation and signing across all instances.
	 */
	private static SecureRandom rand = new SecureRandom();

	/**
	 * Any method value other than exactly "RSA" selects DSA later, so the default keeps RSA
	 * signing.
	 */
	private String text = "", method = "RSA";
	/**
	 * At most one of signedXML and signedDocument is treated as authoritative; a null in either
	 * field means it must be rebuilt from the other.
	 */
	private String signedXML = null;
	private Document signedDocument = null;

	private CanonicalizationAlgorithm canonicalizationAlgorithm;
	private String signatureMethod, digestMethod, referenceID, referenceURI,
			referenceType;
	private String rootTagName;
	private PrivateKey privateKey;

	public SignerBean() {
		canonicalizationAlgorithm = CanonicalizationAlgorithm.C14N_WITHOUT_COMMENTS;
		signatureMethod = SIGN_USING_RSA;
		digestMethod = DIGESTMETHOD;
		referenceID = null;
		referenceURI = REFERENCE_URI_FULL_DOCUMENT;
		referenceType = null;
		rootTagName = ROOT_TAG_NAME;
		privateKey = null;
	}

	/**
	 * Signing runs here, not lazily, so setting text also replaces signedDocument and signedXML;
	 * signing failures surface from this setter as RuntimeException.
	 */
	public void setText(String text) {
		this.text = text;
		this.signedXML = signText(text);
	}

	public String getText() {
		return text;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

	/**
	 * Parsing happens immediately; clearing the string forces getSignedXML to reserialize the
	 * parsed DOM rather than return stale text. A null argument leaves both forms null.
	 */
	public void setSignedXML(String signedXML) {
		signedDocument = strToDocument(signedXML);
		this.signedXML = null;
	}

	public String getSignedXML() {
		if (signedXML == null)
			signedXML = documentToStr(signedDocument);
		return signedXML;
	}

	public void setSignedDocument(Document signedDocument) {
		this.signedXML = null;
		this.signedDocument = signedDocument;
	}

	public Document getSignedDocument() {
		if (signedDocument == null)
			signedDocument = strToDocument(signedXML);
		return signedDocument;
	}

	/**
	 * Every Signature element found must verify; an empty document, no signatures, one failed
	 * check, or any listed exception yields false instead of an error. For example, two signatures
	 * where the second fails returns false.
	 */
	public static boolean verifyDocument(Document document) {
		if (document == null)
			return false;

		NodeList list = Signature.find(document);
		if (list == null || list.getLength() == 0)
			return false;

		for (int i = 0; i < list.getLength(); i++) {
			try {
				Signature signature = new Signature((Element) list.item(i));
				if (!signature.verify())
					return false;
			} catch (SignatureException sigEx) {
				return false;
			} catch (InvalidKeyException keyEx) {
				return false;
			} catch (java.security.cert.CertificateException certEx) {
				return false;
			} catch (NoSuchProviderException provEx) {
				return false;
			} catch (NoSuchAlgorithmException algoEx) {
				return false;
			} catch (RuntimeException rtEx) {
				return false;
			}
		}
		return true;
	}

	public static boolean verifyXML(String xmlDocument) {
		Document doc = strToDocument(xmlDocument);
		return verifyDocument(doc);
	}

	public boolean getVerificationBoolean() {
		Document doc = getSignedDocument();
		return verifyDocument(doc);
	}

	/**
	 * Repeats the signature lookup so that a missing Signature element can be reported separately
	 * from a failed check.
	 */
	public String getVerificationResult() {
		String msg = "";
		String val = null;

		Document document = getSignedDocument();

		if (document == null)
			val = "No XML document to verify";
		else {
			NodeList list = Signature.find(document);

			if (list == null || list.getLength() == 0)
				val = "Signature element not found";
			else if (verifyDocument(document))
				val = "Successful!";
			else
				val = "Verification Failed";
		}

		msg = val;
		return msg;
	}

	/**
	 * Checked parse failures are rethrown as RuntimeException carrying only the original message;
	 * null input yields null rather than an error.
	 */
	private static Document strToDocument(String str) {
		Document ret = null;
		if (str == null)
			return ret;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes());
			ret = parse(bais);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe.getMessage());
		} catch (SAXException sae) {
			throw new RuntimeException(sae.getMessage());
		} catch (ParserConfigurationException pce) {
			throw new RuntimeException(pce.getMessage());
		}
		return ret;
	}

	/**
	 * Serializes through DOMUtils as UTF-8 and decodes with the same charset so the string matches
	 * the written bytes.
	 */
	private static String documentToStr(Document doc) {
		String ret = null;
		if (doc == null)
			return ret;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DOMUtils.write(doc, baos, Encoding.UTF_8);
		ret = new String(baos.toByteArray(), StandardCharsets.UTF_8);
		return ret;
	}

	/**
	 * Any failure, including a RuntimeException, is rethrown as a new RuntimeException carrying
	 * only the message, so the original stack trace is not kept.
	 */
	public String signText(String text) {
		try {
			// Wrap the text as CDATA under a single root element
			Document xmlDoc = JaxpUtils.newDocument();
			// The root element name comes from rootTagName, which the constructor sets to
			// Envelope.
			Element root = xmlDoc.createElement(rootTagName);
			xmlDoc.appendChild(root);
			root.appendChild(xmlDoc.createCDATASection(text));
			// Also stores the DOM in the field, so getSignedDocument returns it without reparsing.
			signedDocument = signDocument(xmlDoc);
			return documentToStr(signedDocument);
		} catch (RuntimeException rtEx) {
			throw new RuntimeException(rtEx.getMessage());
		} catch (NoSuchAlgorithmException algoEx) {
			throw new RuntimeException(algoEx.getMessage());
		} catch (InvalidKeyException keyEx) {
			throw new RuntimeException(keyEx.getMessage());
		} catch (SignatureException sigEx) {
			throw new RuntimeException(sigEx.getMessage());
		}
	}

	public Document signDocument(Document input) throws NoSuchAlgorithmException, InvalidKeyException,
			SignatureException {
		Document signedDocument = null;
		// The comparison is exact and case-sensitive: "rsa" or a null method both fall through to
		// DSA.
		if ("RSA".equals(method))
			signedDocument = signDocumentRSA(input);
		else
			signedDocument = signDocumentDSA(input);
		return signedDocument;
	}

	private Document signDocumentDSA(Document input) throws NoSuchAlgorithmException,
			InvalidKeyException, SignatureException {
		// A new 2048-bit key pair is made for every call; only the public key leaves this method,
		// inside KeyInfo.
		KeyPair keyPair = generateDSAKeyPair(2048);
		PrivateKey privateKey = keyPair.getPrivate();
		PublicKey publicKey = keyPair.getPublic();

		// The cast holds because the generator was requested for DSA; the RSA branch below relies
		// on the same pairing.
		KeyInfo keyInfo = new KeyInfo(new KeyValue((DSAPublicKey) publicKey));
		return signDocument(input, keyInfo, privateKey);
	}

	private Document signDocumentRSA(Document input) throws NoSuchAlgorithmException,
			InvalidKeyException, SignatureException {
		KeyPair keyPair = generateRSAKeyPair(2048);
		PrivateKey privateKey = keyPair.getPrivate();
		PublicKey publicKey = keyPair.getPublic();

		KeyInfo keyInfo = new KeyInfo(new KeyValue((RSAPublicKey) publicKey));
		return signDocument(input, keyInfo, privateKey);
	}

	/**
	 * Mutates and returns the same input document rather than a copy. The signature method is
	 * derived from the KeyInfo public key type, so the instance's signatureMethod field does not
	 * affect it.
	 */
	private Document signDocument(Document input, KeyInfo keyInfo, PrivateKey privateKey)
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {

		// Prepare data for signature
		Element sigElement = input.getDocumentElement();

		PublicKey publicKey = keyInfo.getPublicKey();

		String sigMethod = null;

		if (publicKey instanceof DSAPublicKey) {
			sigMethod = SIGN_USING_DSA;
		} else if (publicKey instanceof RSAPublicKey) {
			sigMethod = SIGN_USING_RSA;
		} else {
			// Only DSA and RSA public keys are handled; any other key type stops signing here.
			throw new RuntimeException("Unknown KeyInfo");
		}

		// Create a signature object
		Signature sig = new Signature(sigElement, sigMethod,
				CanonicalizationAlgorithm.C14N_WITHOUT_COMMENTS, keyInfo);

		// Sign the document
		sig.addReference(digestMethod, referenceID, referenceURI, referenceType).addTransform(
				TransformAlgorithm.ENVELOPED_SIGNATURE);
		sig.sign(privateKey, rand);

		return input;
	}

	private static KeyPair generateDSAKeyPair(int keysize) throws NoSuchAlgorithmException {
		String DSA_KEY_PAIR = "DSA";
		KeyPairGenerator keyGener = KeyPairGenerator.getInstance(DSA_KEY_PAIR);
		keyGener.initialize(keysize, rand);
		return keyGener.generateKeyPair();
	}

	private static KeyPair generateRSAKeyPair(int keysize) throws NoSuchAlgorithmException {
		String RSA_KEY_PAIR = "RSA";
		KeyPairGenerator keyGener = KeyPairGenerator.getInstance(RSA_KEY_PAIR);
		keyGener.initialize(keysize, rand);
		return keyGener.generateKeyPair();
	}

	private static Document parse(InputStream in) throws IOException, SAXException,
			ParserConfigurationException {
		Document ret = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness keeps element namespaces available, which XML signature elements
		// depend on.
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		ret = factory.newDocumentBuilder().parse(in);
		return ret;
	}
}
