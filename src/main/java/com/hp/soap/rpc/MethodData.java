package com.hp.soap.rpc;

import com.hp.soap.handlerAPI.AmbiguousMethodCallException;
import com.hp.soap.handlerAPI.SerializationException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.serialization.Serializer;
import com.hp.soap.xml.HrefTable;
import com.hp.soap.xml.XMLUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Binds one parsed SOAP call to a reflected method on a target object, with the argument values
 * decoded from the body, ready to invoke.
 */
class MethodData {
  private Node mMethodNode;

  private Method mMethod;
  private Class[] mArgTypes;
  private Object[] mArgs;
  private Object mObjectToCall;
  private HrefTable mRefs;


  MethodData(Object objectToCall, Element body) throws
      Exception {
        
    mObjectToCall = objectToCall;
    mRefs = new HrefTable();
    // References must be collected before any argument is decoded, since argument elements are
    // resolved through this table.
    mRefs.extractRefs( body );
    mMethodNode = XMLUtil.getFirstChildElement( body );
    // Resolving the method also fills mArgs and mArgTypes, so a constructed instance is always
    // ready for invoke().
    mMethod = makeMethod();
  }


  /**
   *  Build an array of the arguments' values, obtained by running down the XML
   *  elements list and asking the Serializer to deserialize them into Java
   *  Objects.
   *
   *@param  argClasses                  the parameter types of the method
   *@param  currentNode                 a pointer to the first XML element
   *@exception  SerializationException  if deserialization fails.
   */
  private void buildArgumentList(Class[] argClasses, Node currentNode )
       throws SerializationException {
    int numArgs = argClasses.length;
    mArgs = new Object[numArgs];
    mArgTypes = argClasses;

    for (int i = 0; i < numArgs; i++) {
      // Argument elements are matched to parameters by position, so the XML child order must
      // follow the Java parameter order.
      Element element = mRefs.translate((Element) currentNode);
      mArgs[i] = Serializer.deserialize( mRefs, argClasses[i], element);
      currentNode = XMLUtil.getNextElementSibling( currentNode );
    }
  }

  /**
   *  Start with the class obtained for the RPC call, get its Method objects,
   *  and search through them for first the method name, then the number of
   *  parameters.
   *
   *@param  theClass                        the Java class for which we're
   *      searching
   *@param  aMethodName                     a SOAP String containing the method
   *      name
   *@param  aNumParameters                  the expected number of parameters
   *      for the method.
   *@return                                 a Java Method object
   *@exception  NoSuchMethodException       if a matching method can't be found
   *@exception  AmbiguousMethodCallException if more than one method with the
   *      same name and number of parameters was found.
   */
  private Method findMethod(Class theClass, String
      aMethodName, int aNumParameters)
      throws NoSuchMethodException, AmbiguousMethodCallException {
    // getMethods() returns only public methods, inherited ones included, so only those are
    // callable by name.
    Method methods[] = theClass.getMethods(); // obtain all the class'
    // methods
    int loc = -1;
    for (int i = 0; i < methods.length; i++) {
      // Overloads are told apart only by parameter count; two public methods with the same name
      // and arity make the call ambiguous even if their types differ.
      if (aMethodName.equals(methods[i].getName())
          && aNumParameters == methods[i].getParameterTypes().length) {
        // the method name and the # of parameters match.
        if (loc != -1) {
          // multiple matches cannot be told apart
          throw new AmbiguousMethodCallException(
                "Duplicate methods with the same number of arguments.");
        }
        loc = i;
      }
    }
    if (loc != -1) {
      return methods[loc];
    }
    throw new NoSuchMethodException("Couldn't find " + theClass.getName() +
        "." + aMethodName + " that takes " + aNumParameters + " arguments.");
  }


  String getMethodName() {
    return mMethod.getName();
  }
  
  public String getMethodNamespaceURI() {
    String uri = mMethodNode.getNamespaceURI();
    if ( uri == null ) {
      // Fallback namespace used for the response element when the method element has none.
      return "http://tempuri.org";
    }
    return uri;
  }

  public Class getMethodReturnType() {
    return mMethod.getReturnType();
  }

  public Object invoke() 
  throws IllegalAccessException, InvocationTargetException, InstantiationException
  {
    // With no arguments mArgs stays null, which reflection treats as an empty argument list.
    return mMethod.invoke( mObjectToCall, mArgs );
  }
  
  /**
   *  Find the method to call from the parsed XML method node and, if it takes
   *  arguments, build the list of argument values.
   *
   *@return                                 the Java Method to call
   *@exception  NoSuchMethodException       if the Java class has no such method
   *@exception  ClassNotFoundException      Never thrown.
   *@exception  TypeUnsupportedException    should never be thrown
   *@exception  AmbiguousMethodCallException overload matching failed.
   */
  private Method makeMethod()
       throws NoSuchMethodException, ClassNotFoundException,
        TypeUnsupportedException, AmbiguousMethodCallException, SerializationException {
    Method method = null;
    String name = mMethodNode.getLocalName();
    Element args = XMLUtil.getFirstChildElement(mMethodNode);
    // The number of child elements decides which overload is chosen, so stray child elements
    // change the match.
    int numArgs = XMLUtil.getChildElementCount( mMethodNode );
    Class theClass = mObjectToCall.getClass();
    if (numArgs == 0) {
      // If there are no parameters, call getMethod, which looks for signatures
      // with zero parameters, so an overload taking arguments is not picked.
      method = theClass.getMethod( name, null );
    } else {
      // The parameter types of the chosen method steer deserialization, not any type information
      // in the XML.
      method = findMethod( theClass, name, numArgs);
      // build a list of argument values.
      buildArgumentList( method.getParameterTypes(), args );
    }
    return method;
  }
}
