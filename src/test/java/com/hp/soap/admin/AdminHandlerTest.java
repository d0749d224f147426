package com.hp.soap.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.soap.TestServer;

import org.junit.Test;

/** Job 4: each admin command, through the server's /admin handler. */
public class AdminHandlerTest {
  static final String LOAN = "com.hp.hpws.trailmap.loancalc.service.simple.LoanCalc";
  /**
   * Arguments without xsi types, unlike those in SoapServerTest.
   */
  static final String PAY = "<getPayment><a>100000</a><b>6</b><c>360</c></getPayment>";

  @Test
  public void adminCommands() throws Exception {
    TestServer s = new TestServer();
    try {
      s.post("/admin", "<addWebService><servicePath>Loan2</servicePath><class><name>" + LOAN
          + "</name><method><name>getPayment</name></method></class></addWebService>");
      assertTrue(s.post("/admin", "<listWebServices/>").contains("<servicePath>Loan2</servicePath>"));
      assertTrue(s.post(TestServer.SERVICE + "rpc/Loan2", PAY).contains("599.55"));
      s.post("/admin", "<removeWebService><servicePath>Loan2</servicePath></removeWebService>");
      s.post(TestServer.SERVICE + "rpc/Loan2", PAY);
      assertEquals(404, s.status);
      // Removing the service a second time gives a Client fault saying it is not registered, with
      // no wrapping error text.
      String fault = s.post("/admin", "<removeWebService><servicePath>Loan2</servicePath></removeWebService>");
      assertTrue(fault.contains("<faultcode>Client</faultcode>") && fault.contains("not registered"));
      assertFalse(fault.contains("Can't wrap"));

      // RPCHandler under a second prefix, so /rpc2/LoanCalcService returns the payment.
      s.post("/admin", "<addHandler><url>/rpc2/*</url><class>com.hp.soap.rpc.RPCHandler</class></addHandler>");
      assertTrue(s.post("/admin", "<listHandlers/>").contains("<url>/rpc2/*</url>"));
      assertTrue(s.post("/rpc2/LoanCalcService", PAY).contains("599.55"));
      s.post("/admin", "<removeHandler><url>/rpc2/*</url></removeHandler>");
      s.post("/rpc2/LoanCalcService", PAY);
      assertEquals(404, s.status);

      s.post("/admin", "<removeAllWebServices/>");
      assertFalse(s.post("/admin", "<listWebServices/>").contains("<webService>"));
      s.post("/admin", "<removeAllHandlers/>");
      String handlers = s.post("/admin", "<listHandlers/>");
      assertTrue(handlers.contains("<url>/admin</url>") && !handlers.contains("rpc/*"));

      assertTrue(s.post("/admin", "<bogus/>").contains("<faultstring>Unknown method: bogus</faultstring>"));
    } finally {
      s.stop();
    }
  }
}
