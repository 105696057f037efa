/*
 * Binds a per-render ElixirContainer to the current thread through a ThreadLocal, so the static
 * get and getOrNull reach its services without passing the container around. Creating one installs
 * it on the calling thread and registers it in its own container. dispose or release must then run
 * on that same thread to clear the binding. An existing binding is only logged, then replaced.
 */
package com.alvator.report2;

import com.alvator.arch.ElixirContainer;

import org.apache.log4j.Logger;

/**
 * Render container wrapping a {@link com.alvator.arch.ElixirContainer}.  The
 * container can be accessed from anywhere using the thread local 
 * {@link #m_Current} variable.
 */
public class RenderContainer {

	public static RenderContainer current() { return m_Current.get(); }
	/**
	 * Throws IllegalThreadStateException when no container is bound; getOrNull returns null
	 * instead.
	 */
	public static <T> T get(Class<T> cls) { 
		RenderContainer rc = m_Current.get();
		if (rc == null) {
			throw new IllegalThreadStateException("This thread doesn't have a RenderContainer");
		}
		return rc.m_Container.get(cls);
	}
	
	public static <T> T getOrNull(Class<T> cls) { 
		RenderContainer rc = m_Current.get();
		if (rc == null) {
			return null;
		}
		return rc.m_Container.get(cls);
	}
	
	public static void install(RenderContainer rc) {
		if (m_Current.get() != null) {
			m_Log.error("Constructor: This thread already has a RenderContainer");
			RenderContainer old = m_Current.get();
			m_Log.error("old RenderContainer is: " + old.m_Id);
			m_Log.error("Thread is: " + Thread.currentThread());
		}
		m_Current.set(rc);
		
		if (m_Log.isDebugEnabled()) {
			m_Log.debug("installed " + rc.m_Id + " " + Thread.currentThread());
		}
	}
	
	/**
	 * Clears the binding without disposing the container, unlike dispose.
	 */
	public static void release() {
		RenderContainer old = m_Current.get();
		m_Current.set(null);
		if (old != null && m_Log.isDebugEnabled()) {
			m_Log.debug("released " + old.m_Id + " " + Thread.currentThread());
		}
	}
	
	public RenderContainer(String mimeType) {
		if (m_Current.get() != null) {
			m_Log.error("Constructor: This thread already has a RenderContainer");
			RenderContainer old = m_Current.get();
			m_Log.error("old RenderContainer is: " + old.m_Id);
			m_Log.error("Thread is: " + Thread.currentThread());
		}
		// Ids come from a synchronized counter starting at 0 and appear in the log messages.
		m_Id = nextId();
		m_Container = new ElixirContainer();
		m_MimeType = mimeType;
		m_Current.set(this);		
		m_Container.register(RenderContainer.class, this);
		if (m_Log.isDebugEnabled()) {
			m_Log.debug("created " + m_Id + " " + Thread.currentThread());
		}
	}
	
	public String getMimeType() { return m_MimeType; }
	
	/**
	 * Clears whatever container is bound to the calling thread, even if it is not this one.
	 */
	public void dispose() {
		m_Container.dispose();
		m_Current.set(null);
		if (m_Log.isDebugEnabled()) {
			m_Log.debug("disposed " + m_Id + " " + Thread.currentThread());
		}
	}
	
	protected ElixirContainer getContainer() { return m_Container; }
	
	private static synchronized int nextId() {
		return m_NextId++;
	}
	
	protected ElixirContainer m_Container;
	protected String m_MimeType;
	protected int m_Id;

	private static ThreadLocal<RenderContainer> m_Current = new ThreadLocal<RenderContainer>();
	private static int m_NextId;
	
	private static final Logger m_Log = Logger.getLogger(RenderContainer.class);
}
