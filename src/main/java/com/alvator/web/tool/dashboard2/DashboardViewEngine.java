package com.alvator.web.tool.dashboard2;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet entry for the content of one dashboard view (/tool/dashboard-view/&lt;pml&gt;?view=...).
 * ViewHandler writes the whole response from its constructor.
 */
public class DashboardViewEngine extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		m_Log.debug(request.getRequestURL());
		new ViewHandler(getServletContext(), request, response);
	}

	private static final Logger m_Log = Logger.getLogger(DashboardViewEngine.class);

	private static final long serialVersionUID = 1L;
}
