// Stand-in for Signature of the maker's XML-signature library (not to be had): signs into and
// verifies a <ds:Signature> element by handing on to the JDK's javax.xml.crypto.dsig. That library
// took SHA-1 and keys under 1024 bits, so the JDK's secure validation, which refuses them, is off.
package com.hp.security.xml.dsig;

import com.hp.security.xml.canonical.CanonicalizationAlgorithm;
import com.hp.security.xml.dsig.key.KeyInfo;
import com.hp.security.xml.dsig.reference.Reference;
import com.hp.security.xml.dsig.reference.TransformAlgorithm;

import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.KeyValue;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Signature {
	private static final XMLSignatureFactory FACTORY = XMLSignatureFactory.getInstance("DOM");
	private static final String SECURE_VALIDATION = "org.jcp.xml.dsig.secureValidation";

	// the element signed into, or the <ds:Signature> element to verify
	private Element element;
	private String signatureMethod;
	private CanonicalizationAlgorithm canonicalization;
	private KeyInfo keyInfo;
	private List references = new ArrayList();

	public Signature(Element signatureElement) {
		element = signatureElement;
	}

	public Signature(Element parent, String signatureMethod, CanonicalizationAlgorithm canonicalization,
			KeyInfo keyInfo) {
		element = parent;
		this.signatureMethod = signatureMethod;
		this.canonicalization = canonicalization;
		this.keyInfo = keyInfo;
	}

	public static String getTagName() {
		return "Signature";
	}

	public static NodeList find(Document doc) {
		return doc.getElementsByTagNameNS(XMLSignature.XMLNS, getTagName());
	}

	public static Element findFirst(Document doc, String tagName) {
		return (Element) doc.getElementsByTagNameNS(XMLSignature.XMLNS, tagName).item(0);
	}

	public Reference addReference(String digestMethod, String id, String uri, String type) {
		Reference reference = new Reference(digestMethod, id, uri, type);
		references.add(reference);
		return reference;
	}

	public void sign(PrivateKey key, SecureRandom random)
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		try {
			List refs = new ArrayList();
			for (Object o : references) {
				Reference r = (Reference) o;
				List transforms = new ArrayList();
				for (Object t : r.transforms)
					transforms.add(FACTORY.newTransform(((TransformAlgorithm) t).uri, (TransformParameterSpec) null));
				refs.add(FACTORY.newReference(r.uri, FACTORY.newDigestMethod(r.digestMethod, null), transforms,
						r.type, r.id));
			}
			KeyInfoFactory kif = FACTORY.getKeyInfoFactory();
			DOMSignContext context = new DOMSignContext(key, element);
			context.setProperty(SECURE_VALIDATION, Boolean.FALSE);
			FACTORY.newXMLSignature(
					FACTORY.newSignedInfo(
							FACTORY.newCanonicalizationMethod(canonicalization.uri, (C14NMethodParameterSpec) null),
							FACTORY.newSignatureMethod(signatureMethod, null), refs),
					kif.newKeyInfo(Collections.singletonList(kif.newKeyValue(keyInfo.getPublicKey()))))
				.sign(context);
		} catch (java.security.InvalidAlgorithmParameterException e) {
			throw new NoSuchAlgorithmException(e.toString());
		} catch (KeyException e) {
			throw new InvalidKeyException(e.toString());
		} catch (Exception e) {
			throw new SignatureException(e.toString());
		}
	}

	public boolean verify() throws SignatureException, InvalidKeyException, CertificateException,
			NoSuchProviderException, NoSuchAlgorithmException {
		DOMValidateContext context = new DOMValidateContext(KEY_VALUE_SELECTOR, element);
		context.setProperty(SECURE_VALIDATION, Boolean.FALSE);
		try {
			return FACTORY.unmarshalXMLSignature(context).validate(context);
		} catch (Exception e) {
			throw new SignatureException(e.toString());
		}
	}

	// takes the key from the signature's own KeyValue
	private static final KeySelector KEY_VALUE_SELECTOR = new KeySelector() {
		public KeySelectorResult select(javax.xml.crypto.dsig.keyinfo.KeyInfo keyInfo, Purpose purpose,
				AlgorithmMethod method, XMLCryptoContext context) throws KeySelectorException {
			for (Object o : keyInfo.getContent()) {
				if (o instanceof KeyValue) {
					try {
						PublicKey key = ((KeyValue) o).getPublicKey();
						return () -> key;
					} catch (KeyException e) {
						throw new KeySelectorException(e);
					}
				}
			}
			throw new KeySelectorException("No KeyValue in KeyInfo");
		}
	};
}
