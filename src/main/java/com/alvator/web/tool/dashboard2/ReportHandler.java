package com.alvator.web.tool.dashboard2;

import com.alvator.arch.Elixir;
import com.alvator.perspective.model.Alias;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.state.ReportState;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.dashboard.ReportUtil;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ReportHandler extends BasicDashboardHandler {
  public ReportHandler(ServletContext cxt,HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
    super(request,response);

    // Without a perspective the constructor stops here, so m_State stays null and this class
    // writes nothing.
    if (m_Perspective == null)
      return;

    String viewName = ServletUtil.getParameter(request,"view");
    ViewPanelNode view = m_PS.getView(viewName);

    if (view == null) {
      ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_NOT_FOUND,"Error.ViewNotFound",viewName);
      return;
    }

    // The cast requires the view to hold a ReportState; any other state type throws
    // ClassCastException before rendering starts.
    m_State = (ReportState)view.getState();

    buildReport(cxt);
  }
  /**
   * Skips the view lookup and the m_Perspective check, but buildReport still reads m_PS for the
   * session id and the dynamic parameters.
   */
  public ReportHandler(ServletContext cxt,ReportState state,HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
    super(request,response);

    m_State = state;
    buildReport(cxt);
  }
  public void buildReport(ServletContext cxt) {
    ReportContent reportSection = (ReportContent)m_State.getContent();
    String reportName = reportSection.getReport();
    Repository r = Elixir.get(Repository.class);

    FileObject fo = r.getFile(reportName);

    // When the repository has no file under the report name, the method returns without writing a
    // body or sending an error.
    if (fo != null) {
      try {
        RawReport report = ReportLoader.readRML(fo);

        // The data source renames below act on this copy rather than on the object readRML
        // returned.
        report = ReportLoader.deepCopy(report);

        /* update the data source name in this report to match the NewName
         * specified in the perspective.
         */
        for (Alias a : reportSection.getAliasMap().values()) {
          // Each alias is looked up by its old name inside the report and renamed to the name the
          // perspective gives it.
          DataSource dsrc = report.getDataSource(a.getName());
          dsrc.setDataSourceName(a.getNewName());
        }

        String stateName = getStateName();

        StringBuilder baseURL = new StringBuilder();

        // The URL segments mirror the directory built below: store, session id, cleaned state
        // name, report file name, with a trailing slash so it can serve as a base for relative
        // links.
        baseURL.append(DashboardEngine.buildURL("/store")).append('/').append(m_PS.getSessionId()).append('/').append(stateName).append('/').append(fo.getName()).append('/');

        byte[] bytes = ReportUtil.getHTMLReport(baseURL.toString(),report,m_PS.getState().getDynamicParameters());

        // This standard servlet context attribute holds the container's per-application temporary
        // directory.
        File tempDir = (File)cxt.getAttribute("javax.servlet.context.tempdir");
        StringBuffer filename = new StringBuffer();

        filename.append("store").append(File.separatorChar).append(m_PS.getSessionId())
                .append(File.separatorChar).append(stateName)
                .append(File.separatorChar).append(fo.getName());

        File dir = new File(tempDir,filename.toString());

        m_Log.debug("unzip to "+dir.getAbsolutePath());

        ServletUtil.unzipToCache(dir,bytes);

        // pageExtension supplies ".html", so the page looked for is index.html at the top of the
        // unzipped directory.
        File index = new File(dir,"index" + pageExtension());

        if (index.exists()) {
          FileInputStream fis = new FileInputStream(index);

          try {
            OutputStream os = m_Response.getOutputStream();

            ServletUtil.copy(fis,os);
          }
          finally {
            fis.close();
          }
        }
        else {
          // writeEmptyResponse writes nothing, so an archive without an index page gives an empty
          // body.
          writeEmptyResponse();
        }
      }
      catch (Throwable t) {
        m_Log.error("Unable to build report "+reportName,t);

        if (!m_Response.isCommitted()) {
          try {
            m_Response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
          }
          catch (IOException e) {
            m_Log.error("Unable to send error response",e);
          }
        }
      }
    }
  }
  private void writeEmptyResponse() throws IOException {
    // writes nothing
  }
  /**
   * Example: a state named "Sales: Q1/Q2" becomes "Sales_ Q1_Q2", which is then used both as a URL
   * segment and as a directory name.
   */
  private String getStateName() {
    // replace characters that are not safe in a file or URL path segment
    String stateName = m_State.getName();

    stateName = stateName.replace(":","_");
    stateName = stateName.replace(";","_");
    stateName = stateName.replace("<","_");
    stateName = stateName.replace(">","_");
    stateName = stateName.replace("/","_");
    stateName = stateName.replace("\\","_");
    stateName = stateName.replace("&","_");
    stateName = stateName.replace("*","_");
    stateName = stateName.replace("?","_");

    return stateName;
  }
  private static String pageExtension() {
    return ".html";
  }
  private ReportState m_State;

  private static final Logger m_Log = Logger.getLogger(ReportHandler.class);
}
