/*
 * Checks that the four LoanCalc formulas agree around 100000 at 6 over 360 months. It also checks
 * that each bad argument raises a LoanCalcException with its exact message.
 */
package com.hp.hpws.trailmap.loancalc.service.simple;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoanCalcTest {
	LoanCalc c = new LoanCalc();

	@Test
	public void formulasAgree() throws Exception {
		assertEquals(599.55, c.getPayment(100000, 6, 360), 0);
		// Computed back from the rounded 599.55, the amount is 99999.91, not 100000.
		assertEquals(99999.91, c.getAmount(6, 360, 599.55), 0);
		assertEquals(6.0, c.getRate(100000, 360, 599.55), 0);
		assertEquals(360, c.getTerm(100000, 6, 599.55));
	}

	@Test
	public void badInputsThrow() {
		String[] expected = { "Invalid loan amount: $0.0", "Invalid interest rate: -1.0%", "Invalid loan term: 0 year(s)",
				"Invalid payment: $0.0" };
		// One try per index, so each bad call must throw on its own; fail names the message that
		// never came.
		for (int i = 0; i < expected.length; i++) {
			try {
				switch (i) {
				case 0: c.getPayment(0, 6, 360); break;
				case 1: c.getAmount(-1, 360, 500); break;
				case 2: c.getPayment(1000, 6, 0); break;
				default: c.getTerm(1000, 6, 0);
				}
				fail(expected[i]);
			} catch (LoanCalcException e) {
				assertEquals(expected[i], e.getMessage());
			}
		}
	}
}
