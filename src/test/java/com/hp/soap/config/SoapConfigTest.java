/*
 * Writes small config files into temp folders and parses them through the shared SoapConfig. A
 * valid file sets values. Schema violations and unloadable handler classes come out as
 * SoapConfigException messages. A leading comment is accepted, and a missing file is reported.
 */
package com.hp.soap.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The config file is checked against its schema; a bad or missing one is a SoapConfigException. */
public class SoapConfigTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Builds a config from the webServer and soapHandlers contents, each in a new folder. Returns
   * null on success, otherwise the exception message.
   */
  String parse(String webServer, String handlers) throws Exception {
    File dir = tmp.newFolder();
    File f = new File(dir, "soapConfiguration.xml");
    Files.write(f.toPath(), ("<soapConfiguration><webServer>" + webServer + "</webServer><soapHandlers>"
        + handlers + "</soapHandlers></soapConfiguration>").getBytes());
    try {
      SoapConfig.getConfig().parseFromFile(f.getPath());
      return null;
    } catch (SoapConfigException e) {
      return e.getMessage();
    }
  }

  @Test
  public void schemaAcceptsGoodAndRejectsBadConfig() throws Exception {
    assertEquals(null, parse("<serverPort>8081</serverPort><logToStderr>false</logToStderr>",
        "<handler><url>/admin</url><class>com.hp.soap.admin.AdminHandler</class></handler>"));
    assertEquals("8081", SoapConfig.getConfig().getValue("serverPort"));
    // A non-numeric port breaks the schema.
    assertTrue(parse("<serverPort>eighty</serverPort>", "").startsWith("Error parsing config file"));
    // A handler without a url breaks the schema.
    assertTrue(parse("", "<handler><class>com.hp.soap.admin.AdminHandler</class></handler>")
        .startsWith("Error parsing config file"));
    // A well-formed handler whose class cannot be loaded gets its own message, from handler
    // initialization rather than from parsing.
    assertTrue(parse("", "<handler><url>/a</url><class>no.Such</class></handler>").startsWith("Error initializing handler: no.Such"));
  }

  @Test
  public void leadingCommentIsSkipped() throws Exception {
    File f = tmp.newFile("soapConfiguration.xml");
    // A comment sits before the root element.
    Files.write(f.toPath(), "<!-- settings --><soapConfiguration><webServer><serverPort>8082</serverPort></webServer><soapHandlers/></soapConfiguration>".getBytes());
    SoapConfig.getConfig().parseFromFile(f.getPath());
    assertEquals("8082", SoapConfig.getConfig().getValue("serverPort"));
  }

  @Test
  public void missingFile() {
    try {
      // The no folder does not exist under the temp root.
      SoapConfig.getConfig().parseFromFile(tmp.getRoot() + "/no/soapConfiguration.xml");
      fail();
    } catch (SoapConfigException e) {
      assertTrue(e.getMessage().startsWith("Configuration file not found"));
    }
  }
}
