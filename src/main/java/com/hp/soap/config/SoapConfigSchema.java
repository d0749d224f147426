/*
 * Holds the XML Schema text that SoapConfig's second, validating parse checks the configuration
 * against, and writes it as soapConfiguration.xsd into a given directory only when no file of that
 * name exists there. An existing file is returned unchanged and never overwritten, so whatever
 * that file holds is what validation uses, even if it differs from the string below.
 */
package com.hp.soap.config;

import com.hp.soap.util.FileIO;
import com.hp.soap.util.HTTPConstantsAccessable;

import java.io.File;
import java.io.IOException;

public class SoapConfigSchema implements HTTPConstantsAccessable {

  /**
   * Fixed name, so every call for the same directory checks and reuses the same single file.
   */
  public static final String SCHEMA_FILE_NAME = "soapConfiguration.xsd";

  /**
   * Used by the second, validating parse in SoapConfig. HandlerMap reads url, class and initParam
   * name/value by these element names, so renaming here must match there. The logToStderr line has
   * no trailing newline, which is harmless in XML. The ref elements undeclare the default
   * namespace so that their refs name the config's unqualified elements.
   */
  public static final String SOAP_CONFIG_SCHEMA =
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
    "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n" +
    "\n" +
    " <element name=\"soapConfiguration\">\n" +
    "  <complexType>\n" +
    "   <all>\n" +
    "    <xs:element xmlns='' ref=\"webServer\" minOccurs='1' maxOccurs='1'/>\n" +
    "    <xs:element xmlns='' ref=\"soapHandlers\" minOccurs='1' maxOccurs='1'/>\n" +
    "   </all>\n" +
    "  </complexType>\n" +
    " </element>\n" +
    "\n" +
    " <element name=\"webServer\">\n" +
    "  <complexType>\n" +
    "   <all>\n" +
    "    <element name=\"serverPort\" type='int' minOccurs='0' maxOccurs='1'/>\n" +
    "    <element name=\"socketTimeout\" type='int' minOccurs='0' maxOccurs='1'/>\n" +
    "    <element name=\"logLevel\" type='int' minOccurs='0' maxOccurs='1'/>\n" +
    "    <element name=\"logToStderr\" type='boolean' minOccurs='0' maxOccurs='1'/>" +
    "    <element name=\"logFilePath\" type='string' minOccurs='0' maxOccurs='1'/>\n" +
    "   </all>\n" +
    "  </complexType>\n" +
    " </element>\n" +
    "\n" +
    " <element name=\"soapHandlers\">\n" +
    "  <complexType>\n" +
    "   <sequence>\n" +
    "    <xs:element xmlns='' ref=\"handler\" minOccurs='0' maxOccurs='unbounded'/>\n" +
    "   </sequence>\n" +
    "  </complexType>\n" +
    " </element>\n" +
    "\n" +
    " <element name=\"handler\">\n" +
    "  <complexType>\n" +
    "   <sequence>\n" +
    "    <element name=\"url\" type='string' minOccurs='1' maxOccurs='1'/>\n" +
    "    <element name=\"class\" type='string' minOccurs='1' maxOccurs='1'/>\n" +
    "    <xs:element xmlns='' ref=\"initParam\" minOccurs='0' maxOccurs='unbounded'/>\n" +
    "   </sequence>\n" +
    "  </complexType>\n" +
    " </element>\n" +
    "\n" +
    " <element name=\"initParam\">\n" +
    "  <complexType>\n" +
    "   <all>\n" +
    "    <element name=\"name\" type='string' minOccurs='1' maxOccurs='1'/>\n" +
    "    <element name=\"value\" type='string' minOccurs='1' maxOccurs='1'/>\n" +
    "   </all>\n" +
    "  </complexType>\n" +
    " </element>\n" +
    "\n" +
    "</schema>\n";


  /**
   * Returns the schema file under aSoapDirectory whether it already existed or was just written;
   * an IOException from writing it propagates to the caller.
   */
  public static File createIfNonexistant (File aSoapDirectory)
    throws IOException
  {
    // A null aSoapDirectory makes this a bare name, which resolves against the working directory.
    File schemaFile = new File(aSoapDirectory, SCHEMA_FILE_NAME);
    // Only a file written by this call is marked for deletion at normal JVM exit; a file that was
    // already present is left in place.
    if (!schemaFile.exists()) {
      // Make it temporary.
      schemaFile.deleteOnExit();
      FileIO fio = new FileIO(schemaFile.getAbsolutePath());
      fio.putContent (SOAP_CONFIG_SCHEMA);
      
    }
    // SoapConfig turns this file into a URL for xsi:noNamespaceSchemaLocation, so the returned
    // path must name a file the parser can read.
    return schemaFile;
  }
}
