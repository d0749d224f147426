package com.hp.uddi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for the server EJB in the UDDI Version 1 implementation.
 */
public interface UDDIServer extends EJBObject, Remote {

    /**
     * Called from within  <tt>UDDI.java</tt> to take a UDDI request in the form of a String
     *     and return a UDDI response. If there is an error, returns a SOAP Fault response String.
     * @param request  A String containing a UDDI request.
     * @return  A String containing a UDDI response. If there is an error, returns a 
     *     SOAP compliant fault string.
     * @exception RemoteException Thrown upon a remote error.
     */
    public String getResponse(String request) throws RemoteException;

}
