/*
 * Checks how checkVersion compares the tes.version property with a required triple: major, minor,
 * then the number after MP. The instance is built once, so the property is read on each call.
 */
package com.hp.hpws.util;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class CheckTesMPTest {
	@After
	public void reset() {
		System.clearProperty("tes.version");
	}

	@Test
	public void comparesMajorMinorMP() {
		System.setProperty("tes.version", "4.1.2MP3");
		CheckTesMP check = new CheckTesMP();
		assertEquals(CheckTesMP.EQ, check.checkVersion(4, 1, 3));
		assertEquals(CheckTesMP.LT, check.checkVersion(4, 1, 4));
		assertEquals(CheckTesMP.GT, check.checkVersion(4, 0, 9));
		assertEquals(CheckTesMP.LT, check.checkVersion(5, 0, 0));
		System.setProperty("tes.version", "4.1.2");
		// Without an MP part, the third number counts as 0.
		assertEquals(CheckTesMP.EQ, check.checkVersion(4, 1, 0));
		System.setProperty("tes.version", "4.1");
		// A version with no third part is an error.
		assertEquals(CheckTesMP.ERROR, check.checkVersion(4, 1, 0));
	}
}
