package com.alvator.ers2.job;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Parallel;
import com.alvator.chore.model.Task;
import com.alvator.repository.ISecureRepository;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.Repository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.security.auth.Subject;

/**
 * This is the Parallel or Thread task. If the "thread-count" attribute is
 * not a positive number or empty, all tasks are launched in separate threads.
 * To limit the number of simultaneous threads, thread-count has to be set to a
 * positive integer. In this case a local thread pool is created and the
 * Parallel task waits for the completion of all tasks before it finishes.
 * Each task thread inherits the repository subject of the parent thread.
 */
public class ParallelRunnable extends CompositeRunnable {
	public static final String TYPE = "Parallel";

	@Override
	public void run(JobContext cxt) throws TaskException {
		cxt.debug(TYPE, "begin");
		Parallel parallel = (Parallel) m_Task;
		String tc = parallel.getThreadCount();
		int tcount = 0;
		// An empty, unparsable or non-positive thread-count falls back to one thread per task. A
		// value of "2.9" gives a pool of 2. Substitution applies only when the raw attribute is
		// non-empty.
		if (StringUtil.notEmpty(tc)) {
			tc = cxt.substitute(tc);
			try {
				tcount = new Double(tc).intValue();
			} catch (NumberFormatException e) {
			}
		}
		if (tcount > 0)
			runPool(cxt, tcount);
		else
			runAllThreads(cxt);
		cxt.debug(TYPE, "end");
	}

	private void runPool(JobContext cxt, int tcount) throws TaskException {
		ISecureRepository repository = (ISecureRepository) Elixir.get(Repository.class);
		// The subject is read on the calling thread and handed to every worker, which installs it
		// itself before running its task.
		Subject subject = repository.getSubject();
		ExecutorService executor = Executors.newFixedThreadPool(tcount);
		int count = m_Run.size();
		TaskRunner[] runners = new TaskRunner[count];
		for (int i = 0; i < count; i++) {
			runners[i] = new TaskRunner(cxt, m_Run.get(i), subject);
			executor.execute(runners[i]);
		}
		// Shutdown lets queued tasks still run. A wait of Long.MAX_VALUE nanoseconds is in effect
		// unbounded.
		executor.shutdown();
		boolean interrupted = false;
		while (!executor.isTerminated()) {
			try {
				executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			} catch (InterruptedException ex) {
				cxt.warn(TYPE, "Parallel executor interrupted");
				interrupted = true;
			}
		}
		// The interrupt flag is restored, after all tasks ended, so callers can see it.
		if (interrupted)
			Thread.currentThread().interrupt();
		checkTaskExceptions(runners);
	}

	private void runAllThreads(JobContext cxt) throws TaskException {
		ISecureRepository repository = (ISecureRepository) Elixir.get(Repository.class);
		Subject subject = repository.getSubject();
		int count = m_Run.size();
		Thread[] threads = new Thread[count];
		TaskRunner[] runners = new TaskRunner[count];
		for (int i = 0; i < count; i++) {
			runners[i] = new TaskRunner(cxt, m_Run.get(i), subject);
			threads[i] = new Thread(runners[i]);
		}
		for (int i = 0; i < count; i++) {
					// All threads start before any join, so every task overlaps.
					threads[i].start();
		}
		boolean interrupted = false;
		for (int i = 0; i < count; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException ex) {
				// The task at the same index is looked up only to name it in the warning.
				Parallel parallel = (Parallel) m_Task;
				Task task = parallel.getTask(i);
				cxt.warn(TYPE, "Thread interrupted: " + task.getTypeName() + ":" + task.getName());
				interrupted = true;
				i--;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
		checkTaskExceptions(runners);
	}	

	/**
	 * Rethrows the exception of the lowest-index failed task. Failures of later tasks are
	 * discarded.
	 */
	private void checkTaskExceptions(TaskRunner[] runners) throws TaskException {
		for (int i = 0; i < runners.length; i++) {
			if (runners[i].getException()!= null)
				throw runners[i].getException();
		}
	}

	/**
	 * Runs one child on a worker thread with the captured subject installed. The subject is
	 * removed in finally, so a pooled thread does not carry it into its next task. Only
	 * TaskException is recorded.
	 */
	private static class TaskRunner implements Runnable {
		private JobContext m_Context;
		private TaskRunnable m_Runnable;
		private Subject m_Subject;
		private TaskException m_Exception;

		public TaskRunner(JobContext cxt, TaskRunnable r, Subject subject) {
			m_Context = cxt;
			m_Runnable = r;
			m_Subject = subject;
		}

		@Override
		public void run() {
			ISecureRepository repository = (ISecureRepository) Elixir.get(Repository.class);
			repository.setSubject(m_Subject);
			try {
				m_Runnable.run(m_Context);
			} catch (TaskException e) {
				m_Exception = e;
			} finally {
				repository.removeSubject();
			}
		}
		
		public TaskException getException() {
			return m_Exception;
		}
	}

}
