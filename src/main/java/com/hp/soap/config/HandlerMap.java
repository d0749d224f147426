package com.hp.soap.config;

import com.hp.soap.handlerAPI.Handler;
import com.hp.soap.handlerAPI.HandlerConfig;
import com.hp.soap.handlerAPI.HandlerInitializationException;
import com.hp.soap.xml.XMLUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * HandlerMap contains a map of URL -> <HandlerClassName, InitParms> pairs.
 * It has methods to add, remove, and search for elements in the map.
 */
public class HandlerMap {

  protected Hashtable mHandlers = new Hashtable();

  public HandlerMap() {}

  public HandlerMap(Element handlerMap) throws HandlerInitializationException {
    try {
      fillHandlers(handlerMap);
    } catch (Exception e) {
      throw new HandlerInitializationException(e.getMessage());
    }
  }
  /**
   * Add a handler to the handler map.
   * @throws ClassNotFoundException as it verifies the class name given exists.
   * @throws HandlerMapException if URL is already registered or the class is
   * not a valid handler.
   */
  public void addHandler(String aURL, String className)
    throws ClassNotFoundException, HandlerMapException
  {
    addHandler(aURL, className, null);
  }
  /**
   * Add a handler to the handler map.
   * @param aInitParm - init parameters for this instance of the handler.
   * @throws ClassNotFoundException as it verifies the class name given exists.
   * @throws HandlerMapException if URL is already registered or the class is
   * not a valid handler.
   */
  public void addHandler(String aURL, String className, Properties aInitParm)
    throws ClassNotFoundException, HandlerMapException
  {
    aURL = normalizeURL(aURL);

    // The check runs on the normalized URL, so "a\b" and "a/b" count as the same registration.
    if (mHandlers.get(aURL) != null) {
      throw new HandlerMapException("URL " + aURL + " is already registered.");
    }

    Class handlerClass;
    try {
      handlerClass = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new ClassNotFoundException(className + " wasn't found in the classpath.");
    }
    // Validation below builds and inits a throwaway instance; the one kept by HandlerInfo is only
    // created later, by getInstance.
    HandlerInfo info = new HandlerInfo(aURL, handlerClass, aInitParm); 
    throwIfNotValidHandler(info);
    addHandlerToMap(aURL, info);
  }

  private void addHandlerToMap(String aURL, HandlerInfo aInfo) {
    mHandlers.put(aURL, aInfo);
  }

  public void clearHandlers () {
    mHandlers.clear ();
  }

  /**
   * Every handler element is attempted even if earlier ones fail; their messages are joined with
   * spaces and thrown together at the end. A non-handler element or a bad init parameter aborts at
   * once instead.
   */
  protected void fillHandlers(Element handlerMap) throws Exception {
    NodeList children = handlerMap.getChildNodes();
    String exceptionText = "";

    // Do each handler descriptor
    for (int i=0; i<children.getLength(); i++) {
      // prune out any whitespace, comments, etc.
      if (children.item(i).getNodeType() != Node.ELEMENT_NODE) continue; 
      Element handler = (Element) children.item(i);

      if (! "handler".equals(handler.getLocalName()))
        throw new Exception();
      String url = XMLUtil.getTextNodeValue(XMLUtil.getChild(handler, "url"));
      String handlerClass = XMLUtil.getTextNodeValue(XMLUtil.getChild(handler, "class"));
      // Stays null when there are no initParam children, so the handler gets a HandlerConfig built
      // from null.
      Properties initParms = null;

      Vector initParmElements = XMLUtil.getChildren(handler, "initParam");
      if (initParmElements != null && initParmElements.size() != 0) {
        initParms = new Properties();
        for (Enumeration e = initParmElements.elements(); e.hasMoreElements() ;) {
          Element initParam = (Element) e.nextElement();
          String name = XMLUtil.getChildValue(initParam, "name");
          String value = XMLUtil.getChildValue(initParam, "value");
          if (name == null || value == null) {
            throw new HandlerMapException("bad init parameter.");
          }
          initParms.setProperty(name, value);
        }
      }
      try{
        addHandler(url, handlerClass, initParms);
      } catch (Exception e) {
        // Remember to throw at the end and continue
        exceptionText += e.getMessage() + " ";
      }
    }
    if (exceptionText.length() > 0)
      throw new Exception(exceptionText);
  }

  /**
   * @return The Class associated with the given URL.
   */
  public Class getHandler(String aURL) {
    return getHandler(aURL, null);
  }

  /**
   * @return The Class associated with the given URL.  aPartialURL is also
   * returned as a side-effect.
   */
  public Class getHandler(String aURL, StringBuffer aPartialURL) {
    HandlerInfo info = getHandlerInfo(aURL, aPartialURL);
    if (info == null) return null;
    else return info.getHandlerClass();
  }

  public HandlerInfo getHandlerInfo(String aURL) {
    return getHandlerInfo(aURL, null);
  }

  public HandlerInfo getHandlerInfo(String aURL, StringBuffer aPartialURL) {
    String registeredURL = getRegisteredURL(aURL, aPartialURL);
    if (registeredURL == null) {
      // Check again with aURL fragement + "/"
      registeredURL = getRegisteredURL(aURL + "/", aPartialURL);
      if (registeredURL == null ) return null;
    }
    return (HandlerInfo)mHandlers.get(registeredURL);
  }

  /**
   * @return The Init Parameters that are registered for this Handler, or
   * null if no handler is registered for the URL.
   */ 
  public Properties getHandlerInitParameters(String aURL) {
    HandlerInfo info = getHandlerInfo(aURL);
    if (info == null) {
      return null;
    } else {
      return info.getInitParameters();
    }
  }

  String getRegisteredURL(String aURL) {
    return getRegisteredURL(aURL, null);
  }

  String getRegisteredURL(String aURL, StringBuffer aPartialURL) {
    // Cleared first so callers never see text left over from a previous lookup, even on a miss.
    if (aPartialURL != null) aPartialURL.setLength(0);

    if (aURL == null) return null;
    String url = normalizeURL(aURL);

    HandlerInfo handlerInfo = null;
    if ((handlerInfo = (HandlerInfo)mHandlers.get(url)) != null) {
      return url;
    }

    int pos;
    while ((pos = url.lastIndexOf("/")) > 0) {
      // Look for next /*
      url = url.substring(0, pos );
      if ((handlerInfo = (HandlerInfo)mHandlers.get(url + "/*")) != null) {
        if (aPartialURL != null) {
          // Uses aURL, not the normalized url, so backslashes in the remainder are kept as given.
          aPartialURL.append(aURL.substring(pos + 1));
        }
        return url + "/*";
      }
    }
    // Remove the '/' character in front.
    if (aURL.length() > 1 && aURL.charAt(0) == '/')
      return getRegisteredURL(aURL.substring(1), aPartialURL);
    return null;
  }

  /**
   * @return The keys set of all registered handlers.
   */
  public Enumeration listHandlerURLs() {
    return mHandlers.keys();
  }

  /**
   * Throws NullPointerException on a null URL, so addHandler rejects a null URL that way.
   */
  protected String normalizeURL (String aURL) {
    // Normalize out '\'.
    return aURL.replace('\\', '/');
  }

  /**
   * Remove a URL from the handler map.
   */
  public void removeHandler (String aURL) {
    // Not normalized, unlike addHandler, so a key added with backslashes must be removed by its
    // slash form.
    mHandlers.remove(aURL);
  }

  /**
   * Verify that aClass implements a Handler interface and not Handler itself.
   */
  private void throwIfNotValidHandler(HandlerInfo aInfo) 
    throws HandlerMapException
  {
    // Instantiating and calling init here means any side effects of a handler's init happen once
    // at registration and again on first getInstance.
    Class handlerClass = aInfo.getHandlerClass();
    Properties initParm = aInfo.getInitParameters();
    HandlerConfig conf = new HandlerConfig(initParm);
    Handler obj;
    try {
      obj = (Handler)handlerClass.newInstance();
      obj.init(conf);
      // Reject classes that implement Handler directly
      Class[] interfaces = handlerClass.getInterfaces();
      // Only interfaces declared directly on this class are inspected; a class reaching Handler
      // through a superclass or sub-interface passes.
      for (int i=0; i<interfaces.length; i++) {
        if (interfaces[i] == Handler.class)
        {
          throw new HandlerMapException(
            "Handlers must not implement com.hp.soap.handlerAPI.Handler");
        }
      }
    } catch (ClassCastException e) {
      throw new HandlerMapException(
        handlerClass.getName() + " must implement a handler inferface.");
    } catch (IllegalAccessException e) {
      throw new HandlerMapException("Instantiating class " +
         handlerClass.getName() + " throws " + e);
    } catch (InstantiationException e) {
      throw new HandlerMapException("Instantiating class " +
         handlerClass.getName() + " throws " + e);
    } catch (HandlerInitializationException e) {
      throw new HandlerMapException(
        handlerClass +
        " (handler) initialization failed: " + e.getMessage());
    }
  }
}
