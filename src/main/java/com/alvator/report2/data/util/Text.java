package com.alvator.report2.data.util;

import com.alvator.util.StringUtil;

import java.util.Locale;

/**
 *	Builtins for string manipulation.
 *
 */
public class Text {

	/**
	 * Converts all of the characters in this String to upper case.
	 */
	public static String uppercase( String s ){
		// The result depends on the default locale; for example, a Turkish locale turns "i" into a
		// dotted capital I.
		return s.toUpperCase(Locale.getDefault());
	}

	/**
	 * Converts all of the characters in this String to lower case.
	 */
	public static String lowercase( String s ){
		return s.toLowerCase(Locale.getDefault());
	}

	/**
	 * Compares s1 with s2
	 */
	public static boolean equal( String s1, String s2 ){
		// The comparison is case-sensitive, and s1 must not be null.
		return s1.equals(s2);
	}

	/**
	 * Returns a copy of the string, with leading and trailing whitespace omitted.
	 */
	public static String trim( String s ){
		return s.trim();
	}

	/**
	 * Find and replace in string.
	 */
	public static String findAndReplace( String src, String find, String rep ){
		return StringUtil.findAndReplace(src, find, rep);
	}
}
