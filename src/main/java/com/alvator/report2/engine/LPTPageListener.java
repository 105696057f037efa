/*
 * Renders each page straight to line-printer output as it arrives. startReport opens the result
 * stream and builds the LPTRenderer from the source's render details, so it must run before
 * addPage. Page sequences need no handling. endReport closes the stream and clears all three
 * fields.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.physical.lpt.LPTRenderer;

import java.io.IOException;
import java.io.OutputStream;

public class LPTPageListener implements PageListener{
	public LPTPageListener(Result result) 
	{
		m_Result = result;
	}
	
	public void startReport(PageSource psrc) throws RenderException 
	{
		try 
		{
			m_Out = m_Result.getOutputStream();
		} 
		catch(IOException ex) 
		{
			throw new RenderException("Can't open output stream: " + ex, ex);
		}
		// The renderer is built once per report and reused for every page.
		m_Renderer = new LPTRenderer(psrc.getRenderDetails());
	}
	
	public void startPageSequence(PageSequence ps) throws RenderException 
	{
		// do nothing
	}
	
	public void addPage(Page p) throws RenderException 
	{
		try 
		{
			m_Renderer.renderPage(p, m_Out);
		} 
		catch(IOException ex) 
		{
			throw new RenderException("Can't write page: " + ex, ex);
		}
	}
	
	public void endPageSequence(PageSequence ps) throws RenderException 
	{
		// do nothing
	}
	
	public void endReport(PageSource psrc) throws RenderException 
	{
		try 
		{
			m_Out.close();
		} 
		catch(IOException ex) 
		{
			throw new RenderException("Can't close stream: " + ex, ex);
		}
		// Clearing the fields means any addPage after endReport fails until startReport is called
		// again.
		m_Result = null;
		m_Renderer = null;
		m_Out = null;
	}
	
	private Result m_Result;
	private LPTRenderer m_Renderer;
	private OutputStream m_Out;
}
