package com.hp.uddi.api;

/**
 * A UDDI error: the errno that goes on the wire, a message and the side at fault.
 */
public class UDDIException extends Exception
{

	private int error;
	private String errorSide;

	/**
	 * A protocol error; only a fatal error is laid to the server.
	 */
	public UDDIException(int code)
	{
		// Example: code 10210 gives the message "E_invalidKeyPassed (10210)" and side Client.
		super(UDDIError.getErrorCodeAsString(code) + " (" + code + ")");
		error = code;
		errorSide = (code == UDDIError.EX_fatalError) ? "Server" : "Client";
	}

	/**
	 * A client-side failure, sent as a fatal error.
	 */
	public UDDIException(String msg)
	{
		super(msg);
		// getError then reports 10500, but the side stays Client.
		error = UDDIError.EX_fatalError;
		errorSide = "Client";
	}

	public int getError()
	{
		return error;
	}

	public String getErrorMessage()
	{
		return getMessage();
	}

	public String getErrorSide()
	{
		return errorSide;
	}
}
