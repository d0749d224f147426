// Stand-in for CanonicalizationAlgorithm of the maker's XML-signature library (not to be had):
// a canonicalization method, named by its URI for javax.xml.crypto.dsig.
package com.hp.security.xml.canonical;

import javax.xml.crypto.dsig.CanonicalizationMethod;

public class CanonicalizationAlgorithm {
	public static final CanonicalizationAlgorithm C14N_WITHOUT_COMMENTS =
		new CanonicalizationAlgorithm(CanonicalizationMethod.INCLUSIVE);

	public final String uri;

	private CanonicalizationAlgorithm(String uri) {
		this.uri = uri;
	}
}
