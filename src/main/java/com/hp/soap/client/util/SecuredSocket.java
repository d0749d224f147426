package com.hp.soap.client.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;


/**
 * <p>Creates javax.net.ssl.SSLSocket objects</p>
 */

class SecuredSocket {
    
    
    /**
     * <p>Returns an SSL socket connected to a server, either directly or
     * through a proxy server. Through a proxy, performs a "CONNECT" to the
     * proxy first. Then switches to SSL and performs the SSL handshake.</p>
     *
     * @param url the destination of the connection
     * @param proxyUrl the proxy server we're connecting through
     */
    static Socket createSSLSocket(URL url, URL proxyUrl) 
        throws IOException, 
               UnknownHostException 
    {
        // The default factory takes its trust and key settings from the JVM.
        SSLSocketFactory sslSocketFactory = 
            (SSLSocketFactory)SSLSocketFactory.getDefault();
        SSLSocket sslSocket = null;
        String destHost = url.getHost();
        int destPort = url.getPort();
        if (destPort < 0) {
            // An HTTPS URL without a port defaults to 443.
            destPort = 443;
        }
        
        Socket tunnel = null;
        if (proxyUrl != null) {
            String proxyHost = proxyUrl.getHost();
            int proxyPort = proxyUrl.getPort();
            // The proxy URL must carry an explicit port; getPort returns -1 otherwise, and the
            // Socket constructor rejects that.
            tunnel = new Socket(proxyHost, proxyPort);
            doTunnelHandshake(tunnel, destHost, destPort);
            // Layers TLS over the tunnel already opened by CONNECT; passing true makes closing the
            // SSL socket also close the tunnel.
            sslSocket = (SSLSocket) sslSocketFactory.createSocket(tunnel,
                                                                  destHost,
                                                                  destPort,
                                                                  true);
        } else {
            sslSocket = (SSLSocket)sslSocketFactory.createSocket(destHost, 
                                                                 destPort);
        }
        // The handshake is forced here so TLS failures appear at connect time, not on the first
        // write.
        SSLParameters sslParams = sslSocket.getSSLParameters();
        sslParams.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(sslParams);
        sslSocket.startHandshake();	
        return sslSocket;
    }
    
    private static void doTunnelHandshake(Socket tunnel, String host, int port)
        throws IOException {
        OutputStream out = tunnel.getOutputStream();
        // The request line ends in a bare "\n" while the header block ends with "\r\n\r\n".
        String header = "CONNECT " + host + ":" + port + " HTTP/1.0\n" +
            "User-Agent: " + "Java/" + System.getProperty("java.version") + "\r\n\r\n";
        byte b[];
        try {
            /* We really do want ASCII7 -- the http protocol doesn't change
             * with locale.
             */
            b = header.getBytes("ASCII7");
        } catch (UnsupportedEncodingException ignored) {
            /* If ASCII7 isn't there, fall back to the default encoding
             */
            b = header.getBytes();
        }
        out.write(b);
        out.flush();
        
        byte reply[] = new byte[200];
        int replyLen = 0;
        int newlinesSeen = 0;
        boolean headerDone = false;	/* Done on first newline */
        
        InputStream in = tunnel.getInputStream();
        
        // Reads until two consecutive newlines, with "\r" ignored, marking the end of the proxy's
        // headers. Only the status line is kept, truncated to 200 bytes.
        while (newlinesSeen < 2) {
            int i = in.read();
            if (i < 0) {
                throw new IOException("Unexpected EOF from proxy");
            }
            if (i == '\n') {
                headerDone = true;
                ++newlinesSeen;
            } else if (i != '\r') {
                newlinesSeen = 0;
                if (!headerDone && replyLen < reply.length) {
                    reply[replyLen++] = (byte) i;
                }
            }
        }
        
        String replyStr;
        try {
            replyStr = new String(reply, 0, replyLen, "ASCII7");
        } catch (UnsupportedEncodingException ignored) {
            replyStr = new String(reply, 0, replyLen);
        }
        
        // Only an "HTTP/1.0 200" or "HTTP/1.1 200" prefix is accepted; any other reply is
        // treated as a failure.
        if (!replyStr.startsWith("HTTP/1.0 200") && !replyStr.startsWith("HTTP/1.1 200")) {
            throw new IOException("Unable to tunnel through " +
                                  tunnel.getInetAddress() + ".  Proxy returns " +
                                  "\"" + replyStr + "\"");
        }
    }
}
