package com.hp.uddi.server;

import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Forwards a raw UDDI request string to a newly created UDDIServer bean and returns its response
 * without a SOAP envelope.
 */
public class UDDI {

    /**
     * Must match the JNDI name the servlet uses for the same bean.
     */
    private static final String SERVER_EJB_NAME = "UDDIServerEJB";

    /**
     * Accepts a UDDI request in the form of a String and returns a UDDI response.
     * @param UDDIRequest A String containing a UDDI request.
     * @return A String containing a UDDI response.
     * @exception Exception Thrown upon a UDDI error, a SOAP error, or any other unexpected error.
     */
    public String service(String UDDIRequest) throws Exception {
        UDDIServer uddiServer = null;
        String UDDIResponse = null;
        boolean success = true;
        String temp = null;

        try {
                   
            // A new bean is looked up and created on every call; none is kept between requests.
            uddiServer = createServerBean();
            UDDIResponse = uddiServer.getResponse(UDDIRequest);

        } catch (IOException ioe){
            success = false;
            throw ioe;
        } catch (Exception eexc) {
            success = false;
        } finally {

            // Any failure other than IOException is replaced by a generic EX_unsupported fault,
            // and the original exception and its message are discarded. After an IOException this
            // block still runs, but the rethrow wins and the fault is never returned.
            if(false == success) {

                UDDIException ex = new UDDIException(UDDIError.EX_unsupported);
                UDDIResponse = createSOAPFaultMessage(ex.getError(), ex.getErrorMessage(),
                                                      ex.getErrorSide());

            }
        }

        return UDDIResponse;
    }

    private UDDIServer createServerBean() throws NamingException, CreateException, RemoteException {

	UDDIServerHome uddiServerHome = null;    

        InitialContext ctx = new InitialContext();

        uddiServerHome = (UDDIServerHome)ctx.lookup(SERVER_EJB_NAME);

        return uddiServerHome.create();

    }

    /**
     * Creates the SOAP fault string.
     * @param errno The UDDI error number.
     * @param errMsg The UDDI error message.
     * @return A SOAP-compliant fault string.
     */
    private String createSOAPFaultMessage(int errno, String errMsg, 
                                          String errSide) {

        StringBuffer buffer = new StringBuffer();

        buffer.append("<Fault>");
            buffer.append("<faultcode>"+errSide+"</faultcode>");
            buffer.append("<faultstring>"+errSide+" Error</faultstring>");
            buffer.append("<detail>");
                buffer.append("<dispositionReport generic=\"1.0\" ");
                buffer.append("operator=\"Example Registry Operator\" " +
                              "xmlns=\"urn:uddi-org:api\" >");
                    buffer.append("<result errno=\"" + errno + "\">");
                        buffer.append("<errInfo errCode=\""+
                                      UDDIError.getErrorCodeAsString(errno)+"\">");
                        if(errMsg != null && !errMsg.equals("")) {
                            buffer.append(errMsg);
                        }
                        buffer.append("</errInfo>");
                    buffer.append("</result>");
                buffer.append("</dispositionReport>");
            buffer.append("</detail>");
        buffer.append("</Fault>");

        return buffer.toString();

    }

}
