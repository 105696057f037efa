/*
 * Runs its child tasks in order in the caller's context, repeated as many times as the substituted
 * repeat-count text says.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Loop;

public class LoopRunnable extends CompositeRunnable {
	public static final String TYPE = "Loop";
	
	@Override
	public void run(JobContext cxt) throws TaskException {
		cxt.debug(TYPE, "begin");
		Loop loop = (Loop) m_Task;
		String countString = cxt.substitute(loop.getRepeatCount());
		if (countString == null) {
			String errMsg = "Repeat count is not configured.";
			cxt.error(TYPE, "Repeat count is not configured.");
			throw new NonRecoverableException("Repeat count is not configured.");
		}
		int count = 0;
		try {
			// Parsed as a double and truncated, so "2.9" gives 2 iterations, and a zero or
			// negative count runs nothing.
			count = new Double(countString).intValue();
		} catch (NumberFormatException ex) {
			String errMsg = "Can't parse repeat count \"" + countString + "\"";
			cxt.error(TYPE, errMsg);
			throw new NonRecoverableException(errMsg);
		}
		for (int i = 0; i < count; i++) {
			cxt.info(TYPE, "Iteration " + (i + 1));
			for (TaskRunnable r : m_Run) {
				r.run(cxt);
			}
		}
		cxt.debug(TYPE, "end");
	}


}
