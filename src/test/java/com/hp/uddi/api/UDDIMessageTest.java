/*
 * Checks that every UDDI request and response listed here parses from XML and writes back
 * identical text. It also checks that a SOAP Fault carrying a dispositionReport becomes a
 * UDDIException with the matching code, and that constructors and setters reject bad values. The
 * comparison is on exact strings, so element order, attribute order and quoting all matter.
 */
package com.hp.uddi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UDDIMessageTest {
    /**
     * K has the 8-4-4-4-12 key form; T is the same key with the uuid: prefix, used wherever a
     * tModel key appears.
     */
    static final String K = "11111111-2222-3333-4444-555555555555", T = "uuid:" + K;
    /**
     * Q holds the attributes each request carries, in the order toXML must write them.
     */
    static final String Q = " generic=\"1.0\" xmlns=\"urn:uddi-org:api\"";
    /**
     * P is the response form, with operator and truncated added between generic and the namespace.
     */
    static final String P = " generic=\"1.0\" operator=\"op\" truncated=\"false\" xmlns=\"urn:uddi-org:api\"";
    static final String AUTH = "<authInfo>t</authInfo>";
    /**
     * Fragments reused across rows: an entity, a service, a binding and a tModel. The lines below
     * hold the summary lists that search results use.
     */
    static final String BE = "<businessEntity businessKey=\"" + K + "\"><name>B</name></businessEntity>";
    static final String BS = "<businessService businessKey=\"" + K + "\" serviceKey=\"" + K + "\"><name>S</name><bindingTemplates/></businessService>";
    static final String BT = "<bindingTemplate bindingKey=\"" + K + "\" serviceKey=\"" + K + "\"><accessPoint URLType=\"http\">http://h/s</accessPoint>"
        + "<tModelInstanceDetails><tModelInstanceInfo tModelKey=\"" + T + "\"></tModelInstanceInfo></tModelInstanceDetails></bindingTemplate>";
    static final String TM = "<tModel tModelKey=\"" + T + "\"><name>T</name><overviewDoc><overviewURL>http://h/w</overviewURL></overviewDoc></tModel>";
    static final String SI = "<serviceInfos><serviceInfo serviceKey=\"" + K + "\" businessKey=\"" + K + "\"><name>S</name></serviceInfo></serviceInfos>";
    static final String BI = "<businessInfos><businessInfo businessKey=\"" + K + "\"><name>B</name>" + SI + "</businessInfo></businessInfos>";
    static final String TI = "<tModelInfos><tModelInfo tModelKey=\"" + T + "\"><name>T</name></tModelInfo></tModelInfos>";

    /**
     * Each row holds an element name, possibly followed by its attributes, and a body. An empty
     * body means a self-closing element.
     */
    static final String[][] REQUESTS = {
        {"find_business", "<findQualifiers><findQualifier>exactNameMatch</findQualifier></findQualifiers><name>B</name>"},
        {"find_binding serviceKey=\"" + K + "\"", "<tModelBag><tModelKey>" + T + "</tModelKey></tModelBag>"},
        {"find_service businessKey=\"" + K + "\"", "<name>S</name>"},
        {"find_tModel", "<name>T</name>"},
        {"get_bindingDetail", "<bindingKey>" + K + "</bindingKey>"},
        {"get_businessDetail", "<businessKey>" + K + "</businessKey>"},
        {"get_businessDetailExt", "<businessKey>" + K + "</businessKey>"},
        {"get_serviceDetail", "<serviceKey>" + K + "</serviceKey>"},
        {"get_tModelDetail", "<tModelKey>" + T + "</tModelKey>"},
        {"save_binding", AUTH + BT},
        {"save_business", AUTH + BE},
        {"save_service", AUTH + BS},
        {"save_tModel", AUTH + TM},
        {"delete_binding", AUTH + "<bindingKey>" + K + "</bindingKey>"},
        {"delete_business", AUTH + "<businessKey>" + K + "</businessKey>"},
        {"delete_service", AUTH + "<serviceKey>" + K + "</serviceKey>"},
        {"delete_tModel", AUTH + "<tModelKey>" + T + "</tModelKey>"},
        {"get_authToken userID=\"u\" cred=\"c\"", ""},
        {"discard_authToken", AUTH},
        {"get_registeredInfo", AUTH},
        {"validate_categorization", "<tModelKey>" + T + "</tModelKey><keyValue>v</keyValue>" + BE},
    };
    static final String[][] RESPONSES = {
        {"authToken", AUTH},
        {"bindingDetail", BT},
        {"businessDetail", BE},
        {"businessDetailExt", "<businessEntityExt>" + BE + "</businessEntityExt>"},
        {"businessList", BI},
        {"dispositionReport", "<result errno=\"0\"><errInfo errCode=\"E_success\"/></result>"},
        {"registeredInfo", BI + TI},
        {"serviceDetail", BS},
        {"serviceList", SI},
        {"tModelDetail", TM},
        {"tModelList", TI},
    };

    /**
     * The closing tag takes only the name before the first space, so a start of find_service
     * businessKey=... closes as find_service. With an empty body, get_authToken's start tag ends
     * in a slash instead.
     */
    static String xml(String start, String attrs, String body) {
        return "<" + start + attrs + (body.isEmpty() ? "/>" : ">" + body + "</" + start.split(" ")[0] + ">");
    }

    @Test
    public void everyRequestAndResponseRoundTrips() throws Exception {
        for (String[] r : REQUESTS) {
            String x = xml(r[0], Q, r[1]);
            assertEquals(x, UDDIRequest.create(x).toXML());
        }
        for (String[] r : RESPONSES) {
            String x = xml(r[0], P, r[1]);
            assertEquals(x, UDDIResponse.create(x).toXML());
        }
    }

    @Test
    public void faultParsesIntoItsUDDIException() throws Exception {
        // The fault's errno 10210 with errCode E_invalidKeyPassed becomes EX_invalidKeyPassed, and
        // create throws it.
        assertError(UDDIError.EX_invalidKeyPassed, () -> UDDIResponse.create("<Fault><faultcode>Client</faultcode><faultstring>Client Error</faultstring>"
            + "<detail><dispositionReport" + P + "><result errno=\"10210\"><errInfo errCode=\"E_invalidKeyPassed\"/></result></dispositionReport></detail></Fault>"));
    }

    @Test
    public void settersRejectBadValues() throws Exception {
        // 41 characters is too long for an address line.
        assertError(UDDIError.EX_nameTooLong, () -> new AddressLine("x".repeat(41)));
        // A key with an extra part is rejected.
        assertError(UDDIError.EX_invalidKeyPassed, () -> new BusinessKey(K + "-123456"));
        assertError(UDDIError.EX_invalidURLPassed, () -> new DiscoveryURL().setURL("no url"));
        // gopher is not an accepted URL type.
        assertError(UDDIError.EX_unsupported, () -> new AccessPoint("gopher", "http://h/s"));
    }

    /**
     * Unlike Runnable, lets the call throw checked exceptions.
     */
    interface Call { void run() throws Exception; }

    /**
     * fail raises an AssertionError, which is not a UDDIException, so it escapes the catch; any
     * other exception propagates too.
     */
    static void assertError(int code, Call call) throws Exception {
        try {
            call.run();
            fail("no UDDIException");
        } catch (UDDIException e) {
            assertEquals(code, e.getError());
        }
    }
}
