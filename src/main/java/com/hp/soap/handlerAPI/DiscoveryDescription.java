package com.hp.soap.handlerAPI;

/**
* Implemented by a DISCO descriptor i.e. one with child <contractref> and child
* <discovery> elements.
*/
public interface DiscoveryDescription extends DiscoverableDescription
{
    /**
     * The arguments pair a type with a URL, each added as a child entry.
     */
    public void addComment(String type, String url);
    public void addService(String type, DiscoverableDescription dd);
}
