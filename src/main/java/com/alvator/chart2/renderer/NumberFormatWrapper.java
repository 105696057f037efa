/*
 * Wraps another NumberFormat and hands both format overloads and parse to it unchanged, so
 * inherited settings changed on the wrapper itself do not affect the output.
 */
package com.alvator.chart2.renderer;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class NumberFormatWrapper extends NumberFormat {

	private NumberFormat m_Parent;

	public NumberFormatWrapper(NumberFormat parent) {
		super();
		m_Parent = parent;
	}

	public StringBuffer format(double number, StringBuffer toAppendTo,
			FieldPosition pos) {
		return m_Parent.format(number, toAppendTo, pos);
	}

	public StringBuffer format(long number, StringBuffer toAppendTo,
			FieldPosition pos) {
		return m_Parent.format(number, toAppendTo, pos);
	}

	public Number parse(String source, ParsePosition parsePosition) {
		return m_Parent.parse(source, parsePosition);
	}

}
