/*
 * Runs a job's child tasks in order inside a nested context, with optional cleanup and retries.
 * Children whose task is an OnFailure are skipped in the normal run. When another child throws a
 * TaskException, the first OnFailure child runs as cleanup. The whole sequence then restarts only
 * for a RecoverableException while retries remain.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Job;
import com.alvator.chore.model.OnFailure;

public class JobRunnable extends CompositeRunnable {
	public static final String TYPE = "Job";

	@Override
	public void run(JobContext cxt) throws TaskException {
		Job job = (Job) m_Task;
		cxt.info(TYPE, "Job Start");
		// Created once, outside the retry loop, so properties set during one attempt stay visible
		// to later attempts.
		JobContext subcxt = new NestedJobContext(cxt, job);
		boolean needRetry = false;
		OnFailureRunnable onFailureRunnable = getOnFailureRunnable();
		int retryCount = 0;
		int maxRetry = 0;
		if (onFailureRunnable != null) {
			maxRetry = getMaxRetry(cxt, onFailureRunnable);
		}
		do {
			try {
				for (TaskRunnable r : m_Run) {
					if (!isOnFailureTask(r))
						r.run(subcxt);
				}
				cxt.info(TYPE, "Job End Successfully");
				needRetry = false;
			} catch (TaskException e) {
				cxt.warn(TYPE, "Job failed with error: " + e.getMessage());
				if (onFailureRunnable != null) {
					onFailureRunnable.run(subcxt);
				}
				// With retry set to 2, failures on attempts one and two lead to a retry, while a
				// third failure is rethrown, so there are at most three attempts.
				needRetry = (e instanceof RecoverableException) && (retryCount < maxRetry);
				if (!needRetry) {
					throw e;
				} else {
					cxt.info(TYPE, "We will try it again.");
					retryCount++;
				}
			}
		} while (needRetry);
	}

	private int getMaxRetry(JobContext cxt, OnFailureRunnable onFailureRunnable) {
		OnFailure onFailure = (OnFailure) onFailureRunnable.getTask();
		int maxRetry = 0;
		if (onFailure != null) {
			maxRetry = onFailure.getRetry();
			if (maxRetry < 0) {
				cxt.warn(TYPE, "Invalid job re-try counter: " + maxRetry);
				maxRetry = 0;
			}
		}
		return maxRetry;
	}

	private OnFailureRunnable getOnFailureRunnable() {
		for (TaskRunnable r : this.m_Run) {
			if (isOnFailureTask(r))
				return (OnFailureRunnable) r;
		}
		return null;
	}

	private boolean isOnFailureTask(TaskRunnable r) {
		return (r.getTask() instanceof OnFailure);
	}

}
