/*
 * Maps a LoanCalcObject to and from an element whose amount, rate, term and payment children hold
 * the values as text.
 */
package com.hp.hpws.trailmap.loancalc.service.docexchg;

import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalcObject;
import com.hp.hpws.trailmap.util.TrailXMLUtil;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class to convert loan objects to XML elements and vice versa
 */
public class DocLoanCalcXMLUtil
{
    ////////////////////////////////////////////////////////////////////////////
    // Public static methods
    ////////////////////////////////////////////////////////////////////////////
    /** 
     * Converts an XML element to a loan object
     */
    public static LoanCalcObject getLoanCalcObject(Element loanCalcObjectElement) throws Exception
    {
        LoanCalcObject loanCalcObj = new LoanCalcObject();
        String amount, rate, term, payment;
        
        // extract the element values
		amount = TrailXMLUtil.getChildValue(loanCalcObjectElement, "amount");
		// Each value must be numeric text, or the Double or Integer constructor throws
		// NumberFormatException.
		loanCalcObj.amount = new Double(amount);
        
		rate = TrailXMLUtil.getChildValue(loanCalcObjectElement, "rate");
		loanCalcObj.rate = new Double(rate);
        
		term = TrailXMLUtil.getChildValue(loanCalcObjectElement, "term");
		// Term must be whole-number text. "12" parses, but "12.0" throws NumberFormatException.
		loanCalcObj.term = new Integer(term);
        
		payment = TrailXMLUtil.getChildValue(loanCalcObjectElement, "payment");
		// Payment is required here even though DocLoanCalc.getPayment overwrites it.
		loanCalcObj.payment = new Double(payment);

        // return the loan object
        return loanCalcObj;
    }
    
    /** 
     * Converts a loan object to an XML element
     */
    public static Element getLoanCalcObjectElement(LoanCalcObject loanCalcObj)
	{
		String amount, rate, term, payment;
		// String.valueOf renders doubles with a decimal part, such as "1000.0" or "88.85", and the
		// int term as plain digits, such as "12". This output parses back through
		// getLoanCalcObject.
		amount = String.valueOf(loanCalcObj.amount);
		rate = String.valueOf(loanCalcObj.rate);
	    term = String.valueOf(loanCalcObj.term);
		payment = String.valueOf(loanCalcObj.payment);

		// elements...
		Element loanCalcElement = null, elemAmount = null, elemRate = null, elemTerm = null, elemPayment = null;

		// create the elements
        loanCalcElement = TrailXMLUtil.createElement("LoanQueryReturn");
		elemAmount = TrailXMLUtil.createElementWithTextNode("amount", amount);
		elemRate = TrailXMLUtil.createElementWithTextNode("rate", rate); 
		elemTerm = TrailXMLUtil.createElementWithTextNode("term", term); 
		elemPayment = TrailXMLUtil.createElementWithTextNode("payment", payment); 
    
        // append elements
        loanCalcElement.appendChild(elemAmount);
        loanCalcElement.appendChild(elemRate);
        loanCalcElement.appendChild(elemTerm);
        loanCalcElement.appendChild(elemPayment);

		return loanCalcElement;
    }

    private static Document mDoc = new DocumentImpl();
}
