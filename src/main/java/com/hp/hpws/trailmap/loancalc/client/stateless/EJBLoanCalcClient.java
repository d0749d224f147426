/*
 * Command-line client that packs the loan amount, rate and term into a LoanCalcObject, sends it
 * through the service's completeLoanObject call and prints the fields of the object that comes
 * back. Payment starts at 0.0. The output takes rate, term, amount and payment from the reply,
 * while price and down payment are echoed from the arguments.
 */
package com.hp.hpws.trailmap.loancalc.client.stateless;

import com.hp.soap.client.SoapException;

import java.net.MalformedURLException;

/*******************************************************************
 * EXAMPLE STATELESS SESSION EJB RUN-TIME CODE FOR CLIENT APPLICATION
 * WHICH ACCESSES A STATELESS SESSION EJB.
 *******************************************************************/

public class EJBLoanCalcClient 
{
	
    public static void main(java.lang.String[] args) 
    {
    	if (args.length != 4) {
            System.out.println("Usage: EJBLoanCalcClient price downpayment " + 
                               "rate term(monthes)");
            return;
        }    	

	EJBLoanCalcService.LoanCalcObject paraObj = new EJBLoanCalcService.LoanCalcObject();

	double price = new Double(args[0]).doubleValue() ;
	double downpayment = new Double(args[1]).doubleValue() ;
	// Amount is the price minus the down payment; for example, 30000 and 6000 give 24000. The
	// object is filled before the check below, which returns without calling the service when the
	// amount would be zero or negative.
	paraObj.amount = price - downpayment ;
	paraObj.rate = new Double(args[2]).doubleValue() ;
	paraObj.term = new Integer(args[3]).intValue() ;
	paraObj.payment = 0.0 ;
 
	if ( price <= downpayment) {
		System.out.println("The price should bigger than downpayment");
		return;
	}
		
	try {
	
	     EJBLoanCalcService sm = new EJBLoanCalcService() ;
	     EJBLoanCalcService.LoanCalcObject retObj = sm.completeLoanObject(paraObj) ;
   
     	    System.out.println("Price = " + price) ;
            System.out.println("Down Payment = " + downpayment) ; 
	    System.out.println("Interest Rate = " + retObj.rate) ;
            System.out.println("Loan Term = " + retObj.term + " monthes") ;
            System.out.println("Loan Amount = " + retObj.amount) ;
            System.out.println("Monthly Payment = " + retObj.payment) ;

	 }catch (SoapException e) {
	      System.err.println("An error occured while processing your" + 
				      " request. The most likely cause is the result of invalid" + 
				      " input. Refer to the following error message for more" + 
				      " information. " + 
				      "Correct the invalid input and try again.\n\n");
	      e.printStackTrace();
	 }catch(MalformedURLException e) {
		 e.printStackTrace();
	}catch (Exception e) {
	   e.printStackTrace();
	}

    }

}
