/*
 * Writes report pages into an Excel workbook through XLSGenerator. startReport only stores the
 * page source. The generator and output stream are created lazily by initParameters at the first
 * startPageSequence. addPage hands each page to the generator, and endReport closes the generator
 * and then the stream. addPage therefore needs a page sequence to have started first.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.physical.xls.XLSGenerator;
import com.alvator.report2.physical.xls.XLSRenderContext;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;

public class XLSPageListener implements PageListener {
  
  private PageSource m_PageSource;
  private boolean m_bInit;

  private Result m_Result;
  private XLSGenerator m_Generator;
  private OutputStream m_Out;

  public XLSPageListener(Result result) {
    m_Result = result;
  }

  public void startReport(PageSource psrc) 
  throws RenderException { 
    m_PageSource = psrc;
  }

  /**
   * Reads Snap, ImageResolution, ForceNumbersAsText and Multiplier from the render details. An
   * empty Multiplier keeps the default, while a non-numeric one makes Integer.valueOf throw
   * NumberFormatException. m_bInit is set before anything can fail, so a failed attempt is not
   * repeated by later sequences.
   */
  public void initParameters() {
    m_bInit = true;

    RenderDetails rd = m_PageSource.getRenderDetails();

    boolean snap = rd.isSet("Snap");
    String imRes = rd.getParameterValue("ImageResolution");
    boolean forceNumbersAsText = rd.isSet("ForceNumbersAsText");

    Integer multiplier = XLSRenderContext.DEFAULT_MULTIPLIER;

    String multi = rd.getParameterValue("Multiplier");
    if (!StringUtil.isEmpty(multi)) {
      multiplier = Integer.valueOf(multi);
    }

    try {     
      m_Out = m_Result.getOutputStream();
      m_Generator = new XLSGenerator(m_PageSource.getLogicalReport(), 
                                     m_Out,
                                     multiplier);
      m_Generator.setSnap(snap);
      m_Generator.setForceNumbersAsText(forceNumbersAsText);

      // A non-numeric ImageResolution such as "high" is ignored, and setImageResolution is not
      // called.
      try {
        if (imRes != null) {
          int imageResolution = Integer.parseInt(imRes);

          m_Generator.setImageResolution(imageResolution);
        }
      }
      catch (NumberFormatException ex) {}
    }
    catch (IOException ex) {
      throw new RenderException("Error opening stream: " + ex, ex);
    }
  }

  public void startPageSequence(PageSequence ps) 
  throws RenderException {
    if (!m_bInit) {
      initParameters();
    }
  }

  public void addPage(Page p) 
  throws RenderException {
    try {
      m_Generator.renderPage(p);
    }
    catch (IOException ex) {
      throw new RenderException("Error writing page: " + ex, ex);
    }
  }

  public void endPageSequence(PageSequence ps) 
  throws RenderException {}

  public void endReport(PageSource psrc) 
  throws RenderException {
    // Without initialisation no generator or stream exists, so only the result reference is
    // dropped.
    if (m_bInit) {
      try {      
        // The stream is closed even if closing the generator throws; either IOException becomes a
        // RenderException.
        try {
          m_Generator.close();
        }
        finally {
          m_Out.close();
        }
      }
      catch (IOException ex) {
        throw new RenderException("Error closing stream: " + ex, ex);      
      }

      m_Generator = null;
      m_Out = null;
    }
    m_Result = null;
  }
}
