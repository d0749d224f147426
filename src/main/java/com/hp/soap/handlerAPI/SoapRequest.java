package com.hp.soap.handlerAPI;

import org.w3c.dom.Element;

/**
 *   Encapsulates the XML content and attributes associated with a soap request.
 */
public interface SoapRequest {
    /** 
    * The url as seen by this server (i.e. as supplied to SoapOverHTTPServlet) through an 'action'
    * parameter less the mount point.  Note: the mount point will have the trailing slash remove e.g. 
    * if the servlet is called 'xxx' then:<ul>
    * <li>'http://host/xxx' yields ''</li>
    * <li>'http://host/xxx/soaphandler/StockQuote/12/12/12/12/' yields 'soaphandlr/StockQuote/12/12/12/12'</li></ul>
    * <p>
    * There is no guarantee that the capitalization, spellings, etc. will match WRT to servlet mapping as it is
    * a side effect of the algorithm.
    * @return  String containing URL remainder
    */
    public String getURLRemainder();
	/**
	 * @return 	String contents of SoapHeader element or null
	 */
	public String getSoapHeader();

	/**					   
	 *   @return 	String body (Never null)
	 */
	public String getSoapBody();

	/**					   
	 *   @return 	element containing body elements (Never null)
	 */
	public Element getSoapBodyAsElement();

}
