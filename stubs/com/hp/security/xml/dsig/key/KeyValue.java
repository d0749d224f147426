// Stand-in for KeyValue of the maker's XML-signature library (not to be had): the public key
// (RSA or DSA) written into a signature's KeyInfo.
package com.hp.security.xml.dsig.key;

import java.security.PublicKey;

public class KeyValue {
	final PublicKey publicKey;

	public KeyValue(PublicKey publicKey) {
		this.publicKey = publicKey;
	}
}
