package com.hp.uddi.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

//TODO: Document all methods.
/**
* This class provides the UDDI API attributes which are common to all the
* response data objects. This superclass handles all the attributes and
* common elements. Subclasses in turn add elements specific to the individual
* responses.
*/
public abstract class UDDIResponse
{
	/**
	 * Attribute names mirror those in UDDIRequest; truncated exists only on responses.
	 */
	public final static String UDDI_GENERIC_TAG = "generic";
	public final static String UDDI_OPERATOR_TAG = "operator";
	public final static String UDDI_TRUNCATED_TAG = "truncated";
	public final static String UDDI_XMLNS_TAG = "xmlns";

	/**
	 * Response defaults reuse the request constants, so a changed request version also changes the
	 * response default.
	 */
	protected String attr_generic = UDDIRequest.DEFAULT_GENERIC_VALUE;
	protected String attr_operator = "Example Registry Operator";
	protected boolean attr_truncated = false;
	protected String attr_xmlns = UDDIRequest.DEFAULT_XMLNS_VALUE;


	/**
	 * Called by subclasses to set the attributes
	 */
	public UDDIResponse()
	{
	}

	/**
	 * Constructor used by the subclasses to set the values
	 */
	public UDDIResponse(Node node)
	throws UDDIException
	{
		// generic, operator and xmlns are mandatory; a node with no attributes is rejected.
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
		// Unlike the request, a response version is not checked against "1.0"; any non-blank value
		// is kept.
		setGeneric(attr.getNodeValue());

		if (null == (attr = atts.getNamedItem(UDDI_OPERATOR_TAG)))
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		setOperator(attr.getNodeValue());

		if (null == (attr = atts.getNamedItem(UDDI_XMLNS_TAG)))
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
		// The response namespace is stored as received, without the check the request applies.
		setXMLNS(attr.getNodeValue());

		// truncated is optional and means false when absent.
		if (null == (attr = atts.getNamedItem(UDDI_TRUNCATED_TAG)))
		{
			setTruncated(false);
		}
		else
		{
			setTruncated(attr.getNodeValue());
		}
	}

	/**
	 * Set the response <i>version</i>. Null or blank values are ignored.
	 *
	 * @param ver  uddi response <i>version</i>
	 */
	public void setGeneric(String ver)
	{
		// Null and blank values leave the current value unchanged instead of failing.
		if (null != ver)
		{
			String verTrimmed = ver.trim();

			if (0 != verTrimmed.length())
			{
				attr_generic = verTrimmed;
			}
		}
	}

	/**
	 * Get the response <i>version</i>
	 *
	 * @return uddi response <i>version</i>
	 */
	public String getGeneric()
	{
		return attr_generic;
	}

	/**
	 * Set the response <i>operator</i>.
	 *
	 * @param op  uddi response <i>operator</i>
	 */
	public void setOperator(String op)
	{
		attr_operator = op;
	}

	/**
	 * Get the response <i>operator</i>
	 *
	 * @return uddi response <i>operator</i>
	 */
	public String getOperator()
	{
		return attr_operator;
	}

	/**
	 * Set the response <i>truncated</i>.
	 *
	 * @param isTrunc  uddi response <i>truncated</i>
	 */
	public void setTruncated(String isTrunc)
	{
		// Only "true" in any case sets the flag; every other string, including "1" or "yes", means
		// false. A null argument throws NullPointerException.
		if (isTrunc.equalsIgnoreCase("true"))
		{
			attr_truncated = true;
		}
		else
		{
			attr_truncated = false;		
		}
	}

	/**
	 * Set the response <i>truncated</i>.
	 *
	 * @param isTrunc  uddi response <i>truncated</i>
	 */
	public void setTruncated(boolean isTrunc)
	{
		attr_truncated = isTrunc;
	}

	/**
	 * Get the response <i>truncated</i>
	 *
	 * @return uddi response <i>truncated</i>
	 */
	public boolean getTruncated()
	{
		return attr_truncated;
	}

	/**
	 * Set the response <i>xmlns</i>.
	 *
	 * @param xmlns  uddi response <i>xmlns</i>
	 */
	public void setXMLNS(String xmlns)
	{
		attr_xmlns = xmlns;
	}

	/**
	 * Get the response <i>xmlns</i>
	 *
	 * @param xmlns  uddi response <i>xmlns</i>
	 */
	public String getXMLNS(String xmlns)
	{
		// The argument is ignored.
		return attr_xmlns;
	}

	/**
	 * Convert the response attributes to a <i>generic</i> String
	 * in the canonical XML format.
	 *
	 * @return canonical XML form of the response attributes
	 */
	public String toXML()
	{
		// <generic> 
		// <operator> 
		// <truncated> 
		// <xmlns>

		StringBuffer str = new StringBuffer();

		// Attribute text only, each with a leading space, to be placed inside a subclass's opening
		// tag; values are not escaped.
		if ((attr_generic != null) && (0 != attr_generic.length()))
		{
			str.append(" " + UDDI_GENERIC_TAG + "=" + "\"" + attr_generic + "\"");
		}

		if ((null != attr_operator) && (0 != attr_operator.length()))
		{
			str.append(" " + UDDI_OPERATOR_TAG + "=" + "\"" + attr_operator + "\"");
		}

		// truncated is always written, even when false, unlike maxRows in the request.
		if (true == attr_truncated)
		{
			str.append(" " + UDDI_TRUNCATED_TAG + "=\"true\"");
		}
		else
		{
			str.append(" " + UDDI_TRUNCATED_TAG + "=\"false\"");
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
	 * Create response object from string XML.
	 *
	 * @return a {@link com.hp.uddi.api.UDDIResponse}
	 */
	public static UDDIResponse create(String str)
	throws UDDIException, ParserConfigurationException, IOException, SAXException
	{
		if ((null != str) && (0 != str.length()))
		{
			Document responseDoc = XMLHandler.buildDocument(str);
			Node node = responseDoc.getDocumentElement();

			return create(node);
		}
		else
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}
	}

	/**
	 * Construct UDDIResponse object from XML response. Create the correct
	 * response subclass based on the response <i>operation</i>.
	 *
	 * @param nodeXML  xml response node
	 * @return constructed UDDIResponse subclass based on the first xml tag (operation) in nodeXML
	 */
	public static UDDIResponse create(Node nodeXML)
	throws UDDIException
	{
		if (null == nodeXML)
		{
			throw new UDDIException(UDDIError.EX_fatalError);
		}

		UDDIResponse response = null;
		String operation = nodeXML.getNodeName();

		if ("authToken".equals(operation))
		{
			response = new AuthTokenResponse(nodeXML);
		}
		else if ("bindingDetail".equals(operation))
		{
			response = new BindingDetailResponse(nodeXML);
		}
		else if ("businessDetailExt".equals(operation))
		{
			// The two businessDetail names are tested separately with equals, so their order does
			// not affect matching.
			response = new BusinessDetailExtResponse(nodeXML);
		}
		else if ("businessDetail".equals(operation))
		{
			response = new BusinessDetailResponse(nodeXML);
		}
		else if ("businessList".equals(operation))
		{
			response = new BusinessListResponse(nodeXML);
		}
		else if ("dispositionReport".equals(operation))
		{
			response = new DispositionReportResponse(nodeXML);
		}
		else if ("registeredInfo".equals(operation))
		{
			response = new RegisteredInfoResponse(nodeXML);
		}
		else if ("serviceDetail".equals(operation))
		{
			response = new ServiceDetailResponse(nodeXML);
		}
		else if ("serviceList".equals(operation))
		{
			response = new ServiceListResponse(nodeXML);
		}
		else if ("tModelDetail".equals(operation))
		{
			response = new TModelDetailResponse(nodeXML);
		}
		else if ("tModelList".equals(operation))
		{
			response = new TModelListResponse(nodeXML);
		}
		else if ("Fault".equals(operation))
		{
			// The registry's error reaches the caller as the UDDIException it describes.
			throw new SOAPFault(nodeXML).toException();
		}
		else
		{
			throw new UDDIException(UDDIError.EX_unsupported);
		} // End of IF-ELSE
		
		return response;
	}
}
