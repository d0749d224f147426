// Stand-in for Encoding of the maker's XML-signature library (not to be had): a character encoding
// for DOMUtils.write.
package com.hp.security.xml.common.types;

public class Encoding {
	public static final Encoding UTF_8 = new Encoding("UTF-8");

	public final String name;

	private Encoding(String name) {
		this.name = name;
	}
}
