package com.hp.hpws.trailmap.loancalc.service.stateless;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the EJBLoanCalc session bean.
 */
public interface EJBLoanCalcHome extends EJBHome
{
	/**
	 * Each call returns a new remote reference to the bean.
	 */
	public EJBLoanCalcRemote create() throws CreateException, RemoteException;
}
