/*
 * Entry servlet for the dashboard. A GET builds a DashboardHandler, and a POST either resets
 * perspective sessions or overrides the perspective size. Both are refused with 403 when the
 * Perspective licence check fails; that check runs once, when the class loads. buildURL maps page
 * paths onto the URL layout chosen by V2. loadPerspective gives static callers a session-cached
 * perspective load.
 */
package com.alvator.web.tool.dashboard2;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.jetty.handler.ClientServerSecurityHandler;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.sax.PerspectiveLoader;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.dashboard.PerspectiveSession;

import java.awt.Dimension;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class DashboardEngine extends HttpServlet {

	/**
	 * Evaluated once at class load, so a licence change takes effect only after the class is
	 * reloaded.
	 */
	private final static boolean LICENSED = LicenceUtil.isLicensedDefaultYes("Perspective") ;

	/**
	 * Selects the URL layout that buildURL produces.
	 */
	protected static boolean V2;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * With V2 set, every path gets a "/dashboard" prefix. Otherwise, paths starting with
	 * "/repository" or "/style" pass through and all others get "/tool". For example,
	 * "/style/parameters.xsl" stays as it is, or becomes "/dashboard/style/parameters.xsl" under
	 * V2.
	 */
	public static String buildURL(String part) {
		if (V2) {
			return "/dashboard" + part;
		} else if (part.startsWith("/repository")) {
			return part;
		} else if (part.startsWith("/style")) {
			return part;
		} else {
			return "/tool" + part;
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		if (!LICENSED) {
			ServletUtil.sendLocalizedError(request, response, 403, "Error.NotLicensed", "Perspective");
			return;	
		}
		m_Log.debug(request.getRequestURL());
		new DashboardHandler(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (!LICENSED) {
			ServletUtil.sendLocalizedError(request, response, 403, "Error.NotLicensed", "Perspective");
			return;	
		}
		final HttpSession session = request.getSession(true);
		final String sessionId = session.getId();
		final String action = ServletUtil.getParameter(request, "action");
		// Reset clears the perspective state of this session and of each session that the security
		// handler lists as authenticated for it, then redirects to the repository page.
		if ("reset".equalsIgnoreCase(action) || "Reset".equals(action)) {
			PerspectiveSession.reset(sessionId);
			final List<String> auth = ClientServerSecurityHandler.getAuthenticatedSessions(session);
			if (auth != null) {
				for (String s : auth) {
					PerspectiveSession.reset(s);
				}
			}
			HTMLUtil.redirect(response, "/tool/repository");
		} else if ("resize".equalsIgnoreCase(action)) {
			// The override goes to the session that getCurrentSession returns, not to one looked
			// up from this request's HTTP session.
			PerspectiveSession ps = PerspectiveSession.getCurrentSession();
			String width = ServletUtil.getParameter(request, "width");
			String height = ServletUtil.getParameter(request, "height");
			// A missing or non-numeric value makes parseInt throw. That is logged as a warning and
			// leaves the size unchanged, and no response body is written in either case.
			try {
				int w = Integer.parseInt(width);
				int h = Integer.parseInt(height);
				ps.overridePerspectiveSize(new Dimension(w, h));
				m_Log.info("Perspective resized to " + w + "," + h);
			} catch (NumberFormatException ex) {
				m_Log.warn("Can't override size, invalid number: width="+width+", height="+height);
			}
		}
	}

	/**
	 * Loads the specified perspective.
	 */
	static Perspective loadPerspective(HttpServletRequest request, HttpServletResponse response, PerspectiveSession ps, String perspective)
			throws IOException {
		// Reads the file only for a new path or a stale copy, then stores the result in the
		// session. If the file is missing, a 404 is sent and null is returned, so callers must
		// stop there.
		final Repository r = Elixir.get(Repository.class);
		Perspective p = null;
		if (!perspective.equals(ps.getPerspectivePath())) {
			FileObject fo = r.getFile(perspective);
			if (fo == null) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.DashboardNotFound", perspective);
				return null;
			}
			p = PerspectiveLoader.readPML(fo);
			ps.setPerspective(perspective, p);
		} else {
			p = ps.getPerspective();
			if (!p.isUpToDate()) {
				p = PerspectiveLoader.readPML(p.getFileObject());
				ps.setPerspective(perspective, p);
			}
		}
		return p;
	}

	private static final long serialVersionUID = 1L;

	private static final Logger m_Log = Logger.getLogger(DashboardEngine.class);
}
