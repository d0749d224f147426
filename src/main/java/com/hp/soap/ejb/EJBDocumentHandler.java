package com.hp.soap.ejb;

import com.hp.soap.HandlerException;
import com.hp.soap.handlerAPI.HandlerConfig;
import com.hp.soap.handlerAPI.HandlerInitializationException;
import com.hp.soap.handlerAPI.ServerFault;
import com.hp.soap.handlerAPI.SoapRequest;
import com.hp.soap.handlerAPI.SoapRequestHandler;
import com.hp.soap.handlerAPI.SoapResponse;
import com.hp.soap.util.ReflectException;
import com.hp.soap.xml.SoapWrapper;
import com.hp.soap.xml.XMLUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Element;

/**
*   EJBDocumentHandler is a Document style SoapRequestHandler that dispatches
*   method calls to EJBs that accept XML formatted parameters and return XML
*   formatted values.
*/
public class EJBDocumentHandler extends SoapRequestHandler {
	/**
	 * Both are set only by init() or the package setters; doRequest assumes init() has already
	 * run.
	 */
	private String mBeanName, mMethodName;
	private EJBLookup mEJBLookup;

	/**
	 * Names of the init parameters that init() requires in the HandlerConfig.
	 */
	public static final String
		BEAN_NAME = "beanName",
		METHOD_NAME = "methodName";

	/**
	* Calls the configured method of the named EJB with the first element
	* (DOM Format) of the soap body and wraps the result in a soap body.
	*/
	public void doRequest(SoapRequest request, SoapResponse response) throws HandlerException {

		Object result = null;
		Object ejb = null;
		
		
		// Lookup and reflection failures both surface to the caller as a "Server" fault.
		try {
			ejb = getEJBLookup().getInstance(mBeanName);
		} catch (EJBLookupException e) {
			throw new ServerFault(e);
		} catch (ReflectException e) {
            throw new ServerFault(e);
        } 

		// Resolved on every request against the concrete class of the bean just created, so no
		// Method is cached.
		Method m = getMethod(ejb.getClass(), mMethodName);
		// Only the first child element of the body is passed on; any sibling elements are dropped.
		Element elem =
			XMLUtil.getFirstChildElement(request.getSoapBodyAsElement());
			
		response.setSoapBody(
		    SoapWrapper.wrapWithBody(
		        invokeMethod(
		            ejb,
		            m,
		            elem)));
	}

	/**
	*	getBeanName
	*/
	String getBeanName() {
		return mBeanName;
	}

	EJBLookup getEJBLookup() throws EJBLookupException {		
		// With no lookup injected, a fresh EJBLookup and JNDI context are built on each call.
		return mEJBLookup == null ? new EJBLookup() : mEJBLookup;
	}

	/**
	* Get the method named by mMethodName, taking an Element or else a String
	*/
	private Method getMethod(Class c, String methodName) throws ServerFault {
		// The Element overload wins when the bean declares both; a miss here falls through to the
		// String form.
		try {
		    return c.getMethod(
			        mMethodName,
			        new Class[] { Element.class });
		} catch (NoSuchMethodException e) {
		} 
		try {
			return c.getMethod(
			        mMethodName,
			        new Class[] { String.class });
		} catch (NoSuchMethodException e) {
			// Neither overload exists, so the request fails as a "Server" fault.
			throw new ServerFault(e);			
		}
	}

	/**
	*	getMethodName
	*/
	String getMethodName() {
		return mMethodName;
	}

	/**
	*	Initializes this handler.  Requires a bean name
	* and a method name be passed in.
	*/
	public void init() throws HandlerInitializationException {
		// Runs from GenericHandler.init(HandlerConfig), so the config is already set here.
		HandlerConfig cfg = getHandlerConfig();
		String bean = cfg.getInitParameter(BEAN_NAME);
		if (bean == null)
			throw new HandlerInitializationException("Missing initParam: beanName");
		String method = cfg.getInitParameter(METHOD_NAME);
		if (method == null)
			throw new HandlerInitializationException("Missing initParam: methodName");
		// Names are stored only after both parameters are present, so a failed init leaves the old
		// values.
		setBeanName(bean);
		setMethodName(method);		
	}

	/**
	*	Invokes the method on the given ejb with the given params.
	*/
	private String invokeMethod(Object ejb, Method mo, Element params)
		throws ServerFault {

		try {
		    // The return type picks the argument form: an Element return gets the DOM element,
		    // anything else gets the element serialized to a String.
		    Class t = mo.getReturnType();
		    if (t == Element.class) {
				Element ret = (Element) mo.invoke(ejb, new Object[] { params });
				// A null Element result falls through to the empty string below, as a null String
				// result does.
				if (ret != null)
					return XMLUtil.elementToString(ret);
		    } else {
				String rc =
					(String) mo.invoke(ejb, new Object[] { XMLUtil.elementToString(params)});
				return rc == null ? "" : rc;
		    }
		} catch (IllegalAccessException e) {
			throw new ServerFault(e);
		} catch (InvocationTargetException e) {
			throw new ServerFault(e);
		}
		return "";		
	}
	/**
	*	setBeanName
	*/
	void setBeanName(String beanName) {
		mBeanName = beanName;
	}
	/**
    * Sets the EJBLookup
    */
	void setEJBLookup(EJBLookup lookup) {
		mEJBLookup = lookup;
	}
	/**
	*	setMethodName
	*/
	void setMethodName(String methodName) {
		mMethodName = methodName;
	}
}
