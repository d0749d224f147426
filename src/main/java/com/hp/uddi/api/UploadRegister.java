package com.hp.uddi.api;

import com.hp.uddi.util.Normalize;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Node;

/**
* This class provides a list item containing a URI that can be used for uploading UDDI data.
* <p>
* <code>
* <!font_class=informative class="Example"><b>Example:</b> </font>&ltuploadRegister&gtURI&lt/uploadRegister&gt<br>
* </code>
*/
public class UploadRegister extends UDDIListItem
{
	/**
	 * The xml tag name
	 */
	public final static String UDDI_TAG = "uploadRegister";

	/**
	 * Null means unset; toString then returns "" and toXML an empty element.
	 */
	private URL url = null;


	/**
	 * UploadRegister constructor
	 */
	public UploadRegister()
	{
	}

	/**
	 * UploadRegister constructor
	 *
	 * @param newURL uri
	 */
	public UploadRegister(URL newURL)
	{
		setURL(newURL);
	}

	/**
	 * UploadRegister constructor
	 *
	 * @param strURL uri string
	 */
	public UploadRegister(String strURL)
	throws UDDIException
	{
		setURL(strURL);
	}

	/**
	 * UploadRegister constructor
	 *
	 * @param node xml node
	 */
	public UploadRegister(Node node)
	throws UDDIException
	{
		// Only the first child is read; a value split across several text nodes would be
		// truncated.
		Node child = node.getFirstChild();

		if (null != child)
		{
			// Uses the checked String setter, so a malformed value is EX_invalidURLPassed.
			setURL(child.getNodeValue());
		}
		else
		{
			throw new UDDIException(UDDIError.EX_invalidURLPassed);
		}
	}

	/**
	 * Set the UploadRegister uri. Todo: do URI parameter checking
	 *
	 * @param newURL uri
	 */
	public void setURL(URL newURL)
	{
		url = newURL;
	}

	/**
	 * Set the UploadRegister uri. Todo: do URI parameter checking
	 *
	 * @param strURL uri string
	 */
	public void setURL(String strURL)
	throws UDDIException
	{
		try
		{
			// A null argument also becomes MalformedURLException and so EX_invalidURLPassed.
			url = new URL(strURL);
		}
		catch (MalformedURLException e)
		{
			throw new UDDIException(UDDIError.EX_invalidURLPassed);
		}
	}

	/**
	 * Get the UploadRegister uri.
	 *
	 * @return {@link #url}
	 */
	public URL getURL()
	{
		return url;
	}

	public String toString()
	{
		if (null == url)
		{
			return "";
		}

		return url.toString();
	}

	/**
	 * Convert this uri to an XML form
	 *
	 * @return <code><uploadRegister>URI</uploadRegister></code>
	 */
	public String toXML()
	{
		StringBuffer str = new StringBuffer();
		if (null != url)
		{
			// The URL is XML escaped before insertion.
			str.append("<" + UDDI_TAG + ">" + Normalize.normalize(url.toString()) + "</" + UDDI_TAG + ">");
		}
		else
		{
			str.append("<" + UDDI_TAG + "/>");
		}

		return str.toString();
	}
}
