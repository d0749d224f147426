/*
 * Wraps one public method of a target object so the handler can call it with a DOM element from
 * the request. The constructor resolves the method by name through makeMethod, and invoke then
 * calls it. invoke picks the call style from the method's return type: an Element-returning method
 * gets the element itself, and any other method gets the element serialized to a string. A null
 * result becomes an empty string, so callers never receive null.
 */
package com.hp.soap.doc;

import com.hp.soap.xml.XMLUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Element;

class MethodData {

    private Method mMethod ;
    private Object mObjectToCall ;

    /* Method to be invoked matches one of the following signatures:
       (org.w3c.dom.Element) -> Element
       (String)              -> String

       Any other method signatures will result in an Exception. */

    MethodData(Object objectToCall, String methodName)
      throws Exception {
        mObjectToCall = objectToCall ;
        mMethod = makeMethod(objectToCall.getClass(), methodName) ;
    }

    String getMethodName() {
        return mMethod.getName() ;
    }

    public Class getMethodReturnType() {
        return mMethod.getReturnType() ;
    }

    String invoke(Element currentElement)
      throws IllegalAccessException, InvocationTargetException {

        String response = "" ;
        // elementClass is loaded on first use and cached in the static field, so later calls skip
        // Class.forName.
        if (mMethod.getReturnType() == (elementClass == null ? (elementClass = loadClass("org.w3c.dom.Element")) : elementClass)) {
            Element responseElement = (Element) mMethod.invoke(mObjectToCall, new Object[] {currentElement}) ;
            if (responseElement != null)
              response = XMLUtil.elementToString(responseElement) ;
            else
              response = "" ;
        } else {
            // Invoke a method not returning Element
            response = (String) mMethod.invoke(mObjectToCall, new Object[] {XMLUtil.elementToString(currentElement)}) ;
            if (response == null)
              response = "" ;
        }
        return response ;
    }

    private Method makeMethod(Class objectToCall, String methodName)
      throws NoSuchMethodException {

        Method method ;
        try {
            // The Element overload is tried first, so it wins when both exist; if neither exists,
            // the NoSuchMethodException from the String lookup reaches the caller.
            method = objectToCall.getMethod(methodName, new Class[] {elementClass == null ? (elementClass = loadClass("org.w3c.dom.Element")) : elementClass}) ;
        } catch (NoSuchMethodException ex) {
            method = objectToCall.getMethod(methodName, new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass}) ;
        }
        return method ;
    }

    static Class elementClass;
    static Class stringClass;

    static Class loadClass(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            // A missing class becomes NoClassDefFoundError, an Error, which a caller catching
            // Exception will not intercept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
