/*
 * Command-line loan calculator that reads price, down payment, rate and term, borrows the price
 * minus the down payment, and asks the RPC proxy LoanCalcService for the monthly payment. The
 * inputs are echoed along with the result. SOAP errors get an explanatory message before the stack
 * trace.
 */
package com.hp.hpws.trailmap.loancalc.client.simple;

import com.hp.soap.client.SoapException;

import java.net.MalformedURLException;

public class LoanCalcClient {
	
    public static void main(java.lang.String[] args) {
    	if (args.length != 4) {
            System.out.println("Usage: LoanCalcClient price downpayment " + 
                               "rate term(monthes)");
            return;
        }    	

	// The arguments are parsed outside the try, so a non-numeric value ends main with a
	// NumberFormatException.
	double price = new Double(args[0]).doubleValue() ;
	double downpayment = new Double(args[1]).doubleValue() ;
	double rate = new Double(args[2]).doubleValue() ;
	int term = new Integer(args[3]).intValue() ;
	// For example, a price of 25000 and a down payment of 5000 give an amount of 20000. The check
	// below stops the program when the amount would be zero or negative.
	double amount = price - downpayment ;
 
	if ( price <= downpayment) {
		System.out.println("The price should bigger than downpayment");
		return;
	}
		
	try {
	
	     LoanCalcService sm = new LoanCalcService() ;
	     double payment = sm.getPayment(amount, rate, term) ;
   
    	System.out.println("Price = " + price) ;
        System.out.println("Down Payment = " + downpayment) ; 
	System.out.println("Interest Rate = " + rate) ;
        System.out.println("Loan Term = " + term + " monthes") ;
        System.out.println("Loan Amount = " + amount) ;
        System.out.println("Monthly Payment = " + payment) ;
        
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
