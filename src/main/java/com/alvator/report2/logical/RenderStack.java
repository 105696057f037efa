package com.alvator.report2.logical;

import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.script.JSEngine;
import com.alvator.report2.script.ScriptEngine;
import com.alvator.v2.repository.FileObject;

import java.util.LinkedList;
import java.util.List;

/**
 * A stack of RenderStackFrame instances representing resource providers
 * used while rendering. Each thread has at most one current
 * RenderStack.
 *
 */

public class RenderStack implements IResourceProvider
{

  // The frames of this stack, root first

  private List<RenderStackFrame> m_Frames;
  private RenderStackFrame m_Root;
  private RenderStackFrame m_Last;
  private final ScriptEngine m_ScriptEngine;

  private static ThreadLocal<RenderStack> m_Current =
      new ThreadLocal<RenderStack>();


  /**
   * Get the current (most-recently installed) RenderStack.
   * @return the render stack for the thread calling
   * this method
   */
  static public RenderStack current()
  {
    return m_Current.get();
  }

  /**
   * Makes the given renderstack the current instance; throws if
   * the current stack is not null.
   * @param rs the given stack
   */
  static public void install(RenderStack rs)
  {
    if (m_Current.get() != null)
      throw new IllegalThreadStateException(
      "This thread already has a RenderStack");
    m_Current.set(rs);
  }

  /**
   * Makes the current static reference null. Shouldn't throw if
   * currently null. This method does not ensure that any existing
   * RenderStack is removed properly.
   */
  static public void release()
  {
    // Only clears this thread's slot; the stack itself is not disposed.
    m_Current.set(null);
  }

  /**
   * Creates a RenderStack and installs it as the current one for this
   * thread; throws if the thread already has one.
   * @param rp the resource provider
   * @param cxt the render context
   */
  public RenderStack(IResourceProvider rp, LogicalRenderContext cxt)
  {
    if (m_Current.get() != null)
      throw new IllegalThreadStateException(
      "This thread already has a RenderStack");
    // Constructing a stack installs it for this thread. A second one on the same thread throws
    // before any field is set, until release() or dispose() clears the slot.
    m_Current.set(this);
    m_Frames = new LinkedList<RenderStackFrame>();
    m_Root = new RenderStackFrame(rp, cxt, null);
    m_Last = m_Root;
    m_Frames.add(m_Root);
    m_ScriptEngine = new ScriptEngine(new JSEngine());
    // make sure the context knows us!
    cxt.setRenderStack(this);
  }

  /**
   * Adds another frame to the stack
   * @param rp the resource provider of the new frame
   * @param cxt the context of the new frame
   */
  public void push(IResourceProvider rp, LogicalRenderContext cxt)
  {
    // New frames are linked after the last one. Lookups start at the root and forward along the
    // chain, so earlier frames take precedence over pushed ones.
    RenderStackFrame rsf = new RenderStackFrame(rp, cxt, null);
    m_Last.setNext(rsf);
    m_Last = rsf;
    m_Frames.add(rsf);

    // The script scope is pushed and popped in step with the frames.
    m_ScriptEngine.pushScope();
    // make sure the context knows us!
    cxt.setRenderStack(this);
  }

  /**
   * Removes the last frame set by push()
   */
  public void pop()
  {
    // At least one push() must be outstanding. The root frame is never removed here.
    int sz = m_Frames.size();
    m_Frames.remove(sz - 1);
    m_Last = m_Frames.get(sz - 2);
    m_Last.setNext(null);

    m_ScriptEngine.popScope();
  }

  public ScriptEngine getScriptEngine()
  {
    return m_ScriptEngine;
  }

  /**
   * Get a DataSource.
   * @param name the source to get
   * @return the data-source or null
   */
  public DataSource getDataSource(String name)
  {
    // Every lookup starts at the root frame, not the last one.
    return m_Root.getDataSource(name);
  }

  /**
   * Get a Style.
   * @param name the style to get
   * @return the style or null
   */
  public Style getStyle(String name)
  {
    return m_Root.getStyle(name);
  }

  /**
   * Get a page setup.
   * @param name the page setup to get
   * @return the page setup or null
   */
  public PageSetup getPageSetup(String name)
  {
    return m_Root.getPageSetup(name);

  }

  /**
   * Get a file.
   * @param path the file to get
   * @return the file or null
   */
  public FileObject getFile(String path)
  {
    return m_Root.getFile(path);
  }

  public Section getSection(String name)
  {
    return m_Root.getSection(name);
  }

  public String getProperty(String name)
  {
    return m_Root.getProperty(name);
  }

  public String resolveRepositoryURL(String url)
  {
    return m_Root.resolveRepositoryURL(url);
  }

  public String getRelativeRepositoryURL(String url)
  {
    return m_Root.getRelativeRepositoryURL(url);
  }

  /**
   * Fetch the logical render context of the last frame
   * @return the logical render context
   */
  public LogicalRenderContext getContext()
  {
    // Unlike the lookups, the context comes from the most recently pushed frame.
    return m_Last.getContext();
  }

  public void dispose()
  {
    // Only clears this thread's slot, even if another stack is installed there.
    m_Current.set(null);
  }

}
