/*
 * Passes pages from the report pipeline to a PDFGenerator that writes to the Result's output
 * stream. startReport creates the generator, and the generator's presence is what enables the
 * other callbacks. Page-count templates are completed when a page sequence resets the count and at
 * the end of the report. The stream is closed and all state is dropped after the report ends or a
 * page fails, so any later calls do nothing.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.physical.pdf.PDFGenerator;
import com.alvator.util.FileUtil;

import java.io.IOException;
import java.io.OutputStream;

public class PDFPageListener implements PageListener
{
	private Result m_Result;
	
	private PDFGenerator m_Generator;
	
	private OutputStream m_Out;
	
	public PDFPageListener(Result result)
	{
		m_Result = result;
	}
	
	@Override
	public void startReport(PageSource psrc) throws RenderException
	{
		try
		{
			m_Out = m_Result.getOutputStream();
			
			m_Generator = new PDFGenerator(m_Out);
			
			m_Generator.startReport(psrc);
		}
		catch (IOException ex)
		{
			throw new RenderException("Can't open output stream: "+ex, ex);
		}
	}
	
	@Override
	public void startPageSequence(PageSequence ps) throws RenderException
	{
		if (isReceiving())
		{
			// The count of the sequence that just finished is completed before a sequence that
			// restarts numbering becomes current.
			if (ps.isResetPageCount() && (m_CurrentPS != null))
			{
				m_Generator.completePageCountTemplate(m_CurrentPS.getCachedPageCount());
			}
			
			m_CurrentPS = ps;
		}
	}
	
	@Override
	public void addPage(Page p) throws RenderException
	{
		if (isReceiving())
		{
			//if this throws we must clear up the destination 'result' object so it isn't left in an unwritable state (i.e. string
			//result)
			try
			{
				m_Generator.addPage(p);
			}
			catch (Throwable t)
			{
				// The stream is closed and the listener disposed before the error is rethrown, so
				// no later page is written to it.
				FileUtil.close(m_Out);
				
				dispose();
				
				if (t instanceof RenderException)
				{
					throw (RenderException) t;
				}
				else
				{
					throw new RenderException("Error rendering PDF: "+t, t);
				}
			}
		}
	}
	
	@Override
	public void endPageSequence(PageSequence ps) throws RenderException
	{
	}
	
	@Override
	public void endReport(PageSource psrc) throws RenderException
	{
		if (isReceiving())
		{
			if (m_CurrentPS != null)
			{
				m_Generator.completePageCountTemplate(m_CurrentPS.getCachedPageCount());
			}
			try
			{
				// finally closes the stream and disposes even when ending the report throws.
				m_Generator.endReport(psrc);
			}
			finally
			{
				FileUtil.close(m_Out);
				
				dispose();
			}
		}
	}
	
	private boolean isReceiving()
	{
		return (m_Generator != null);
	}
	
	private void dispose()
	{
		m_Result = null;
		
		m_Generator = null;
		
		m_Out = null;
		m_CurrentPS = null;
	}
	
	private PageSequence m_CurrentPS;
}
