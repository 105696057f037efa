/*
 * Adapter that forwards every property read and write to the wrapped JobInfo and keeps no state of
 * its own. Changes made through it and through getJobInfo therefore act on the same properties.
 */
package com.alvator.report2.runtime.impl;

import com.alvator.job.IJobInfo;
import com.alvator.job.JobInfo;

public class JobInfoImpl implements IJobInfo {

	public JobInfoImpl(JobInfo jobInfo) {
		m_JobInfo = jobInfo;
	}

	public String getString(String propertyName) {
		return m_JobInfo.getString(propertyName);
	}

	public int getInteger(String propertyName) {
		return m_JobInfo.getInteger(propertyName);
	}

	public long getLong(String propertyName) {
		return m_JobInfo.getLong(propertyName);
	}

	public String[] getPropertyNames() {
		return m_JobInfo.getPropertyNames();
	}

	public void setInteger(String key, int value) {
		m_JobInfo.setInteger(key, value);
	}

	public void setLong(String key, long value) {
		m_JobInfo.setLong(key, value);
	}

	public void setString(String key, String value) {
		m_JobInfo.setString(key, value);
	}
	
	/**
	 * Exposes the wrapped instance itself for code that needs the concrete JobInfo.
	 */
	public JobInfo getJobInfo() {
		return m_JobInfo;
	}
	
	public String toString() {
		return m_JobInfo.toString();
	}

	private JobInfo m_JobInfo;
}
