/*
 * Task failure that lets JobRunnable rerun the job while its OnFailure retry count allows.
 */
package com.alvator.ers2.job;

public class RecoverableException extends TaskException {
	private static final long serialVersionUID = 387184539349328974L;

	public RecoverableException(Exception cause) {
		super(cause);
	}
	
	public RecoverableException(String errMsg) {
		super(errMsg);
	}

}
