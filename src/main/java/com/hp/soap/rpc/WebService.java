package com.hp.soap.rpc;

import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * Interface for containers of a web service instance.
 */
public interface WebService {
  /**
   * Return the fully qualified name of the class.
   */
  String getClassName();
  
  /**
   * returns an instance of the web service, or throws a WebServiceException.
   */
  Object getInstance() throws WebServiceException;
  
  /**
   * Returns true if the specified method is callable, false otherwise.
   *
   * @param methodName the string to match with a callable method.
   */
  boolean isMethodRegistered( String methodName );
  
  /**
   * return an Enumeration of Strings containing the registered method names.
   */
  Enumeration listRegisteredMethodNames();
  
  /**
   * return an array of Java.Methods that are effectively registered.
   */
  Method[] listRegisteredMethods() throws WebServiceException;
  
  /**
   * Description of the web service.
   */
  String toString();
  
  /**
   * verify the web service's construction.
   */
  void validateService() throws WebServiceException;
  
  /**
   * remove the web service definition.
   */
  void remove() throws WebServiceException;
  
}
