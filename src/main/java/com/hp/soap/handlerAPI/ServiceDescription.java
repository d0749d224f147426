package com.hp.soap.handlerAPI;

import java.lang.reflect.Method;

/**
* The descendent represents a service descript which might include
* a wsdl file or an assert... or something defining a Web Service.
*/
public interface ServiceDescription extends DiscoverableDescription
{
    /**
     * Fails when a parameter or return type cannot be described.
     */
    public void addMethod(Method m) throws TypeUnsupportedException;
    public void setServiceName(String s);
}
