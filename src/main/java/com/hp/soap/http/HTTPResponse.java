package com.hp.soap.http;

import com.hp.soap.messageEngine.XMLResponse;
import com.hp.soap.util.GMTDateTimeRFC1123;
import com.hp.soap.util.HTTPConstantsAccessable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An HTTP response
 */
public class HTTPResponse implements HTTPConstantsAccessable {
    /**
     * May be null, but getStatus and writeHeaders dereference it anyway, so a null payload fails
     * before anything is written.
     */
    private XMLResponse mPayload;
    private boolean mConnectionClosed;

    /**
     * Constructs an HTTP response object.
     * @param payload An object representing the payload of the response.
     */
    public HTTPResponse(XMLResponse payload) {
        mPayload = payload;
    }

    public int getStatus() {
        return mPayload.getStatus();
    }

    public boolean isConnectionClosed() {
        return mConnectionClosed;
    }

    /**
     * Sends the headers and body of the HTTP response to the specified
     * output stream. Appropriate HTTP headers are added.
     * @param out The output stream
     * @throws IOException
     */
    public void sendResponse(OutputStream out) throws IOException {
        // send the headers
        writeHeaders(out);

        // send the payload
        if (mPayload != null) {
            mPayload.writeTo(out);
        }

        // flush the output stream, since we may be reusing it shortly
        out.flush();
    }

    /**
     * Adds a "Connection: close" header to the next writeHeaders call. The stream is not closed
     * here.
     */
    public void setConnectionClosed(boolean connectionClosed) {
        mConnectionClosed = connectionClosed;
    }

    /**
     * @return The HTTP response as a string in platform default charset. Note
     * that if the payload is sent using a different encoding, this method
     * will return a different string than will be sent over the output stream.
     */
    public String toString() {
        // Builds the response in memory by running the same sendResponse path, so the headers get
        // a fresh Date value each call.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try{
            sendResponse(stream);
        } catch (IOException e){
            // the results may be unexpected, but let's not crash the app
        }
        // Decodes with the platform default charset, so non-default-encoded payload bytes may
        // appear garbled.
        return(stream.toString());
    }

    /**
     * Writes the headers to the stream in the platform default charset
     * @param out The stream
     * @throws IOException
     */
    protected void writeHeaders(OutputStream out) throws IOException {
        // Returns null for a code missing from HTTPStatus, which yields the status line "HTTP/1.1
        // null".
        String status = HTTPStatus.getStatusReason(mPayload.getStatus());
        out.write(new StringBuffer("HTTP/1.1 ").append(status).
                append("\r\n").toString().getBytes());
        out.write(new StringBuffer("Date: ").
                append(new GMTDateTimeRFC1123().getCurrent()).append("\r\n").
                toString().getBytes());
        // This check does not protect the Content-Type write below, which dereferences mPayload
        // unconditionally.
        if (mPayload != null) {
            out.write(new StringBuffer("Content-Length: ").
                    append(mPayload.getContentLength()).append("\r\n").toString().
                    getBytes());
        }
        out.write(new StringBuffer("Content-Type: ").
                append(mPayload.getContentType()).append("\r\n").toString().
                getBytes());
        if (mConnectionClosed == true) {
            out.write("Connection: close\r\n".getBytes());
        }
        // The empty line ends the header block. Nothing may be written between it and the payload.
        out.write("\r\n".getBytes());
    }
}
