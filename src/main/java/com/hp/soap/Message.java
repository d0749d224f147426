package com.hp.soap;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* Holds a message document body, which is a byte[].
*/
public class Message {

	/**
	 * Internal names start with "_" and contain capitals. Header names are stored lowercased, so
	 * they can't collide with these, and getHeaderNames filters them out.
	 */
	private static final String DOCFIELD_CONTENTS = "_Contents";
	/** Document field for the client URI. */
	public static final String DOCFIELD_URI = "_Uri";
	/** Document field for the HTTP method + the URI. */
	public static final String DOCFIELD_CHANNEL_METHOD = "_ChannelMethod";

	/** Document field for the HTTP version. */
	public static final String DOCFIELD_VERSION = "_Version";
	/** Document field for the HTTP status. */
	public static final String DOCFIELD_STATUS = "_Status";
	/** Document field for the HTTP status message. */
	public static final String DOCFIELD_STATUS_MESSAGE = "_StatusMessage";

	/**
	 * Holds String header values and the byte[] contents together. Hashtable accepts no null keys
	 * or values.
	 */
	private Hashtable mFields = new Hashtable();

	public String getHttpVersion() {
		return (String) mFields.get(DOCFIELD_VERSION);
	}

	public byte[] getContents() {
		return (byte[]) mFields.get(DOCFIELD_CONTENTS);
	}

	/** Name must be lowercased. */
	public String getField(String name) {
		return (String) mFields.get(name);
	}

	public Enumeration getFieldNames() {
		return mFields.keys();
	}

	public void setContents(byte[] contents) {
		mFields.put(DOCFIELD_CONTENTS, contents);
	}

	/** Name must be lowercased. */
	public void setField(String name, Object value) {
		mFields.put(name, value);
	}

	public String toString() {
		if (mFields == null) {
			return "";
		}
		StringBuffer result = new StringBuffer(256);
		result.append("Message{");
		Enumeration fieldNames = mFields.keys();
		while (fieldNames.hasMoreElements()) {
			Object key = fieldNames.nextElement();
			result.append(key).append('=');
			Object value = mFields.get(key);
			// Byte contents are shown as UTF-8 text, falling back to the platform default charset.
			if (value instanceof byte[]) {
				result.append('"');
				try {
					result.append(
						new String((byte[]) value, "UTF8"));
				} catch (UnsupportedEncodingException e1) {
					result.append(new String((byte[]) value));
				}
				result.append('"');
			} else if (value instanceof String) {
				result.append('"');
				result.append((String) value);
				result.append('"');
			} else {
				result.append(value);
			}
			result.append(", ");
		}
		result.append("}");
		return result.toString();
	}
}
