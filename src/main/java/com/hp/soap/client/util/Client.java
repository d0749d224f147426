package com.hp.soap.client.util;

import com.hp.soap.client.SoapException;
import com.hp.soap.http.HTTPMessage;
import com.hp.soap.util.HTTPResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class Client {

	private URL mURL;
	private URL mProxyURL;

	private Socket mFixedSocket;

	private Properties mOptionalHeaders = new Properties();

	private PrintStream mLogStream;

	private int mSocketTimeout = -1;
	
	private Class mSocketClass;

	/**
	 * Constructs the SoapClient with the passed in URL and proxy URL
	 * 
	 * @param url
	 *            URL for the service to look for
	 * @param proxyURL
	 *            the URL of the proxy server if there is one - null means
	 *            direct connection
	 */
	public Client(URL url, URL proxyURL) {

		// cache the reflective class lookup once
		if (this.socketClassCache == null) {
			try {
				socketClassCache = Class.forName("java.net.Socket");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		mSocketClass = socketClassCache;

		if (url == null) {
			throw new IllegalArgumentException("Must specify the SOAP endpoint");
		}

		mURL = url;
		mProxyURL = proxyURL;

		if (mProxyURL == null) {
			String proxyHost = System.getProperty("http.proxyHost");
			String proxyPort = System.getProperty("http.proxyPort");
			// Both proxy properties must be set together; exactly one set is rejected here, while
			// neither set means a direct connection.
			if (isPropertySet(proxyHost) && !isPropertySet(proxyPort) || !isPropertySet(proxyHost)
					&& isPropertySet(proxyPort)) {
				throw new RuntimeException("Java properties http.proxyHost and http.proxyPort must both be set");
			}
			if ((proxyHost != null) && !proxyHost.equals("") && (proxyPort != null) && !proxyPort.equals("")) {
				try {
					System.out.println("using properties");
					// A malformed host or port leaves mProxyURL null, so the client silently
					// connects directly.
					mProxyURL = new URL("http://" + proxyHost + ":" + proxyPort);
				} catch (MalformedURLException e) {
					// if we fail to create a valid proxy, just
					// use a null, meaning direct connection.
				}

			}
		}
		// by default, the soap action is empty
		setHeader("SOAPAction", "\"\"");
	}

	/**
	 * Get a connection to the server
	 * 
	 * @return
	 * @throws IOException
	 */
	public Socket getConnection() throws IOException {
		if (mFixedSocket == null) {
			// HTTPS goes through SecuredSocket, which tunnels through the proxy itself, so the
			// proxy host and port are not used directly here.
			if ("https".equals(mURL.getProtocol())) {
				mFixedSocket = SecuredSocket.createSSLSocket(mURL, mProxyURL);
			} else {
				URL url = null;
				if (mProxyURL == null) {
					url = mURL;
				} else {
					url = mProxyURL;
				}
				int port = url.getPort();
				// With no explicit port (getPort returns -1), plain HTTP uses 80 for either the
				// endpoint or the proxy.
				if (port < 0) {
					port = 80;
				}

				// the socket class can be changed, so the socket is created
				// reflectively
				try {
					if (stringClassCache == null) {
						try {
							stringClassCache = Class.forName("java.lang.String");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
					}
					// Reflection lets setSocketClass or setFixedSocket swap in a Socket subclass;
					// that class must have a public (String, int) constructor.
					mFixedSocket = (Socket) mSocketClass.getConstructor(new Class[] { stringClassCache, int.class })
							.newInstance(new Object[] { url.getHost(), new Integer(port) });
				} catch (InvocationTargetException e) {
					// A connect failure inside the constructor surfaces as
					// InvocationTargetException and is reported as an IOException.
					throw new IOException("Unable to connect to: " + url.getHost() + ":" + port);
				} catch (InstantiationException e) {
					// On these reflective failures mFixedSocket stays null, so the setSoTimeout
					// call below throws a NullPointerException when a timeout is set, and the
					// caller otherwise receives null.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}

		// The timeout is reapplied on every call, including to a reused or externally supplied
		// socket; -1 leaves the socket's own setting untouched.
		if (mSocketTimeout >= 0) {
			mFixedSocket.setSoTimeout(mSocketTimeout);
		}

		return mFixedSocket;
	}

	private String getHTTPHeader(String headerName) {
		return mOptionalHeaders.getProperty(headerName);
	}

	public String getMessageURL() {
		if (mProxyURL == null) {
			// With a direct connection the request line carries only the path and query, e.g.
			// "/svc?x=1".
			return mURL.getFile();
		} else {
			// a proxy needs the full URL
			return mURL.toExternalForm();
		}
	}

	public String getResponse(Socket socket) throws IOException {
		Response response = new Response(this, socket);
		return response.retrieve();
	}

	public String getSoapActionHeader() {
		return getHTTPHeader("SOAPAction");
	}

	public int getSocketTimeout() {
		return mSocketTimeout;
	}

	public URL getURL() {
		return mURL;
	}

	public boolean isPropertySet(String property) {
		if ((property != null) && !property.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public String makeHTTPHeaders(int length) {
		String hostname = null;
		// The Host header includes the port only when the URL names one, e.g. "host:8080".
		if (mURL.getPort() < 0) {
			hostname = mURL.getHost();
		} else {
			hostname = mURL.getHost() + ":" + mURL.getPort();
		}
		return addOptionalHeaders(HTTPMessage.makeHTTPHeaders(hostname, getMessageURL(), getSoapActionHeader(), length, true));

	}

	/**
	 * Adds the headers given to setHeader, other than SOAPAction, which the header builders
	 * already write, before the blank line that ends the passed in headers.
	 */
	public String addOptionalHeaders(String headers) {
		StringBuffer sb = new StringBuffer(headers.substring(0, headers.length() - 2));
		for (Enumeration e = mOptionalHeaders.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (!"SOAPAction".equals(name)) {
				sb.append(name).append(": ").append(getHTTPHeader(name)).append("\r\n");
			}
		}
		return sb.append("\r\n").toString();
	}

	/**
	 * Sends the message and parses the HTTP response.
	 * 
	 * @param header
	 * @param message
	 * @return
	 * @throws SoapException
	 * @throws IOException
	 */
	public HTTPResponse sendHTTPMessage(String header, byte[] message) throws SoapException, IOException {
		Socket socket = getConnection();

		sendMessage(header, message, socket);

		HTTPResponse httpResponse = new HTTPResponse();
		try {
			httpResponse.parse(socket.getInputStream());

			if (mLogStream != null) {
				mLogStream.println("\n\n" + httpResponse.getHeaders() + httpResponse.getContentsAsString());
			}
		} finally {
			// Every exchange closes the socket and clears mFixedSocket, so the next call opens a
			// new connection, including after setFixedSocket.
			socket.close();
			mFixedSocket = null;
		}
		return httpResponse;
	}

	public void sendMessage(String header, byte[] data, Socket socket) throws IOException {
		if (mLogStream != null) {
			mLogStream.println(header + new String(data, "UTF8"));
		}

		OutputStream out = socket.getOutputStream();
		// Headers are written as ASCII and the body as raw bytes; the body must already be encoded
		// by the caller.
		out.write(header.getBytes("ASCII"));
		out.write(data);
		out.flush();
	}

	public void sendMessage(String data, Socket socket) throws IOException {
		Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF8");
		out.write(data.toCharArray());
		out.flush();
	}

	/**
	 * so we can override the creation of the connection.
	 * 
	 * @param socket
	 */
	public void setFixedSocket(Socket socket) {
		// Later reconnects create sockets of this same class reflectively, so it must also provide
		// a (String, int) constructor.
		mSocketClass  = socket.getClass(); // assuming the created socket was of the correct type
		
		mFixedSocket = socket;
	}


	/**
	 * sets any HTTP headers that you want to be added to the message - headers
	 * names and values are not validated - overrides the values of previous
	 * headers with the same name
	 * 
	 * @param headerName
	 *            name of header (i.e. "Content-Length")
	 * @param headerValue
	 *            value of header (i.e. "256")
	 */
	public void setHeader(String headerName, String headerValue) {
		mOptionalHeaders.setProperty(headerName, headerValue);
	}

	/**
	 * set a log stream to dump the http headers and SOAP to so you can see what
	 * they look like.
	 * 
	 * @param stream
	 *            to log the message
	 */
	public void setLogStream(PrintStream stream) {
		mLogStream = stream;
	}

	/**
	 * Sets a different proxy URL. The default one is read from the system
	 * properties http.proxyHost and http.proxyPort.
	 */
	public void setProxyURL(URL proxyURL) {
		mProxyURL = proxyURL;
	}

	/**
	 * used to change the class of the connection. this is for your own modifications.
	 * The specified class should extend java.net.Socket and have a public
	 * constructor taking (java.lang.String, int).
	 * 
	 * @param socketClass
	 */
	public void setSocketClass(Class socketClass) {
		mSocketClass = socketClass;
	}

	/**
	 * Set socket timeout. If soTimeout is 0, there is no timeout. If a timeout
	 * occurs while waiting for a message, InterruptedIOException in thrown.
	 * 
	 * @param soTimeout
	 *            Timeout in milliseconds.
	 */
	public void setSocketTimeout(int soTimeout) {
		mSocketTimeout = soTimeout;
	}

	/**
	 * Set the URL at which we talk to the SOAP server.
	 */
	public void setURL(URL url) {
		mURL = url;
	}

	/**
	 * Reads one HTTP response line by line: the headers, then contentLength bytes of body.
	 */
	class Response {
		final Client hostingObject;

		private final Socket connection;

		private String messageReturn = "";
		private BufferedReader in = null; // the reader for the response
		private boolean closeSocket = false;
		private String line; // the current line of the response header
		private int contentLength = 0; // used to hold the length of the message
		// return given from the web server

		public Response(Client hostingObject, Socket connection) {
			this.hostingObject = hostingObject;
			this.connection = connection;
		}

		public String retrieve() throws IOException {
			// wrap everything in a finally so that the connection gets
			// closed when the server asked for it
			try {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				// grab the header as string
				while ((line = in.readLine()) != null) {
					messageReturn += line + "\r\n";
					// get the header name and value, if there is one
					int i = line.indexOf(":");
					if (-1 != i) {
						String name = line.substring(0, i).trim();
						String val = line.substring(i + 1).trim();

						if (name.equalsIgnoreCase("content-length")) {
							// A non-numeric Content-Length value throws NumberFormatException out
							// of retrieve().
							contentLength = Integer.parseInt(val);
						} else if (name.equalsIgnoreCase("connection") && "close".equals(val)) {
							closeSocket = true;

							// clear the socket - we want a new one for the next
							// message.
							mFixedSocket = null;
						}
					}

					// if there is a blank line, then the header part is over
					if ("".equals(line)) {
						break;
					}
				}

				// now pull out the message
				for (int i = 0; i < contentLength;) {
					int next = in.read();
					if (next == -1) {
						break;
					}

					String chars = String.valueOf((char) next);
					if (Character.isHighSurrogate((char) next)) {
						int low = in.read();
						if (low != -1) {
							chars += (char) low;
						}
					}
					// Content-Length counts bytes, so advance by the encoded size of what was read
					i += chars.getBytes().length;
					messageReturn += chars;
				}

				return messageReturn;
			} finally {

				// the connection is only closed if the server
				// sent connection: close
				if (closeSocket) {
					// Without "connection: close" both the socket and the reader stay open for
					// reuse.
					connection.close();
					in.close();
				}
			}
		}
	}

	/** cached reflective class lookups **/
	static Class socketClassCache;
	/**
	 * These class lookups are shared across all instances and filled lazily, without
	 * synchronization.
	 */
	static Class stringClassCache;
}
