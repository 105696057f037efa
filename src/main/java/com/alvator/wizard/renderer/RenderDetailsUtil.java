/*
 * Writes one named parameter into render details and reports whether that altered anything, so
 * pages can decide when to mark the report dirty.
 */
package com.alvator.wizard.renderer;

import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;

public class RenderDetailsUtil
{
	/**
	 * Stores the value under the given key, returning true if anything changed.
	 */
	public static boolean setRenderDetails(
		RenderDetails rd,
		String key,
		String value
	)
	{
		Parameter p = rd.getParameter(key);
		if (p == null) {
			rd.addParameter(new Parameter(key,value));
			return true;
		}
		String oldValue = p.getValue();
		// Cases: null to null returns false; null to "x", a missing key, or "a" to null sets the
		// value and returns true; "a" to "a" returns false.
		if (oldValue == null) {
			if (value == null) {
				return false;
			}
			p.setValue(value);
			return true;
		}
		if (!oldValue.equals(value)) {
			p.setValue(value);
			return true;
		}
		return false;
	}
}
