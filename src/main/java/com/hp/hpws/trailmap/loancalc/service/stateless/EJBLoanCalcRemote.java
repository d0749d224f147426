/*
 * Remote business interface of a session bean. Each call passes a LoanCalcObject across the EJB
 * boundary. Four calls return a single number and one returns a LoanCalcObject. Business failures
 * arrive as LoanCalcException and transport failures as RemoteException.
 */
package com.hp.hpws.trailmap.loancalc.service.stateless;

import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalcException;
import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalcObject;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the EJBLoanCalc session bean.
 */
public interface EJBLoanCalcRemote extends EJBObject
{
	public double getAmount(LoanCalcObject loanCalcObj) throws LoanCalcException, RemoteException;
	public double getRate(LoanCalcObject loanCalcObj) throws LoanCalcException, RemoteException;
	public int getTerm(LoanCalcObject loanCalcObj) throws LoanCalcException, RemoteException;
	public double getPayment(LoanCalcObject loanCalcObj) throws LoanCalcException, RemoteException;
	public LoanCalcObject completeLoanObject(LoanCalcObject loanCalcObj) throws LoanCalcException, RemoteException;
}
