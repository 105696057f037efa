/*
 * Maps mime types to pipeline class names. Registration only stores names, so an unknown class
 * surfaces as a PipelineException only when a pipeline is requested. Each newPipeline call builds
 * a fresh instance through getPipeline and then passes it the matching properties.
 */
package com.alvator.report2;

import com.alvator.arch.Elixir;
import com.alvator.arch.GUIMarker;
import com.alvator.report2.engine.IMIMETypeConfig;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.PipelineException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Default pipeline factory.  Creates and initializes pipelines
 * registered under mimetype keys.  Properties are passed to the
 * pipeline as features when {@link Pipeline#supportsFeature(String)}
 * accepts them.
 * <p>
 * A pipeline is looked up by its exact mime-type; if none is registered,
 * the pipeline registered under "*" is used.
 */
public class PipelineFactory implements IPipelineFactory {

	/**
	 * Checks only the exact key, so with just "*" registered, hasPipeline("text/html") is false
	 * while newPipeline for it succeeds.
	 */
	public boolean hasPipeline(String mimeType) {
		return m_Pipelines.containsKey(mimeType);
	}
	
	public void registerPipeline(String mimeType, String clsName) {
		m_Pipelines.put(mimeType, clsName);
	}

	/**
	 * Only the name is kept; the class is looked up again through the context class loader on each
	 * request.
	 */
	public void registerPipeline(String mimeType, Class<?> cls) {
		m_Pipelines.put(mimeType, cls.getName());
	}
	
	public Pipeline newPipeline(Map<String, String> props) throws PipelineException {

		String mimeType = props.get("mime-type");
		// Requests without a mime-type property get the application/x-glint pipeline.
		if (mimeType == null) {
			mimeType = "application/x-glint";
		}
		
		Pipeline pipeline = getPipeline(mimeType);
		if (pipeline == null) {
			throw new PipelineException("No pipeline defined for " + mimeType);
		}
				
		m_Log.debug("Using " + pipeline.getClass().getName() + " for mime-type " + mimeType);
		// Every property, mime-type included, is offered, and only keys the pipeline reports as
		// supported are set.
		for (Iterator<String> it = props.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			if (pipeline.supportsFeature(key)) {
				pipeline.setFeature(key, props.get(key));
			}
		}
		
		return pipeline;
	}
	
	// -----------------------------------------------------------------------
	// Implementation.
	// -----------------------------------------------------------------------
	
	protected boolean isServer() {
		// True when Elixir has no GUIMarker registered.
		return Elixir.get(GUIMarker.class) == null;
	}

	protected Pipeline getPipeline(String mimeType) throws PipelineException {
		
		String clsName = m_Pipelines.get(mimeType);
		if (clsName == null) {
			clsName = m_Pipelines.get("*");
		}
		if (clsName == null) {
			m_Log.error("MimeType " + mimeType + " not supported");
			if (m_Log.isInfoEnabled()) {
				StringBuilder sb = new StringBuilder("Available types are:\n");
				for (Iterator<String> i = m_Pipelines.keySet().iterator(); i.hasNext();) {
					String s = i.next();
					sb.append("  ");
					sb.append(s);
					sb.append("\n");
				}
				m_Log.info(sb.toString());
			}
			throw new PipelineException("MimeType " + mimeType + " not supported");
		}
		
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			// Loads and initializes the class through the calling thread's context class loader,
			// so classes visible only to that loader can be used.
			Class<?> cls = Class.forName(clsName, true, cl);
			Pipeline pipeline = (Pipeline) cls.newInstance();
			// Receives the requested mime type even when the "*" fallback class was used.
			if (pipeline instanceof IMIMETypeConfig) {
				((IMIMETypeConfig) pipeline).setMIMEType(mimeType);
			}
			return pipeline;
			
		} catch (Exception ex) {
			throw new PipelineException("Error loading pipeline " + clsName, ex);
		}
	}
	
	private Map<String, String>m_Pipelines = new HashMap<String, String>();
	
	//-----------------------------------------------------------------------
	
	private static final Logger m_Log = Logger.getLogger(PipelineFactory.class);

}
