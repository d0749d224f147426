/*
 * A stateless session bean that exposes the four LoanCalc computations. Each one takes a
 * LoanCalcObject and passes its fields in the argument order that LoanCalc expects. Each call
 * builds a fresh LoanCalc, so no calculation state is kept between calls. The lifecycle methods do
 * nothing. completeLoanObject picks which value to compute by looking for the first field equal to
 * zero.
 */
package com.hp.hpws.trailmap.loancalc.service.stateless;

import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalc;
import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalcException;
import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalcObject;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Class that implements the EJB LoanCal. This is executed within 
 * an EJB container.
 */
public class EJBLoanCalc implements SessionBean
{
	private SessionContext m_context = null;

	public void setSessionContext( SessionContext context ) 
        throws RemoteException
	{
		m_context = context;
	}

	public void ejbRemove() throws RemoteException {}
	public void ejbActivate() throws RemoteException {}
	public void ejbPassivate() throws RemoteException {}
	public void ejbCreate() throws RemoteException {} 

	/**
	 * LoanCalc.getAmount takes rate, term and payment in that order, and rejects any of them that
	 * is zero or negative.
	 */
	public double getAmount( LoanCalcObject loanCalcObj ) throws LoanCalcException
	{
		LoanCalc loanCalc = new LoanCalc();
		return loanCalc.getAmount( loanCalcObj.rate, loanCalcObj.term, loanCalcObj.payment );
	}
    
	/**
	 * The rate is found by bisection between 0.001 and 10 over 30 steps, then rounded to two
	 * decimals.
	 */
	public double getRate( LoanCalcObject loanCalcObj ) throws LoanCalcException
	{
		LoanCalc loanCalc = new LoanCalc();
		return loanCalc.getRate( loanCalcObj.amount, loanCalcObj.term, loanCalcObj.payment );
	}
    
	public int getTerm( LoanCalcObject loanCalcObj ) throws LoanCalcException
	{
		LoanCalc loanCalc = new LoanCalc();
		return loanCalc.getTerm( loanCalcObj.amount, loanCalcObj.rate, loanCalcObj.payment );
	}
    
	public double getPayment( LoanCalcObject loanCalcObj ) throws LoanCalcException
	{
		LoanCalc loanCalc = new LoanCalc();
		return loanCalc.getPayment( loanCalcObj.amount, loanCalcObj.rate, loanCalcObj.term );
	}

	/**
	 * The fields are tested in the order amount, rate, term, payment, and only the first zero
	 * field is filled. For example, amount 1000, rate 12, term 0 and payment 88.85 goes to
	 * getTerm. If no field is zero, the object comes back unchanged. The argument itself is
	 * modified and returned.
	 */
	public LoanCalcObject completeLoanObject( LoanCalcObject loanCalcObj ) 
        throws LoanCalcException
	{
		// try to figure out amount
		if( (loanCalcObj.amount == 0) )
		{
			loanCalcObj.amount = getAmount( loanCalcObj );
		}
		else if( loanCalcObj.rate == 0 )
		{
			loanCalcObj.rate = getRate( loanCalcObj );
		}
		else if( loanCalcObj.term == 0 )
		{
			loanCalcObj.term = getTerm( loanCalcObj );
		}
		else if( loanCalcObj.payment == 0 )
		{
			loanCalcObj.payment = getPayment( loanCalcObj );
		}    

		return loanCalcObj;
	}    
}
