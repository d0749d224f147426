/*
 * Takes a UDDI request as XML text, parses it, picks a handler by the name of the root element,
 * and returns either that handler's XML reply or a SOAP fault fragment. ejbCreate must succeed
 * before getResponse is called, because it reads a class name from the bean's JNDI environment and
 * instantiates the DataProvider that every handler shares. Each do* method wraps the root node in
 * a typed request object, creates an empty response, passes both to the data provider to fill in,
 * and serializes the response with toXML. Any exception raised inside getResponse's try block is
 * turned into fault text, so callers get back a string rather than an exception.
 */
package com.hp.uddi.server;

import com.hp.uddi.api.AuthTokenResponse;
import com.hp.uddi.api.BindingDetailResponse;
import com.hp.uddi.api.BusinessDetailExtResponse;
import com.hp.uddi.api.BusinessDetailResponse;
import com.hp.uddi.api.BusinessListResponse;
import com.hp.uddi.api.DeleteBindingRequest;
import com.hp.uddi.api.DeleteBusinessRequest;
import com.hp.uddi.api.DeleteServiceRequest;
import com.hp.uddi.api.DeleteTModelRequest;
import com.hp.uddi.api.DiscardAuthTokenRequest;
import com.hp.uddi.api.DispositionReportResponse;
import com.hp.uddi.api.FindBindingRequest;
import com.hp.uddi.api.FindBusinessRequest;
import com.hp.uddi.api.FindServiceRequest;
import com.hp.uddi.api.FindTModelRequest;
import com.hp.uddi.api.GetAuthTokenRequest;
import com.hp.uddi.api.GetBindingDetailRequest;
import com.hp.uddi.api.GetBusinessDetailExtRequest;
import com.hp.uddi.api.GetBusinessDetailRequest;
import com.hp.uddi.api.GetRegisteredInfoRequest;
import com.hp.uddi.api.GetServiceDetailRequest;
import com.hp.uddi.api.GetTModelDetailRequest;
import com.hp.uddi.api.RegisteredInfoResponse;
import com.hp.uddi.api.SaveBindingRequest;
import com.hp.uddi.api.SaveBusinessRequest;
import com.hp.uddi.api.SaveServiceRequest;
import com.hp.uddi.api.SaveTModelRequest;
import com.hp.uddi.api.ServiceDetailResponse;
import com.hp.uddi.api.ServiceListResponse;
import com.hp.uddi.api.TModelDetailResponse;
import com.hp.uddi.api.TModelListResponse;
import com.hp.uddi.api.UDDIError;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.api.ValidateCategorizationRequest;
import com.hp.uddi.api.XMLHandler;
import com.hp.uddi.dpi.DataProvider;
import com.hp.uddi.util.Normalize;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class represents the UDDI Version 1 implementation of the UDDI interface.  This class is
 *     the <tt>Session Bean</tt> that processes and formats SOAP requests and responses as well as
 *     passes on these requests to the <tt>DataProvider<tt>.</p>
 */
public class UDDIServerEJB implements SessionBean {

    /**
     * Set by the container through setSessionContext; transient keeps it out of default Java
     * serialization.
     */
    private transient SessionContext ctx = null;
	private final String DEFAULT_DATA_PROVIDER_EJB_NAME = "UDDIDataProviderEJB";
    /**
     * Shared by all requests served by this bean instance; it stays null until ejbCreate has
     * created it.
     */
    private DataProvider myDataProvider = null;

    private static final String CONFIG_SECTION_NAME = "jdbc/UDDIDataSource";
	private static final String CONFIG_ATTR_NAME = "vendorClassName";

	/**
	 * Name of the bean's environment entry that holds the fully qualified class name of the
	 * DataProvider implementation.
	 */
	private static final String DPI_ENV_PROPERTY_NAME = "java:comp/env/com.hp.uddi.dpi.DataProvider";
	
	/**
     * See <tt>SessionBean</tt> interface.
     */
     public void ejbActivate() {

     }

	/**
     * See <tt>SessionBean</tt> interface.
     */
     public void ejbRemove() {

     }

	/**
     * See <tt>SessionBean</tt> interface.
     */
    public void ejbPassivate() {

    }

	/**
     * See <tt>SessionBean</tt> interface.
     * @param newCtx the <tt>SessionContext</tt> to be used.
     */
    public void setSessionContext(SessionContext newCtx) {
        // Only stores the context; no other shown method reads it.
        ctx = newCtx;

    }

    /**
     * The method is here to instantiate myDataProvider from the class name
     *     bound in the bean's JNDI environment.
     * @exception RemoteException If a remote error happens.
     */
    public void ejbCreate() throws RemoteException, CreateException {
		// The four catch blocks below each print the stack trace and rethrow as CreateException
		// with the cause's localized message, so a failed lookup or instantiation fails bean
		// creation instead of leaving a bean without a provider.
		try {
			
			InitialContext ic = new InitialContext();

			// The entry must be bound as a String, because the result is cast before use.
			String clazz = (String) ic.lookup( DPI_ENV_PROPERTY_NAME );

			// Class.newInstance needs an accessible no-argument constructor; if it is missing or
			// not accessible, the IllegalAccessException or InstantiationException is caught
			// below. The cast requires the class to implement DataProvider.
			myDataProvider = 
				(DataProvider)  Class.forName(clazz).newInstance();
				
			// Normal exit; the catch blocks after this point only run when something above failed.
			return;
		} catch(ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			throw new CreateException(cnfe.getLocalizedMessage());
		} catch(IllegalAccessException iae) {
			iae.printStackTrace();
			throw new CreateException(iae.getLocalizedMessage());
		} catch(InstantiationException ie) {
			ie.printStackTrace();
			throw new CreateException(ie.getLocalizedMessage());
		} catch(NamingException ne) {
			ne.printStackTrace();
			throw new CreateException(ne.getLocalizedMessage());
		}
    }

    /**
     * Method that handles the UDDI request.  This method takes a UDDI request in the form of a String,
     *     converts the String to a <tt>Document</tt>, processes the <tt>Document</tt> and returns
     *     a well-formed UDDI response in the form of a String.  Any errors are thrown as a 
     *     <tt>UDDIException</tt> and are caught and formatted as a SOAP fault.
     * @param request The UDDI request to be handled in the form of a String.
     * @return The UDDI response as a String.
     * @exception RemoteException Thrown upon any remote errors
     */
    public String getResponse(String request) throws RemoteException {
        Document requestDoc;
        Node node;
        String operation;
        String response;

        try {
            // Parses the raw request text into a DOM; any exception from parsing goes to the
            // generic catch below and becomes a Server fault.
            requestDoc = XMLHandler.buildDocument(request);

            node = requestDoc.getDocumentElement();
            // The element's tag name is compared exactly and with case, so a root written with a
            // namespace prefix such as "uddi:find_business" matches no branch and is reported as
            // unsupported.
            operation = node.getNodeName();

            // Dispatch over 21 operation names; for example a root of find_business goes to
            // doFindBusiness. A name that matches none of them throws UDDIException with
            // EX_unsupported, which the first catch formats as a fault.
            if (operation.equals("find_business"))
                response = doFindBusiness(node);
            else if (operation.equals("find_binding"))
                response = doFindBinding(node);
            else if (operation.equals("find_service"))
                response = doFindService(node);
            else if (operation.equals("find_tModel"))
                response = doFindTModel(node);
            else if (operation.equals("get_bindingDetail"))
                response = doGetBindingDetail(node);
            else if (operation.equals("get_businessDetail"))
                response = doGetBusinessDetail(node);
            else if (operation.equals("get_serviceDetail"))
                response = doGetServiceDetail(node);
            else if (operation.equals("get_tModelDetail"))
                response = doGetTModelDetail(node);
            else if (operation.equals("get_businessDetailExt"))
                response = doGetBusinessDetailExt(node);
            else if (operation.equals("get_registeredInfo"))
                response = doGetRegisteredInfo(node);
            else if (operation.equals("save_binding"))
                response = doSaveBinding(node);
            else if (operation.equals("save_business"))
                response = doSaveBusiness(node);
            else if (operation.equals("save_service"))
                response = doSaveService(node);
            else if (operation.equals("save_tModel"))
                response = doSaveTModel(node);
            else if (operation.equals("delete_binding"))
                response = doDeleteBinding(node);
            else if (operation.equals("delete_business"))
                response = doDeleteBusiness(node);
            else if (operation.equals("delete_service"))
                response = doDeleteService(node);
            else if (operation.equals("delete_tModel"))
                response = doDeleteTModel(node);
            else if (operation.equals("get_authToken"))
                response = doGetAuthToken(node);
            else if (operation.equals("discard_authToken"))
                response = doDiscardAuthToken(node);
            else if (operation.equals("validate_categorization"))
                response = doValidateCategorization(node);
            else
                throw new UDDIException(UDDIError.EX_unsupported);

        } catch(UDDIException e){
            // A UDDIException carries its own error number, message and side, and they are copied
            // into the fault unchanged.
            response = createSOAPFaultMessage(e.getError(), e.getErrorMessage(),
                                              e.getErrorSide());
        } catch(Exception e){
            // Any other failure, for example a runtime exception thrown by the data provider or a
            // parse error, is printed and reported as a fault from the Server side.
            e.printStackTrace();
            // Uses a fixed errno of 10500 and the exception's toString as the message, so the
            // client sees the exception class name and text inside errInfo.
            response = createSOAPFaultMessage(10500,
                                              e.toString(), "Server");
        }

        // Every path through the try and the two catch blocks assigns response, so it is always
        // set here.
        return response;

    }

    /**
     * All do* methods follow this pattern: build the typed request from the node, whose
     * constructor may throw UDDIException, then create an empty response for the provider to fill.
     */
    private String doFindBusiness(Node node) throws UDDIException {
        FindBusinessRequest req = new FindBusinessRequest(node);
        BusinessListResponse res = new BusinessListResponse();
		
        // The provider writes its results into res rather than returning them; a UDDIException it
        // throws passes up to getResponse and becomes a fault.
        myDataProvider.findBusiness(req, res);

        // Serializes whatever the provider placed in the response; this XML becomes the body that
        // getResponse returns.
        return res.toXML();
    }

    /**
     * find_binding, get_bindingDetail and save_binding all answer with a BindingDetailResponse.
     */
    private String doFindBinding(Node node) throws UDDIException {
        FindBindingRequest req = new FindBindingRequest(node);
        BindingDetailResponse res = new BindingDetailResponse();

        myDataProvider.findBinding(req, res);

        return res.toXML();
    }

    private String doFindService(Node node) throws UDDIException {
        FindServiceRequest req = new FindServiceRequest(node);
        ServiceListResponse res = new ServiceListResponse();

        myDataProvider.findService(req, res);

        return res.toXML();

    }

    private String doFindTModel(Node node) throws UDDIException {
        FindTModelRequest req = new FindTModelRequest(node);
        TModelListResponse res = new TModelListResponse();

        myDataProvider.findTModel(req, res);

        return res.toXML();
    }

    /**
     * All four delete operations, discard_authToken and validate_categorization reply with a
     * DispositionReportResponse rather than the saved or found entities.
     */
    private String doDeleteBinding(Node node) throws UDDIException {
        DeleteBindingRequest req = new DeleteBindingRequest(node);
        DispositionReportResponse res = new DispositionReportResponse();

        myDataProvider.deleteBinding(req, res);

        return res.toXML();
    }

    private String doDeleteBusiness(Node node) throws UDDIException {
        DeleteBusinessRequest req = new DeleteBusinessRequest(node);
        DispositionReportResponse res = new DispositionReportResponse();

        myDataProvider.deleteBusiness(req, res);

        return res.toXML();
    }

    private String doDeleteService(Node node) throws UDDIException {
        DeleteServiceRequest req = new DeleteServiceRequest(node);
        DispositionReportResponse res = new DispositionReportResponse();

        myDataProvider.deleteService(req, res);

        return res.toXML();
    }

    private String doDeleteTModel(Node node) throws UDDIException {
        DeleteTModelRequest req = new DeleteTModelRequest(node);
        DispositionReportResponse res = new DispositionReportResponse();

        myDataProvider.deleteTModel(req, res);

        return res.toXML();
    }

    /**
     * Discarding a token produces only a disposition report, not a token.
     */
    private String doDiscardAuthToken(Node node) throws UDDIException {
        DiscardAuthTokenRequest req = new DiscardAuthTokenRequest(node);
        DispositionReportResponse res = new DispositionReportResponse();

        myDataProvider.discardAuthToken(req, res);

        return res.toXML();
    }

    /**
     * The only handler whose reply is an AuthTokenResponse.
     */
    private String doGetAuthToken(Node node) throws UDDIException {
        GetAuthTokenRequest req = new GetAuthTokenRequest(node);
        AuthTokenResponse res = new AuthTokenResponse();

        myDataProvider.getAuthToken(req, res);

        return res.toXML();
    }

    private String doGetBindingDetail(Node node) throws UDDIException {
        GetBindingDetailRequest req = new GetBindingDetailRequest(node);
        BindingDetailResponse res = new BindingDetailResponse();

        myDataProvider.getBindingDetail(req, res);

        return res.toXML();
    }

    private String doGetBusinessDetail(Node node) throws UDDIException {
        GetBusinessDetailRequest req = new GetBusinessDetailRequest(node);
        BusinessDetailResponse res = new BusinessDetailResponse();

        myDataProvider.getBusinessDetail(req, res);

        return res.toXML();
    }

    private String doGetBusinessDetailExt(Node node) throws UDDIException {
        GetBusinessDetailExtRequest req = new GetBusinessDetailExtRequest(node);
        BusinessDetailExtResponse res = new BusinessDetailExtResponse();

        myDataProvider.getBusinessDetailExt(req, res);

        return res.toXML();
    }

    private String doGetRegisteredInfo(Node node) throws UDDIException {
        GetRegisteredInfoRequest req = new GetRegisteredInfoRequest(node);
        RegisteredInfoResponse res = new RegisteredInfoResponse();

        myDataProvider.getRegisteredInfo(req, res);

        return res.toXML();
    }

    private String doGetServiceDetail(Node node) throws UDDIException {
        GetServiceDetailRequest req = new GetServiceDetailRequest(node);
        ServiceDetailResponse res = new ServiceDetailResponse();

        myDataProvider.getServiceDetail(req, res);

        return res.toXML();
    }

    private String doGetTModelDetail(Node node) throws UDDIException {
        GetTModelDetailRequest req = new GetTModelDetailRequest(node);
        TModelDetailResponse res = new TModelDetailResponse();

        myDataProvider.getTModelDetail(req, res);

        return res.toXML();
    }

    /**
     * Saves reply with the matching detail type: binding to BindingDetailResponse, business to
     * BusinessDetailResponse, service to ServiceDetailResponse, tModel to TModelDetailResponse.
     */
    private String doSaveBinding(Node node) throws UDDIException {
        SaveBindingRequest req = new SaveBindingRequest(node);
        BindingDetailResponse res = new BindingDetailResponse();

        myDataProvider.saveBinding(req, res);

        return res.toXML();
    }

    private String doSaveBusiness(Node node) throws UDDIException {
        SaveBusinessRequest req = new SaveBusinessRequest(node);
        BusinessDetailResponse res = new BusinessDetailResponse();

        myDataProvider.saveBusiness(req, res);

        return res.toXML();
    }

    private String doSaveService(Node node) throws UDDIException {
        SaveServiceRequest req = new SaveServiceRequest(node);
        ServiceDetailResponse res = new ServiceDetailResponse();

        myDataProvider.saveService(req, res);

        return res.toXML();
    }

    /**
     * save_tModel and get_tModelDetail share the TModelDetailResponse format.
     */
    private String doSaveTModel(Node node) throws UDDIException {
        SaveTModelRequest req = new SaveTModelRequest(node);
        TModelDetailResponse res = new TModelDetailResponse();

        myDataProvider.saveTModel(req,res);

        return res.toXML();
    }

    /**
     * Validation results arrive as a disposition report filled by the provider.
     */
    private String doValidateCategorization(Node node) throws UDDIException {
        ValidateCategorizationRequest req = new ValidateCategorizationRequest(node);
        DispositionReportResponse res = new DispositionReportResponse();

        myDataProvider.validateCategorization(req,res);

        return res.toXML();
    }

    /**
     * Creates the SOAP fault string.
     * @param errno The UDDI error number.
     * @param errMsg The UDDI error message.
     * @return A SOAP-compliant fault string.
     */
    private String createSOAPFaultMessage(int errno, String errMsg,
                                          String errSide) {

        // Builds only a Fault element with no Envelope or Body around it; the servlet in this
        // package wraps the returned string in an Envelope and Body before writing it.
        StringBuffer buffer = new StringBuffer();

        buffer.append("<Fault>");
            // errSide fills both faultcode and faultstring; for example "Server" gives faultcode
            // Server and faultstring "Server Error".
            buffer.append("<faultcode>"+errSide+"</faultcode>");
            buffer.append("<faultstring>"+errSide+" Error</faultstring>");
            buffer.append("<detail>");
                buffer.append("<dispositionReport generic=\"1.0\" ");
                buffer.append("operator=\"Example Registry Operator\" " +
                              "xmlns=\"urn:uddi-org:api\" >");
                    // The numeric error goes into the errno attribute as its decimal text.
                    buffer.append("<result errno=\"" + errno + "\">");
                        // The errCode attribute is the string form that UDDIError returns for the
                        // same number used in errno.
                        buffer.append("<errInfo errCode=\""+
                                      UDDIError.getErrorCodeAsString(errno)+"\">");
                        // A null or empty message leaves errInfo with no text, while the errno and
                        // errCode attributes are still written.
                        if(errMsg != null && !errMsg.equals("")) {
                            // The message passes through Normalize.normalize before it is
                            // embedded.
                            buffer.append(Normalize.normalize(errMsg));
                        }
                        buffer.append("</errInfo>");
                    buffer.append("</result>");
                buffer.append("</dispositionReport>");
            buffer.append("</detail>");
        buffer.append("</Fault>");

        // Returns the fragment as a single line of text, since no whitespace is appended between
        // elements.
        return buffer.toString();

    }

}
