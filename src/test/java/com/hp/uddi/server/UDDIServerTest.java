/*
 * Tests the registry's operations two ways: over HTTP, posting SOAP envelopes to UDDIServlet in an
 * embedded Jetty server, and directly on the shared bean through Registry.call. It covers saves
 * and gets, the four find operations, deletes, auth tokens, categorization validation, error
 * answers and reinstalling the tables with a dataset. Entities from other tests stay in the same
 * database, so tests save their own uniquely named ones and mostly check answers with contains.
 */
package com.hp.uddi.server;

import static com.hp.uddi.server.Registry.N;
import static com.hp.uddi.server.Registry.attr;
import static com.hp.uddi.server.Registry.call;
import static com.hp.uddi.server.Registry.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.uddi.dpi.mssql.DBInstaller;
import com.hp.uddi.dpi.mssql.DataSet;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;
import org.xml.sax.InputSource;

/** The registry's operations through UDDIServlet and the bean in the EJB container, on HSQLDB. */
public class UDDIServerTest {

    /**
     * Wraps the request in a SOAP 1.1 Envelope and Body with a default namespace and posts it as
     * UTF-8 text/xml. getInputStream throws IOException on an HTTP error status, so a fault sent
     * that way fails the test instead of being returned.
     */
    private static String post(String uri, String request) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml");
        c.getOutputStream().write(("<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body>" + request
            + "</Body></Envelope>").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void saveAndGetThroughServlet() throws Exception {
        // Boots the database and container before the servlet gets a request.
        Registry.bean();
        Server jetty = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(UDDIServlet.class, "/uddi/*");
        jetty.setHandler(context);
        jetty.start();
        try {
            String uri = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/uddi/";
            // The tModel is saved first so its key can go into the business's binding.
            String tk = attr(post(uri, Registry.saveTModelRequest("Servlet interface")), "tModelKey");
            String saved = post(uri, Registry.saveBusinessRequest("Servlet Co", "", tk));
            // The answer comes back in an envelope, with businessDetail directly after the Body
            // tag.
            assertTrue(saved, saved.contains("<Body><businessDetail"));
            // Each get uses the first key of its kind in the save answer.
            assertTrue(post(uri, "<get_businessDetail " + N + "><businessKey>" + attr(saved, "businessKey")
                + "</businessKey></get_businessDetail>").contains("<name>Servlet Co</name>"));
            assertTrue(post(uri, "<get_serviceDetail " + N + "><serviceKey>" + attr(saved, "serviceKey")
                + "</serviceKey></get_serviceDetail>").contains("<name>Servlet Co service</name>"));
            assertTrue(post(uri, "<get_bindingDetail " + N + "><bindingKey>" + attr(saved, "bindingKey")
                + "</bindingKey></get_bindingDetail>").contains("tModelKey=\"" + tk + "\""));
            assertTrue(post(uri, "<get_tModelDetail " + N + "><tModelKey>" + tk
                + "</tModelKey></get_tModelDetail>").contains("<name>Servlet interface</name>"));
        } finally {
            // Stopped in finally so a failed assertion does not leave Jetty running and its port
            // bound.
            jetty.stop();
        }
    }

    @Test
    public void find() throws Exception {
        String tk = Registry.saveTModel("Findable interface");
        String saved = Registry.saveBusiness("Findable Co", "", tk);
        // Lowercase findable still finds Findable Co, so the name match ignores case.
        assertTrue(call("<find_business " + N + "><name>findable</name></find_business>").contains("<name>Findable Co</name>"));
        // Scoped to the saved business, so services of other tests' businesses do not count.
        assertTrue(call("<find_service businessKey=\"" + attr(saved, "businessKey") + "\" " + N
            + "><name>Findable</name></find_service>").contains("serviceKey=\"" + attr(saved, "serviceKey") + "\""));
        assertTrue(call("<find_binding serviceKey=\"" + attr(saved, "serviceKey") + "\" " + N + "><tModelBag><tModelKey>" + tk
            + "</tModelKey></tModelBag></find_binding>").contains("bindingKey=\"" + attr(saved, "bindingKey") + "\""));
        assertTrue(call("<find_tModel " + N + "><name>Findable</name></find_tModel>").contains("tModelKey=\"" + tk + "\""));
    }

    @Test
    public void deletedEntitiesAreGone() throws Exception {
        String tk = Registry.saveTModel("Doomed interface");
        String saved = Registry.saveBusiness("Doomed Co", "", tk);
        // Deletes from the binding outwards to the business, then the tModel. For the binding
        // step, the loop sends delete_binding with a bindingKey element, then get_bindingDetail
        // with the same key.
        String[][] steps = {{"binding", attr(saved, "bindingKey")}, {"service", attr(saved, "serviceKey")},
            {"business", attr(saved, "businessKey")}, {"tModel", tk}};
        for (String[] s : steps) {
            String key = "<" + s[0] + "Key>" + s[1] + "</" + s[0] + "Key>";
            assertTrue(call("<delete_" + s[0] + " " + N + "><authInfo>x</authInfo>" + key + "</delete_" + s[0] + ">")
                .contains("errCode=\"E_success\""));
            // The message names the step, so a failure shows which entity survived its delete.
            assertTrue(s[0], call("<get_" + s[0] + "Detail " + N + ">" + key + "</get_" + s[0] + "Detail>")
                .contains("errCode=\"E_invalidKeyPassed\""));
        }
    }

    @Test
    public void authTokens() throws Exception {
        // userID and cred are attributes of get_authToken, and the answer must be an authToken
        // element.
        assertTrue(call("<get_authToken " + N + " userID=\"u\" cred=\"p\"/>").startsWith("<authToken"));
        assertTrue(call("<discard_authToken " + N + "><authInfo>x</authInfo></discard_authToken>").contains("errno=\"0\""));
    }

    @Test
    public void validateCategorization() throws Exception {
        String tk = Registry.saveTModel("Taxonomy");
        // The business carries value 52 twice: under the new tModel and in a geo reference without
        // a tModelKey.
        Registry.saveBusiness("Categorised Co", ref("NAICS", "52", tk) + ref("geo", "52", null), tk);
        String request = "<validate_categorization " + N + "><tModelKey>" + tk + "</tModelKey><keyValue>";
        // A value saved under this tModel gives a dispositionReport; 99, which this test did not
        // save, gives errno 20000.
        assertTrue(call(request + "52</keyValue></validate_categorization>").startsWith("<dispositionReport"));
        assertTrue(call(request + "99</keyValue></validate_categorization>").contains("errno=\"20000\""));
    }

    @Test
    public void errorsAndTheOtherGets() throws Exception {
        // An unknown key does not throw here; call returns a Fault answer carrying
        // E_invalidKeyPassed.
        String fault = call("<get_businessDetail " + N + "><businessKey>no-such-key</businessKey></get_businessDetail>");
        assertTrue(fault, fault.startsWith("<Fault>") && fault.contains("errCode=\"E_invalidKeyPassed\""));
        // Version 2.0 is refused with E_unrecognizedVersion, while N's 1.0 is accepted.
        assertTrue(call("<find_business generic=\"2.0\" xmlns=\"urn:uddi-org:api\"><name>x</name></find_business>")
            .contains("errCode=\"E_unrecognizedVersion\""));
        // The answer begins with businessDetailExt even for the unsaved key k.
        assertTrue(call("<get_businessDetailExt " + N + "><businessKey>k</businessKey></get_businessDetailExt>")
            .startsWith("<businessDetailExt"));
        assertTrue(call("<get_registeredInfo " + N + "><authInfo>x</authInfo></get_registeredInfo>").startsWith("<registeredInfo"));
    }

    @Test
    public void dbInstallerAgainAndDataSet() throws Exception {
        // Makes sure the database is up and Registry.url is set.
        Registry.bean();
        // Running the installer on tables that already exist must not fail.
        new DBInstaller(Registry.url).make();
        // Loads the dataset from the test classpath, then purges and uploads it through the same
        // JDBC URL.
        new DataSet(new InputSource(getClass().getResourceAsStream("/uddi-dataset.xml"))).purgeAndUpload(Registry.url);
        String found = call("<find_business " + N + "><categoryBag>"
            + ref("NAICS", "52", "uuid:D2033113-3AAF-11D5-80DC-002035229C64") + "</categoryBag></find_business>");
        // The first business found by the dataset's NAICS 52 reference must be its LoanCalc entry.
        assertEquals("D2033110-3AAF-11D5-80DC-002035229C64", attr(found, "businessKey"));
        assertTrue(found.contains("<name>LoanCalc</name>"));
    }
}
