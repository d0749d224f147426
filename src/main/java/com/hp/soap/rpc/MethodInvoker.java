package com.hp.soap.rpc;

import com.hp.soap.handlerAPI.ClientFault;
import com.hp.soap.handlerAPI.ServerFault;
import com.hp.soap.serialization.Serializer;
import com.hp.soap.xml.SoapWrapper;
import com.hp.soap.xml.XMLUtil;

import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Element;

/**
 *  Handles the logic of dynamically invoking methods via reflection.<p>
 *
 *  Once you've created a RPC Method Invoker object, you can tell it to invoke
 *  the method by calling makeResultContainer().<p>
 */
public class MethodInvoker {

  /**
   * Registration for the target service; consulted at invoke time to check the method is allowed.
   */
  private WebService mReg;
  private MethodData mMethodData;
  
  public MethodInvoker( WebService reg, 
                        Element body )
  throws Exception {
    mReg = reg;
    Object target = mReg.getInstance();
    // The method is resolved and its arguments decoded here, so a malformed body fails at
    // construction.
    mMethodData = new MethodData( target, body );
  }
  
  
  private Object invokeMethod() 
       throws IllegalAccessException, InvocationTargetException, 
        WebServiceException, InstantiationException 
  {
    String methodName = mMethodData.getMethodName();
    // Only methods listed in the registration may run, even though any public method can be
    // resolved; others surface as a client fault.
    if ( !mReg.isMethodRegistered( methodName ) )
    {
      // fabricate an IllegalAccessException
      throw new IllegalAccessException( methodName );
    }
    return mMethodData.invoke();
  }


  /**
   *  Invokes the method, then wraps the result if there is one; otherwise just
   *  returns an empty response element in the SOAP:Body.
   *
   *  Exceptions that get thrown are wrapped inside our own Fault exceptions.
   *
   *@return                          a SOAP:Body stuffed with the result of the
   *      method call
   *@exception  ClientFault          if the method is not registered for this
   *      web service.
   *@exception  ServerFault          if the method raises an exception
   */
  public String makeResultContainer()
       throws ClientFault, ServerFault {
    Object soapResult = null;
    try {
      soapResult = invokeMethod();
    } catch (IllegalAccessException iae) {
        throw new ClientFault(iae);
    } catch (InvocationTargetException ite) {
        // Unwraps the reflection wrapper so the fault carries the exception the service method
        // itself threw.
        throw new ServerFault(ite.getTargetException());
    } catch (Exception e) {
        throw new ServerFault(e);
    }
    try {
      return wrapMethodResult(
        mMethodData.getMethodName(), 
        mMethodData.getMethodNamespaceURI(), 
        mMethodData.getMethodReturnType(), 
        soapResult);
    } catch ( Exception ex ) {
      throw new ServerFault( ex );
    }
  }
  
  
  /**
   * Wrap the results of a method call in a SOAP body.
   *
   * @return an XML representation of the results.
   * @exception Exception on any error serializing the result.
   */
  static 
    String wrapMethodResult( String name, String uri, Class returnType, Object retVal ) 
    throws Exception {
    String res;
    // Special treatment for the case of void return values...
    if (returnType == void.class) {
      // A void method yields an empty response element with no return child.
      res = "";
    } else {
      res = XMLUtil.elementToString(
             Serializer.serialize( returnType, retVal, "return" ) );
    }

    // The method name and namespace are pasted into the markup unescaped, so they must already be
    // valid XML name and attribute text.
    return SoapWrapper.wrapWithBody(
        "<m:" + name + "Response "
      + "xmlns" + ":" + "m" + "=\"" + uri + "\" "
      + "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" "
      + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
      + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + ">" 
      + res
        + "</" + "m" + ":" + name + "Response>" );
  }
}
