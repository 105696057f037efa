/*
 * Sets up pptx output with a paged logical renderer engine and a PPTPageListener for each Result.
 * Its default file extension is .pptx.
 */
package com.alvator.report2.engine;

public class PPTPipeline extends AbstractPipeline
{
	public PPTPipeline()
	{
		m_Features.put("DefaultFileExtension", ".pptx");
		
		// A single engine is created here and returned for every source until dispose clears it.
		m_LogicalRenderer = new PagedLogicalRendererEngine();
	}
	
	public LogicalRendererEngine getLogicalRendererEngine(Source in)
	{
		return m_LogicalRenderer;
	}
	
	public PageListener getPageListener(Result out)
	{
		return new PPTPageListener(out);
	}
	
	@Override
	public void dispose()
	{
		m_LogicalRenderer = null;
		super.dispose();
	}
	
	protected LogicalRendererEngine m_LogicalRenderer;
}
