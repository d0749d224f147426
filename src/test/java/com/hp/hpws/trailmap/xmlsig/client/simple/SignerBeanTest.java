/*
 * Signs a text with RSA and then DSA through SignerBean and checks that it verifies, avoids SHA-1,
 * carries a key of at least 2048 bits, and fails once the signed text is altered.
 */
package com.hp.hpws.trailmap.xmlsig.client.simple;

import static org.junit.Assert.*;

import org.junit.Test;

public class SignerBeanTest {
	@Test
	public void signedTextVerifiesAndTamperedFails() {
		for (String method : new String[] { "RSA", "DSA" }) {
			SignerBean signer = new SignerBean();
			signer.setMethod(method);
			signer.setText("pay 100");
			assertEquals("Successful!", signer.getVerificationResult());
			String xml = signer.getSignedXML();
			assertFalse(xml, xml.contains("sha1"));
			// Keeps only the Base64 text of the Modulus or P element and strips carriage-return
			// references and whitespace so it decodes.
			String key = xml.replaceAll("(?s).*<(Modulus|P)>(.*?)</\\1>.*", "$2").replaceAll("&#13;|\\s", "");
			assertTrue(method, java.util.Base64.getDecoder().decode(key).length * 8 >= 2048);
			SignerBean tampered = new SignerBean();
			tampered.setSignedXML(signer.getSignedXML().replace("pay 100", "pay 900"));
			assertEquals("Verification Failed", tampered.getVerificationResult());
		}
		// A document with no signature is rejected.
		assertFalse(SignerBean.verifyXML("<doc>pay 100</doc>"));
	}
}
