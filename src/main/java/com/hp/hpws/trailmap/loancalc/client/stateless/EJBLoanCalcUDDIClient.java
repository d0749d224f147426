/*
 * Looks up a service in a UDDI registry. Given a tModel name and a registry URL, it resolves the
 * tModel key, finds the business service registered with it, and prints that service's access
 * point and WSDL interface URL. A failure at any step lands in one catch, which prints a generic
 * message and the stack trace.
 */
package com.hp.hpws.trailmap.loancalc.client.stateless;

import com.hp.hpws.trailmap.loancalc.service.stateless.EJBLoanCalcUDDIUtil;
import com.hp.uddi.api.BusinessService;

//Client side run-time code to access uddi server.
public class EJBLoanCalcUDDIClient 
{
	public static void main(java.lang.String[] args) 
	{
		if (args.length != 2) 
		{
			System.out.println("Usage EJBLoanCalUDDIClient TModelName UDDIURL");
			return;
		}

		try
		{
			
			BusinessService theService = null;
			
			String tModelName = args[0];
			String uddiURL = args[1];
			
			// Each lookup below uses the result of the one before it, so the calls must run in
			// this order.
			EJBLoanCalcUDDIUtil client = new EJBLoanCalcUDDIUtil(uddiURL,"username","password");
			com.hp.uddi.api.TModelKey keyStr = client.getTModelKey(tModelName);
			theService = client.getBusinessService(keyStr);
			String accessPoint = client.getServiceAccessPoint(theService);
			String wsdlURL = client.getWSDLURL(theService);
			System.out.println(" Service Access Point = " + accessPoint);
			System.out.println(" Service WSDL interface URL = " + wsdlURL);
		} 
		catch (Exception e) 
		{
			System.err.println("An error occured while processing your request. The most likely cause is the result of invalid input. Refer to the following error message for more information. Correct the invalid input and try again.\n\n");
			e.printStackTrace();
		}
	}
}
