/*
 * Holds a named schedule for a job: the job name, an optional Subject and a string parameter map
 * that stores creator and owner under the "creator" and "owner" keys.
 */
package com.alvator.ers2.job;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

public class Schedule {
	private static final String CREATOR = "creator";
	private static final String OWNER = "owner";

	private String m_Name;
	private String m_JobName;

	public Schedule(String name, String job, String creator, String owner) {
		m_Name = name;
		m_JobName = job;
		m_Parameters.put(CREATOR, creator);
		m_Parameters.put(OWNER, owner);
	}

	public Schedule(String name, String job, Map<String, String> params) {
		m_Name = name;
		m_JobName = job;
		m_Parameters.putAll(params);
	}

	public void setParameters(Map<String, String> params) {
		// Merges into the existing map, so matching keys are overwritten and other keys are kept.
		m_Parameters.putAll(params);
	}

	public Map<String, String> getParameters() {
		// Returns the live map, so changes made by callers, creator and owner included, affect
		// this schedule.
		return m_Parameters;
	}

	public String getName() {
		return m_Name;
	}

	public String getJobName() {
		return m_JobName;
	}

	public String getCreator() {
		return m_Parameters.get(CREATOR);
	}

	public String getOwner() {
		return m_Parameters.get(OWNER);
	}

	public String getParameter(String name) {
		return m_Parameters.get(name);
	}

	public void setSubject(Subject s) {
		m_Subject = s;
	}
	
	public Subject getSubject() {
		return m_Subject;
	}
	
	private Map<String, String> m_Parameters = new HashMap<String, String>();
	private Subject m_Subject;
}
