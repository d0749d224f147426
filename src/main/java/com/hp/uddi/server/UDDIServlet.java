package com.hp.uddi.server;

import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UDDIServlet extends HttpServlet {

    private static final String SERVER_EJB_NAME = "UDDIServerEJB";

    String myDataProviderClassName;
    /**
     * Initializes the servlet.
     */
    public void init(ServletConfig servletConfig)
        throws javax.servlet.ServletException {
        super.init(servletConfig);
    }
    /**
     * Returns servlet information.
     * @return information about the servlet
     */
    public String getServletInfo() {
        return "UDDIServlet";
    }

    /**
     * Method that handles GET requests from the client.  This method
     *     prints the request headers and builds a
     *     <code>get_businessDetail</code> request from the
     *     <code>businessKey</code> parameter, which is only printed;
     *     no response is written.
     * @param request The request to be handled.
     * @param response The response.
     * @exception ServletException Thrown upon a servlet error.
     * @exception IOException Thrown upon an I/O error.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws javax.servlet.ServletException, java.io.IOException {

        printRequestHeaders(request);

        // A missing businessKey parameter is appended as the text "null".
        StringBuffer uddiRequest = new StringBuffer(
            "<get_businessDetail xmlns=\"urn:uddi-org:api\" generic=\"1.0\">");
        uddiRequest.append("<businessKey>");
        uddiRequest.append(request.getParameter("businessKey"));
        uddiRequest.append("</businessKey>");
        uddiRequest.append("</get_businessDetail>");

        System.out.println("\n\n"+ uddiRequest.toString() + "\n\n");

    }
    /**
     * Method that handles POST requests from the client.  All operations
     *     should be supported by this method.  This method handles
     *     the typical SOAP headers in UDDI messages and then passes the
     *     body of the message to <code>UDDIServerEJB</code>.
     * @param request The request to be handled.
     * @param response The response.
     * @exception ServletException Thrown upon a servlet error.
     * @exception IOException Thrown upon an I/O error.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws javax.servlet.ServletException, java.io.IOException {

        service(request, response);

    }
    /**
     * Service method for the servlet.  This method handles
     *     the typical SOAP headers in UDDI messages and then passes the
     *     body of the message to <code>UDDIServerEJB</code>.
     * @param request The request to be handled.
     * @param response The response.
     * @exception ServletException Thrown upon a servlet error.
     * @exception IOException Thrown upon an I/O error.
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
        throws javax.servlet.ServletException, java.io.IOException {

        // This signature overrides HttpServlet's dispatching service method, so every HTTP method,
        // GET included, is handled here and the container does not route to doGet or doPost.
        UDDIServer uddiServer = null;
        String UDDIRequest = null;
        String UDDIResponse = null;
        String temp = null;
        StringBuffer resString = null;
        boolean success = true;
        int contentLength = -1;

        try {
            uddiServer = createServerBean();

            BufferedReader reqReader = request.getReader();
            StringBuffer reqBuffer = new StringBuffer();
            String reqString = new String();
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so content broken across lines is concatenated directly.
            while (null != (reqString = reqReader.readLine())) {
                reqBuffer.append(reqString);
            }
            reqString = reqBuffer.toString();
            UDDIRequest = extractRequestType(reqString);

            UDDIResponse = uddiServer.getResponse(UDDIRequest);

        } catch (IOException ioe){
            success = false;
            throw ioe;
        } catch(Exception e) {
            // Naming, bean creation, extraction and remote errors all end up as the same
            // EX_unsupported fault and the cause is discarded. Errors inside the bean arrive
            // already formatted as faults in UDDIResponse.
            success = false;
        } finally {
            // Runs even after an IOException is rethrown, so the client still receives a fault
            // envelope before the exception propagates.
            if(false == success) {
                UDDIException ex = new UDDIException(UDDIError.EX_unsupported);
                temp = createSOAPFaultMessage(ex.getError(), ex.getErrorMessage(),
                                              ex.getErrorSide());

                resString = new StringBuffer();
                resString.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
                resString.append("<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\">");
                resString.append("<Body>");
                resString.append(temp);
                resString.append("</Body></Envelope>");

                response.setContentType("text/xml");
                contentLength = resString.length();
                response.setContentLength(contentLength);
                response.setHeader("Content-Length",""+contentLength);
                // Faults are sent with status 200 as well, so clients must inspect the body to
                // tell success from failure.
                response.setStatus(HttpServletResponse.SC_OK);
                response.getWriter().print(resString.toString());

            } else {
                resString = new StringBuffer();
                resString.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
                resString.append("<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\">");
                resString.append("<Body>");
                resString.append(UDDIResponse);
                resString.append("</Body></Envelope>");

                response.setContentType("text/xml; charset=UTF-8");
                contentLength = resString.toString().getBytes("UTF-8").length;
                response.setContentLength(contentLength);
                response.setHeader("Content-Length",""+contentLength);
                response.setStatus(HttpServletResponse.SC_OK);
                response.getWriter().print(resString.toString());

            }

            response.getWriter().flush();
            // The writer is closed here, so nothing can be written to the response after service
            // returns.
            response.getWriter().close();

        }

    }

    /**
     * Destroys the servlet.
     */
    public void destroy() {
        super.destroy();
    }

    private UDDIServer createServerBean() throws NamingException, CreateException, RemoteException {

	UDDIServerHome uddiServerHome = null;    

        InitialContext ctx = new InitialContext();

        uddiServerHome = (UDDIServerHome)ctx.lookup(SERVER_EJB_NAME);

        return uddiServerHome.create();

    }

    /**
     * Extracts the UDDI request element from the body of the SOAP
     *     message.  Requests starting with "SaDoc" are URL-decoded
     *     from the text after the first '=' first.
     * @param soapRequest The request.
     * @return A String holding the UDDI request element of the
     *     SOAP body.
     */
    private String extractRequestType(String soapRequest) {

        // A body starting with SaDoc is treated as form data: everything after the first '=' is
        // URL-decoded and used as the SOAP message. With no '=', indexOf gives -1 and the
        // increment makes it 0, so the whole string is decoded.
        if(soapRequest.startsWith("SaDoc")) {
            int equalIndex = soapRequest.indexOf('=');
            String requestData = soapRequest.substring(++equalIndex);
            soapRequest = URLDecoder.decode(requestData);
        }
            
        int endBodyIndex = -1;
        int endRequestIndex = -1;
        int begRequestIndex = -1;
        // Example: for "<Envelope><Body><find_business
        // generic="1.0">...</find_business></Body></Envelope>", the last "Body>" is in "</Body>",
        // the '>' before it closes "</find_business>", and the '/' before that starts its name, so
        // requestName is "find_business". The result runs from the '<' before the first occurrence
        // of that name to just past the '>' after its last occurrence, which is the whole
        // find_business element. The request element must therefore end right before the closing
        // Body tag, and its name must not appear earlier in the message. Out-of-range indices
        // throw and are reported by service as a fault.
        endBodyIndex = soapRequest.lastIndexOf("Body>");
        endRequestIndex = soapRequest.lastIndexOf(">",endBodyIndex);
        // An empty request element (<get_authToken .../>) is the whole element.
        if(soapRequest.charAt(endRequestIndex-1) == '/') {
            return soapRequest.substring(soapRequest.lastIndexOf("<",endRequestIndex), endRequestIndex+1);
        }
        begRequestIndex = soapRequest.lastIndexOf("/",endRequestIndex);
        String requestName = soapRequest.substring(begRequestIndex+1,
                                soapRequest.indexOf(">", begRequestIndex));
        int startIndex = soapRequest.indexOf(requestName)-1;
        int endIndex = soapRequest.lastIndexOf(requestName)+
                                requestName.length()+1;

        return soapRequest.substring(startIndex, endIndex);

    }

    private void printRequestHeaders(HttpServletRequest request) {
        System.out.println("\n\nREQUEST HEADERS");

        Enumeration names = request.getHeaderNames();
        while(true == names.hasMoreElements()) {
            String name = (String)names.nextElement();
            Enumeration values = request.getHeaders(name);
            while(true == values.hasMoreElements()) {
                String value = (String)values.nextElement();
                System.out.println("\t"+name+":\t"+value);
            }
        }

        System.out.println("REQUEST HEADERS\n\n");
    }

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
