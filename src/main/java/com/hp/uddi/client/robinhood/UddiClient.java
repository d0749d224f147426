/*
 * Builds UDDI inquiry request bodies by string concatenation: find_business by name,
 * get_businessDetail and get_tModelDetail. Each argument is escaped before it is inserted. Every
 * request goes through soapCall, which returns the raw response text. The proxy and server URLs
 * are fixed when the object is constructed.
 */
package com.hp.uddi.client.robinhood;

import com.hp.uddi.api.UDDISOAPClient;

import java.net.URL;

/**
 * Sends UDDI inquiry requests through an HTTP proxy. The no-argument constructor uses the system
 * properties uddi.client.proxy and uddi.client.server, defaulting to the proxy and server constants.
 */
public class UddiClient {
    public static final String DEFAULT_PROXY = "http://web-proxy.corp.example:8088";
    public static final String DEFAULT_SERVER = "http://uddi.microsoft.com/inquire";

    private URL myProxy;
    private URL myTarget;

    public UddiClient() throws Exception {
        // System properties override the default constants. A malformed value makes new URL throw
        // MalformedURLException, which propagates out of the constructor.
        myProxy = new URL(System.getProperty("uddi.client.proxy", DEFAULT_PROXY));
        myTarget = new URL(System.getProperty("uddi.client.server", DEFAULT_SERVER));
    }

    /**
     * The server URL comes first and the proxy URL second, the reverse of the field order.
     */
    public UddiClient(String uddiServerUrl, String localProxyUrl) throws Exception {
        myProxy = new URL(localProxyUrl);
        myTarget = new URL(uddiServerUrl);
    }

    public static void main(String[] commandLineArgs) throws Exception {
        try {
            UddiClient uddi = new UddiClient();
            String result = uddi.findBusiness(commandLineArgs[0]);
            System.out.print(result);
        } catch (Exception e) {

        }

    }


    public String findBusiness(String searchArg) throws Exception {
        // For example, a searchArg of A&B is sent as <name>A&amp;B</name>, so the argument stays
        // text inside the name element.
        String request = "<find_business generic=\"1.0\" xmlns=\"urn:uddi-org:api\"><name>" + escapeXml(searchArg) + "</name>" +
        "</find_business>";
        return soapCall(request);
    }

    public String getBusinessDetail(String businessKey) throws Exception {
        String request = "<get_businessDetail generic=\"1.0\" xmlns=\"urn:uddi-org:api\"><businessKey>" +
            escapeXml(businessKey) + "</businessKey>" +
            "</get_businessDetail>";
        return soapCall(request);
    }

    public String getTModelDetail(String tModelKey) throws Exception {
        String request = "<get_tModelDetail generic=\"1.0\" xmlns=\"urn:uddi-org:api\"><tModelKey>" +
            escapeXml(tModelKey) + "</tModelKey>" +
            "</get_tModelDetail>";
        return soapCall(request);
    }

    // Escapes XML markup characters so arguments cannot alter the request structure.
    private static String escapeXml(String s) {
        // A null argument is returned unchanged.
        if (s == null) {
            return s;
        }
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only &, <, > and " are replaced. Every other character, including the apostrophe, is
            // copied as is.
            switch (c) {
                case '&': str.append("&amp;"); break;
                case '<': str.append("&lt;"); break;
                case '>': str.append("&gt;"); break;
                case '"': str.append("&quot;"); break;
                default: str.append(c);
            }
        }
        return str.toString();
    }

    private String soapCall(String request) throws Exception {
        // A new UDDISOAPClient is made for every request from the string forms of the stored URLs,
        // so no client state is shared between calls.
        UDDISOAPClient repository = new UDDISOAPClient(myTarget.toString(), myProxy.toString());
        String responseString = repository.sendRequest(request);
        return responseString;
    }
}
