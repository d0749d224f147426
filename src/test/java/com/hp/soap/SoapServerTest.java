/*
 * Posts calls to one server shared by the class and checks statuses and SOAP faults. A good call
 * returns 599.55, and unknown services or URLs give 404. A bad method or a service exception gives
 * 500 with a fault. A handler added at run time gets both the body and the URL remainder.
 */
package com.hp.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.soap.config.SoapConfig;
import com.hp.soap.handlerAPI.XMLStringHandler;
import com.hp.soap.xml.SoapWrapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 1: the standalone server serves an RPC call, 404 for an unknown URL, a Fault for a bad call. */
public class SoapServerTest {
  static TestServer server;
  static final String LOAN = TestServer.SERVICE + "rpc/LoanCalcService";

  @BeforeClass
  public static void start() throws Exception {
    server = new TestServer();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  /**
   * Body for getPayment with xsi-typed arguments 100000, rate and 360. Only the rate varies, and 0
   * makes the service fail.
   */
  static String payment(String rate) {
    return "<getPayment><a xsi:type='xsd:double'>100000</a><b xsi:type='xsd:double'>" + rate
        + "</b><c xsi:type='xsd:int'>360</c></getPayment>";
  }

  @Test
  public void rpcCallOfRegisteredClass() throws Exception {
    String reply = server.post(LOAN, payment("6"));
    assertEquals(200, server.status);
    assertTrue(reply, reply.contains("<return xsi:type=\"xsd:double\">599.55</return>"));
  }

  @Test
  public void portInUseExitsWithStatusOne() {
    // The shared server already holds the configured port, so a second server from the same file
    // cannot bind it and mainInternal returns 1.
    assertEquals(1, SoapServer.mainInternal(new String[] {server.dir + "/soapConfiguration.xml"}));
  }

  @Test
  public void unknownServiceAndUrlGive404() throws Exception {
    server.post(TestServer.SERVICE + "rpc/NoSuchService", payment("6"));
    assertEquals(404, server.status);
    server.post("/nowhere", payment("6"));
    assertEquals(404, server.status);
  }

  @Test
  public void unknownMethodIsClientFaultWithMessageInFaultstring() throws Exception {
    String reply = server.post(LOAN, "<getNothing/>");
    assertEquals(500, server.status);
    assertTrue(reply, reply.contains("<faultcode>Client</faultcode>"));
    // (?s) lets .* cross newlines, while [^<]* keeps the method name inside the faultstring
    // element.
    assertTrue(reply, reply.matches("(?s).*<faultstring>[^<]*getNothing[^<]*</faultstring>.*"));
  }

  @Test
  public void exceptionOfServiceIsFault() throws Exception {
    String reply = server.post(LOAN, payment("0"));
    assertEquals(500, server.status);
    assertTrue(reply, reply.matches("(?s).*<faultstring>[^<]*Invalid interest rate: 0.0%</faultstring>.*"));
  }

  /** Echoes the URL remainder and whether the request XML holds the call. */
  public static class Echo extends XMLStringHandler {
    public String doRequest(String requestXML, String urlRemainder) {
      // Joins the remainder with a boolean, so a getPayment body posted to /echo/Svc yields
      // Svctrue.
      return SoapWrapper.wrapWithBody("<echo>" + urlRemainder + requestXML.contains("<getPayment>") + "</echo>");
    }
  }

  @Test
  public void xmlStringHandlerGetsBodyAndRemainder() throws Exception {
    // Adds the handler to the config the running server uses, so it stays registered for later
    // tests in this class.
    SoapConfig.getConfig().addHandler("/echo/*", Echo.class.getName());
    assertTrue(server.post("/echo/Svc", payment("6")).contains("<echo>Svctrue</echo>"));
  }
}
