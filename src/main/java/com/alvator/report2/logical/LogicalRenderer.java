/*
 * Turns a RawReport into a LogicalReport by running the report's scripts in a shared JavaScript
 * engine and rendering each enabled section invocation with a section renderer. The constructor
 * pulls the data source manager, the cache manager and the render context from RenderContainer,
 * then exposes them to scripts as beans. process() fills a fresh LogicalReport, runs the function
 * definitions, then pushes the raw report as a script scope. Inside that scope it runs the begin
 * script, renders every section invocation and adds up their record counts, then runs the end
 * script with the result bound. Subclasses choose the renderer type by overriding
 * getSectionRenderer.
 */
package com.alvator.report2.logical;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDisposable;
import com.alvator.arch.TerminateException;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.RenderException;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.js.Format;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.ISequenceStep;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.report2.util.ParameterManager;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LogicalRenderer
  implements IDisposable
{
  protected RawReport m_RawReport;
  protected DataSourceManager m_DataSourceManager;
  protected IDataCacheManager m_DataCacheManager;
  protected PageSetup m_PageSetup;
  /**
   * Initialised before the constructor body runs, so initJavaScript can already declare beans on
   * it.
   */
  protected JavaScriptEngine m_JSEngine = JavaScriptEngine.getInstance();
  protected ParameterManager m_ParameterManager;
  protected LogicalReport m_LogicalReport;
  protected LogicalRenderContext m_Context;

  protected boolean m_PrintIfNoDetails;

  public LogicalRenderer()
  {
    m_DataSourceManager = RenderContainer.get(DataSourceManager.class);
    m_DataCacheManager = RenderContainer.get(IDataCacheManager.class);

    m_Context = RenderContainer.get(LogicalRenderContext.class);

    initJavaScript();
  }

  protected void initJavaScript()
  {
    m_JSEngine.declareBean("Format", new Format());

    // Scripts can reach the context properties object under both the "Properties" and "Parameters"
    // names.
    m_JSEngine.declareBean("Properties", m_Context.getProperties());
    m_JSEngine.declareBean("Parameters", m_Context.getProperties());
    m_JSEngine.declareBean("DataSourceManager", m_DataSourceManager, DataSourceManager.class);
    m_JSEngine.declareBean("DataCacheManager", m_DataCacheManager, IDataCacheManager.class);

  }

  protected boolean isRenderAnnotations()
  {
    Parameter param = m_RawReport.getParameter("render.annotations");
    // The value must be exactly "Yes", case included; a missing parameter counts as false.
    boolean bool = (param != null) && "Yes".equals(param.getValue());

    m_Log.debug("isRenderAnnotations: "+bool);

    return bool;
  }

  public int process(RawReport report)
    throws RenderException
  {
    m_RawReport = report;

    // Must run first: it creates the LogicalReport that the context and the end script use.
    initResult();

    int recordCount = 0;

    m_Context.startReport();

    // Runs before the report scope is pushed. Script errors are logged by eval and never thrown,
    // so a bad definition does not stop rendering.
    Script functionDefinitions = m_RawReport.getFunctionDefinitions();
    if (Script.notEmpty(functionDefinitions)) {
      exec(functionDefinitions);
    }

    // Popped in the finally block, so the scope is removed even when rendering fails.
    m_JSEngine.pushScope(m_JSEngine.toScriptable(m_RawReport));

    try {
      Script s = m_RawReport.getOnRenderBegin();
      if (Script.notEmpty(s)) {
        exec(s);
      }

      // Render each enabled section invocation in sequence
      Iterator<ISequenceStep> it = m_RawReport.getSequenceStepIterator();
      while (it.hasNext())
      {
        ISequenceStep step = it.next();
        // Only section invocations are rendered; other sequence step kinds are passed over.
        if (step instanceof SectionInvocation) {
          SectionInvocation si = (SectionInvocation)step;
          if (!si.isEnabled()) {
            continue;
          }
          Section s2 = getSection(si);
          if (s2 != null) {
            StreamedSectionRenderer sr = getSectionRenderer(s2);
            String dsName = si.getDataSourceName();
            DataHolder dh = new DataHolder(m_RawReport.getDataSource(dsName));
            // Record counts from all rendered sections are summed into the report total.
            recordCount += sr.process(m_RawReport, s2, dh);
            sr.dispose();
          } else {
            m_Log.error("No section \"" + si.getSectionName() + "\" found");
          }
        }
      }

      s = m_RawReport.getOnRenderEnd();
      if (Script.notEmpty(s)) {
        // Binds the finished LogicalReport as "result" just before the end script runs.
        m_JSEngine.declareBean("result", m_LogicalReport);
        exec(s);
      }
    } catch (RenderException ex) {
      throw ex;
    }
    catch (TerminateException ex) {
      throw ex;
    } catch (Throwable ex) {
      throw new RenderException("LogicalRenderer: "+ex, ex);
    } finally {
      m_JSEngine.popScope();
    }

    // Reached only when rendering succeeded; after an exception, neither endReport nor the
    // container release happens.
    m_LogicalReport.setRecordCount(recordCount);

    m_Context.endReport();
    RenderContainer.release();

    return recordCount;
  }

  public int getStatus()
  {
    return 0;
  }

  protected void initResult()
  {
    // The report name is used as both caption and name.
    m_LogicalReport = new LogicalReport();
    m_LogicalReport.setPhase("Logical");
    m_LogicalReport.setCaption(m_RawReport.getName());
    m_LogicalReport.setName(m_RawReport.getName());
    m_LogicalReport.setLocale(m_RawReport.getLocale());

    Iterator<PageSetup> it = m_RawReport.getPageSetupIterator();
    while (it.hasNext()) {
      m_LogicalReport.addPageSetup(it.next());
    }

    // Parameters are keyed by getKey; if two share a key, the later one in the list replaces the
    // earlier.
    Map<String,Parameter> map = new HashMap<>();
    for (Parameter p:m_RawReport.getParameterList())
      map.put(p.getKey(), p);
    m_LogicalReport.setParameterMap(map);

    m_LogicalReport.setRenderDetailsMap(m_RawReport.getRenderDetailsMap());
    m_Context.setLogicalReport(m_LogicalReport);
  }

  public StreamedSectionRenderer getSectionRenderer(Section section)
  {
    StreamedSectionRenderer sr;
    // The page setup is looked up in the section's own raw report, which can be an externally
    // loaded report rather than m_RawReport.
    PageSetup ps = section.getRawReport().getPageSetup(section.getPageSetup());
    // Across-then-down rendering needs both more than one column and the exact layout text. For
    // example, three columns with any other layout, or one column with this layout, get the plain
    // renderer.
    if ((ps.getColumnCount() > 1) && "Across Then Down".equals(ps.getColumnLayout())) {
      sr = new AcrossThenDownStreamedSectionRenderer(m_LogicalReport);
    } else {
      sr = new StreamedSectionRenderer(m_LogicalReport);
    }

    return sr;
  }

  /**
   * Maps the report-level data source name to the manager's data source name; returns null when
   * the report defines no such entry.
   */
  protected IDataSource getDataSource(String name, Properties props)
    throws DataException
  {
    DataSource ds = m_RawReport.getDataSource(name);   // find it
    if (ds != null) {
      return m_DataSourceManager.getDataSource(m_DataSourceManager, ds.getDataSourceName());  // use it
    }
    return null;
  }

  /**
   * If the invocation names another report, that report is read from the repository and the
   * section is taken from it. Otherwise the current report is used. Returns null when that file is
   * missing, and process then logs that no section was found.
   */
  protected Section getSection(SectionInvocation si)
    throws IOException
  {
    RawReport sireport = m_RawReport;

    String reportName = si.getReportName();
    if (StringUtil.notEmpty(reportName)) {
      Repository repository = Elixir.get(Repository.class);
      FileObject fo = repository.getFile(reportName);
      if (fo == null) {
        m_Log.error("Can't load report "+reportName);
        return null;
      }
      sireport = ReportLoader.readRML(fo);
    }

    return sireport.getSection(si.getSectionName());
  }

  public RawReport getRawReport()
  {
    return m_RawReport;
  }

  public LogicalReport getLogicalReport()
  {
    return m_LogicalReport;
  }

  public ParameterManager getParameterManager()
  {
    return m_ParameterManager;
  }

  /**
   * The data source and cache managers are left set, so their getters still work after disposal.
   */
  public void dispose()
  {
    m_RawReport = null;
    m_PageSetup = null;
    m_JSEngine = null;
    m_ParameterManager = null;
    m_LogicalReport = null;
    m_Context = null;
  }

  /**
   * Builds a table from a manager data source, filling its parameters from props. A plain
   * parameter name wins over one prefixed with the source name. For example, with source "Sales"
   * and parameter "year", "year" is used if present, otherwise "Sales.year". If neither key
   * exists, the parameter is left unset. Any failure is logged and gives null.
   */
  public DataTable getDataTable(String name, Properties props)
  {
    try {
      DefaultPushContext cxt = new DefaultPushContext();
      IDataSource src = m_DataSourceManager.getDataSource(m_DataSourceManager, name);
      List<com.alvator.data2.Parameter> params = src.getParameters();
      for (com.alvator.data2.Parameter p:params) {
          String pname = p.getName();
          if (props.containsKey(pname)) {
            cxt.setParameter(pname, props.getProperty(pname));
          }
          else if (props.containsKey(name+"."+pname)) {
            cxt.setParameter(pname, props.getProperty(name+"."+pname));
          }
      }
      return DataTable.build(cxt, src);
    } catch (Exception ex) {
      m_Log.error("getDataTable("+name+") : "+ex);
      return null;
    }
  }

  public DataSourceManager getDataSourceManager()
  {
    return m_DataSourceManager;
  }

  public IDataCacheManager getDataCacheManager()
  {
    return m_DataCacheManager;
  }

  public Locale getLocale()
  {
    return m_RawReport.getLocale();
  }

  protected Logger getLog()
  {
    return m_Log;
  }

  /**
   * getParameterManager returns null until this has been called.
   */
  protected void readParameters()
  {
    m_ParameterManager = new ParameterManager();
    m_ParameterManager.addParameters(m_RawReport.getParameterIterator());
  }

  protected void exec(Script script)
  {
    String lang = script.getLanguage();
    String text = script.getText();

    // Every report script is labelled "report script" in the engine.
    eval("report script", lang, text);
  }

  /**
   * Only the exact language name "javascript" is evaluated. Both a script error and an unsupported
   * language give null, so callers cannot tell a failure from a null result.
   */
  public Object eval(String src, String lang, String text)
  {
    if ("javascript".equals(lang)) {
      try {
        return m_JSEngine.evaluate(src, text);
      } catch (ScriptException ex) {
        m_JSLog.error("JavaScript eval: " + ex);
        return null;
      }
    } else {
      m_Log.warn("eval() Unsupported language: " + lang + " (src=" + src + ")");
      return null;
    }
  }


  /**
   * Not final: PagedLogicalRenderer's constructor replaces it, and because the field is static,
   * the replacement applies to every LogicalRenderer from then on.
   */
  protected static Logger m_Log = Logger.getLogger(LogicalRenderer.class);
  private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
