/*
 * Answers a loan request sent as XML text. The text is parsed, and the root element's amount,
 * rate, term and payment children are read into a LoanCalcObject. The payment is recomputed from
 * the other three values, and all four come back as a LoanQueryReturn element rendered to a
 * string.
 */
package com.hp.hpws.trailmap.loancalc.service.docexchg;

import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalc;
import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalcException;
import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalcObject;
import com.hp.hpws.trailmap.util.TrailXMLUtil;

import java.io.ByteArrayInputStream;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;

public class DocLoanCalc
{
    LoanCalc loanCalc = new LoanCalc();
    
    //
    // Public interface methods.
    //
    public String getPayment(String request) throws LoanCalcException, Exception
    {   
        // parse the document...
        DOMParser parser = new DOMParser();

        // keep the request from pulling in external entities or an external DTD
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        
        InputSource in = new InputSource(new ByteArrayInputStream(request.getBytes()));
        
        // Malformed XML makes parse throw, and the exception leaves this method before any value
        // is read.
        parser.parse(in);

        LoanCalcObject loan = DocLoanCalcXMLUtil.getLoanCalcObject(
            parser.getDocument().getDocumentElement());

        // Any payment given in the request is overwritten. For amount 1000, rate 12 and term 12,
        // the periodic rate is 0.01 and the result is 88.85. A zero or negative amount, rate or
        // term raises LoanCalcException.
        loan.payment = loanCalc.getPayment(loan.amount, loan.rate, loan.term);
        
        return TrailXMLUtil.elementToString(DocLoanCalcXMLUtil.getLoanCalcObjectElement(loan));
    }
}
