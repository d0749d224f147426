package com.hp.hpws.trailmap.loancalc.service.simple;

/**
 * Stateless loan math; every result except the term is rounded to cents.
 */
public class LoanCalc
{
    //
    // Constants.
    //
    protected double dblMonthsInYear = 12;
    /**
     * Used both to turn a percentage into a fraction and as the rounding scale:
     * Math.round(x*100)/100 turns 536.8216 into 536.82.
     */
    protected double dblPercentValue = 100;
    
    //
    // Constructor.
    //
    
    /**
     * Loan Calculator
     */
    public LoanCalc()
    {
    }
    
    //
    // Public interface methods.
    //
    
    /**
     * Compute the loan principal this payment will payoff.
     * @param dblRate The rate of interest.
     *    This is given as a percentage(e.g. 5.25% is entered 5.25).
     * @param dblPmt The payment amount.
     * @param iTerm The loan term in years.
     */
    public double getAmount(double dblRate, int iTerm, double dblPmt) throws LoanCalcException
    {
        double dblPeriodicRate;
        double dblAmount;
        
        // Zero is rejected because the formula divides by the periodic rate.
        if(dblRate <= 0)
            throw new LoanCalcException("Invalid interest rate: " + dblRate + "%");
        if(iTerm <= 0)
            throw new LoanCalcException("Invalid loan term: " + iTerm + " year(s)");
        if(dblPmt <= 0)
            throw new LoanCalcException("Invalid payment: $" + dblPmt);
        
        /*
                    PV[1-(1+r)^-n] = Pmt
                        (the loan you can afford)
        dblAmount * (   --------------  ) =
                             r

                    Pmt * (1-(1+r)^-n))
                          --------------
                                r
        */
        dblPeriodicRate = dblRate/(dblPercentValue * dblMonthsInYear);
        // iTerm is the exponent on a monthly rate, so it counts monthly periods.
        dblAmount = Math.round((dblPmt * (1 - Math.pow((1/(1+dblPeriodicRate)), iTerm)) / dblPeriodicRate) * dblPercentValue) / dblPercentValue;
        
        return dblAmount;
    }
    
    /**
     * Compute the pricipal and interest payment for a loan.
     * @param dblAmount The loan amount.
     * @param dblRate The rate of interest.
     *    This is given as a percentage(e.g. 5.25% is entered 5.25).
     * @param iTerm The loan term in years.
     */
    public double getPayment(double dblAmount, double dblRate, int iTerm) throws LoanCalcException
    {
        double dblPeriodicRate;
        double dblPmt;
        
        if(dblAmount <= 0)
            throw new LoanCalcException("Invalid loan amount: $" + dblAmount);
        if(dblRate <= 0)
            throw new LoanCalcException("Invalid interest rate: " + dblRate + "%");
        if(iTerm <= 0)
            throw new LoanCalcException("Invalid loan term: " + iTerm + " year(s)");
            
        /*
                    PV[1-(1+r)^-n] = Pmt
                        (the loan you can afford)
        dblAmount * (   --------------  ) =
                             r

                    dblAmount * r
                    -------------
                    (1-(1+r)^-n))
        */
        dblPeriodicRate = dblRate/(dblPercentValue * dblMonthsInYear);
        // Example: 6% gives r = 6/1200 = 0.005; with 100000 and iTerm 360 the payment rounds to
        // 599.55.
        dblPmt = Math.round((dblAmount * dblPeriodicRate / (1 - Math.pow((1/(1+dblPeriodicRate)), iTerm))) * dblPercentValue) / dblPercentValue;
        
        return dblPmt;
    }
    
    /**
     * Compute the rate of interest this payment will obtain for the given loan amount.
     * This algorithm bisects the rate range to find the zero of a function.
     * @param dblAmount The loan amount.
     * @param dblPmt The payment amount.
     * @param iTerm The loan term in years.
     */
    public double getRate(double dblAmount, int iTerm, double dblPmt) throws LoanCalcException
    {
        double dblLowRate, dblHighRate, dblX;
        double dblBrent;
        int iCount;
        int iMaxIterations;

        if(dblAmount <= 0)
            throw new LoanCalcException("Invalid loan amount: $" + dblAmount);
        if(iTerm <= 0)
            throw new LoanCalcException("Invalid loan term: " + iTerm + "%");
        if(dblPmt <= 0)
            throw new LoanCalcException("Invalid payment: $" + dblPmt);
        dblBrent = 0;
        dblX = 0;
        
        // Bisection over 0.001%..10%; after 30 halvings the interval is about 10/2^30 ≈ 9.3e-9
        // wide, far below the 0.01 output rounding.
        dblLowRate = 0.001;
        dblHighRate = 10;
        iMaxIterations = 30;

        for(iCount = 0; iCount < iMaxIterations; iCount++)
        {
            dblX = (dblLowRate + dblHighRate) / 2;
            // Payment rises with rate, so a negative difference means the trial rate is too high.
            dblBrent = dblPmt - getPayment (dblAmount, dblX, iTerm);
            
            // An exact match is possible because getPayment rounds to cents.
            if(dblBrent == 0)
            {
                break;
            }
            else if(dblBrent < 0)
            {
                dblHighRate = dblX;
            }
            else if(dblBrent > 0)
            {
                dblLowRate = dblX;
            }
        }

        // The midpoint of the last interval, rounded to two decimals; a rate above 10 pins the
        // answer near 10.
        dblX = Math.round((dblX * dblPercentValue)) / dblPercentValue;
        
        return dblX;
    }
    
    /**
     * Compute the loan term in months this payment will obtain
     * for the given loan amount and rate of interest. The search
     * covers terms of up to 1200 months.
     * @param dblAmount The loan amount.
     * @param dblPmt The payment amount.
     * @param dblRate The rate of interest.
     *    This is given as a percentage(e.g. 5.25% is entered 5.25).
     */
    public int getTerm(double dblAmount, double dblRate, double dblPmt) throws LoanCalcException
    {
        int iLow, iHigh;
        int iTerm;
        double dblBrent, dblOldBrent;
        double dblPmt0;
        int iCount;
        int iMaxIterations;

        if(dblAmount <= 0)
            throw new LoanCalcException("Invalid loan amount: $" + dblAmount);
        if(dblRate <= 0)
            throw new LoanCalcException("Invalid interest rate: " + dblRate + "%");
        if(dblPmt <= 0)
            throw new LoanCalcException("Invalid payment: $" + dblPmt);

        dblBrent = 0;
        
        iTerm = 0;
        // Search runs over 0..1200 periods, starting at 600.
        iLow = 0;
        iHigh = 1200;
        iMaxIterations = 30;

        dblPmt0 = 0;

        for(iCount = 0; iCount < iMaxIterations; iCount++)
        {
            iTerm = (iLow + iHigh) / 2;
            dblPmt0 = getPayment (dblAmount, dblRate, iTerm);
            dblOldBrent = dblBrent;
            dblBrent = dblPmt - dblPmt0;

            // Payments are rounded to cents, so two successive equal differences mean the search
            // has stopped moving.
            if((dblBrent == 0) || (dblBrent == dblOldBrent))
            {
                break;
            }
            else
            {
                // A payment below the computed one needs a longer term, so the low bound moves up.
                if(dblBrent < 0)
                {
                    iLow = iTerm;
                }
                else if(dblBrent > 0)
                {
                    // If the high bound shrinks to 1, the midpoint becomes 0 and getPayment throws
                    // LoanCalcException.
                    iHigh = iTerm;
                }
            }
        }
       
        return iTerm;
    }
    
} // end of class LoanCalc
