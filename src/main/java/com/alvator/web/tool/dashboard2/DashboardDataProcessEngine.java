/*
 * Servlet that logs each GET URL at debug level, then hands the request and its servlet context to
 * a new DataProcessHandler, which is not kept afterwards.
 */
package com.alvator.web.tool.dashboard2;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class DashboardDataProcessEngine extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		m_Log.debug(request.getRequestURL());
		new DataProcessHandler(getServletContext(), request, response);
	}

	private static final Logger m_Log = Logger
			.getLogger(DashboardDataProcessEngine.class);

	private static final long serialVersionUID = 1L;}
