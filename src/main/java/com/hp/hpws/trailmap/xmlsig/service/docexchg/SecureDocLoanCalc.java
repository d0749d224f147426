/*
 * Checks the XML signature of an incoming document string through VerifierDocLoanCalc, and only
 * when that check returns true forwards the same string to DocLoanCalc.getPayment and returns its
 * reply. An invalid signature, a null reply or an exception from either step all reach the caller
 * as a RuntimeException.
 */
package com.hp.hpws.trailmap.xmlsig.service.docexchg;

import com.hp.hpws.trailmap.loancalc.service.docexchg.DocLoanCalc;
import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalc;
import com.hp.hpws.trailmap.loancalc.service.simple.LoanCalcException;

/**
 * Document-based service that verifies the signature of the incoming document
 * before passing it on to DocLoanCalc.
 */

public class SecureDocLoanCalc {

	LoanCalc loanC = new LoanCalc();

	// Main operation
	public String getPayment(String input_document_to_service) throws LoanCalcException {

		System.out.println("\n***SignerDocLoanCalc: input--  " + input_document_to_service + "\n");

		try {
			
			// Verify the Signed Doc
			VerifierDocLoanCalc verifyC = new VerifierDocLoanCalc();
			// A false result means no Signature element was found or verification failed; parse
			// errors arrive here as exceptions instead.
			if (verifyC.verifyTheSignedDoc(input_document_to_service)){
				System.out.println("\n***SignerDocLoanCalc: signed ok ");

				DocLoanCalc docLoan = new DocLoanCalc();
				String response = docLoan.getPayment(input_document_to_service);
				// A null reply is treated as an error rather than returned to the caller.
				if (response != null)
					return response;
				else {
					System.out.println("\n*** FAILED *** Service DocLoanCalc returned NULL");
					throw new RuntimeException("Service DocLoanCalc returned NULL");
				}
			} else
				throw new RuntimeException("Tampered or invalid XML document");
		} catch (Exception e) {
			// This also catches the RuntimeExceptions thrown above and rewraps them, so only the
			// message text survives and the cause and stack trace are dropped.
			throw new RuntimeException(e.getMessage());
		}
	}
}
