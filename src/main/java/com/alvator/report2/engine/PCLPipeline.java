/*
 * Configures the PCL pipeline: it registers .pcl as the default file extension, shares one
 * PagedLogicalRendererEngine across all sources and gives each Result its own PCLPageListener.
 */
package com.alvator.report2.engine;

import com.alvator.report2.physical.glint.GlintFactory;

/**
 * PCL Pipeline
 */
public class PCLPipeline
  extends AbstractPipeline
  {

  /**
   * Constructor for PCLPipeline.
   *
   * @throws PipelineException
   */
  public PCLPipeline()
    throws PipelineException
    {
    m_Features.put("DefaultFileExtension", ".pcl");
    m_LogicalRenderer = new PagedLogicalRendererEngine();
    }

  /**
   * @see com.alvator.report2.engine.AbstractPipeline#getLogicalRendererEngine(Source)
   */
  public LogicalRendererEngine getLogicalRendererEngine(Source in)
    {
    // Returns the same engine whatever the source, until dispose clears it.
    return m_LogicalRenderer;
    }

  /**
   * @see com.alvator.report2.engine.AbstractPipeline#getPageListener(Result)
   */
  public PageListener getPageListener(Result out)
    {
    return new PCLPageListener(out);
    }

  /**
   * @see com.alvator.report2.engine.AbstractPipeline#dispose()
   */
  public void dispose()
    {
    // Cleared before the superclass disposes, so getLogicalRendererEngine returns null afterwards.
    m_LogicalRenderer = null;
    super.dispose();
    }

  public static final GlintFactory FACTORY = new GlintFactory();
  protected LogicalRendererEngine m_LogicalRenderer;

  }
