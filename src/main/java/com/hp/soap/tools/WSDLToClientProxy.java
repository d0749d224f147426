package com.hp.soap.tools;

import com.hp.soap.sourcegen.ProxyGen;

/**
 * Convenience class for using ProxyGen.
 *
 */
public class WSDLToClientProxy {
	 public static void main(String[] param) {
	 	// The exit status is whatever ProxyGen.commandLine returns for these arguments.
	 	System.exit(new ProxyGen().commandLine(param));
	 }
}
