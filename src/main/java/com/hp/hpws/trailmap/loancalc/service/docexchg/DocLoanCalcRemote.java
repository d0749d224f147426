package com.hp.hpws.trailmap.loancalc.service.docexchg;

import javax.ejb.EJBObject;

/**
 * Remote interface of DocLoanCalc deployed as a session bean, for the EJBDocumentHandler.
 */
public interface DocLoanCalcRemote extends EJBObject
{
	/**
	 * Both the request and the answer are passed as strings.
	 */
	public String getPayment(String request) throws Exception;
}
