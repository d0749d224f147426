/*
 * Command-line SOAP client that checks for four arguments, maps the operation name to a display
 * symbol, builds the service URL and calls the remote operation with two int parameters through
 * SoapClient.invokeMethod. The Integer it returns is printed as an equation. Connection,
 * client-side, service-side and other failures each get their own message or stack trace.
 */
package com.hp.hpws.soap.examples.math;

import com.hp.soap.client.SoapClient;
import com.hp.soap.client.SoapClientException;
import com.hp.soap.client.SoapException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class MathClient
{

	public static void main(String[] args)
	{

		int result = 0;
		URL url=null;
		String symbol="?";
		
		// Check argument count...
		if (args.length < 4)
		{
			System.out.println("Usage: java MathClient <MathService URL> <operation> <int> <int>");
			System.exit(1);
		}

		String urlStr = args[0];
		String op = args[1];
		String op1 = args[2];
		String op2 = args[3];
		
		// Only "add" and "subtract" are accepted. The symbol is used only in the printed result,
		// while op itself is sent as the remote method name.
		if(op.equals("add"))
		{
			symbol="+";		//used for display
		}else 
		{
			if(op.equals("subtract"))
			{
				symbol="-";
			}else
			{
				System.err.println("Invalid operation '"+op+"'.  Expected one of 'add' or 'subtract'.");
				System.exit(1);
			}
		}
		

		try
		{
			url = new URL( urlStr);
		}
		catch(MalformedURLException mal)
		{
			System.err.println("Malformed service URL '"+urlStr+"'!");
			System.exit(1);
		}

		SoapClient client = new SoapClient( url);

		// The three arrays are parallel: index 0 describes arg1 and index 1 describes arg2, so
		// their orders must match. The operands are parsed here, before the try, so a non-numeric
		// operand ends main with a NumberFormatException instead of one of the messages below.
		Class cls[] = { Integer.TYPE, Integer.TYPE };
		String names[] = { "arg1", "arg2" };
		Object args2[] = new Object[] { new Integer(op1), new Integer(op2) };

		try
		{
			//
			// Use SOAP calls to invokeMethod:
			//
			result = ((Integer) client.invokeMethod(Integer.TYPE, "namespace",op, cls, names, args2)).intValue();
			System.out.println("Result of MathService."+op+": "+op1+symbol+op2+" = "+result);
		}
		catch (IOException ioe)
		{
			System.err.println("Unable to connect to '" + urlStr + "'.\n" + "Is your web server started?");
		}
		catch (SoapClientException sce)
		{
			System.err.println("Client API detected an error!\n");
			sce.printStackTrace();
		}
		catch (SoapException ce)
		{
			// See if this was an XML parsing error...
			if (ce.toString().indexOf("must be well-formed") != -1)
			{
				System.err.println(
					"Non-XML document received.  Is your web server and J2EE platform configured\n"
						+ "properly?\n");
			}
			else
			{
				System.err.println("Service reported an error!\n");
			}
			ce.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
