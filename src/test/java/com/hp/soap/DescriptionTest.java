/*
 * Follows the discovery chain over GET. The root page links Default.disco, which points to the
 * rpc/ handler. That handler's DISCO lists LoanCalcService, whose WSDL has an int arg3 part.
 */
package com.hp.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: GET gives the root page, Default.disco, a handler's DISCO and a service's WSDL. */
public class DescriptionTest {
  @Test
  public void getDescriptions() throws Exception {
    TestServer server = new TestServer();
    try {
      assertTrue(server.get("/").contains("<link type='text/xml' rel='alternate' href='Default.disco' />"));
      assertTrue(server.get("/Default.disco").contains(
          "<discoveryRef ref=\"" + TestServer.SERVICE + "rpc/\"/>"));
      assertTrue(server.get(TestServer.SERVICE + "rpc/").contains("<scl:contractRef ref=\"LoanCalcService\"/>"));
      String wsdl = server.get(TestServer.SERVICE + "rpc/LoanCalcService");
      assertEquals(200, server.status);
      assertTrue(wsdl, wsdl.contains("<part name=\"arg3\" type=\"xsd:int\"/>"));
      // The WSDL address carries the real port, which TestServer wrote into the copied config.
      assertTrue(wsdl, wsdl.contains(":" + server.port + TestServer.SERVICE + "rpc/LoanCalcService\"/>"));
    } finally {
      // Stopped in finally, so the port and temp folder are freed even when an assert fails.
      server.stop();
    }
  }
}
