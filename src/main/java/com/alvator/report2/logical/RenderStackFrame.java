package com.alvator.report2.logical;

import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;
import com.alvator.v2.repository.FileObject;

/**
 * One frame of a RenderStack, wrapping a resource provider and its
 * logical render context.
 *
 * @see RenderStack
 *
 */

public class RenderStackFrame implements IResourceProvider
{

  /////////////////////
  //	Fields
  /////////////////////
  private final IResourceProvider m_Provider;
  private final LogicalRenderContext m_Context;

  /**
   * The next frame (or null if none), to which lookups that this
   * frame's provider can't satisfy are forwarded.
   */
  private RenderStackFrame m_Next;

  /////////////////////
  //  Constructor
  /////////////////////

  public RenderStackFrame(IResourceProvider report,
                          LogicalRenderContext cxt,
                          RenderStackFrame parent)
  {
    m_Provider = report;
    m_Context = cxt;
    // The frame given as parent is stored as the next frame in the lookup chain.
    m_Next = parent;
  }


  /////////////////////
  //	Methods
  /////////////////////


  /**
   * Set the next frame
   * @param parent the next frame (or null)
   */
  public void setNext(RenderStackFrame parent)
  {
    m_Next = parent;
  }

  /**
   * get the next frame
   * @return the next frame (or null if none)
   */
  public RenderStackFrame getNext()
  {
    return m_Next;
  }

  /**
   * Fetch the logical render context for this frame
   * @return the logical render context
   */
  public LogicalRenderContext getContext()
  {
    return m_Context;
  }

  /**
   * Fetches a data source by name.
   * @param name The name (see Resource Name)
   * @return the resource or null
   */
  public DataSource getDataSource(String name)
  {
    DataSource ds = m_Provider.getDataSource(name);
    // The next frame is asked only when this provider returns null.
    if (ds == null && m_Next != null)
    {
      ds = m_Next.getDataSource(name);
    }
    return ds;
  }


  /**
   * Fetches a style by name.
   * @param name The name (see Resource Name)
   * @return the resource or null
   */
  public Style getStyle(String name)
  {
    Style style = m_Provider.getStyle(name);
    if (style == null && m_Next != null)
    {
      style = m_Next.getStyle(name);
    }
    return style;
  }

  /**
   * Fetches a page setup
   * @param name The name (see Resource Name)
   * @return the resource or null
   */
  public PageSetup getPageSetup(String name)
  {
    PageSetup ps = m_Provider.getPageSetup(name);
    if (ps == null && m_Next != null)
    {
      ps = m_Next.getPageSetup(name);
    }
    return ps;
  }

  /**
   * Fetches a repository file by path
   * @param path The path of the file
   * @return the resource or null
   */
  public FileObject getFile(String path)
  {
    FileObject fo = m_Provider.getFile(path);
    if (fo == null && m_Next != null)
    {
      fo = m_Next.getFile(path);
    }
    return fo;
  }

  public Section getSection(String name)
  {
    Section s = null;
    // Only RawReport providers supply sections; for any other provider the lookup goes straight to
    // the next frame.
    if (m_Provider instanceof RawReport)
      s = ((RawReport) m_Provider).getSection(name);
    if (s == null && m_Next != null)
    {
      s = m_Next.getSection(name);
    }
    return s;
  }

  public String getProperty(String name)
  {
    String s = m_Provider.getProperty(name);
    if (s == null && m_Next != null)
    {
      s = m_Next.getProperty(name);
    }
    return s;
  }

  public String resolveRepositoryURL(String url)
  {
    // The resolved URL counts only if this provider also has a file at it. Otherwise the next
    // frame resolves the original url, not fullURL. The last frame returns its own resolution even
    // when no file exists.
    String fullURL = m_Provider.resolveRepositoryURL(url);
    FileObject fo = m_Provider.getFile(fullURL);
    if (fo == null && m_Next != null)
    {
      return m_Next.resolveRepositoryURL(url);
    }
    return fullURL;
  }

  public String getRelativeRepositoryURL(String url)
  {
    // Not forwarded: only this frame's provider answers.
    return m_Provider.getRelativeRepositoryURL(url);
  }

}
