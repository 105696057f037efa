package com.alvator.ers2.util.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A wrapper Runnable that runs the task in a separate thread and returns
 * when one of the following conditions is satisfied: 
 * <br> <br>
 * <ul>
 * <li> The wrapped task returns.<br> <br>
 * <li> A RuntimeException is thrown from the wrapped task. <br><br>
 *      This method rethrows that RuntimeException.<br> <br>
 *      
 * <li> The time specified when calling the constructor has run out. <br><br>
 *      This method throws a RuntimeException with a TimeoutException as the 
 *      cause.<br> <br>
 * <li> The current thread is interrupted. <br><br>
 *      This method throws a RuntimeException with a InterruptedException as 
 *      the cause. If the task is still running, its thread is 
 *      interrupted.<br> <br>
 * </ul>
 * 
 * This wrapper is useful in the following circumstances:
 * <br> <br>
 * <ul>
 * <li> There is a need to check periodically whether the current thread is 
 *      cancelled. The Java threading model only allows Thread.currentThread().
 *      isInterrupted() to check for thread cancellation status. These 
 *      library calls will throw InterruptedException automatically if the
 *      current thread is interrupted, which causes the thread to end quickly.
 *      However, many routines do not call these library routines in their 
 *      implementations. By putting the whole task as a TimedRunnable and 
 *      passing it to the current thread or any other thread and quit as soon 
 *      as the current thread is interrupted, the current thread would only 
 *      spend at most the time specified in the polling of the cancellation 
 *      status. This technique is useful, for example, when we want to monitor
 *      other types of conditions while we are initializing an object.<br> <br>
 *      
 * <li> There is a need to give up the task if the task is not finished within
 *      a certain time. This is useful to remove the task that runs for an 
 *      uncertain duration in the execution of a component. 
 * </ul>
 * 
 * Please note that this class is not intended for regular uses. Please use 
 * ExecutorService (such as repertoire_server.concurrent.
 * ThreadPoolExecutorService) if the application specifically needs a thread 
 * pool.  
 *     
 */
public class TimedRunnable implements Runnable {

	
	
	/**
	 * Constructs a TimedRunnable.
	 * 
	 * @param task      the task to run.
	 * @param duration  the maximum time to wait for the task to complete.
	 * @param unit      the time unit of the timeout argument.
	 */
	public TimedRunnable(Runnable task, long duration, TimeUnit unit) {
		
		if (task == null)
			throw new IllegalArgumentException("Task is null.");
		
		if (duration <= 0)
			throw new IllegalArgumentException("Time duration must be positive.");
		
		if (unit == null)
			throw new IllegalArgumentException("Missing time unit.");
		
		
		m_Task = task;
		m_Duration = duration;
		m_Unit = unit;
	}
	
	
	/**
	 * Runs the wrapped task until it returns. This method runs the
	 * task in a separate thread and returns when one of the
	 * following conditions is satisfied:
	 * 
	 * <br> <br>
	 * <ul>
	 * <li> The wrapped task returns.<br> <br>
	 * <li> A RuntimeException is thrown from the wrapped task. <br><br>
	 *      This method rethrows that RuntimeException.<br> <br>
	 *      
	 * <li> The time specified when calling the constructor has run out. <br><br>
	 *      This method throws a RuntimeException with a TimeoutException as the 
	 *      cause.<br> <br>
	 * <li> The current thread is interrupted. <br><br>
	 *      This method throws a RuntimeException with a InterruptedException as 
	 *      the cause. If the task is still running, its thread is 
	 *      interrupted.<br> <br>
	 * </ul>
	 * 
	 * If this TimedRunnable is run with another TimedRunnable as the task, the
	 * outer TimedRunnable will throw an exception that is thrown from the 
	 * inner TimedRunnable.
	 * 
	 * @throws  RuntimeException         thrown if the  task is started and threw
	 *                                   an exception, and this TimedRunnable does 
	 *                                   not need to throw a TimeoutException or 
	 *                                   InterruptedException.
	 * @throws  TimeoutException         thrown if the task is started but not 
	 *                                   finished within the time specified when 
	 *                                   this TimedRunnable is created as the cause.
	 * @throws  InterruptedException     thrown if the current thread is interrupted as
	 *                                   the cause. 
	 */
	public void run() {
		
		// create a task runner
		TaskRunner runner = new TaskRunner(m_Task, this);
		// Each run starts its own thread.
		Thread workerThread = new Thread(runner);

		// start the execution
		long totalDuration = m_Unit.toMillis(m_Duration);
		// Timing uses wall-clock milliseconds from this point.
		long startTime = System.currentTimeMillis();
		boolean gotInterrupted = false;
		
		// Shares the monitor with TaskRunner's notifyAll. Because the done check and the wait both
		// happen under it, a finish just before waiting is still seen.
		synchronized (this) {
			
			// check while waiting
			long remainDuration = totalDuration;
			
			// The wait shrinks by the time already spent. For example, with 3000 ms total and a
			// wake at 2500 ms, 500 ms remain.
			for (workerThread.start(); (remainDuration > 0) && !runner.isDone(); 
					remainDuration = totalDuration - 
					(System.currentTimeMillis() - startTime)) {
				
				// wait until done
				try {
					// Positive by the loop condition, so it never means wait forever. A
					// sub-millisecond duration converts to 0 and gives no wait at all.
					wait(remainDuration);
					
				// interrupted
				} catch (InterruptedException e) {
					// Leave the loop. The worker is interrupted below if it is still running.
					gotInterrupted = true;
					break;
				}
			}
		}
		
		// check normal completion
		long endTime = System.currentTimeMillis();
		
		// Timeout and interrupt are wrapped in RuntimeException because run cannot throw checked
		// exceptions, so callers must check getCause. A finished task's own RuntimeException is
		// rethrown unwrapped, including one from a nested TimedRunnable.
		if (!runner.isDone()) {
			
			// closing the thread
			workerThread.interrupt();
			
			// interrupted exception
			if (gotInterrupted)
				throw new RuntimeException(new InterruptedException(
						"The task is interrupted."));
			
			// throw timeout exception
			throw new RuntimeException(new TimeoutException(
					"The task is not finished within " + (endTime - startTime) + " milliseconds."));
		}
		
		// process the normal completion
		if (runner.m_Fault != null)
			throw runner.m_Fault;
		if (runner.getError() != null)
			throw runner.getError();
	}
	
	
	// class TaskRunner -------------------------------------------------------
	/**
	 * This class provides a wrapper for the execution of the task. 
	 */
	private class TaskRunner implements Runnable {

		// public constructor ---------------------------------------------
		/**
		 * Constructs the TaskRunner. 
		 * 
		 * @param task      the task to run.
		 * @param notifier  the object to notify when the task completes.
		 */
		public TaskRunner(Runnable task, Object notifier) {
			
			// The notifier is the outer TimedRunnable, whose run() waits on it.
			m_Task = task;
			m_Notifier = notifier;
			m_Error = null;
			m_IsDone = false;
		}
		
		
		// public methods---------------------------------------------------
		/**
		 * Returns the execution error when the work is done.
		 * 
		 * @return  the error thrown by the task.
		 */
		public RuntimeException getError() {
			return m_Error;
		}
		
		/**
		 * Returns whether the work is done.
		 * 
		 * @return  true if the task has finished.
		 */
		public boolean isDone() {
			return m_IsDone;
		}
		
        
        // Runnable methods -------------------------------------------------
		/**
		 * Runs the task until completion. This method is meant to be called
		 * from another thread. When the task completes normally or exceptionally,
		 * this method notifies the notification object. 
		 */
        public void run() {
        	
        	try {
        		
        		// run the task and save the error
        		try {
        			// A RuntimeException or Error is captured for run() to rethrow.
        			m_Task.run();
        		
     		    // keep the exception thrown by the task
        		} catch (RuntimeException e) {
        			m_Error = e;
        		} catch (Error e) {
        			m_Fault = e;
        		}
        		
        	// notify when finished
        	} finally {
            	
        		// set the status as done
        		m_IsDone = true;
        		
            	// notifies the listener
            	if (m_Notifier != null) {
            		// Notifying needs the notifier's lock, which also places this after the
            		// waiter's done check.
            		synchronized(m_Notifier) {
            			m_Notifier.notifyAll();
            		}
            	}
            }
        }
        
        
        // private data -----------------------------------------------------
        /** the exception thrown from the task */
        private RuntimeException m_Error;
        
        /** the object to notify when task finishes */
        private Object m_Notifier;
        
        /** the error thrown from the task */
        private Error m_Fault;
        
        /** whether the execution has finished */
        private volatile boolean m_IsDone;
        
        /** the original task */
        private Runnable m_Task;
	}
	
	
	// private data members ---------------------------------------------------
	/** the Runnable to wrap */
	private Runnable m_Task;
	
	/** the duration to wait */
	private long m_Duration;
	
	/** the time unit of the wait */
	private TimeUnit m_Unit;
}
