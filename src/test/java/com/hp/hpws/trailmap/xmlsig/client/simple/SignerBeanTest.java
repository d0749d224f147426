package com.hp.hpws.trailmap.xmlsig.client.simple;

import static org.junit.Assert.*;

import org.junit.Test;

public class SignerBeanTest {
	@Test
	public void signedTextVerifiesAndTamperedFails() {
		for (String method : new String[] { "RSA", "DSA" }) {
			SignerBean signer = new SignerBean();
			signer.setMethod(method);
			// Each method signs the same text. A fresh bean then receives only the altered XML and
			// must reject it.
			signer.setText("pay 100");
			assertEquals("Successful!", signer.getVerificationResult());
			SignerBean tampered = new SignerBean();
			tampered.setSignedXML(signer.getSignedXML().replace("pay 100", "pay 900"));
			assertEquals("Verification Failed", tampered.getVerificationResult());
		}
		// Plain XML with no signature never verifies.
		assertFalse(SignerBean.verifyXML("<doc>pay 100</doc>"));
	}
}
