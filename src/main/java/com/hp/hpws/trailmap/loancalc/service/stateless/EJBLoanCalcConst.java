/*
 * Registry, service and WSDL addresses on localhost for the RPC-style EJB loan service. Only the
 * service address names port 80 explicitly.
 */
package com.hp.hpws.trailmap.loancalc.service.stateless;

public interface EJBLoanCalcConst
{
	public static final String UDDI_URL = "http://localhost/scripts/SaISAPI.dll/HPWS.class/SOAP/" +
											"service/doc/UDDI";
	public static final String SERVICE_URL = "http://localhost:80" +
											"/scripts/SaISAPI.dll/HPWS.class/SOAP/" + 
											"service/rpc/EJBLoanCalcService";
	public static final String WSDL_URL = "http://localhost/" +
											"scripts/SaISAPI.dll/HPWS.class/SOAP/" + 
											"service/rpc/EJBLoanCalcService"; 

    /**
     * Names for the tModel, service and business entries kept in the registry.
     */
    public static final String TMODEL_NAME         = "EJBLoanCalc_TMODEL";
	public static final String SERVICE_NAME        = "EJB Loan Calculator service";
	public static final String BUSINESS_NAME       = "EJB Loan Calculator business";
}
