package com.hp.soap;

import com.hp.soap.config.HandlerInfo;
import com.hp.soap.config.HandlerMap;
import com.hp.soap.config.SoapConfig;
import com.hp.soap.description.ServiceDiscoveryFactory;
import com.hp.soap.handlerAPI.Discoverable;
import com.hp.soap.handlerAPI.DiscoverableDescription;
import com.hp.soap.handlerAPI.DiscoveryDescription;
import com.hp.soap.handlerAPI.DiscoveryFactory;
import com.hp.soap.handlerAPI.Handler;
import com.hp.soap.handlerAPI.HandlerInitializationException;
import com.hp.soap.handlerAPI.MIMEHandler;
import com.hp.soap.handlerAPI.SoapRequestHandler;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.handlerAPI.XMLStringHandler;
import com.hp.soap.http.HTTPResponse;
import com.hp.soap.log.SoapLog;
import com.hp.soap.messageEngine.ExceptionXMLResponse;
import com.hp.soap.messageEngine.HandlerContext;
import com.hp.soap.messageEngine.SimplePayload;
import com.hp.soap.messageEngine.XMLMessageEngine;
import com.hp.soap.messageEngine.XMLRequest;
import com.hp.soap.messageEngine.XMLResponse;
import com.hp.soap.servlet.MessageEndpoint;
import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.util.NullRequestException;
import com.hp.soap.version.Version;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;

/** MessageEngine runs as a thread that reads requests and returns responses
	on a socket in a cycle until the connection is closed.
	init() creates a XMLMessageEngine that does the logical processing
	of the message.
	*/
public class MessageEngine
	extends Thread
	implements ThreadHasLogged, HTTPConstantsAccessable {

	/** Request message. */
	private Request mRequest;
	/** Response message. */
	private Response mResponse;

	/** When listening for connections, is this thread doing any logging? */
	private boolean mHaveLogged = false;

	/** Socket for this request/response. */
	private Socket mSocket;

	/** True if the messageEngine has internally decided the connection should
		be closed.
	*/
	private boolean mConnectionClosed = false;

	/** Logical request processor. */
	private XMLMessageEngine mXMLMessageEngine;

	//  methods ........................................................
	
	
	public MessageEngine() throws IOException {
		// No socket is set here; setSocket must be called before run.
		init();
	}

	/** Pass the information necessary to set up a HandlerInfo table for this request.
	*/
	public MessageEngine(HandlerMap liveMap) throws IOException {
		// The map goes into the shared SoapConfig, so every engine reading that config sees it.
		SoapConfig.getConfig().setHandlerMap(liveMap);
		init();
	}

	/** HttpServer constructor */
	protected MessageEngine(ThreadGroup theThreadGroup, Socket socket) 
		throws IOException {
		super(theThreadGroup, "Request");
		init();
		// Must follow init, because setSocket binds the writer of the Response that init creates.
		setSocket(socket);
	}

	/** Help garbage collection.	Call this just before throwing away a MessageEngine.
	*/
	public void cleanup() {
		mRequest = null;
		mResponse = null;
		mSocket = null;
		mXMLMessageEngine = null;
	}

	/** Make a HandlerContext out of the Request and the endpoint. */
	HandlerContext createHandlerContext(
		Request request,
		MessageEndpoint endpoint)
		throws MalformedURLException, UnknownURLException {

		String url = request.getURL();
		HandlerContext context = new HandlerContext();

		//  Tell where the request is coming in on both the server and absolute path side.
		String urlBase = endpoint.getURL().toString();
		// Throws for unregistered URLs unless they end in "Default.disco".
		String uRLRemainder = getURLRemainder(url);
		context.setURL(url);
		context.setURLRemainder(uRLRemainder);
		context.setURLBase(
			urlBase.substring(0, urlBase.length() - uRLRemainder.length()));

		//  Transfer other "message passing" info.
		context.setRequestURI(endpoint.getRequestURI());
		context.setLogger(new SoapLog());
		context.setSoapAction(request.getSoapAction());
		context.setContentType(request.getContentType());
		context.setConnectionClosed(request.getConnectionClosed());

		return context;
	}

	/** Make an XMLRequest out of a Request. */
	XMLRequest createXMLRequest(Request request, MessageEndpoint endpoint)
		throws MalformedURLException, UnknownURLException {
		HandlerContext context =
			createHandlerContext(request, endpoint);
		SimplePayload payload =
			new SimplePayload(request.getContents());
		XMLRequest xmlRequest = new XMLRequest(context, payload);
		xmlRequest.setMethod(request.getHTTPMethod());
		return xmlRequest;
	}

	/** Dispatchers:
		<br>
		following returns default.disco or discovery document
	*/
	private void doGetDefaultDisco(
		Response response,
		HandlerMap liveMap,
		MessageEndpoint endpoint)
		throws
			InstantiationException,
			IllegalAccessException,
			UnknownURLException,
			HandlerInitializationException {

		StringBuffer result = new StringBuffer(256);
		DiscoveryFactory factory = new ServiceDiscoveryFactory(endpoint);
		if (factory == null) {
			throw new InstantiationException(
				new StringBuffer(
					"Could not create service description factory for ").append(
					endpoint).toString());
		}

		DiscoveryDescription desc = factory.makeDiscoveryDescription();
		if (desc == null) {
			throw new InstantiationException(
				new StringBuffer(
					"Could not create discovery description for ").append(
					endpoint).toString());
		}

		Enumeration urls = liveMap.listHandlerURLs();
		if (urls == null) {
			throw new InstantiationException(
				new StringBuffer(
					"Could not list handler URLs for ").append(
					endpoint).toString());
		}

		while (urls.hasMoreElements()) {
			String url = (String) urls.nextElement();
			try {
				Handler handler = getHandler(url, result);
				if (handler instanceof Discoverable) {
					Discoverable service = (Discoverable) handler;
					// A trailing "*" is stripped, so the listed URL is the registered prefix.
					if (url.endsWith("*")) {
						url = url.substring(0, url.length() - 1);
					}
					desc.addService(
						url,
						service.getDiscoverableDescription("", factory));
				}
			} catch (Throwable e) {
				// record the stack trace as a comment in the discovery document
				CharArrayWriter wrt = new CharArrayWriter();
				PrintWriter prt = new PrintWriter(wrt);
				e.printStackTrace(prt);
				desc.addComment(url, wrt.toString());
				SoapLog.writeEntry(
					2,
					new StringBuffer(String.valueOf(url))
						.append(": ")
						.append(wrt.toString())
						.toString());
			}
		}
		String contents = desc.getRepresentation();
		// Discovery responses always close the connection.
		response.setCloseConnection(true);
		response.formatGetResponse("text/xml", contents);
	}
	
	/** Return a DISCO document for this channel. */
	private void doGetHandlerDiscovery(
		String url,
		HandlerMap liveMap,
		Response response,
		MessageEndpoint endpoint)
		throws
			HandlerException,
			InstantiationException,
			IllegalAccessException,
			HandlerInitializationException {

		StringBuffer result = new StringBuffer();
		HandlerInfo handlerInfo = getHandlerMap().getHandlerInfo(url, result);
		if (handlerInfo == null) {
			throw new UnknownURLException(
				new StringBuffer(String.valueOf(url)).append(
					" is not a registered URL.").toString());
		}
		Handler handler = handlerInfo.getInstance();
		if (!(handler instanceof Discoverable)) {
			throw new UnknownURLException();
		}
		// The endpoint is built from the registered URL, not the requested one, so the description
		// points at the handler's own address.
		url = handlerInfo.getRegisteredURL();
		if (endpoint.hasNoFile()) {
			endpoint.append(url);
		} else {
			endpoint.chopAfter(url);
		}
		DiscoveryFactory factory = new ServiceDiscoveryFactory(endpoint);
		DiscoverableDescription svcDesc =
			((Discoverable) handler).getDiscoverableDescription(
				result.toString(),
				factory);
		String contents = svcDesc.getRepresentation();
		response.setCloseConnection(true);
		response.formatGetResponse(
			"text/xml",
			contents);
	}
	public void doGetRequest(
		String url,
		Response response,
		MessageEndpoint endpoint)
		throws
			HandlerException,
			InstantiationException,
			IllegalAccessException,
			HandlerInitializationException {

		// "/" gets an HTML page and "/Default.disco" a listing of all handlers. Any other URL must
		// name a registered handler that is Discoverable.
		if ("/".equals(url)) {
			//  handle this with a simple GET response
			doGetRoot(response);
		} else if ("/Default.disco".equals(url)) {
			doGetDefaultDisco(response, getHandlerMap(), endpoint);
		} else {
			doGetHandlerDiscovery(
				url,
				getHandlerMap(),
				response,
				endpoint);
		}
	}

	private void doGetRoot(Response response) {
		//  handle this with a simple GET response
		String body =
			new StringBuffer(
				"<html>")
				.append("\r\n")
				.append("<head><title>HP-SOAP Server</title>").append("\r\n")
				.append(
					"<link type='text/xml' rel='alternate' href='")
				.append("Default.disco")
				.append("' />")
				.append("\r\n")
				.append("</head>")
				.append("\r\n")
				.append("<body>")
				.append("\r\n")
				.append("<h1>HP-SOAP Server</h1>")
				.append("\r\n")
				.append("<h2>Build Date: ")
				.append(Version.current())
				.append("</h2>")
				.append("\r\n")
				.append("</body></html>")
				.append("\r\n")
				.toString();
		// The root page always closes the connection.
		response.setCloseConnection(true);
		response.formatGetResponse("text/html", body);
	}

	public void doOneGETOnSlashRequest(MessageEndpoint endpoint) {
		try {
			doGetRequest(
				mRequest.getURL(),
				mResponse,
				endpoint);
		} catch (UnknownURLException e) {
			// An unregistered URL gets a not-understood response. An I/O failure closes the
			// socket, and any other throwable becomes a SOAP fault.
			mResponse.sendResponseThatURLIsntUnderstood();
		} catch (IOException e) {
			try {
				mSocket.close();
			} catch (IOException e2) {
			}
		} catch (Throwable t) {
			mResponse.formatSoapFaultAndRespond(t);
		}
		sendResponse();
	}

	/** Process one request from a stream that may contain several. */
	public void doOneRequest(MessageEndpoint endpoint) {
		XMLResponse xmlResponse = null;
		try {
			// With no file in the endpoint, the request URL supplies it before the handler context
			// is built.
			if (endpoint.hasNoFile()) {
				endpoint.append(mRequest.getURL());
			}
			XMLRequest theXMLRequest = createXMLRequest(mRequest, endpoint);
			xmlResponse = mXMLMessageEngine.doRequest(theXMLRequest);
			int status = xmlResponse.getStatus();
			// The connection stays open only for status 204 or lower on a non-1.0 protocol, when
			// neither this engine nor the handler asked to close. For example, a 500 closes it.
			// Once set, closing is never undone for this socket.
			if (mConnectionClosed
				|| (status > 204)
				|| (endpoint.getProtocol().equals("HTTP/1.0"))
				|| (theXMLRequest.getHandlerContext().getConnectionClosed())) {
				mConnectionClosed = true;
			} else {
				mConnectionClosed = false;
			}
		} catch (Throwable e) {
			// Any failure, including parse or lookup errors, becomes an error response and closes
			// the connection.
			xmlResponse = new ExceptionXMLResponse(e);
			mConnectionClosed = true;
		} finally {
			// Runs on every path: a response is always built and sent, then logged, and the socket
			// is closed if flagged.
			HTTPResponse httpResponse = new HTTPResponse(xmlResponse);
			httpResponse.setConnectionClosed(mConnectionClosed);
			try {
				httpResponse.sendResponse(mSocket.getOutputStream());
			} catch (IOException e) {
				//      Could not write to client.  Go ahead and dispose of the client.
				e.printStackTrace();
			}
			logMessage(mRequest, httpResponse);
			if (mConnectionClosed && mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	/** Do one request. */
	public void doRequest(MessageEndpoint endpoint) {
		if (httpParse()) {
			String method = mRequest.getHTTPMethod();
			//  Handle GET on "/" and other GET methods differently.
			if ("GET".equals(method) || "M-GET".equals(method)) {
				// Only GET or M-GET on "/" or an empty file takes the page/discovery path. Every
				// other request, including GET on other files, goes through the XML engine.
				if ("/".equals(endpoint.getFile())
					|| ("".equals(endpoint.getFile()))) {
					doOneGETOnSlashRequest(endpoint);
					return;
				} else {
					doOneRequest(endpoint);
				}
			} else {
				doOneRequest(endpoint);
			}
		}
		// Clears request and response state so the next request on the same socket starts fresh.
		reset();
	}

	/** Dispatch the given (already parsed) request.
		@exception Exception if an error was encountered in execution of the Request.
	*/
	private void executeParsedRequest() throws Exception {
		StringBuffer info = new StringBuffer();
		Handler handler = getHandler(mRequest.getURL(), info);
		mRequest.setURLRemainder(info.toString());

		if (handler instanceof SoapRequestHandler) {
			((SoapRequestHandler) handler).doRequest(
				mRequest,
				mResponse);
		} else if (handler instanceof MIMEHandler) {
			String sbodyResponse =
				((MIMEHandler) handler).doRequest(
					mRequest.getSoapHeader(),
					mRequest.getSoapBody(),
					mRequest.getMimePayload());
			mResponse.setSoapBody(sbodyResponse);
		} else {
			String sbodyResponse =
				((XMLStringHandler) handler).doRequest(
					mRequest.getSoapBody(),
					mRequest.getURLRemainder());
			mResponse.setSoapBody(sbodyResponse);
		}
	}
	
	/**
		Get the handler associated with an endpoint.
		@return the handler
		@exception UnknownURLException if no handler is registered for the URL
	*/
	private Handler getHandler(String url, StringBuffer buffer)
		throws
			UnknownURLException,
			InstantiationException,
			IllegalAccessException,
			HandlerInitializationException {
		// The handler map writes the URL remainder into buffer.
		HandlerInfo handlerInfo = getHandlerMap().getHandlerInfo(url, buffer);
		if (handlerInfo == null) {
			throw new UnknownURLException(
				new StringBuffer(String.valueOf(url)).append(" is not a registered URL.").toString());
		}
		return handlerInfo.getInstance();
	}

	private HandlerMap getHandlerMap() {
		return SoapConfig.getConfig().getHandlerMap();
	}

	/** For use with ThreadHasLogged interface. */
	public synchronized boolean getHaveLogged() {
		return mHaveLogged;
	}

	public static MessageEndpoint getMessageEndpoint() {
		// host stays null if the local host name can't be resolved. The scheme is always empty.
		String host = null;
		String scheme = "";
		try {
			host =
				InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		int port = SoapServer.getSoapServer().getPort();
		MessageEndpoint endpoint = new MessageEndpoint(host, port, scheme);
		return endpoint;
		
	}
	/** Remainder is what comes after the handler address part of the URL. */
	private String getURLRemainder(String url) throws UnknownURLException {
		StringBuffer buffer = new StringBuffer();
		// URLs ending in "Default.disco" pass without a registered handler. The remainder is then
		// whatever the map left in buffer.
		if (getHandlerMap().getHandlerInfo(url, buffer) == null) {
			if (!url.endsWith("Default.disco")) {
				throw new UnknownURLException(
					new StringBuffer(String.valueOf(url)).append(" is not a registered URL.").toString());
			}
		}
		return buffer.toString();
	}

	/** Parse the HTTP headers.

		@return true if the request was parsed, false otherwise.
	 */
	public boolean httpParse() {
		try {
			mRequest.httpParse(mSocket);
			mResponse.setHTTPHeaders(mRequest.getHTTPHeaders());
			// HTTP/1.0 requests close the connection after their response.
			if (mRequest.getHttpVersion().equals("HTTP/1.0")) {
				mConnectionClosed = true;
			}
			return true;
		} catch (NullRequestException e) {
			//  No bytes were found in the socket.  Quit thread.
			mConnectionClosed = true;
			mResponse.returnResponseAboutParseFailure(e);
			try {
				mSocket.close();
			} catch (IOException e2) {
			}
			return false;
		} catch (Exception e) {
			// Other parse errors send an error response right away and end the connection.
			mConnectionClosed = true;
			mResponse.setHTTPHeaders(mRequest.getHTTPHeaders());
			mResponse.returnResponseAboutParseFailure(e);
			sendResponse();
		}
		return false;
	}

	private void init() throws IOException {
		mRequest = new Request();
		mResponse = new Response();
		mXMLMessageEngine = new XMLMessageEngine();
	}

	/** Has the connection been closed?. */
	private boolean isConnectionClosed() {
		return mConnectionClosed;
	}

	/** Log the given request/response to the SoapLog file. 
	*/
	private void logMessage(Request request, HTTPResponse response) {
		if (response == null) {
			return;
		}
		String url;
		try {
			url = request.getURL();
		} catch (MalformedURLException e) {
			url = e.toString();
		}
		// One line per exchange at level 4. Full request and response dumps are built only when
		// the configured level is 6 or higher.
		SoapLog.writeEntry(
			4,
			new StringBuffer(String.valueOf(url)).append(" ").append(
				response.getStatus()).toString());
		if (SoapLog.getConfigLogLevel() >= 6) {
			SoapLog.writeEntry(
				6,
				new StringBuffer("==========================================\r\n")
					.append(request.toString())
					.append("\r\n------------------------------------------\r\n")
					.append(response.toString())
					.toString());
		}
	}

	private void reset() {
		mRequest.reset();
		mHaveLogged = false;
		mResponse.resetResponse();
	}

	/** Do all the processing in a loop until the connection is closed.
	 */
	public void run() {
		// One request per pass on the same socket, with the endpoint rebuilt each time, until some
		// step flags the connection closed.
		while (!isConnectionClosed()) {
			doRequest(getMessageEndpoint());
		}
	}

	/** Actually send the response message. */
	private void sendResponse() {
		mResponse.writeResponse();
		// The socket is closed only when the response itself is flagged to close.
		if (mResponse.isConnectionClosed()) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/** setHaveLogged.  Set to false before beginning processing.
	 */
	public synchronized void setHaveLogged(boolean haveLogged) {
		mHaveLogged = haveLogged;
	}
	public void setSocket(Socket socket) throws IOException {
		mSocket = socket;
		mResponse.setWriter(mSocket.getOutputStream());
	}
}
