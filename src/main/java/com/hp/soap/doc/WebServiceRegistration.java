package com.hp.soap.doc;

import com.hp.soap.ClassPathLoader;
import com.hp.soap.ejb.EJBLookup;
import com.hp.soap.ejb.EJBLookupException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.log.SoapLog;
import com.hp.soap.serialization.Serializer;
import com.hp.soap.util.FileIO;
import com.hp.soap.util.ReflectException;
import com.hp.soap.util.SoapConstants;
import com.hp.soap.xml.SoapDOMParser;
import com.hp.soap.xml.XMLUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * WebServiceRegistration holds web service registration info and
 * validates the web service registration file info.
 * 
 */
public class WebServiceRegistration implements SoapConstants
{
    private String mClassName;
    private Vector  mMethodNames = new Vector();

    private String  mClassPath;

    private Method[] mMethods;
    
    private String mWebServiceRoot;
    
    private String mEJBBinding;
    private EJBLookup mEJBLookup;
    
    /**
     * Registers the given class with the given method names.
     */
    public WebServiceRegistration(Class targetClass, String[] methods)
    {
        this(targetClass.getName(), methods, null);
    }

    /**
     * Registers the named class, loaded from the given class path,
     * with the given method names.
     */
    WebServiceRegistration(String targetClass, String[] methods, String classPath)
    {
        mClassPath = classPath;
        mClassName = targetClass;
        if (methods == null)
            return;
            
        for (int i = 0; i < methods.length; i++)
            mMethodNames.addElement(methods[i]);
    }
    
    /**
     * Reads the registration file for the given URL fragment below the
     * web service root.
     */
    public WebServiceRegistration(String webServiceRoot, String urlFragment)
        throws WebServiceException, UnknownURLException
    {
        mWebServiceRoot = webServiceRoot;
        
        FileIO fileIO = new FileIO(
                mWebServiceRoot + File.separator + urlFragment + ".xml");
        File file = fileIO.getFile();
        // Both checks are needed: the fragment comes from a request URL and may contain "..", so
        // the canonical path must stay under the root before existence is checked. Otherwise any
        // .xml file on disk could be read as a registration.
        if (!isInsideRoot(file) || !file.exists())
            throw new UnknownURLException(file.getAbsolutePath()+
                                          " web service is not registered");

        try
        {
            Element rpcHandler = (Element)new SoapDOMParser().parseFromFile(file);
            parse(rpcHandler);
        }
        catch (Exception e)
        {
            // Parse, class-loading and structure errors all reach the caller as a
            // WebServiceException carrying only the message text of the cause.
            throw new WebServiceException(e.toString());
        }
    }

    /**
     * Returns true if the given file lies below the web service root.
     */
    private boolean isInsideRoot(File file) throws WebServiceException
    {
        try
        {
            // The separator is appended so that a root such as "/ws" does not also accept the
            // sibling "/ws2". Canonical paths resolve "..", "." and symbolic links on both sides
            // before the prefix comparison.
            String base = new FileIO(mWebServiceRoot, false).getFile().getCanonicalPath();
            if (!base.endsWith(File.separator))
                base = base + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
        catch (java.io.IOException e)
        {
            throw new WebServiceException(e.toString());
        }
    }

    /**
     * Reads the registration from an already parsed DOM tree.
     */
    public WebServiceRegistration(String webServiceRootURL, Element rpcHandler) throws Exception
    {
        mWebServiceRoot = webServiceRootURL;
        parse(rpcHandler);
    }
    
	/**
	 * Returns the single child element with the given tag name, or null
	 * if there is none or more than one.
	 */
	private Element getChildElementByTagName (Element parent, String tag) 
		throws WebServiceException
	{
		Vector v = XMLUtil.getChildren(parent, tag);
		// Both zero and several matching children give null, so callers cannot tell "missing" from
		// "duplicated". Their error messages therefore say "one and only one".
		if (v.size() != 1)
			return null;
        
		return (Element) v.elementAt(0);  
	}

	/**
	 * Returns the full name of the class including its package (i.e.
	 * "com.example.FooService")
	 */	
	public String getClassName() 
	{
	   return mClassName;
	}

	String getEJBBinding()
	{
		return mEJBBinding;
	}

	/**
	 * Returns an instance of the class associated with this web service.
	 */	
	public Object getInstance() throws WebServiceException
	{
		if (isEJB())
		{
			try
			{
				// The lookup is created lazily and then reused; setEJBLookup can install one in
				// advance, which replaces this default.
				if (mEJBLookup == null)
					mEJBLookup = new EJBLookup();
				return mEJBLookup.getInstance(mEJBBinding);
			}
			catch (EJBLookupException e)
			{
				SoapLog.writeEntry(2, e.toString());
				throw new WebServiceException(e);
			}
			catch (ReflectException e)
			{
				SoapLog.writeEntry(2, e.toString());
				throw new WebServiceException(e);
			}
			catch (NoClassDefFoundError e)
			{
				// Report the missing classes together with the EJB binding.
				WebServiceException wse =	
					new WebServiceException ("You must have the JNDI classes in your classpath in order to load EJB webService "
					+ mEJBBinding + ": ", e);
				SoapLog.writeEntry(2, wse.toString());
				throw wse;
			}
		}

		try
        	{
			// A new loader is built on every call, so each call loads the class again and creates
			// a new instance. mClassPath may be null when no classPath entry was registered.
			Class targetClass = new ClassPathLoader(mClassPath).loadClass(mClassName);
			return targetClass.newInstance();
        	}
        	catch (ClassNotFoundException e)
        	{
            		throw new WebServiceException(e);
        	}
        	catch (InstantiationException e)
        	{
            		throw new WebServiceException(e);
        	}
        	catch (IllegalAccessException e)
        	{
            		throw new WebServiceException(e);
        	}
	}
    
    private Method getMethodByName(Class targetClass, String methodName)
    {
        Method[] methods = targetClass.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            // Only the name is compared, so with overloads the first public method returned by
            // getMethods wins and parameter types are ignored.
            if (methodName.equals(methods[i].getName()))
               return methods[i];
        }
        return null;
    }

	/**
  	 * This method returns the first child element of the root, which must be
	 * a service tag, either <class> or <ejb>, depending on if this is a class
	 * web service or an EJB web service.
	 */
  	private Element getServiceElement(Element rpcHandler)
       		throws WebServiceException
  	{
      		Node n = XMLUtil.getFirstChildElement(rpcHandler);   // get the first child element
      		// A missing first child falls through to the cast below when a structNamespaces child
      		// exists. getNodeName on that null element then throws NullPointerException. With
      		// several children only the first is taken as the service tag, so it must come before
      		// structNamespaces.
      		if (n == null || XMLUtil.countElementChildren(rpcHandler) != 1)
      		{
          	// more than one child element is only allowed with a structNamespaces tag
          		Node structNamespaces = XMLUtil.getChild(rpcHandler, "structNamespaces");
          		if (structNamespaces == null)
            			throw new WebServiceException(WEB_SERVICE_EXAMPLE);
      		}
      		Element element = (Element) n;
      		String tag = element.getNodeName();
      		if (!("class".equals(tag) || "ejb".equals(tag)))
          		throw new WebServiceException("The service tag must be either class or ejb!");
      		return element;
  	}

	/**
	 * Returns true if this is an EJB webservice and false if it's a class webservice.
	 */
	boolean isEJB()
	{
		return mEJBBinding != null;
	}

    /**
      * Returns true if the methodName is a method allowed by this service.
      * If a service has no methods defined, all methods are allowed and this
      * method will return true for all methodNames.
      * If a service has methods defined, only those are allowed and this 
      * method will return true if methodName is those supported.
      */
    public boolean isMethodRegistered(String methodName)
    {
        // An empty list means every method is allowed. A service whose registration names no
        // methods therefore exposes all public methods.
        return 0 == mMethodNames.size() || mMethodNames.contains(methodName);
    }

    public Enumeration listRegisteredMethodNames()
    {
        return mMethodNames.elements();
    }
    
    /**
      * Returns whatever methods the web service gives as an array of
      * Method objects. If no methods are explicitly registered, all
      * public methods are given.
      */
    public Method[] listRegisteredMethods() throws WebServiceException
    {
        // The class is found by creating an instance, so listing methods also builds an EJB or a
        // new object. Any failure to create it surfaces here.
        Class targetClass = getInstance().getClass();

        // The returned array includes inherited public methods, those of Object among them.
        if (mMethodNames.isEmpty())
            return targetClass.getMethods();

        // Array of methods to return
        Method[] methods = new Method[mMethodNames.size()];
        int i = 0;
        
        Enumeration e = listRegisteredMethodNames();
        while (e.hasMoreElements())
        {
            String methodName = e.nextElement().toString();
            methods[i] = getMethodByName(targetClass, methodName);
            if (methods[i] == null)
				throw new WebServiceException (
						"Unable to locate web service method: " + methodName);
        	i++;
        }
        return methods;
    }

   /**
	* Parses a class or EJB registration; called by the constructors that
	* read from the file system or from a DOM tree.
	* @throws WebServiceException the top-level parsing error, involving structural/content errors.   
    * @throws ClassNotFoundException if the registered class cannot be loaded
	*/
	private void parse(Element rpcHandler) throws WebServiceException, ClassNotFoundException
	{
      	Element service = getServiceElement(rpcHandler);
		String serviceName = service.getNodeName();
		// getServiceElement already rejected every other tag, so one of the two branches always
		// runs.
		if ("class".equals(serviceName))
			parseClass(service);
		else if ("ejb".equals(serviceName))
			parseEJB(service);
	}

	/**
	   	 * Reads the class path, class name and method names of a <class> service tag.
		 * @param serviceTag the <class> service tag
	 	 */
  	private void parseClass (Element serviceTag)
  		throws WebServiceException, ClassNotFoundException
  	{
      		// The class path must be read first, because readClassName loads the class through it.
      		readClassPath(serviceTag);
      		readClassName(serviceTag);
      		readMethodNames(serviceTag);
  	}

  	/**
	 * Reads the binding name and method names of an <ejb> service tag.
	 */
	private void parseEJB(Element serviceTag)
		throws WebServiceException, ClassNotFoundException
	{
		readBindingName(serviceTag);
		readMethodNames(serviceTag);
	}
	
	private void readBindingName(Element serviceTag)
		throws WebServiceException, ClassNotFoundException
	{
		Element binding =
			getChildElementByTagName(serviceTag, "binding");
		if (binding == null)
			throw new WebServiceException("One and only one EJB binding name is allowed");
		// A binding tag with no text gives null and is rejected below.
		mEJBBinding = XMLUtil.getOptionalTextNodeValue(binding);
		if (mEJBBinding == null)
			throw new WebServiceException("An EJB binding name is required!");
	}

  	/**
	 * This method validates the class node and its content.
	 * @param serviceTag the service tag, already determined to be a <class> tag
	 * @throws WebServiceException for any structural anomalies, under the assumption that strict
	 * structural integrity should be required
     * @throws ClassNotFoundException for any classes that cannot be loaded.
     * 
     */	
  	private void readClassName (Element serviceTag)
  		throws WebServiceException, ClassNotFoundException
  	{
		Element className =
			getChildElementByTagName(serviceTag, "name");
		if (className == null)
			throw new WebServiceException("One and only one class name is allowed");
		mClassName =
			XMLUtil.getOptionalTextNodeValue(className);
		if (mClassName == null)
			throw new WebServiceException("A class name is required!");
		
		// ensure that the class can be loaded from the class path
        Vector classPath = new Vector();
        // The vector may hold a single null entry when no classPath was given. How ClassPathLoader
        // treats that entry is left to it.
        classPath.add(mClassPath);
		// The loaded class is discarded. The call only makes registration fail early with
		// ClassNotFoundException instead of failing at the first request.
		new ClassPathLoader(classPath).loadClass(mClassName);
  	}

	/**
	 * In order to load the class, operators registering a class
	 * may supply a classPath entry.  This method reads
	 * in the classpath entry if it is present.
	 * If not present, we leave mClassPath null.
	 */
	private void readClassPath (Element serviceTag)
		throws WebServiceException
	{
		Element classPath =
			getChildElementByTagName(serviceTag, "classPath");
		if (classPath == null)
			mClassPath = null; 
		else
			mClassPath =
				XMLUtil.getOptionalTextNodeValue(classPath);
	}

	/**
  	 * Reads the names of the registered methods.
  	 */
  	private void readMethodNames (Element serviceTag)
  		throws WebServiceException
  	{
		NodeList l = 
			serviceTag.getElementsByTagName("method");
		for (int i = 0; i < l.getLength(); i++)
		{
			Element methodTag = (Element) l.item(i);
			Element nameTag = 
				getChildElementByTagName(methodTag,"name");
			if (nameTag == null)
				throw new WebServiceException(
					"One Name is required per method element");
			String name = 
				XMLUtil.getOptionalTextNodeValue(nameTag);
			if (name == null)
				throw new WebServiceException(
					"One Name is required per method element");
			// Duplicate names are rejected; this also blocks registering the same name twice to
			// reach different overloads.
			if (mMethodNames.contains(name))
				throw new WebServiceException(
					"Only one Name allowed per method element");
			mMethodNames.addElement(name);
      	}
  	}

	public String toString()
	{
		// The XML is rebuilt from the fields and not copied from the file. Names are inserted
		// without escaping, so "<" or "&" in a value gives malformed XML.
		if (isEJB())
			return makeEJBXml();
		return makeClassXml();
	}
	
	public void validateService()
		throws WebServiceException
	{
        Method[] methods = listRegisteredMethods(); 
		for (int i = 0; i < methods.length; i++)
		{
			try
			{
				// Each registered method is checked so that a service with unsupported parameter
				// or return types fails at validation and not at call time.
				Serializer.validateMethodIsSerializable(methods[i]);
			}
			catch (TypeUnsupportedException e)
			{
				// TypeUnsupportedException keeps its cause. Any other failure is reduced to a
				// message that names the method.
				throw new WebServiceException(e);
			}
			catch (Exception e)
			{
				throw new WebServiceException(
					"Could not validate web service method " +
					methods[i] + ": " + e.toString());							
			}
		}
	}
 
	
	private void validateXML(Element rpcHandler) throws Exception
	{
	
		// This uses local names, which are null for a DOM built without namespace awareness.
		// getLocalName then leads to NullPointerException here and at the child checks.
		if (!rpcHandler.getLocalName().equals("RPCHandler"))
			throw new WebServiceException(
				"The root element must be RPCHandler!\n" + 
				XMLUtil.elementToString(rpcHandler));
			
		NodeList va = rpcHandler.getChildNodes();
		Element childElement = null;
		int nchildren = 0;
		for (int i = 0, len = va.getLength(); i < len; i++)
			if (va.item(i) instanceof Element) 
			{
				nchildren++;
				childElement = (Element) va.item(i);
			}
		// Unlike getServiceElement, this check accepts only a single class child, so EJB services
		// and structNamespaces are both rejected here.
		if (nchildren != 1)
			throw new WebServiceException(
			"There must be one and only one class element!\n" +
			XMLUtil.elementToString(rpcHandler));
			
		String cn = childElement.getLocalName();
		if (!cn.equals("class"))
			throw new WebServiceException("Unknown class-level element " + cn
				+ "!\n" + XMLUtil.elementToString(rpcHandler));
		
		va = childElement.getChildNodes();
		for (int i = 0, len = va.getLength(); i < len; i++)
		{
			Node n = va.item(i);
			if (n instanceof Element)
			{
				Element e = (Element) n;
				String name = e.getLocalName();
				if (!name.equals("name") && !name.equals("classPath") && !name.equals("method"))
					throw new WebServiceException("Unknown tag " + name
						+ "!\n" + XMLUtil.elementToString(rpcHandler));			
			}
			
		}
	
	}

	/**
  	 * Information message displayed when a file exists but has incorrect syntax.
  	 */
  	final static String WEB_SERVICE_EXAMPLE = 
      		"Invalid service registration file, it should be of the following form:"
      		+ NL + "<webService>"
      		+ NL + "<class>"
      		+ NL + "<name>packageQualifiedClassName</name>"
      		+ NL + "[<classpath>pathToClass</classpath>]"
      		+ NL + "{<method>methodName</method>}*"
      		+ NL + "</class>"
      		+ NL + "[<structNamespaces>"
      		+ NL + "{<class>"
      		+ NL + "<name>packageQualifiedClassName</name>"
      		+ NL + "<namespace>namespaceOfStruct</namespace>"
      		+ NL + "</class>}+"
      		+ NL + "</structNamespaces>]"
      		+ NL + "</webService>";
	
	private String makeClassXml() 
	{
		StringBuffer sb = new StringBuffer(256);
		sb.append("<webService>\n\t<class>\n\t\t<name>");
		sb.append(mClassName);
		sb.append("</name>\n");
		if (mClassPath != null)
		{
			sb.append("\t\t<classPath>").append(mClassPath).append("</classPath>\n");
		}
		// mMethodNames is set at construction and never reassigned, so this test always passes.
		if (mMethodNames != null)
		{
			for (int i = 0; i < mMethodNames.size(); i++)
			{
				sb.append("\t\t<method>");
				sb.append("<name>");
				sb.append(mMethodNames.elementAt(i));
				sb.append("</name>");
				sb.append("</method>\n");
			}
		}
		sb.append("\t</class>\n</webService>");
		return sb.toString();
	}
	
	private String makeEJBXml()
	{
		StringBuffer sb = new StringBuffer(256);
		sb.append("<webService>\n\t<ejb>\n\t\t<binding>");
		sb.append(mEJBBinding);
		sb.append("</binding>\n");
		if (mMethodNames != null)
		{
			for (int i = 0; i < mMethodNames.size(); i++)
			{
				sb.append("\t\t<method>");
				sb.append("<name>");
				sb.append(mMethodNames.elementAt(i));
				sb.append("</name>");
				sb.append("</method>\n");
			}
		}
		sb.append("\t</ejb>\n</webService>");
		return sb.toString();
	}
	
	void setEJBLookup(EJBLookup lookup)
	{
		mEJBLookup = lookup;
	}
	
}
