/*
 * Task failure that JobRunnable rethrows without retrying, because its retry check accepts only
 * RecoverableException.
 */
package com.alvator.ers2.job;

public class NonRecoverableException extends TaskException {
	private static final long serialVersionUID = -5381059614550831316L;

	public NonRecoverableException(Exception ex) {
		super(ex);
	}
	
	public NonRecoverableException(String errMsg) {
		super(errMsg);
	}

}
