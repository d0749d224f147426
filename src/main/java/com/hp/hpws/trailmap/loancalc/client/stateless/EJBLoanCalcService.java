/*
 * Client-side proxy for an EJB-backed loan service whose operations take a whole LoanCalcObject
 * instead of separate numbers. Each call passes the object's Class, looked up once by name and
 * cached in a static field, as the single parameter type for invokeRemoteMethod, with the object
 * sent as arg1. The four getters each return one computed figure. completeLoanObject also declares
 * LoanCalcObject as its return type, and its reply is cast back to that type.
 */
package com.hp.hpws.trailmap.loancalc.client.stateless;

import com.hp.soap.client.SoapClientException;
import com.hp.soap.client.SoapException;
import com.hp.soap.client.WebServiceProxy;
import com.hp.soap.handlerAPI.SerializationException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class EJBLoanCalcService extends WebServiceProxy
{	
	/**
	 * Plain data holder exchanged with the service; its public fields carry the loan values in
	 * both directions.
	 */
	public static class LoanCalcObject
	{
			public double amount;
			public double rate;
			public int    term;
			public double payment;
	}

	public EJBLoanCalcService() throws MalformedURLException
	{
		super("http://tempuri.org/", new URL("http://localhost:80/scripts/SaISAPI.dll/HPWS.class/SOAP/service/rpc/EJBLoanCalcService"));
	}
	public EJBLoanCalcService(URL proxyURL)
		throws MalformedURLException
	{
		super("http://tempuri.org/", new URL("http://localhost:80/scripts/SaISAPI.dll/HPWS.class/SOAP/service/rpc/EJBLoanCalcService") , proxyURL );
	}
	public double getAmount(LoanCalcObject arg1) throws SoapException, SoapClientException, SerializationException, IOException
	{ 
		// The conditional fills loanCalcObjectClass on first use and reuses it afterwards. The
		// binary name uses $ because the class is nested.
		Object rc = invokeRemoteMethod(Double.TYPE, "getAmount", new Class[] { loanCalcObjectClass == null ? (loanCalcObjectClass = classForName("com.hp.hpws.trailmap.loancalc.client.stateless.EJBLoanCalcService$LoanCalcObject")) : loanCalcObjectClass }, new String[] { "arg1" }, new Object[] { arg1 }, "http://tempuri.org/"  );
		return ((Double)rc).doubleValue(); 
	}
	
	public double getRate(LoanCalcObject arg1) throws SoapException, SoapClientException, SerializationException, IOException
	{
	 	Object rc = invokeRemoteMethod(Double.TYPE, "getRate", new Class[] { loanCalcObjectClass == null ? (loanCalcObjectClass = classForName("com.hp.hpws.trailmap.loancalc.client.stateless.EJBLoanCalcService$LoanCalcObject")) : loanCalcObjectClass }, new String[] { "arg1" }, new Object[] { arg1 }, "http://tempuri.org/"  );
		return ((Double)rc).doubleValue();
	}
	
	public int getTerm(EJBLoanCalcService.LoanCalcObject arg1) throws SoapException, SoapClientException, SerializationException, IOException
	{
	 	Object rc = invokeRemoteMethod(Integer.TYPE, "getTerm", new Class[] { loanCalcObjectClass == null ? (loanCalcObjectClass = classForName("com.hp.hpws.trailmap.loancalc.client.stateless.EJBLoanCalcService$LoanCalcObject")) : loanCalcObjectClass }, new String[] { "arg1" }, new Object[] { arg1 }, "http://tempuri.org/"  );
		return ((Integer)rc).intValue();
	}
	
	public double getPayment(EJBLoanCalcService.LoanCalcObject arg1) throws SoapException, SoapClientException, SerializationException, IOException
	{
	 	Object rc = invokeRemoteMethod(Double.TYPE, "getPayment", new Class[] { loanCalcObjectClass == null ? (loanCalcObjectClass = classForName("com.hp.hpws.trailmap.loancalc.client.stateless.EJBLoanCalcService$LoanCalcObject")) : loanCalcObjectClass }, new String[] { "arg1" }, new Object[] { arg1 }, "http://tempuri.org/"  );
		return ((Double)rc).doubleValue();
	}

	public EJBLoanCalcService.LoanCalcObject completeLoanObject (EJBLoanCalcService.LoanCalcObject arg) 
		throws SoapException, SoapClientException, SerializationException, IOException
	{ 
		// The class lookup appears for both the return type and the parameter type. Java evaluates
		// arguments left to right, so the first expression caches the Class and the second one
		// just reads the field.
		Object obj = invokeRemoteMethod(	loanCalcObjectClass == null ? 
											(loanCalcObjectClass = classForName("com.hp.hpws.trailmap.loancalc.client.stateless.EJBLoanCalcService$LoanCalcObject")) : 
											loanCalcObjectClass, 
											"completeLoanObject", 
											new Class[] { loanCalcObjectClass == null ? (loanCalcObjectClass = classForName("com.hp.hpws.trailmap.loancalc.client.stateless.EJBLoanCalcService$LoanCalcObject")) : loanCalcObjectClass }, 
											new String[] { "arg1" }, new Object[] { arg }, 
											"http://tempuri.org/"  );
		return (EJBLoanCalcService.LoanCalcObject)obj;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, which is an Error, so
	 * the remote methods need not declare it.
	 */
	static Class classForName(String name) 
	{
		try 
		{
			return Class.forName(name);
		} catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Cache for the Class of LoanCalcObject, filled lazily. It is static, so all proxy instances
	 * share it. Concurrent first calls may each perform the lookup, and each stores the same
	 * Class.
	 */
	static Class loanCalcObjectClass;


}
