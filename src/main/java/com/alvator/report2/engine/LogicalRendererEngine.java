package com.alvator.report2.engine;

import com.alvator.data2.DataSourceManager;
import com.alvator.report2.RenderException;
import com.alvator.report2.raw.model.RawReport;

/**
 * Implementations get everything for one render in a Request and return a Response.
 */
public interface LogicalRendererEngine 
{
    /**
     * Perform the logical rendering step.
     *
     * @param request The request
     * @return The response
     * @throws RenderException On render error
     */
    Response process(Request request) throws RenderException;
	
	/**
	 * The LogicalRenderer request structure.
	 */
	public static class Request 
	{
		/** Create an instance. */
		public Request(Pipeline pipeline, 
				Source src, Result result, PageListener pl) 
		{
			m_Pipeline = pipeline;
			m_Source = src;
			m_Result = result;
			m_PageListener = pl;
		}
		/** Get the Pipeline. */
		public Pipeline getPipeline() 
		{
			return m_Pipeline;
		}
		/** Get the unmarshalled RawReport. */
		public RawReport getRawReport() 
		{
			// Read through the Source on every call; the request does not store the report.
			return m_Source.getRawReport();
		}
		/** Get the DataSourceManager. */
		public DataSourceManager getDataSourceManager() 
		{
			// Also taken from the Source on every call.
			return m_Source.getDataSourceManager();
		}
		public PageListener getPageListener() 
		{
			return m_PageListener;
		}
		/** Get the mime type that will be generated. */
		public String getMimeType() 
		{
			// Taken from the Result, so it matches the output format the caller asked for.
			return m_Result.getMimeType();
		}
		/** Return the source. */
		public Source getSource() 
		{
			return m_Source;
		}
		/** Return the result. */
		public Result getResult() 
		{
			return m_Result;
		}
		
		// private variables
		private Pipeline m_Pipeline;
		private Source m_Source;
		private Result m_Result;
		private PageListener m_PageListener;
	}

	/**
	 * The LogicalRenderer response structure.
	 */
	public static class Response 
	{
		/** Construct an instance. */
		public Response(int recordCount) 
		{
			// Fixed at construction, since the field is final.
			m_RecordCount = recordCount;
		}
		/** Get the number of records processed. */
		public int getRecordCount() 
		{
			return m_RecordCount;
		}

		// private variables
		private final int m_RecordCount;
	}
}
