package com.alvator.web.tool.dashboard2;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet entry for the report shown in a dashboard view
 * (/tool/dashboard-report/&lt;pml&gt;?view=...). ReportHandler renders it from its constructor.
 */
public class DashboardReportEngine extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		m_Log.debug(request.getRequestURL());
		new ReportHandler(getServletContext(), request, response);
	}

	private static final Logger m_Log = Logger.getLogger(DashboardReportEngine.class);

	private static final long serialVersionUID = 1L;
}
