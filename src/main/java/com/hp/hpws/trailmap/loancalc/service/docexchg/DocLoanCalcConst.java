/*
 * Endpoint addresses of the document-style loan service: a plain variant and a signed variant,
 * both on local port 80.
 */
package com.hp.hpws.trailmap.loancalc.service.docexchg;

public interface DocLoanCalcConst
{
	
    static final String SERVICE_URL = "http://localhost:80/scripts/SaISAPI.dll/HPWS.class/SOAP/service/doc/DocLoanCalc";
	static final String SERVICE_SIGNED_URL = "http://localhost:80/scripts/SaISAPI.dll/HPWS.class/SOAP/service/doc/DocLoanCalcSigned";
}
