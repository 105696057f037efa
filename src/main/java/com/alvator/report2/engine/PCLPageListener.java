/*
 * Receives report pages as a PageListener and turns them into PCL output through a PCLRenderer.
 * startReport only stores the page source, and the output stream and renderer are opened by
 * whichever of addPage or endReport runs first, so a report with no pages is still started and
 * closed. startReport must come first, because the renderer is started with the stored source.
 * endReport closes the renderer and then the stream, and drops every reference.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.PageSetup;

import java.io.IOException;
import java.io.OutputStream;

public class PCLPageListener
  implements PageListener
  {
  public PCLPageListener(Result result)
    {
    m_Result = result;
    }

  public void startReport(PageSource psrc)
    throws RenderException
    {
    m_PageSource = psrc;
    }

  public void startPageSequence(PageSequence ps)
    throws RenderException
    {}

  public void addPage(Page p)
    throws RenderException
    {
    lazyStart();
    PageSetup ps = p.getPageSetup();
    int hCount = ps.getHorizontalPageCount();
    // Each horizontal index from 0 to hCount-1 is rendered by its own renderPage call.
    for (int h = 0; h < hCount; h++)
      m_Renderer.renderPage(p, h);
    }

  public void endPageSequence(PageSequence ps)
    throws RenderException
    {}

  public void endReport(PageSource psrc)
    throws RenderException
    {
    lazyStart();
    try
      {
      // The inner finally closes the stream even if closing the renderer fails, and an IOException
      // from either becomes a RenderException.
      try
        {
        m_Renderer.close();
        }
      finally
        {
        m_Out.close();
        }
      }
    catch (IOException ex)
      {
      throw new RenderException("Can't close stream: " + ex, ex);
      }
    // Clearing the fields releases the stream and renderer once the report is finished.
    m_Result = null;
    m_Renderer = null;
    m_Out = null;
    }

  private void lazyStart()
    {
    // A null m_Out marks the not-yet-started state, so a failed open leaves it null and the next
    // call tries again. The failure is rethrown as a RenderException with the cause kept.
    if (m_Out == null)
      {
      try
        {
        m_Out = m_Result.getOutputStream();
        m_Renderer = new PCLRenderer(m_Out);
        m_Renderer.startReport(m_PageSource);
        }
      catch (IOException ex)
        {
        throw new RenderException("Can't open stream: " + ex, ex);
        }
      }
    }

  private Result m_Result;
  private PageSource m_PageSource;
  private PCLRenderer m_Renderer;
  private OutputStream m_Out;
  }
