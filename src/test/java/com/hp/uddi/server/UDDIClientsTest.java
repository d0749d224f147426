/*
 * Runs the client programs, whose main methods print what they send and receive, against
 * UDDIServlet in an embedded Jetty server backed by the shared registry. run swaps System.out and
 * System.err for a buffer while a main executes and returns what it printed. The tests check that
 * text by substring, regex or exact match. Jetty starts once for the class on a free port and
 * stops after the last test.
 */
package com.hp.uddi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpws.trailmap.loancalc.client.stateless.EJBLoanCalcUDDIClient;
import com.hp.hpws.trailmap.loancalc.service.stateless.EJBLoanCalcPublish;
import com.hp.hpws.trailmap.uddi.DeleteBusiness;
import com.hp.hpws.trailmap.uddi.FindBusiness;
import com.hp.hpws.trailmap.uddi.SaveBusiness;
import com.hp.uddi.api.AuthTokenResponse;
import com.hp.uddi.api.BusinessKey;
import com.hp.uddi.api.GetAuthTokenRequest;
import com.hp.uddi.api.GetBusinessDetailRequest;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.api.UDDISOAPClient;
import com.hp.uddi.client.robinhood.RobinHood;
import com.hp.uddi.client.robinhood.UddiClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 15, 16, 22 and 23: the UDDI client programs against the registry (UDDIServlet in Jetty). */
public class UDDIClientsTest {
    static Server jetty;
    /**
     * The servlet's base URL, ending in /uddi/, handed to each client as an argument or system
     * property.
     */
    static String url;

    @BeforeClass
    public static void start() throws Exception {
        // Boots the database and EJB container before Jetty serves any request.
        Registry.bean();
        // Port 0 lets Jetty pick a free port, read back from its first connector below.
        jetty = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(UDDIServlet.class, "/uddi/*");
        jetty.setHandler(context);
        jetty.start();
        url = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/uddi/";
    }

    @AfterClass
    public static void stop() throws Exception {
        jetty.stop();
    }

    /**
     * Like Runnable but allowed to throw, so a main declaring checked exceptions fits a lambda.
     */
    interface Main { void run() throws Exception; }

    /** What main writes to System.out and System.err. */
    static String run(Main main) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream flushes on each println, and err goes to the same stream so both outputs
        // interleave in the order written.
        System.setOut(new PrintStream(bytes, true));
        System.setErr(System.out);
        try {
            main.run();
        } finally {
            // Restored in finally so a main that throws does not leave later output captured;
            // bytes.toString decodes with the platform charset.
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    @Test
    public void saveFindDeleteBusiness() throws Exception {
        String[] args = {url};
        // The order matters: FindBusiness expects the business SaveBusiness stored, and
        // DeleteBusiness must then answer with errno 0.
        assertTrue(run(() -> SaveBusiness.main(args)).contains("Response =<businessDetail"));
        assertTrue(run(() -> FindBusiness.main(args)).matches("(?s).*<businessList.*<name>Business saved by test complex</name>.*"));
        assertTrue(run(() -> DeleteBusiness.main(args)).contains("<result errno=\"0\">"));
    }

    @Test
    public void publishAndFindTheLoanService() throws Exception {
        String service = "http://localhost/scripts/SaISAPI.dll/HPWS.class/SOAP/service/rpc/EJBLoanCalcService";
        // The publisher's own output is not checked; the lookup below finds the service through
        // the tModel name and must print both URLs given here.
        run(() -> EJBLoanCalcPublish.main(new String[] {url, "Loan tModel", "Loan service", "Loan Co", service, service + "?wsdl"}));
        // Exact comparison, so the leading blanks and the newline after each line must match.
        assertEquals(" Service Access Point = " + service + "\n Service WSDL interface URL = " + service + "?wsdl\n",
            run(() -> EJBLoanCalcUDDIClient.main(new String[] {"Loan tModel", url})));
    }

    @Test
    public void uddiClientAndRobinHoodOnThisMachine() throws Exception {
        // Saves a business whose binding names a fresh tModel, and keeps the save answer for its
        // business key.
        String saved = Registry.saveBusiness("Robin Co", "", Registry.saveTModel("Robin tModel"));
        // Both properties point UddiClient and RobinHood at the test servlet; they are cleared in
        // finally so other tests start without them.
        System.setProperty("uddi.client.server", url);
        System.setProperty("uddi.client.proxy", url);
        try {
            assertTrue(run(() -> UddiClient.main(new String[] {"Robin Co"})).contains("<name>Robin Co</name>"));
            String sql = run(() -> RobinHood.main(new String[] {"Robin Co"}));
            // RobinHood's SQL must carry the saved business key and the tModel's name, so it also
            // reads the tModel the binding names.
            assertTrue(sql, sql.contains("INSERT INTO BusinessEntity VALUES('" + Registry.attr(saved, "businessKey") + "'"));
            assertTrue(sql, sql.contains("'Robin tModel'"));
        } finally {
            System.clearProperty("uddi.client.server");
            System.clearProperty("uddi.client.proxy");
        }
    }

    @Test
    public void getAuthTokenThroughTheClient() throws Exception {
        GetAuthTokenRequest request = new GetAuthTokenRequest();
        request.setUserID("u");
        request.setCred("p");
        // Only the type of the answer is checked, not its token.
        assertTrue(new UDDISOAPClient(url).getAuthToken(request) instanceof AuthTokenResponse);
    }

    @Test
    public void anUnknownKeyGivesTheRegistrysError() throws Exception {
        GetBusinessDetailRequest request = new GetBusinessDetailRequest();
        request.addBusinessKey(new BusinessKey("00000000-0000-0000-0000-000000000000"));
        try {
            new UDDISOAPClient(url).getBusinessDetail(request);
            // AssertionError is not a UDDIException, so this escapes the catch and fails the test
            // when getBusinessDetail returns normally.
            throw new AssertionError("no UDDIException");
        } catch (UDDIException e) {
            // The typed call turns the registry's error into a UDDIException, while sendRequest
            // below returns the raw answer text with errno 10210.
            assertEquals(UDDIError.EX_invalidKeyPassed, e.getError());
        }
        assertTrue(new UDDISOAPClient(url).sendRequest(request.toXML()).contains("<result errno=\"10210\">"));
    }
}
