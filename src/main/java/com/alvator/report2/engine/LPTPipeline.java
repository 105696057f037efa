/*
 * Line-printer pipeline: a single PagedLogicalRendererEngine, created in the constructor, is
 * returned for every source, and each result gets a new LPTPageListener. The default extension is
 * .lpt.
 */
package com.alvator.report2.engine;

/**
 * LPTPipeline.
 *
 */
public class LPTPipeline extends AbstractPipeline 
{
	/**
     * Construct an instance.
     */
    public LPTPipeline() 
	{
		m_Features.put("DefaultFileExtension", ".lpt");
		m_LogicalRenderer = new PagedLogicalRendererEngine();
    }
	
	public LogicalRendererEngine getLogicalRendererEngine(Source in) 
	{
		return m_LogicalRenderer;
	}
	
	public PageListener getPageListener(Result out) 
	{
		return new LPTPageListener(out);
	}
	
	
	/**
     * @see Pipeline#dispose()
     */
    public void dispose() 
	{
		m_LogicalRenderer = null;
		super.dispose();
    }
	
	protected LogicalRendererEngine m_LogicalRenderer;
}
