/*
 * Holds an encrypted string whose toString returns it and whose equality compares the wrapped
 * values.
 */
package com.alvator.ers2.db;

/**
 * A container for an encrypted string value
 *
 */
public class EncryptedString {
	
	public final String value;

	public EncryptedString(String s) {
		value = s;
	}
	
	public String toString() {
		return value;
	}
	
	/**
	 * Matches any EncryptedString, including a subclass, whose value is equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof EncryptedString) return value.equals(((EncryptedString)obj).value);
		return false;
	}
}
