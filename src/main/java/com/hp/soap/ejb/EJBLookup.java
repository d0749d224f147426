package com.hp.soap.ejb;

import com.hp.soap.log.SoapLog;
import com.hp.soap.util.Reflect;
import com.hp.soap.util.ReflectException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
* Locates EJBs by name and returns them.
*/
public class EJBLookup
{
	/**
	 * Fixed at construction; a test context set later does not affect existing instances.
	 */
	InitialContext mContext;
	/**
	*	Creates a new EJBLookup.
	*/
	public EJBLookup() throws EJBLookupException {
		this(getBluestoneInitialContext());
	}
	/**
	*	Creates a new EJBLookup using the given InitialContext to
	* 	lookup beans, unless a default test context has been set.
	*/
	public EJBLookup(InitialContext ctx) {
		// A test context, when set, overrides the supplied one for every new instance.
		mContext = mDefaultTestInitialContext == null ?
			ctx : mDefaultTestInitialContext;
	}

	static InitialContext getBluestoneInitialContext() throws EJBLookupException {
		try {
			InitialContext ic = new InitialContext();
			SoapLog.writeEntry(
			    9,
			    "Initial context: " + ic); //$NON-NLS-1$
			return ic;
				
		} catch (NamingException e) {
			SoapLog.writeEntry(
			    2,
			    "Unable to get initial context: " + e); //$NON-NLS-1$
			throw new EJBLookupException(e);			
		}
	}
	
	/**
    * Creates a new initial context used for JNDI lookups
    */
	InitialContext getInitialContext() throws EJBLookupException {
		return getBluestoneInitialContext();
	}
	/**
	* Returns the EJB with the given name.  In reality a home stub is
	* retrieved and the create() method invoked on it.
	*/
	public Object getInstance(String beanName) throws ReflectException, EJBLookupException {
		// Keeps only the most recent NamingException, which is rethrown once all attempts fail.
		EJBLookupException lex = null;
		int attempts = 0;

		// Runs at least once, since setLookupAttempts never lets the count drop below 1.
		while (attempts < mLookupAttempts) {
			try {
				Object r = mContext.lookup(beanName);
				// The looked-up object is treated as a home stub whose no-argument create() yields
				// the bean.
				Object rc = Reflect.invoke(r, "create", null, null);
				SoapLog.writeEntry(
				    9,
				    "getInstance(" + beanName + "): " + rc); //$NON-NLS-1$
				return rc;
				
			} catch (NamingException e1) {
				// Waits one second before the next try, and also after the last failed one.
				try {
				    Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				SoapLog.writeEntry(
				    2,
				    "EJBLookup.getInstance(" + beanName + ") failed with: " + e1); //$NON-NLS-1$
				lex = new EJBLookupException(e1);
			} 
			attempts++;
		}
		throw lex;
	}

	public static void setDefaultTestInitialContext(InitialContext ctx) {
		mDefaultTestInitialContext = ctx;
	}
	
	public static void setLookupAttempts(int i) {
		// Values below 1 become 1, so 0 or a negative still makes a single attempt.
		if (i < 1) i = 1;
		mLookupAttempts = i;
	}

	public static void unsetDefaultTestInitialContext() {
		mDefaultTestInitialContext = null;
	}
	/**
	 * Static state, so setting or unsetting it affects every EJBLookup created afterwards in this
	 * class loader.
	 */
	private static InitialContext mDefaultTestInitialContext = null;
	private static int mLookupAttempts = 1;
	
}
