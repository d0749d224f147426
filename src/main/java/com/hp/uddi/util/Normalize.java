package com.hp.uddi.util;

/**
 * Escapes text for XML output.
 */
public class Normalize
{

	/**
	 * Replaces &amp; &lt; &gt; and &quot; by entities. Null yields "".
	 */
	public static String normalize(String s)
	{
		StringBuffer str = new StringBuffer();
		// A null input gives a length of 0, so the loop never runs and an empty string comes back.
		int len = s != null ? s.length() : 0;
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': str.append("&amp;"); break;
				case '<': str.append("&lt;"); break;
				case '>': str.append("&gt;"); break;
				case '"': str.append("&quot;"); break;
				default: str.append(c);
			}
		}
		return str.toString();
	}
}
