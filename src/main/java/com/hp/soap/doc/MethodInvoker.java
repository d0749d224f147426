package com.hp.soap.doc;

import com.hp.soap.handlerAPI.ClientFault;
import com.hp.soap.handlerAPI.ServerFault;
import com.hp.soap.xml.SoapWrapper;

import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Element;

/**
 *  Helper class to handle dynamically created web services.
 */

public class MethodInvoker {

    private WebServiceRegistration mReg;

    /** Element passed to the invoked method. */
    private Element mContainer;

    private MethodData mMethodData ;

    /**
     * Constructor for MethodInvoker
     *
     *  @param newReg, WebServiceRegistration - class containing the
     *      information about a web service
     *  @param methodNameInXML, String - the name of the method to invoke
     *  @param container, Element - the element passed to the method
     *  @exception Exception if the service object or method cannot be obtained.
     */
    public MethodInvoker(
       WebServiceRegistration newReg,
       String methodNameInXML,
       Element container)
       throws Exception {
        mReg = newReg;
        mContainer = container;

        // The service instance is obtained per request, before the method is resolved.
        Object object = mReg.getInstance(); //could throw exception

        mMethodData = new MethodData(object, methodNameInXML) ;
    }

    private String invokeMethod()
       throws
          IllegalAccessException,
          InvocationTargetException,
          WebServiceException,
          InstantiationException {

        String methodName = mMethodData.getMethodName();

        // The method name is taken from the resolved Method, so the check is against the Java name
        // actually found.
        if (!mReg.isMethodRegistered(methodName)) {
            // An unregistered method is reported as IllegalAccessException, which
            // makeResultContainer turns into a ClientFault.
            throw new IllegalAccessException(methodName);
        }

        String result = mMethodData.invoke(mContainer);

        return result;
    }

    /**
     * Invokes the registered method and wraps its result in a SOAP body.
     * An unregistered method results in a ClientFault; exceptions thrown
     * by the method or other failures result in a ServerFault.
     */
    public String makeResultContainer()
       throws ClientFault, ServerFault {
        String result = null;
        try {
            result = invokeMethod();  //invoke the method
        } catch (IllegalAccessException e) {
            throw new ClientFault(e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The cause thrown inside the service method is unwrapped, so the fault carries the
            // service's own exception.
            throw new ServerFault(e.getTargetException());
        } catch (Exception e) {
            throw new ServerFault(e);
        }
        return SoapWrapper.wrapWithBody(result);

    }
}
