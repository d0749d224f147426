package com.hp.soap.servlet;

import com.hp.soap.messageEngine.HandlerContext;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The URL a message arrives on. It starts as a server address or a URL base and grows as the
 * handler and service paths are appended.
 */
public class MessageEndpoint {

	private String mURL;

	public MessageEndpoint(String host, int port, String scheme) {
		if (scheme == null || scheme.equals("")) {
			scheme = "http";
		}
		mURL = scheme + "://" + host + ":" + port;
	}

	public MessageEndpoint(String absoluteURL) {
		mURL = absoluteURL;
	}

	public MessageEndpoint(HandlerContext context) {
		this(context.getURLBase());
	}

	public MessageEndpoint(MessageEndpoint endpoint) {
		this(endpoint.mURL);
	}

	/** Join a path to the URL with exactly one "/"; a trailing "*" is dropped. */
	public void append(String path) {
		if (path.endsWith("*")) {
			path = path.substring(0, path.length() - 1);
		}
		if (mURL.endsWith("/") && path.startsWith("/")) {
			path = path.substring(1);
		} else if (!mURL.endsWith("/") && !path.startsWith("/") && !path.equals("")) {
			path = "/" + path;
		}
		mURL = mURL + path;
	}

	/** Cut the URL after the first occurrence of the given path (a trailing "*" is dropped). */
	public void chopAfter(String path) {
		if (path.endsWith("*")) {
			path = path.substring(0, path.length() - 1);
		}
		int start = mURL.indexOf("://");
		// The search starts after "://", so a path such as "/" cannot match the slashes of the
		// scheme.
		int index = mURL.indexOf(path, start < 0 ? 0 : start + 3);
		// If the path is not found, the URL is left unchanged.
		if (index >= 0) {
			mURL = mURL.substring(0, index + path.length());
		}
	}

	public String getFile() {
		try {
			return getURL().getFile();
		} catch (MalformedURLException e) {
			// A malformed URL gives an empty string here instead of an exception.
			return "";
		}
	}

	public String getProtocol() {
		try {
			return getURL().getProtocol();
		} catch (MalformedURLException e) {
			return "";
		}
	}

	/** The absolute URL of the endpoint. */
	public String getRequestURI() {
		return mURL;
	}

	public URL getURL() throws MalformedURLException {
		return new URL(mURL);
	}

	public boolean hasNoFile() {
		return getFile().equals("");
	}

	public String toString() {
		return mURL;
	}
}
