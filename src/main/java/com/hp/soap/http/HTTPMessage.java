package com.hp.soap.http;

import com.hp.soap.Headers;
import com.hp.soap.util.HTTPConstantsAccessable;
import com.hp.soap.version.Version;

import java.io.UnsupportedEncodingException;

/**
 * Encapsulates methods for constructing HTTP messages.
 * This class provides some functionality for constructing HTTP messages to
 * be sent, as opposed to the soap.http package which provides functionality
 * to construct HTTP messages resulting from received HTTP messages.
 */
public class HTTPMessage implements HTTPConstantsAccessable {
        /**
         * Construct HTTP headers for text/xml using the supplied parameters.
         * The headers end with a blank line separating them from the body.
         *
         * @param host value of the Host header, omitted if null
         * @param requestString the request line
         * @param soapAction value of the SOAPAction header
         * @param contentLength the length of the message (is the
         *  value of the Content-Length header field).
         * @param close if true, a "Connection: close" header is added
         * @return the HTTP headers followed by an empty line
         */
        public static String makeHTTPHeaders(String host, String requestString,
                String soapAction, int contentLength, boolean close)
        {
            // CHARSET comes from HTTPConstantsAccessable and is appended straight after the media
            // type, so it must carry its own "; charset=..." separator.
            return makeSomeHTTPHeaders(host, requestString, soapAction, contentLength, close,
                "text/xml" + CHARSET );
        }

            /**
             * Takes a soap message string, and turns it into a valid SOAP-HTTP message
             * without a Host header and with a "Connection: close" header.
             *
             * @param requestString the request line
             * @param soapAction value of the SOAPAction header
             * @param bodyString the message to be sent via HTTP
             * @return a SOAP message wrapped in an HTTP header, so that the
             * returned string can be sent as a SOAP HTTP unit
             */
            public static String makeHTTPMessage(String requestString, String soapAction, String bodyString) {
                // Passes a null host so no Host header is written, and close=true so the peer ends
                // the connection after this single message.
                return makeHTTPMessage(null, requestString, soapAction, bodyString, true);
            }

            /** Takes a SOAP message and turns it into a valid SOAP-HTTP message.
             * @param host value of the Host header, omitted if null
             * @param requestString the request line
             * @param soapAction value of the SOAPAction header
             * @param bodyString the message
             * @param close if true, a "Connection: close" header is added
             * @return a SOAP message wrapped in an HTTP header so that the returned string
             * can be sent as an SOAP HTTP unit.
             */
            public static String makeHTTPMessage(String host, String requestString,
                    String soapAction, String bodyString, boolean close) {
                // Content-Length must count bytes, not chars, so the body is measured in UTF-8;
                // for example "é" is one char but two bytes. If UTF8 were unsupported the count
                // would stay 0.
                int theBodyStringByteCount = 0;
                try {
                    // A null bodyString throws NullPointerException here, before any headers are
                    // built.
                    theBodyStringByteCount = bodyString.getBytes("UTF8").length;
                } catch ( UnsupportedEncodingException e ) {
                    //ignore
                }

                // Unlike makeSomeHTTPHeaders, this path writes Content-Type before SOAPAction and
                // adds no User-Agent header.
                Headers theHeaders = new Headers();

                theHeaders.setRequestLine(requestString);

                if ( host != null) theHeaders.setHeader("Host",host);

                theHeaders.setHeader("Content-Type",
                        "text/xml" + CHARSET);

                // The header is set even when soapAction is null, so what gets written for a null
                // value depends on Headers.
                theHeaders.setHeader("SOAPAction",soapAction);

                theHeaders.setHeader("Content-Length",
                    "" + theBodyStringByteCount);

                if ( close ) {
                    theHeaders.setHeader("Connection",
                            "close");
                }

                // The body is appended as a Java String, so the UTF-8 byte count above matches the
                // wire only if the caller encodes this string as UTF-8.
                StringBuffer theMessage =
                        new StringBuffer (theHeaders.toString());

                // add a blank line between HTTP headers and the beginning
                // of the body in the message.
                theMessage.append("\r\n");

                // add the body to the end of the HTTP headers.
                theMessage.append(bodyString);

                return theMessage.toString();
            }

            /**
             * Builds headers only, with no body, for a multipart/related message whose parts are
             * split by boundary. contentLength is written exactly as given and must cover the
             * whole multipart body.
             */
            public static String makeHTTPMIMEHeaders(String host,
                  String requestString, String soapAction, String boundary,
                  int contentLength, boolean close) {
                // For example, boundary "b1" gives "multipart/related; boundary=b1;
                // type=text/xml". The boundary is not quoted, so it must be a valid unquoted
                // token.
                return makeSomeHTTPHeaders(host, requestString, soapAction, contentLength, close,
                    "multipart/related" + "; boundary=" + boundary +
                        "; type=" + "text/xml");
        }

        /**
         * A function called by the other HTTP header making functions
         * to prevent code duplication.
         * @param contentType value of the Content-Type header
         * @return the HTTP headers followed by an empty line
         */
        private static String makeSomeHTTPHeaders(String host,
                String requestString, String soapAction, int contentLength,
                boolean close, String contentType) {
            // Shared by the text/xml and MIME header builders. The caller supplies contentLength,
            // because no body is available here to measure.
            Headers theHeaders = new Headers();

            theHeaders.setRequestLine(requestString);

            if ( host != null) theHeaders.setHeader("Host",host);

            theHeaders.setHeader("SOAPAction",soapAction);

            theHeaders.setHeader("Content-Length",
                "" + contentLength);

            theHeaders.setHeader("User-Agent",
                "HP-SOAP/" + Version.current());

            if ( close ) {
                theHeaders.setHeader("Connection",
                        "close");
            }

            // Content-Type goes last so the two public builders differ only in this value.
            theHeaders.setHeader("Content-Type", contentType);

            StringBuffer theMessage =
                    new StringBuffer (theHeaders.toString());

            // add a blank line between HTTP headers and the beginning
            // of the body in the message.
            theMessage.append("\r\n");

            // The result ends with CRLF CRLF. The caller must write exactly contentLength bytes of
            // body after it.
            return theMessage.toString();
        }
}
