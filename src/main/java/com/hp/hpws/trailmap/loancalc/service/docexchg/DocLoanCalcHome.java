package com.hp.hpws.trailmap.loancalc.service.docexchg;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of DocLoanCalc deployed as a session bean, for the EJBDocumentHandler.
 */
public interface DocLoanCalcHome extends EJBHome
{
	/**
	 * Any failure to create the bean reaches the caller as CreateException or RemoteException.
	 */
	public DocLoanCalcRemote create() throws CreateException, RemoteException;
}
