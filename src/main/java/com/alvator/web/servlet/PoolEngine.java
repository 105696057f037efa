package com.alvator.web.servlet;

import com.alvator.data2.pool.ConnectionPool;
import com.alvator.data2.pool.ConnectionPoolDefinition;
import org.jdom2.Document;
import com.alvator.web.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Tests a connection pool definition. The definition is posted as an XML document together with the mode of operation ("mode=verify").
 * A ConnectionPool is built from it, a connection is obtained as a test, and a corresponding HTTP code is returned (200=ok; 400=failed).
 */
public class PoolEngine extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Document doc = ServletUtil.readDocument(request.getInputStream());
		if (doc == null) {
			throw new ServletException("Connection pool details not available");
		}
		String mode = request.getParameter("mode");
		if ("verify".equals(mode)) {
			ConnectionPool pool = ConnectionPoolDefinition.buildPool(doc.getRootElement());
			try {
				// Connect to pool to ensure its able to create a connection
				pool.getConnection();
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_OK, "ConnectionPool.OK");
			} catch (Throwable t) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_BAD_REQUEST, "ConnectionPool.ERROR",
					t.getMessage());
			} finally {
				if (pool != null) {
					pool.destroyPool();
				}
			}
		} else {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_BAD_REQUEST, "Error.UnknownEventMode", mode);
		}
	}
}
