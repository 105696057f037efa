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
import com.alvator.web.html.HTMLContent;
import com.alvator.web.html.HTMLFileContent;
import com.alvator.web.html.HTMLText;
import com.alvator.web.tool.dashboard.PerspectiveSession;
import com.alvator.web.tool.dashboard.ReportUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;

/**
 * Renders the report of a dashboard report view as HTML for inclusion in the view. The report's
 * data sources are renamed as the perspective's aliases say, the HTML output is unpacked into the
 * session's store folder (served under /tool/store/&lt;session&gt;/&lt;view&gt;/&lt;report&gt;/), and its
 * first page becomes the view's content.
 */
public class ReportBuilder {

	public ReportBuilder(BasicDashboardHandler handler, ReportState state) {
		m_PS = handler.getPerspectiveSession();
		m_State = state;
	}

	/**
	 * The first page of the rendered report, or empty content when the report file is missing or
	 * gives no page.
	 */
	public HTMLContent buildReport(ServletContext cxt) throws IOException, ServletException {
		ReportContent reportSection = (ReportContent) m_State.getContent();
		String reportName = reportSection.getReport();
		Repository r = Elixir.get(Repository.class);
		FileObject fo = (reportName == null) ? null : r.getFile(reportName);
		if (fo == null) {
			m_Log.warn("Report not found: " + reportName);
			return new HTMLText("");
		}

		try {
			RawReport report = ReportLoader.deepCopy(ReportLoader.readRML(fo));
			// data sources take the names the perspective gives them
			for (Alias a : reportSection.getAliasMap().values()) {
				DataSource dsrc = report.getDataSource(a.getName());
				if (dsrc != null)
					dsrc.setDataSourceName(a.getNewName());
			}

			String stateName = getStateName();
			String baseURL = DashboardEngine.buildURL("/store") + '/' + m_PS.getSessionId() + '/' + stateName + '/'
					+ fo.getName() + '/';
			byte[] bytes = ReportUtil.getHTMLReport(baseURL, report, m_PS.getState().getDynamicParameters());

			File tempDir = (File) cxt.getAttribute("javax.servlet.context.tempdir");
			File dir = new File(tempDir, "store" + File.separatorChar + m_PS.getSessionId() + File.separatorChar
					+ stateName + File.separatorChar + fo.getName());
			m_Log.debug("unzip to " + dir.getAbsolutePath());
			ServletUtil.unzipToCache(dir, bytes);

			File index = new File(dir, "index.html");
			if (index.exists())
				return new HTMLFileContent(index);
			return new HTMLText("");
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ServletException("Unable to build report " + reportName + ": " + ex, ex);
		}
	}

	/** The state name with the characters that are unsafe in a path segment replaced by '_'. */
	private String getStateName() {
		StringBuilder sb = new StringBuilder(m_State.getName());
		for (int i = 0; i < sb.length(); i++) {
			if (":;<>/\\&*?".indexOf(sb.charAt(i)) >= 0)
				sb.setCharAt(i, '_');
		}
		return sb.toString();
	}

	private final PerspectiveSession m_PS;
	private final ReportState m_State;

	private static final Logger m_Log = Logger.getLogger(ReportBuilder.class);
}
