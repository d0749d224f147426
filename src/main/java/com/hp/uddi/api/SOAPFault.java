package com.hp.uddi.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A SOAP Fault sent by the registry. The UDDI error sits in its detail as a dispositionReport:
 * detail/dispositionReport/result@errno.
 */
public class SOAPFault
{
	private String faultCode = null;
	private String faultString = null;
	/**
	 * -1 while the fault carries no dispositionReport.
	 */
	private int errno = -1;

	/**
	 * A non-numeric errno raises EX_fatalError.
	 */
	public SOAPFault(Node node) throws UDDIException
	{
		// Children are matched by exact node name, so a prefixed name such as one with a namespace
		// prefix does not match.
		for (Node child = node.getFirstChild(); null != child; child = child.getNextSibling())
		{
			String name = child.getNodeName();
			if (name.equals("faultcode"))
				faultCode = text(child);
			else if (name.equals("faultstring"))
				faultString = text(child);
			else if (name.equals("detail"))
			{
				// getChild passes null through. A detail with no dispositionReport or result
				// therefore leaves errno at -1.
				Node result = getChild(getChild(child, "dispositionReport"), "result");
				if (null != result)
				{
					try
					{
						// A missing errno attribute gives "", which fails to parse and ends in
						// EX_fatalError. Surrounding spaces are allowed, so " 12 " reads as 12.
						errno = Integer.parseInt(((Element) result).getAttribute("errno").trim());
					}
					catch (NumberFormatException ee)
					{
						throw new UDDIException(UDDIError.EX_fatalError);
					}
				}
			}
		}
	}

	/**
	 * The registry's error as the UDDIException it describes; a fault without a dispositionReport
	 * gives a client error with the fault code and string.
	 */
	public UDDIException toException()
	{
		// A null code or string appears as "null" in the message.
		if (-1 == errno)
			return new UDDIException("UDDISOAPClient: SOAP Fault: " + faultCode + ": " + faultString);
		return new UDDIException(errno);
	}

	private static Node getChild(Node node, String name)
	{
		if (null == node)
			return null;
		for (Node child = node.getFirstChild(); null != child; child = child.getNextSibling())
		{
			if (child.getNodeName().equals(name))
				return child;
		}
		return null;
	}

	/**
	 * Returns the first child's value only, or null when the element is empty.
	 */
	private static String text(Node node)
	{
		Node child = node.getFirstChild();
		return (null == child) ? null : child.getNodeValue();
	}
}
