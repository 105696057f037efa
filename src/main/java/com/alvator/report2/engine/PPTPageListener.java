/*
 * Passes pages from the report pipeline to a PPTRenderer that builds a pptx file. startReport
 * opens the Result's output stream and keeps the render details. The first addPage builds the
 * renderer from that page's setup, and every page is then appended to it. endReport writes the
 * file and closes the stream, or only closes the stream when no page arrived, then drops its
 * references.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.physical.ppt.PPTRenderer;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.IOException;
import java.io.OutputStream;

public class PPTPageListener implements PageListener
{
	private Result m_Result;
	
	private PPTRenderer m_Renderer;
	
	private RenderDetails m_RenderDetails;
	
	private OutputStream m_Out;
	
	public PPTPageListener(Result result)
	{
		m_Result = result;
	}
	
	@Override
	public void startReport(PageSource psrc) throws RenderException
	{
		try
		{
			m_Out = m_Result.getOutputStream();
			
			// Kept until the first page arrives, since the renderer needs both these details and
			// that page's setup.
			m_RenderDetails = psrc.getRenderDetails();
		}
		catch (IOException ex)
		{
			throw new RenderException("Can't open output stream: "+ex, ex);
		}
	}
	
	@Override
	public void startPageSequence(PageSequence ps) throws RenderException
	{
	}
	
	@Override
	public void addPage(Page page) throws RenderException
	{
		//the renderer is created lazily, using the page setup of the first page
		if (m_Renderer == null)
		{
			try
			{
				PageSetup ps = page.getPageSetup();
				m_Renderer = new PPTRenderer(m_RenderDetails, ps);
			}
			catch (IOException ex)
			{
				throw new RenderException("Can't construct pptx: "+ex, ex);
			}
		}
		
		try
		{
			m_Renderer.addPage(page);
		}
		catch (IOException ex)
		{
			throw new RenderException("Can't write page: "+ex, ex);
		}
	}
	
	@Override
	public void endPageSequence(PageSequence ps) throws RenderException
	{
	}
	
	@Override
	public void endReport(PageSource psrc) throws RenderException
	{
		// If no page was added there is no renderer, so nothing is written but the stream is still
		// closed.
		if (m_Renderer != null)
		{
			try
			{
				try
				{
					m_Renderer.endReport(m_Out);
				}
				finally
				{
					// The stream is closed even when writing the file fails; an IOException from
					// either step becomes a RenderException.
					m_Out.close();
				}
			}
			catch (IOException ex)
			{
				throw new RenderException("Can't close stream: "+ex, ex);
			}
		}
		else if (m_Out != null)
		{
			try
			{
				m_Out.close();
			}
			catch (IOException ex)
			{
				throw new RenderException("Can't close stream: "+ex, ex);
			}
		}
		
		m_Result = null;
		m_Renderer = null;
		m_Out = null;
	}
}
