// Stand-in for KeyInfo of the maker's XML-signature library (not to be had): the KeyInfo of a
// signature, holding one KeyValue.
package com.hp.security.xml.dsig.key;

import java.security.PublicKey;

public class KeyInfo {
	private KeyValue keyValue;

	public KeyInfo(KeyValue keyValue) {
		this.keyValue = keyValue;
	}

	public PublicKey getPublicKey() {
		return keyValue.publicKey;
	}
}
