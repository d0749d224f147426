/*
 * Client bean that posts a loan query as a document-style SOAP message and reads back the monthly
 * payment. The target URL starts at a fixed local endpoint and can be changed through
 * setServiceURL before getPayment is called.
 */
package com.hp.hpws.trailmap.loancalc.client.docexchg;

import com.hp.hpws.trailmap.util.TrailXMLUtil;
import com.hp.soap.client.SoapClient;
import com.hp.soap.client.SoapClientException;
import com.hp.soap.client.SoapException;

import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

//
// A simple loan calculator client
//
public class DocLoanCalcJSPClient 
{
	String m_url = 	"http://localhost:80/scripts/SaISAPI.dll/HPWS.class/SOAP/service/doc/DocLoanCalc" ;
	
	public void setServiceURL(String url) 
	{
		m_url = url;
	}
	
	/**
	 * Builds myRoot containing loanQuery, which holds amount, rate, term and a payment placeholder
	 * of "0.0", each as text; for example, amount 20000.0 becomes the text "20000.0". The reply
	 * string is parsed back into an Element, and the payment text under LoanQueryReturn is
	 * converted with Double.parseDouble, which throws NumberFormatException for non-numeric text.
	 */
	public double getPayment(double amount, double rate, int term) 
			throws SoapException, SoapClientException, IOException, SAXException 	
	{
		
		String dblAS = String.valueOf(amount) ;
		String dblRS = String.valueOf(rate);
		String intTS = String.valueOf(term);

		SoapClient client = null  ;
		Element inputele = null ;
		
		inputele = TrailXMLUtil.createElement("myRoot");
		
		Element loanQuery = TrailXMLUtil.createElement("loanQuery");
		Element ele = TrailXMLUtil.createElementWithTextNode("amount", dblAS);
		loanQuery.appendChild(ele);
		
		ele = TrailXMLUtil.createElementWithTextNode("rate", dblRS);
		loanQuery.appendChild(ele);

		ele = TrailXMLUtil.createElementWithTextNode("term", intTS);
		loanQuery.appendChild(ele);

		ele = TrailXMLUtil.createElementWithTextNode("payment", "0.0");
		loanQuery.appendChild(ele);
		inputele.appendChild(loanQuery);
			
		client = 	new SoapClient(new URL(m_url));	
		String retDoc = client.sendDocument(TrailXMLUtil.elementToString(inputele));
		Element returnele = TrailXMLUtil.stringToElement(retDoc);			
			
		Element loanQueryRet = (Element) TrailXMLUtil.getChild(returnele, "LoanQueryReturn") ;
		String amountReturn = TrailXMLUtil.getChildValue(loanQueryRet, "payment") ;
		double returnPayment = Double.parseDouble(amountReturn);


		return returnPayment ; 
 	}
}
