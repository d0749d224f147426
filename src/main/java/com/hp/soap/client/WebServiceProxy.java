package com.hp.soap.client;

import com.hp.soap.handlerAPI.SerializationException;

import java.io.IOException;
import java.net.URL;

/**
         * a WebServiceProxy is a class which you customize to get a typesafe
         * interface for making a SOAP call.
         */
public abstract class WebServiceProxy {
    /**
     * One client per proxy, so SOAPAction and other settings persist between calls.
     */
    protected SoapClient mSoapClient;
    private String       mNamespace;

    /**
         * create a WebServiceProxy with the specified soap method call namespace
         * and which will connect to the specified URL.
         */
    protected WebServiceProxy(String namespace, URL location) {
	this(namespace, location, null);
    }

    /**
         * create a WebServiceProxy with the specified soap method call namespace
         * and which will connect to the specified URL. This constructor will
         * use the specified URL as an HTTP proxy.
         */
    protected WebServiceProxy(String namespace, URL location, URL HTTPProxy) {
	mNamespace = namespace;
	mSoapClient = new SoapClient(location, HTTPProxy);
    }

    protected Object invokeRemoteMethod(Class returnType, String method,
	    Class[] argTypes, String[] argNames, Object[] argValues, String soapAction)
	    throws SoapException, SoapClientException, SerializationException,
	    IOException {
	// The action is reset on every call, so a null here clears any earlier value to an empty
	// header.
	mSoapClient.setSoapAction(soapAction);
	return mSoapClient.invokeMethod(returnType, mNamespace, method,
		argTypes, argNames, argValues);
    }

    /**
         * set the SOAP namespace for this proxy to use if SOAP namespaces are being
         * used.
         */
    public void setNamespace(String namespace) {
	// Takes effect from the next invokeRemoteMethod call.
	mNamespace = namespace;
    }

    /**
         * set the HTTP proxy with which to make the SOAP call.
         */
    public void setProxyURL(URL iProxyURL) {
	mSoapClient.setProxyURL(iProxyURL);
    }

    public void setSocketTimeout(int socketTimeout) {
	mSoapClient.setSocketTimeout(socketTimeout);
    }

    public void setStructNamespace(Class structClass, String structNamespace) {
	mSoapClient.setStructNamespace(structClass, structNamespace);
    }

    public void setURL(URL urlToConnectTo) {
	mSoapClient.setURL(urlToConnectTo);
    }
}
