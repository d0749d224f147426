/*
 * Command-line tool that loads the named class, describes its methods as WSDL for the given
 * endpoint URL, and prints the WSDL to standard output with the writer's error text on standard
 * error.
 */
package com.hp.soap.tools;

import com.hp.soap.description.WSDLWriter;
import com.hp.soap.servlet.MessageEndpoint;
import com.hp.soap.util.StringUtil;

public class ClassToWSDL {
	public static void main (String [] args) throws Exception {
		if (args.length != 2) {
			System.err.println ("usage: java com.hp.soap.tools.ClassToWSDL <class> <url>");
			System.err.println ("\t<class> is the name of a Java class in your CLASSPATH");
			System.err.println ("\t<url> is the endpoint URL where the service will be located");
			return;
		}
		String className = args [0];
		String url = args [1];
		MessageEndpoint endpoint = new MessageEndpoint (url);
		// WSDLWriter does the work, here.
		WSDLWriter writer = new WSDLWriter (endpoint);
		// Class.forName throws if the class is not on the classpath; main lets that exception
		// propagate.
		writer.addMethods (Class.forName (className));
		String result = writer.getRepresentation();
		// Puts a newline only between directly adjacent tags, so text inside elements is
		// unchanged.
		result = StringUtil.replaceAll(result, "><", ">\n<");
		System.err.println (writer.getErrorMessage ());
		System.out.println (result);
	}
}
