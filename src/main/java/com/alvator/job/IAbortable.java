package com.alvator.job;

/**
 * Interface that represents the ability for an object to be aborted.
 * 
 */
public interface IAbortable {

	/**
	 * Returns true if this object has been aborted, false if it is running or not started.
	 * 
	 * @return <code>true</code>  aborted, <code>false</code> otherwise.
	 */
	public boolean isAborted();

	/**
	 * Aborts the this object.
	 */
	public void abort();
}
