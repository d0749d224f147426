package com.hp.soap.handlerAPI;

/**
* Descendents can be used as the contents of a service <assert> or
* as the root tag in a DISCO file.
*/
public interface DiscoverableDescription
{
    /**
     * Names the tag used when this description is embedded in a document.
     */
    public String getDiscoTagName();
    public String getRepresentation();
}
