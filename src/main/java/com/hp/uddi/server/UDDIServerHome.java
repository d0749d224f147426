package com.hp.uddi.server;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for the server EJB in the UDDI Version 1 implementation.
 */
public interface UDDIServerHome extends EJBHome  {

    /**
     * Creates an <tt>UDDIServer</tt> bean.
     * @return The created UDDI object.
     * @exception CreateException Thrown if unable to create EJB object.
     * @exception RemoteException Thrown if unable to create EJB object.
     */
    public UDDIServer create() throws CreateException, RemoteException;

}
