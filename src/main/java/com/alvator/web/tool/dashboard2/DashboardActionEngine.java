/*
 * Servlet that forwards both GET and POST to the ActionHandler entry points with its servlet
 * context, after logging the method and request URL at debug level.
 */
package com.alvator.web.tool.dashboard2;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class DashboardActionEngine extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		m_Log.debug("GET " + request.getRequestURL());
		// ActionHandler writes the whole response, including any error status.
		ActionHandler.get(getServletContext(), request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		m_Log.debug("POST " + request.getRequestURL());
		ActionHandler.post(getServletContext(), request, response);
	}

	private static final Logger m_Log = Logger
			.getLogger(DashboardActionEngine.class);

	private static final long serialVersionUID = 1L;}
