package com.hp.soap.handlerAPI;

/**
* Creates discovery and service descriptions.
*/
public interface DiscoveryFactory
{
    /**
     * Returns a DISCO root description that services are added to.
     */
    public DiscoveryDescription
        makeDiscoveryDescription();
        
     public ServiceDescription
        makeServiceDescription(String tns);
}
