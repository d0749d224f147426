/*
 * Client-side proxy for a loan calculator RPC service. Each method boxes its primitive arguments,
 * names them arg1 to arg3 and calls the inherited invokeRemoteMethod with the method name,
 * parameter types and namespace. The result comes back as a boxed Double or Integer and is
 * unboxed. The no-argument constructor targets a fixed local endpoint, and the other one also
 * passes a proxy URL.
 */
package com.hp.hpws.trailmap.loancalc.client.simple;

import com.hp.soap.client.SoapClientException;
import com.hp.soap.client.SoapException;
import com.hp.soap.client.WebServiceProxy;
import com.hp.soap.handlerAPI.SerializationException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class LoanCalcService extends WebServiceProxy
{
	public LoanCalcService() throws MalformedURLException
	{
		super("http://tempuri.org/", new URL("http://localhost:80/scripts/SaISAPI.dll/HPWS.class/SOAP/service/rpc/LoanCalcService"));
	}
	public LoanCalcService(URL proxyURL)
		throws MalformedURLException
	{
		super("http://tempuri.org/", new URL("http://localhost:80/scripts/SaISAPI.dll/HPWS.class/SOAP/service/rpc/LoanCalcService") , proxyURL );
	}
	/**
	 * The Class array, name array and value array are parallel and must match the remote signature
	 * by position. Here the order is double, int, double, unlike getPayment, which takes double,
	 * double, int.
	 */
	public double getAmount(double arg1,int arg2,double arg3) throws SoapException, SoapClientException, SerializationException, IOException
	{
	 	Object rc = invokeRemoteMethod(Double.TYPE, "getAmount", new Class[] { Double.TYPE, Integer.TYPE, Double.TYPE }, new String[] { "arg1", "arg2", "arg3" }, new Object[] { new Double(arg1), new Integer(arg2), new Double(arg3) }, "http://tempuri.org/"  );
		return ((Double)rc).doubleValue();
	}
	public double getPayment(double arg1,double arg2,int arg3) throws SoapException, SoapClientException, SerializationException, IOException
	{
	 	Object rc = invokeRemoteMethod(Double.TYPE, "getPayment", new Class[] { Double.TYPE, Double.TYPE, Integer.TYPE }, new String[] { "arg1", "arg2", "arg3" }, new Object[] { new Double(arg1), new Double(arg2), new Integer(arg3) }, "http://tempuri.org/"  );
		return ((Double)rc).doubleValue();
	}
	public double getRate(double arg1,int arg2,double arg3) throws SoapException, SoapClientException, SerializationException, IOException
	{
	 	Object rc = invokeRemoteMethod(Double.TYPE, "getRate", new Class[] { Double.TYPE, Integer.TYPE, Double.TYPE }, new String[] { "arg1", "arg2", "arg3" }, new Object[] { new Double(arg1), new Integer(arg2), new Double(arg3) }, "http://tempuri.org/"  );
		return ((Double)rc).doubleValue();
	}
	/**
	 * getTerm is the only method here that declares Integer.TYPE as its return type, so its result
	 * is cast to Integer; a cast to Double would throw ClassCastException.
	 */
	public int getTerm(double arg1,double arg2,double arg3) throws SoapException, SoapClientException, SerializationException, IOException
	{
	 	Object rc = invokeRemoteMethod(Integer.TYPE, "getTerm", new Class[] { Double.TYPE, Double.TYPE, Double.TYPE }, new String[] { "arg1", "arg2", "arg3" }, new Object[] { new Double(arg1), new Double(arg2), new Double(arg3) }, "http://tempuri.org/"  );
		return ((Integer)rc).intValue();
	}
	
}
