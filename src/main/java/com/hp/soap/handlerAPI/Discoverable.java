package com.hp.soap.handlerAPI;

import com.hp.soap.HandlerException;

/**
* Indicates that the implementer can generate a DiscoverableDescription.
*/
public interface Discoverable
{
    /**
     * The prefix and factory are used to build this service's description.
     */
    public DiscoverableDescription getDiscoverableDescription(
        String prefix,
        DiscoveryFactory df) throws HandlerException;
    /**
     * Supplies the URL fragment under which the implementer is registered.
     */
    public void setRegisteredURLFragment(String s);
}
