/*
 * Builds up the source's LogicalReport during rendering and writes nothing until endReport, which
 * serialises the whole report as UTF-8 RML XML to the result stream. startPageSequence must come
 * before addPage, because addPage appends to the current sequence. endPageSequence clears that
 * sequence.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.RMLSAXOut;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.util.ByteCounterOutputStream;
import com.alvator.v2.XMLWriter;

import java.io.OutputStreamWriter;
import java.io.Writer;

public class LogicalPageListener implements PageListener{


	public LogicalPageListener(Result result) 
	{
		m_Result = result;
	}
	
	public void startReport(PageSource psrc) throws RenderException 
	{
		m_Report = psrc.getLogicalReport();
	}
	
	public void startPageSequence(PageSequence ps) throws RenderException 
	{
		m_PageSequence = ps;
		// The sequence is attached to the report right away, and its pages are filled in
		// afterwards by addPage.
		m_Report.addPageSequence(m_PageSequence);
	}
	
	public void addPage(Page p) throws RenderException 
	{
		m_PageSequence.addPage(p);
	}

	public void endPageSequence(PageSequence ps) throws RenderException 
	{
		m_PageSequence = null;
	}

	public void endReport(PageSource psrc) throws RenderException 
	{
		ByteCounterOutputStream os = null;
        try 
		{
			os = new ByteCounterOutputStream(m_Result.getOutputStream());
			Writer w = new OutputStreamWriter(os, "UTF-8");
			XMLWriter xmlw = new XMLWriter(w);
			RMLSAXOut.process(xmlw, m_Report, true);
			xmlw.flush();
			// Closing the writer also closes the counting stream and the result's stream beneath
			// it.
			w.close();
		} 
		catch(Exception ex) 
		{
			if(os != null)
			{
				// On failure, the stream is closed quietly so that a close error cannot hide the
				// original exception.
				try { os.close(); } catch(Exception closeEx) { }
			}
			ex.printStackTrace();
			throw new RenderException("Error writing output : " + ex);
		}
		m_Result = null;
		m_Report = null;
		m_PageSequence = null;
	}

	private Result m_Result;
	private LogicalReport m_Report;
	private PageSequence m_PageSequence;

}
