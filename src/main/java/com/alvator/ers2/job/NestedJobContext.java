/*
 * Scoped job context that also reports the job it was built for, using the optional parameter map
 * as its local properties.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Job;

import java.util.Map;

public class NestedJobContext extends ScopedJobContext {
	private Job m_Job;

	public NestedJobContext(JobContext parent, Job job) {
		super(parent);
		m_Job = job;
	}

	public NestedJobContext(JobContext parent, Job job, Map<String, String> params) {
		super(parent, params);
		m_Job = job;
	}

	@Override
	public Job getJob() {
		return m_Job;
	}
}
