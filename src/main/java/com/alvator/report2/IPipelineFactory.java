package com.alvator.report2;

import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.PipelineException;

import java.util.Map;

/**
 * Factory for creating rendering pipelines based on mimeType key.
 */
public interface IPipelineFactory {

	/**
	 * Returns true if a pipeline is provided for the mime type.
	 * @param mimeType rendering mime type
	 */
	boolean hasPipeline(String mimeType);
	
	/**
	 * Add a pipeline to the factory.
	 * @param mimeType the mime type key
	 * @param clsName the class name for the pipeline
	 */
	void registerPipeline(String mimeType, String clsName);
	
	/**
	 * Add a pipeline to the factory.
	 * @param mimeType the mime type key
	 * @param cls the pipeline
	 */
	void registerPipeline(String mimeType, Class<?> cls);
	
	/**
	 * Initializes and returns a new Pipeline instance
	 * based on the properties provided.  Properties are
	 * factory specific.
	 * 
	 * @see Pipeline#setFeature(String, String)
	 * 
	 * @param props map of properties
	 * @return the new pipeline instance
	 * @throws PipelineException error initializing pipeline
	 */
	Pipeline newPipeline(Map<String, String> props) throws PipelineException;
	
}
