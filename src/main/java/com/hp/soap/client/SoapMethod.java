/*
 * Builds the element for one SOAP method call: the method name in the caller's namespace, with or
 * without the m prefix, plus declarations for the XML Schema, schema-instance and SOAP encoding
 * namespaces. addArguments checks that the type, name and value arrays agree, then serializes each
 * argument through Serializer into a child element, in array order, using the given namespace map.
 * wrapWithMethodAndContainer does the same wrapping on raw text with a default namespace and hands
 * the result to SoapWrapper for the envelope and body.
 */
package com.hp.soap.client;

import com.hp.soap.common.ElementWrapper;
import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.serialization.NamespaceMap;
import com.hp.soap.serialization.Serializer;
import com.hp.soap.xml.SoapWrapper;

import org.w3c.dom.Element;

public class SoapMethod extends ElementWrapper {
	static final String METHOD_NAMESPACE_PREFIX = "m";
	public final static boolean USE_DEFAULT_NAMESPACE = false;
	public final static boolean USE_NAMESPACE_PREFIX = true;

	public SoapMethod(String namespace, String name) {
		this(namespace, name, USE_NAMESPACE_PREFIX);
	}
	public SoapMethod(String namespace, String name, boolean usePrefix) {
		super((usePrefix ? METHOD_NAMESPACE_PREFIX : ""), name, namespace);
		getElement().setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		getElement().setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		getElement().setAttribute("xmlns:SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");
	}
	void addArgument(Class argType, String argName, Object argObject,
					 NamespaceMap typemap) throws SerializationException {
		getElement().appendChild(Serializer.serialize(argType,
													   argObject,
													   argName,
													   true,
													   typemap));
	}
	public void addArguments(Class[] argTypes, String[] argNames, Object[] args,
							 NamespaceMap typemap)
						throws TypeUnsupportedException,
							   SerializationException,
							   SoapClientException {
		// All three null means no arguments. Any other null, or lengths that differ, e.g. 2 types,
		// 2 names and 1 value, throws SoapClientException before any argument is appended.
		if(argTypes == null && argNames == null && args == null) {
			// a method without arguments
			return;
		}
		else if(argTypes == null) {
			throw new SoapClientException("argTypes was null!");
		}
		else if(argNames == null) {
			throw new SoapClientException("argNames was null!");
		}
		else if(args == null) {
			throw new SoapClientException("args was null!");
		}
		else if(argTypes.length != argNames.length ||
				argNames.length != args.length ||
				args.length != argTypes.length) {
			throw new SoapClientException(
					"mismatched argument array lengths "
					+argTypes.length+", "+argNames.length
					+", "+args.length+"!");
		}

		for(int i=0; i<args.length; i++) {
			addArgument(argTypes[i], argNames[i], args[i], typemap);
		}
	}
	public static String wrapWithMethodAndContainer(String methodName, String namespace,
											String containerData) {
		// methodName, namespace and containerData are concatenated as is, without escaping, so
		// containerData must already be XML that fits inside the method element.
		String openingTag =
			  "<"+ methodName +
			  " xmlns=\""+ namespace +"\" " +
			  "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""+
			  " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""+
			  " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""+
			  ">";
		String closingTag = "</"+methodName+">";

		return SoapWrapper.wrapWithSoapNSBody(openingTag + containerData + closingTag);
	}
}
