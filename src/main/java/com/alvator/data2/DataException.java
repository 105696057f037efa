package com.alvator.data2;

/**
 * Raised when data cannot be read, converted or delivered.
 */
public class DataException extends Exception {

	public DataException(String msg) {
		super(msg);
	}

	public DataException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public DataException(Throwable cause) {
		super(cause);
	}

	private static final long serialVersionUID = 1L;
}
