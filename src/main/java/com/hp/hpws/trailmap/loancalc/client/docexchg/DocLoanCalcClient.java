package com.hp.hpws.trailmap.loancalc.client.docexchg;

import com.hp.hpws.trailmap.loancalc.service.docexchg.DocLoanCalcXMLUtil;
import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalcObject;
import com.hp.hpws.trailmap.util.TrailXMLUtil;
import com.hp.soap.client.SoapClient;
import com.hp.soap.client.SoapException;

import java.net.URL;

import org.w3c.dom.Element;

public class DocLoanCalcClient
{
	/**
	 * Starts the application.
	 * @param args an array of command-line arguments
	 */
	public static void main(java.lang.String[] args)
	{
		//
		// Check the argument count,
		// otherwise print out usage information.
		//
		if (args.length != 5)
		{
			System.out.println("Usage: DocLoanCalcClient serviceURL price "+ "downpayment rate term(monthes)");
			return;
		}

		try
		{

			String serviceURL = args[0];
			LoanCalcObject theObj = new LoanCalcObject();
			// A non-numeric argument throws NumberFormatException, which the generic catch below
			// prints.
			double price = new Double(args[1]).doubleValue() ;
			double downpayment = new Double(args[2]).doubleValue() ;
			theObj.rate = new Double(args[3]).doubleValue() ;
			theObj.term = new Integer(args[4]).intValue() ;
			// The loan amount is the price minus the down payment, for example 20000 - 5000 =
			// 15000.
			theObj.amount = price - downpayment;

			// This check runs after the object is filled in, so nothing is sent when the price
			// does not exceed the down payment.
			if ( price <= downpayment)
			{
			  System.out.println("The price should bigger than downpayment");
				return;
			}
						
			// Creates a wrapper element for the object.
			Element entryAsDocument = TrailXMLUtil.createElement("myRoot");
			// Serialize the object to an XML Element.
			entryAsDocument.appendChild(DocLoanCalcXMLUtil.getLoanCalcObjectElement(theObj));
			System.out.println(" Client Input  = \n" +  TrailXMLUtil.elementToString(entryAsDocument)) ; 

			// Send a message to the service using doc-exchange style
			SoapClient client =
				new SoapClient(new URL(serviceURL));
			// The same request is sent twice, once as an Element and once as a string, so the
			// service receives two calls per run.
			Element responseElem = client.sendDocument(entryAsDocument);
			// A null response is reported rather than treated as an error.
			if(responseElem != null)
				System.out.println("\n Return Element = \n" + TrailXMLUtil.elementToString(responseElem)) ; 
			else
				System.out.println("\n Return Element = responseElement = null ") ;
					 
			// Send a message to the service using doc-exchange style
			String responseStr = client.sendDocument(TrailXMLUtil.elementToString(entryAsDocument));
			System.out.println("\n Return String = \n" + responseStr) ; 
		}
		catch (SoapException e)
		{
			System.err.println("An error occured while processing your" + 
							   " request. The most likely cause is the result of invalid" + 
							   " input. Refer to the following error message for more" + 
							   " information. "+"Correct the invalid input and try again.\n\n");
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
