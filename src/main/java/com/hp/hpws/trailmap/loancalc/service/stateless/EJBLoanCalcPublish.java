/*
 * A command-line publisher that takes exactly six arguments, in this order: registry URL, tModel
 * name, service name, business name, service URL and WSDL URL. It first saves a tModel whose
 * overview URL is the WSDL address. It then saves a business holding one service, bound to the new
 * tModel key at the service URL, and prints each result.
 */
package com.hp.hpws.trailmap.loancalc.service.stateless;

import com.hp.uddi.api.TModelKey;
import com.hp.uddi.api.UDDIResponse;

public class EJBLoanCalcPublish
{
	public static void main(String[] args)
	{
		String uddi_url;
		String tmodel_name;
		String service_name;
		String business_name;
		String service_url;
		String wsdl_url;

		// With any other argument count, it prints usage and returns without contacting the
		// registry.
		if(args.length != 6)
		{
			System.out.println("Usage EJBLoanCalUDDIPublish " +
				"uddi_url " +
				"tmodel_name " +
				"service_name " +
				"business_name " +
				"serice_url " +
				"wsdl_url");
			return;			
		}

		uddi_url = args[0];		
		tmodel_name = args[1];
		service_name = args[2];
		business_name = args[3];
		service_url = args[4];
		wsdl_url = args[5];

		try 
		{
			// The credentials are fixed literals, and getAuthInfo does not read them.
			EJBLoanCalcUDDIUtil eJBLoanCalcUDDIUtil = 
				new EJBLoanCalcUDDIUtil(uddi_url, "username", "password");
			System.out.println("Registry URL = "+uddi_url);

			TModelKey tModelKey = 
				eJBLoanCalcUDDIUtil.publishTModel(tmodel_name, wsdl_url);
			System.out.println("Successfully publishing tModel: \n"+tModelKey);

			// This step must follow publishTModel because it needs the key that call returns.
			UDDIResponse uddiResponse = 
				eJBLoanCalcUDDIUtil.publishService(tModelKey, service_name, 
													business_name, service_url);
			System.out.println("Successfully publishing the Service: \n"+
								uddiResponse.toXML());
		} 
		catch (Exception e) 
		{
			// Failures from both publishing steps land here. A tModel already saved at the first
			// step is not removed.
			System.err.println(
				"An error occured while processing your request. " + 
				"The most likely cause is the result of invalid input. " + 
				"Refer to the following error message for more information. " + 
				"Correct the invalid input and try again.\n\n");
			e.printStackTrace();
		}
	} 
}
