/*
 * Runs cleanup tasks in order; an exception stops the remaining ones and is logged as a warning,
 * not rethrown.
 */
package com.alvator.ers2.job;

public class OnFailureRunnable extends CompositeRunnable {
	public static final String TYPE = "OnFailure";

	@Override
	public void run(JobContext cxt) {
		cxt.info(TYPE, "Job cleanup start");
		try {
			for (TaskRunnable r : m_Run) {
				r.run(cxt);
			}
		} catch (Exception e) {
			cxt.warn(TYPE, "Job cleanup failed. " + e.getMessage());
		}
		cxt.info(TYPE, "Job cleanup end");
	}

}
