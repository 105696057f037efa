package com.alvator.ers2.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A wrapper Callable that runs the task in a separate thread and returns
 * when one of the following conditions is satisfied: 
 * <br> <br>
 * <ul>
 * <li> The wrapped task returns. The returned value is the value from the task.<br> <br>
 * <li> An exception is thrown from the wrapped task. The returned exception 
 * 		is the exception thrown by the task.<br> <br>
 * <li> The time specified when calling the constructor has run out. This 
 *      method throws TimeoutException.<br> <br>
 * <li> The current thread is interrupted. This method throws 
 *      InterruptedException. If the task is still running, its thread
 *      is interrupted.<br> <br>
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
 *      implementations. By putting the whole task as a TimedCallable and 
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
public class TimedCallable<V> implements Callable<V> {
	
	/**
	 * Constructs a TimedCallable.
	 * 
	 * @param task      the task to call.
	 * @param duration  the maximum time to wait for the task to complete.
	 * @param unit      the time unit of the timeout argument.
	 */
	public TimedCallable(Callable<V> task, long duration, TimeUnit unit) {
		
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
	 * Calls the wrapped Callable until it returns. This method runs the
	 * task in a separate thread and returns when one of the
	 * following conditions is satisfied:
	 * 
	 * <br> <br>
	 * <ul>
	 * <li> The wrapped task returns. The returned value is the value from the
	 *      task.<br> <br>
	 * <li> An exception is thrown from the wrapped task. The returned exception
	 *      is the exception thrown by the task.<br> <br>
	 * <li> The time specified when calling the constructor has run out. This 
	 *      method throws TimeoutException.<br> <br>
	 * <li> The current thread is interrupted. This method throws 
	 *      InterruptedException. If the task is still running, its thread
	 *      is interrupted.<br> <br>
	 * </ul>
	 * 
	 * If this TimedCallable is called with a TimedCallable as the wrapped 
	 * Callable, and the inner TimedCallable times out but the outer 
	 * TimedCallable does not, the exception returned by the outer TimedCallable
	 * will be the exception from the inner timeout call.
	 * 
	 * @returns  the value returned by the wrapped Callable.
	 * 
	 * @throws  TimeoutException      thrown if the task is not finished within
	 *                                the time specified when this TimedCallable 
	 *                                is created.
	 * @throws  InterruptedException  thrown if the current thread is interrupted.
	 * @throws  Exception             thrown if the task is started and threw
	 *                                an exception. 
	 *                                If a TimedCallables wraps another 
	 *                                TimedCallables, and both times out, the
	 *                                exception thrown from the inner 
	 *                                TimedCallables is the exception to throw.
	 */
	public V call() throws Exception {
				
		// create a task runner
		TaskRunner<V> runner = new TaskRunner<V>(m_Task, this);
		// A new thread is created for every call, with no pooling.
		Thread workerThread = new Thread(runner);

		// start the execution
		long totalDuration = m_Unit.toMillis(m_Duration);
		// The wall-clock start time is used both for the remaining wait and for the timeout
		// message.
		long startTime = System.currentTimeMillis();
		boolean gotInterrupted = false;
		
		// Waits on the same monitor the runner notifies. isDone is checked while holding it, and
		// notifyAll needs the lock, so completion cannot slip in between the check and the wait.
		synchronized (this) {
			
			// check while waiting
			long remainDuration = totalDuration;
			
			// The remaining time is recomputed after each wake-up, because wait can return early
			// or spuriously. For example, with a 5000 ms total and a wake at 1200 ms, the next
			// wait is 3800 ms.
			for (workerThread.start(); (remainDuration > 0) && !runner.isDone(); 
					remainDuration = totalDuration - 
					(System.currentTimeMillis() - startTime)) {
				
				// wait until done
				try {
					// remainDuration is always positive here, so this never becomes wait(0), which
					// would wait forever. A duration under 1 ms converts to 0, and the loop then
					// does not wait at all.
					wait(remainDuration);
					
				// interrupted
				} catch (InterruptedException e) {
					// Stop waiting. The task is interrupted below if it has not finished.
					gotInterrupted = true;
					break;
				}
			}
		}
		
		// check normal completion
		long endTime = System.currentTimeMillis();
		
		// Checked again after the lock is released, so a task that finishes by now returns its
		// result or its own exception. A nested TimedCallable's TimeoutException therefore passes
		// through unchanged.
		if (!runner.isDone()) {
			
			// closing the thread
			workerThread.interrupt();
			
			// interrupted exception
			if (gotInterrupted)
				throw new InterruptedException("The task is interrupted.");
			
			// throw timeout exception
			throw new TimeoutException("The task is not finished within " + 
					(endTime - startTime) + " milliseconds.");
		}
		
		// process the normal completion
		if (runner.m_Fault != null)
			throw runner.m_Fault;
		if (runner.getError() != null)
			throw runner.getError();
		
		// we have done the task.
		return runner.getResult();
	}
	
	
	// class TaskRunner -------------------------------------------------------
	/**
	 * This class provides a wrapper for the execution of the task. 
	 */
	private class TaskRunner<T> implements Runnable {

		// public constructor ---------------------------------------------
		/**
		 * Constructs the TaskRunner. 
		 * 
		 * @param task      the task to run.
		 * @param notifier  the object to notify when the task completes.
		 */
		public TaskRunner(Callable<T> task, Object notifier) {
			
			// The notifier is the outer TimedCallable, whose call() waits on it.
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
		public Exception getError() {
			return m_Error;
		}
		
		/**
		 * Returns the result of the execution when the work is done.
		 * 
		 * @return  the result returned from the task.
		 */
		public T getResult() {
			return m_Result;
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
        		
        		// run the task and save the result or error
        		try {
        			// The result, any Exception or an Error is stored for call() to return or rethrow.
        			m_Result = m_Task.call();
        		
     		    // keep the exception thrown by the task
        		} catch (Exception e) {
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
            		// notifyAll requires holding the notifier's lock. Taking it also orders this
            		// notify after call() has started waiting.
            		synchronized(m_Notifier) {
            			m_Notifier.notifyAll();
            		}
            	}
            }
        }
        
        
        // private data -----------------------------------------------------
        /** the exception thrown from the task */
        private Exception m_Error;
        
        /** the object to notify when task finishes */
        private Object m_Notifier;
        
        /** the value returned from the task after completion */
        private T m_Result;
        
        /** the error thrown from the task */
        private Error m_Fault;
        
        /** whether the execution has finished */
        private volatile boolean m_IsDone;
        
        /** the original task */
        private Callable<T> m_Task;
	}
	
	
	// private data members ---------------------------------------------------
	/** the Callable to wrap */
	private Callable<V> m_Task;
	
	/** the duration to wait */
	private long m_Duration;
	
	/** the time unit of the wait */
	private TimeUnit m_Unit;
}
