// Stand-in for Reference of the maker's XML-signature library (not to be had): a signature's
// reference (digest method, Id, URI, type) and its transforms, as Signature.addReference gives it.
package com.hp.security.xml.dsig.reference;

import java.util.Vector;

public class Reference {
	public final String digestMethod, id, uri, type;
	public final Vector transforms = new Vector();

	public Reference(String digestMethod, String id, String uri, String type) {
		this.digestMethod = digestMethod;
		this.id = id;
		this.uri = uri;
		this.type = type;
	}

	public Reference addTransform(TransformAlgorithm transform) {
		transforms.addElement(transform);
		return this;
	}
}
