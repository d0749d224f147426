package com.hp.uddi.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

//TODO: Document all methods.
//TODO: Enhance APIUtilities class?
/**
* This class provides the UDDI API attributes and methods which are common to all the
* request data objects. This superclass handles all the attributes and 
* common elements. Subclasses in turn add elements specific to the individual 
* requests.
*/
public abstract class UDDIRequest
{
	/**
	 * "generic" attribute key
	 */
	public final static String UDDI_GENERIC_TAG = "generic";
	/**
	 * "maxRows" attribute key
	 */
	public final static String UDDI_MAXROWS_TAG = "maxRows";
	/**
	 * "xmlns" attribute key
	 */
	public final static String UDDI_XMLNS_TAG = "xmlns";

	/**
	 * Only namespace accepted by setXMLNS and the default for both request and response objects.
	 */
	public static final String DEFAULT_XMLNS_VALUE = "urn:uddi-org:api";
	/**
	 * Only version accepted by setGeneric; any other trimmed value fails with
	 * EX_unrecognizedVersion.
	 */
	public static final String DEFAULT_GENERIC_VALUE = "1.0";

	// Attributes
	/**
	 * uddi request attribute <i>"maxRows"</i>
	 */
	protected int attr_maxRows  = -1;
	/**
	 * uddi request attribute <i>"generic"</i> (defaults to {@link #DEFAULT_GENERIC_VALUE})
	 */
	protected String attr_generic = DEFAULT_GENERIC_VALUE;
	/**
	 * uddi request attribute <i>"xmlns"</i> (defaults to {@link #DEFAULT_XMLNS_VALUE})
	 */
	protected String attr_xmlns = DEFAULT_XMLNS_VALUE;


	/**
	 * Called by subclasses to set the attributes
	 */
	public UDDIRequest()
	{
	}

	/**
	 * Constructor used by the subclasses to set the values
	 */
	public UDDIRequest(Node node)
	throws UDDIException
	{
		// generic and xmlns are mandatory attributes, so a node without attributes is rejected up
		// front.
		if (!node.hasAttributes())
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}

		NamedNodeMap atts = null;
		Node attr = null;

		if (null == (atts = node.getAttributes()))
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}

		if (null == (attr = atts.getNamedItem(UDDI_GENERIC_TAG)))
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		// Validated through setGeneric, so a wrong version fails here and not later in validate().
		setGeneric(attr.getNodeValue());

		if (null == (attr = atts.getNamedItem(UDDI_XMLNS_TAG)))
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		setXMLNS(attr.getNodeValue());

		// maxRows is optional; when absent the request asks for all rows, stored as -1.
		if (null == (attr = atts.getNamedItem(UDDI_MAXROWS_TAG)))
		{
			setMaxRowsToAllRows();
		}
		else
		{
			// A non-numeric or negative maxRows attribute raises EX_fatalError.
			setMaxRows(attr.getNodeValue());
		}
	}

	/**
	 * Set the request <i>version</i>. The only legal value for this is currently <i>1.0</i>
	 *
	 * @param ver  uddi request <i>version</i>
	 *             
	 */
	public void setGeneric(String ver)
	throws UDDIException
	{
		// Empty is checked before trimming, so "  " passes this test and then fails the version
		// comparison instead.
		if ((null == ver) || (0 == ver.length()))
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		else
		{
			// Surrounding whitespace is tolerated, e.g. " 1.0 " is stored as "1.0".
			String verTrimmed = ver.trim();

			if (!DEFAULT_GENERIC_VALUE.equals(verTrimmed))
			{
				throw new UDDIException(UDDIError.EX_unrecognizedVersion);
			}
		    attr_generic = verTrimmed;
		}
	}

	/**
	 * Get the request <i>version</i>
	 *
	 * @return uddi request <i>version</i>
	 */
	public String getGeneric()
	{
		return attr_generic;
	}

	/**
	 * Set the maximum number of rows requested.
	 *
	 * @param newMaxRows  maximum number of rows requested (0 or positive value only)
	 */
	public void setMaxRows(int newMaxRows)
	throws UDDIException
	{
		// Zero is allowed; only -1 (set through setMaxRowsToAllRows) means "no limit".
		if (newMaxRows < 0)
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}

		attr_maxRows = newMaxRows;
	}

	/**
	 * Reset the maximum number of rows requested. All rows will be returned.
	 */
	public void setMaxRowsToAllRows()
	{
		// -1 is the sentinel that makes toXML leave the maxRows attribute out.
		attr_maxRows = -1;
	}

	/**
	 * Set the maximum number of rows requested.
	 *
	 * @param strMaxRows  maximum number of rows requested (string form) (0 or positive value only)
	 *                    
	 */
	public void setMaxRows(String strMaxRows)
	throws UDDIException
	{
		try
		{
			// A null argument throws NullPointerException here, not UDDIException, since only
			// NumberFormatException is caught.
			Integer maxRows = new Integer(strMaxRows.trim());
			setMaxRows(maxRows.intValue());
		}
		catch (NumberFormatException ee)
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
	}

	/**
	 * Return the maximum number of rows requested. -1 is returned if this maxRows parm not set.
	 *
	 * @return {@link #attr_maxRows}
	 */
	public int getMaxRows()
	{
		return attr_maxRows;
	}

	/**
	 * Set the request <i>xmlns</i>. Only the value as defined in {@link #DEFAULT_XMLNS_VALUE}
	 * is allowed here.
	 *
	 * @param xmlns  uddi request <i>xmlns</i>
	 */
	public void setXMLNS(String xmlns)
	throws UDDIException
	{
		// A null argument throws NullPointerException rather than UDDIException.
		String trimmedXmlns = xmlns.trim();

		if (!DEFAULT_XMLNS_VALUE.equals(trimmedXmlns))
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		attr_xmlns = trimmedXmlns;
	}

	/**
	 * Get the request <i>xmlns</i>
	 *
	 * @param xmlns  uddi request <i>xmlns</i>
	 */
	public String getXMLNS(String xmlns)
	{
		// The argument is ignored.
		return attr_xmlns;
	}

	/**
	 * Validate the uddi request attributes. If this request does not have the correct,
	 * complete or necessary data to form a valid request then a UDDIException is thrown.
	 * This method is called by the UDDIClient before the request is processed.
	 */
	public abstract void validate()
	throws UDDIException;

	/**
	 * Convert the request attributes to a <i>generic</i> String
	 * in the canonical XML format.
	 *
	 * @return canonical XML form of the request attributes
	 */
	public String toXML()
	{
		// <generic>
		// <maxRows>
		// <xmlns>

		StringBuffer str = new StringBuffer();

		// Returns only the attribute text, each attribute with a leading space, meant to go inside
		// a subclass's opening tag, e.g. ` generic="1.0" maxRows="5" xmlns="urn:uddi-org:api"`.
		// Values are not escaped.
		if ((null != attr_generic) && (0 != attr_generic.length()))
		{
			str.append(" " + UDDI_GENERIC_TAG + "=" + "\"" + attr_generic + "\"");
		}

		// Unlimited (-1) produces no maxRows attribute at all.
		if (0 <= attr_maxRows)
		{
			str.append(" " + UDDI_MAXROWS_TAG + "=" + "\"" + attr_maxRows + "\"");
		}

		if ((null != attr_xmlns) && (0 != attr_xmlns.length()))
		{
			str.append(" " + UDDI_XMLNS_TAG + "=" + "\"" + attr_xmlns + "\"");
		}

		return str.toString();
	}

	//TODO: Fully implement. After create() methods on APIs are fully implemented
	//      use name of API to call correct create().
	/**
	 * Create request object from string XML.
	 *
	 * @return a {@link com.hp.uddi.api.UDDIRequest}
	 */
	public static UDDIRequest create(String str)
	throws UDDIException, ParserConfigurationException, IOException, SAXException
	{
		// Null or empty input is reported as EX_fatalError before any parsing.
		if ((null != str) && (0 != str.length()))
		{
			Document requestDoc = XMLHandler.buildDocument(str);
			Node node = requestDoc.getDocumentElement();

			return create(node);
		}
		else
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
	}

	/**
	 * Construct UDDIRequest object from XML request. Create the correct
	 * request subclass based on the request <i>operation</i>.
	 *
	 * @param nodeXML  xml request node
	 * @return constructed UDDIRequest subclass based on the first xml tag (operation) in nodeXML
	 */
	public static UDDIRequest create(Node nodeXML)
	throws UDDIException
	{
		if (null == nodeXML)
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}

		UDDIRequest request = null;
		// The root element name selects the subclass; matching is exact and case-sensitive.
		String operation = nodeXML.getNodeName();

		if ("find_business".equals(operation))
		{
			request = new FindBusinessRequest(nodeXML);
		}
		else if ("find_binding".equals(operation))
		{
			request = new FindBindingRequest(nodeXML);
		}
		else if ("find_service".equals(operation))
		{
			request = new FindServiceRequest(nodeXML);
		}
		else if ("find_tModel".equals(operation))
		{
			request = new FindTModelRequest(nodeXML);
		}
		else if ("get_bindingDetail".equals(operation))
		{
			request = new GetBindingDetailRequest(nodeXML);
		}
		else if ("get_businessDetail".equals(operation))
		{
			request = new GetBusinessDetailRequest(nodeXML);
		}
		else if ("get_businessDetailExt".equals(operation))
		{
			request = new GetBusinessDetailExtRequest(nodeXML);
		}
		else if ("get_serviceDetail".equals(operation))
		{
			request = new GetServiceDetailRequest(nodeXML);
		}
		else if ("get_tModelDetail".equals(operation))
		{
			request = new GetTModelDetailRequest(nodeXML);
		}
		else if ("save_binding".equals(operation))
		{
			request = new SaveBindingRequest(nodeXML);
		}
		else if ("save_business".equals(operation))
		{
			request = new SaveBusinessRequest(nodeXML);
		}
		else if ("save_service".equals(operation))
		{
			request = new SaveServiceRequest(nodeXML);
		}
		else if ("save_tModel".equals(operation))
		{
			request = new SaveTModelRequest(nodeXML);
		}
		else if ("delete_binding".equals(operation))
		{
			request = new DeleteBindingRequest(nodeXML);
		}
		else if ("delete_business".equals(operation))
		{
			request = new DeleteBusinessRequest(nodeXML);
		}
		else if ("delete_service".equals(operation))
		{
			request = new DeleteServiceRequest(nodeXML);
		}
		else if ("delete_tModel".equals(operation))
		{
			request = new DeleteTModelRequest(nodeXML);
		}
		else if ("get_authToken".equals(operation))
		{
			request = new GetAuthTokenRequest(nodeXML);
		}
		else if ("discard_authToken".equals(operation))
		{
			request = new DiscardAuthTokenRequest(nodeXML);
		}
		else if ("get_registeredInfo".equals(operation))
		{
			request = new GetRegisteredInfoRequest(nodeXML);
		}
		else if ("validate_categorization".equals(operation))
		{
			request = new ValidateCategorizationRequest(nodeXML);
		}
		else
		{
			// Any operation not listed here is EX_unsupported, so a new request type must be added
			// to this chain.
			throw new UDDIException(UDDIError.EX_unsupported);
		} // End of IF-ELSE

		return request;
	}
}
