package com.hp.hpws.trailmap.loancalc.service.simple;

/**
 * Carries validation messages out of LoanCalc, such as the offending value.
 */
public class LoanCalcException extends Exception
{
    /**
     * Loan calculator exception object.
     */
    public LoanCalcException()
    {
        super();
    }
    
    /**
     * Loan calculator exception object.
     */
    public LoanCalcException(String s)
    {
        super(s);
    }
}
