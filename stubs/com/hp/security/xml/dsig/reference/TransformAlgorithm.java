// Stand-in for TransformAlgorithm of the maker's XML-signature library (not to be had): a
// reference transform, named by its URI for javax.xml.crypto.dsig.
package com.hp.security.xml.dsig.reference;

import javax.xml.crypto.dsig.Transform;

public class TransformAlgorithm {
	public static final TransformAlgorithm ENVELOPED_SIGNATURE =
		new TransformAlgorithm(Transform.ENVELOPED);

	public final String uri;

	private TransformAlgorithm(String uri) {
		this.uri = uri;
	}
}
