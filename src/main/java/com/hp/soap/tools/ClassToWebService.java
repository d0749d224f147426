/*
 * Command-line tool that loads the class named by its single argument and prints the XML that
 * WebServiceWriter generates for that class.
 */
package com.hp.soap.tools;

import com.hp.soap.rpc.WebServiceWriter;

public class ClassToWebService {
  public static void main (String [] args) throws Exception {
    if (args.length != 1) {
      System.err.println ("usage: java com.hp.soap.tools.ClassToWebService <class>");
      System.err.println ("\t<class> is the name of a Java class in your CLASSPATH");
      return;
    }
    Class clazz = Class.forName(args[0]);
    System.out.println(WebServiceWriter.generateXML(clazz));
  }
}
