package com.alvator.job;

/**
 * This interfaces sets out the keys for various elements in a job info object.
 */

public interface IJobInfo {

	//  Job status names
	public static final String JOB_RECEIVED     = "received";
	public static final String JOB_STARTED      = "started";
	public static final String JOB_ENDED        = "ended";
	public static final String JOB_EXCEPTION    = "exception";

	//  Job info metadata names
	public static final String NAME             = "name";
	/**
	 * JobInfoUtil turns each key into a response header name by prefixing "X-elxjob.", so keys
	 * must stay legal HTTP header tokens.
	 */
	public static final String ID               = "id";
	public static final String PAGE_COUNT       = "page-count";
	public static final String RECORD_COUNT     = "record-count";
	public static final String MIME_TYPE        = "mime-type";
	public static final String BYTE_SIZE        = "byte-size";
	public static final String LOG_FILE         = "log-file";
	/**
	 * getInteger returns 0 for an unset property, which equals STATUS_UNKNOWN, so a job with no
	 * status-code reads as unknown.
	 */
	public static final String STATUS_CODE      = "status-code";
	public static final String PROGRESS         = "progress";
	public static final String RESULT           = "result";
	public static final String RESULT_UNZIPPED  = "result-unzipped";

	// Property no value
	public static final int    NOVALUE          = -1;
	// Error status codes
	public static final int STATUS_UNKNOWN             = 0;
	/**
	 * These codes are stored with setInteger under STATUS_CODE.
	 */
	public static final int STATUS_OK                  = 1;
	public static final int STATUS_NO_DETAILS          = 2;
	public static final int STATUS_NO_DATASOURCE       = 3;
	public static final int STATUS_LOGGED_EXCEPTION    = 4;
	public static final int STATUS_CANCELLED           = 5;
	public static final int STATUS_TIMEOUT             = 6;
	public static final int STATUS_NO_REPORT           = 7;
	public static final int STATUS_UNABLE_TO_COMPLETE  = 8;
	public static final int STATUS_NO_JOB              = 9;
	/**
	 * Status codes are not contiguous: 10-19 and 21-99 are unused, so they cannot serve as a dense
	 * range or array index.
	 */
	public static final int STATUS_RENDER_TIMEOUT      = 20;
	public static final int STATUS_QUEUE_FULL          = 100;

	/**
	 * @return list of all property names.
	 */
	public String[] getPropertyNames();

	/**
	 * Stores a String metadata item.
	 * @param name       property name
	 * @param value      property value
	 */
	public void setString(String name, String value);

	/**
	 * Stores a int metadata item.
	 * @param name       property name
	 * @param value      property value
	 */
	public void setInteger(String name, int value);

	/**
	 * Stores a long metadata item.
	 * @param name       property name
	 * @param value      property value
	 */
	public void setLong(String name, long value);

	/**
	 * Gets the value of a string property from the metadata log or returns null if not set.
	 * @param name  Property name to return
	 * @return the value of the metadata property or null if not set.
	 */
	public String getString(String name);

	/**
	 * Gets the value of a integer property from the metadata log or
	 * returns zero if not set.
	 * @param name  Property name to return
	 * @return the value of the metadata property or zero if not set.
	 */
	public int getInteger(String name);

	/**
	 * Gets the value of a long property from the metadata log or returns zero if not set.
	 * 
	 * @param name  Property name to return
	 * @return the value of the metadata property or zero if not set.
	 */
	public long getLong(String name);
}
