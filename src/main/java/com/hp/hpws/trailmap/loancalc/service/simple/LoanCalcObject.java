package com.hp.hpws.trailmap.loancalc.service.simple;

import java.io.Serializable;

//
// Serializable holder for the loan values.
//
public class LoanCalcObject implements Serializable
{
    //
    // bean properties.
    //
    public double amount;
    /**
     * Zero in any field is read by EJBLoanCalc.completeLoanObject as unknown.
     */
    public double rate;
    public int    term;
    public double payment;
}
