/*
 * Lets one source target collect written bytes, then copies them to a list of other targets.
 * getOutputStream resolves the source name and the comma-separated target names through the
 * registered ITargetProvider. It returns a ProcessOutputStream that writes into the source. When
 * that stream closes, the source output is finished, its content is read back once per target and
 * copied, and the source is disposed. The provider must be set before getOutputStream, and each
 * call replaces the source and target list held on the instance.
 */
package com.alvator.ers2.target;

import com.alvator.ers2.model.ERSTarget;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Chains targets together.
 */
public class ChainTarget extends AbstractTarget implements ITargetProviderRegister
{
  public Logger m_Log = Logger.getLogger(ChainTarget.class);
  
  static public final String SOURCE = "chained-source";
  static public final String TARGETS = "chained-targets";
  static public final String DELAY_CLOSED = "delay-closed";
  static public final String MIME_TYPE = "mime-type";
  
  /**
   * Property that selects error handling; only the two values below change it.
   */
  static public final String MODE_ON_ERROR = "chained-mode-onerror";
  static public final String MODE_ON_ERROR_FAILED = "chained-onerror-fail";
  static public final String MODE_ON_ERROR_CONTINUE = "chained-onerror-continue";

  @Override
  public void
  setTargetProvider(ITargetProvider itp)
  {
    m_Provider = itp;
  }

  @Override
  public ITargetProvider
  getTargetProvider()
  {
    return m_Provider;
  }

  @Override
  public OutputStream getOutputStream(Map<String,String> localProps)
  throws IOException
  {
    String source = getValue(SOURCE, localProps);
    String targets = getValue(TARGETS, localProps);
    String onFail = getValue(MODE_ON_ERROR, localProps);
    // The property overrides the instance default only when it equals one of the two mode
    // constants exactly; any other non-empty value leaves the setOnErrorFail setting in place.
    boolean mode = m_bOnErrorFail;
    if( ! StringUtil.isEmpty(onFail) )
    {
      if( MODE_ON_ERROR_FAILED.equals(onFail))
        mode = true;
      else if ( MODE_ON_ERROR_CONTINUE.equals(onFail))
        mode = false;
    }
    
    loadTargets(source,targets);
    if( m_Source == null || m_Targets.size() < 1 )
      throw new IOException("No source or target to process");
    ProcessOutputStream pos = new ProcessOutputStream(m_Source, m_Targets,
                                                      localProps, mode, m_Log);
    String delayClosed = getValue(DELAY_CLOSED, localProps);
    // Boolean.parseBoolean is true only for "true", ignoring case. A missing or different value
    // therefore makes the stream process on its first close, while "true" delays processing to the
    // second close.
    pos.setCloseImmediately( ! Boolean.parseBoolean(delayClosed));
    
    return pos;
  }
  
  private void
  loadTargets(String source, String targets)
      throws IOException
  {
    if (m_Provider == null)
      throw new IOException("Unable to get Target Provider, it may not be set.");

    // The lookup must yield an ISourceTarget, since its content is read back after writing.
    ERSTarget targetSrc = m_Provider.getTarget(source);
    if (targetSrc == null || (targetSrc instanceof ISourceTarget == false))
    {
      throw new IOException("Unable to get Source Provider " + source);
    }
    m_Source = (ISourceTarget) m_Provider.getTarget(source);
    // Disposal is done by ProcessOutputStream.close, which calls dispose after all targets are
    // copied.
    m_Source.setDisposeOnClose(false);
    m_Targets = new ArrayList<ERSTarget>();
    // Names are split on commas only, so whitespace around a name stays part of it. For example
    // "a,b" yields targets a and b, and an empty string yields none, which getOutputStream
    // rejects.
    StringTokenizer st = new StringTokenizer(targets, ",");
    while (st.hasMoreTokens())
    {
      String targetValue = st.nextToken();
      ERSTarget ersTarget = m_Provider.getTarget(targetValue);
      if (ersTarget == null)
        throw new IOException("Unable to get Target " + targetValue);
      m_Targets.add(ersTarget);
    }
  }
  
  /**
   * Sets the default error mode, used when the chained-mode-onerror property does not pick one;
   * true makes the first failing target abort the copy.
   */
  public void
  setOnErrorFail(boolean onErrorFail)
  {
    m_bOnErrorFail = onErrorFail;
  }

  @Override
  public Map<String,String>
  getRequiredPropertiesAndDefaults()
  {
    LinkedHashMap<String,String> ret =
      new LinkedHashMap<String,String>();

    // Defaults are placeholders so each value can be supplied per run; the error mode defaults to
    // failing.
    ret.put(SOURCE, "${source}");
    ret.put(TARGETS, "${targets}");
    ret.put(DELAY_CLOSED, "${delay-closed##true}");
    ret.put(MIME_TYPE, "${mime-type}");
    ret.put(MODE_ON_ERROR, MODE_ON_ERROR_FAILED);
    return Collections.unmodifiableMap(ret);
  }

  @Override
  public String getType()
  {
    return "Target.ChainTarget";
  }

  // Instance variables

  private boolean                   m_bOnErrorFail = true;
  private ITargetProvider             m_Provider;
  private ISourceTarget             m_Source;
  private List<ERSTarget>           m_Targets;

  /**
   * Output stream returned by ChainTarget: writes pass straight to the source's output stream, and
   * close triggers the copy to every target.
   */
  static public class ProcessOutputStream extends OutputStream
  {

    /**
     * Number of close calls seen while processing is delayed.
     */
    protected int       m_CountClose;   
    protected boolean   m_ClosedImmediately;  
    protected Logger    m_Log;
    protected boolean   m_OnErrorFail;
    
    protected Map<String, String>  m_Properties;
    
    protected List<ERSTarget>      m_Targets;
    protected ISourceTarget        m_Source;
    protected OutputStream         m_SourceOutput;
    
    /**
     * Opens the source's output stream at construction, so writes can start at once.
     */
    ProcessOutputStream(ISourceTarget source, List<ERSTarget> targets, Map<String,String> localProps, boolean onErrorFail, Logger log
                        )throws IOException
    {
      m_Log = log;
      m_Source = source;
      assert m_Source != null;
      m_Properties = localProps;
      m_SourceOutput = m_Source.getOutputStream(localProps);
      assert m_SourceOutput != null;
      
      m_Targets = targets;
      m_OnErrorFail = onErrorFail;
      m_Properties = localProps;
    }
    
    /**
     * Despite the parameter name, passing true means processing happens on the first close.
     */
    public void setCloseImmediately(boolean delayClosed)
    {
      m_ClosedImmediately = delayClosed;
    }
    @Override
    public void
    write(int b) throws IOException
    {
      m_SourceOutput.write(b);
    }
    
    public void
    write(byte[] b) throws IOException
    {
      m_SourceOutput.write(b, 0, b.length);
    }
    
    public void 
    write(byte[] b, int off, int len) throws IOException
    {
      m_SourceOutput.write(b, off, len);
    }
    
    public void
    close() throws IOException
    {
      // With delayed closing, the first call only counts and returns, leaving the source stream
      // open; the second and any later call go on to process.
      if (!m_ClosedImmediately)
      {
        m_CountClose++;
  
        if (m_CountClose < 2) // only process on the second call to close
          return;
      }

      try
      {
        // The source output is closed before reading so the copied content is complete; dispose
        // runs in the finally even when a copy fails.
        FileUtil.close(m_SourceOutput);
        writeToTarget();
      }
      finally
      {
        m_Source.dispose();
      }
    }
    
    protected void 
    writeToTarget()
    throws IOException
    {
      // Each target gets the same local properties and a fresh input stream from the source, so
      // every target receives the full content.
      for(ERSTarget target : m_Targets )
      {
        OutputStream os = null;
        InputStream is = null;
        try
        {
          os = target.getOutputStream(m_Properties);
          is = m_Source.getInputStream();
          long bytesLength = FileUtil.copyStream(is, os);
          m_Log.info("Copied " + bytesLength + " to target, " + target.getName() );
        }
        catch (IOException e)
        {
          // In fail mode an IOException ends the loop and later targets are skipped; otherwise it
          // is logged and the next target is tried.
          if( m_OnErrorFail )
          {
            m_Log.error("Target failed to be written to, " + e.getMessage(), e);
            throw e;
          }
          else
            m_Log.warn("Unable able to write to target, " + target.getName()+ ", " + e.getMessage(), e);
        }
        catch( Exception e )
        {
          // Non-IO exceptions always abort, rewrapped as an IOException that carries only the
          // message.
          m_Log.error("Target failed to be written to, " + e.getMessage(), e);
          throw new IOException( e.getMessage());
        }
        finally
        {
          // Both streams are closed for every target, whether copying succeeded or not.
          FileUtil.close(os);
          FileUtil.close(is);
        }
      }
    }
  }
}
