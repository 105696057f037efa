package com.alvator.data2;

import java.math.MathContext;

/**
 * Shared settings for BigDecimal arithmetic.
 */
public final class DecimalHelper {

	/** Precision and rounding for decimal division and other inexact operations. */
	public static final MathContext MATH_CONTEXT = MathContext.DECIMAL128;

	private DecimalHelper() {
	}
}
