package com.alvator.report2.engine;

import com.alvator.report2.raw.model.RenderDetails;

/**
 * LogicalPipeline.
 *
 */
public class LogicalPipeline extends AbstractPipeline 
{
	/**
     * Construct an instance.
     */
    public LogicalPipeline() 
	{
		// Defaults to "Yes", so getFeature can resolve the extension before any report is
		// rendered.
		m_Features.put("Paged", "Yes");
		m_Features.put("DefaultFileExtension", "<dynamic>");
		m_StreamedLogicalRenderer = new StreamedLogicalRendererEngine();
		m_PagedLogicalRenderer = new PagedLogicalRendererEngine();
    }


	public LogicalRendererEngine getLogicalRendererEngine(Source in) 
	{
		// Paged unless render details exist and "Paged" is not set in them.
		boolean paged = true;
		// Details for text/x-rml-logical take precedence; text/xml is only a fallback.
		RenderDetails rd = in.getRawReport().getRenderDetails(MIME_TYPE_2);
		if(rd == null) 
		{
			rd = in.getRawReport().getRenderDetails(MIME_TYPE_1);
		}
		if(rd != null) 
		{
			paged = rd.isSet("Paged");
		}
		// Records the choice, so the extension from getFeature matches the engine returned. For
		// example, Paged "No" gives ".streamed.rml".
		setFeature("Paged", paged ? "Yes" : "No");
		if(paged) 
		{
			return m_PagedLogicalRenderer;
		} 
		else 
		{
			return m_StreamedLogicalRenderer;
		}
	}

	public PageListener getPageListener(Result out) 
	{
		return new LogicalPageListener(out);
	}

    /**
     * Returns <code>getFeature()</code>. If the name is "DefaultFileExtension"
     * and the value is "<dynamic>", then the actual value will be ".paged.rml"
     * if Paged is "Yes" and ".streamed.rml" if Paged is "No".
     *
     * @param key The name of the feature
     * @return The value of the feature
     */
    public String getFeature(String key) 
	{
		String value = super.getFeature(key);
		// Checking the key first keeps value.equals from running on the null returned for unknown
		// names.
		if(key.equals("DefaultFileExtension") &&
		   value.equals("<dynamic>")) 
		{
			// Resolved from Paged at each call. A value other than "<dynamic>" set through
			// setFeature is returned as is.
			if(super.getFeature("Paged").equals("Yes")) 
			{
				return ".paged.rml";
			} 
			else 
			{
				return ".streamed.rml";
			}
		} 
		else 
		{
			return value;
		}
    }

    /**
     * @see Pipeline#dispose()
     */
    public void dispose() 
	{
		m_StreamedLogicalRenderer = null;
		m_PagedLogicalRenderer = null;
		super.dispose();
    }

    public static final String MIME_TYPE_1 = "text/xml";
    public static final String MIME_TYPE_2 = "text/x-rml-logical";

    // ------------------------------------------------
    // Private Attributes
    // ------------------------------------------------

    private LogicalRendererEngine m_StreamedLogicalRenderer;
    private LogicalRendererEngine m_PagedLogicalRenderer;

}
