/*
 * Sets up every dashboard request. The constructor forces UTF-8 request decoding, gets or creates
 * the HTTP session and its PerspectiveSession, and loads the perspective named by the path info
 * into m_Perspective. If the path info is empty, or the file is missing or is not data, a
 * localized 404 is sent and m_Perspective stays null. Subclasses check for that null before doing
 * any work.
 */
package com.alvator.web.tool.dashboard2;

import com.alvator.arch.Elixir;
import org.jdom2.Element;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.sax.PerspectiveLoader;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.dashboard.PerspectiveSession;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BasicDashboardHandler {


		public BasicDashboardHandler(HttpServletRequest request, HttpServletResponse response) throws ServletException,
				IOException {
			m_Request = request;
			m_Response = response;

			// This must run before any parameter is read, because the servlet container ignores it
			// once the parameters have been decoded.
			m_Request.setCharacterEncoding("UTF-8");

			m_Session = request.getSession(true);
			m_SessionId = m_Session.getId();

			m_PS = PerspectiveSession.get(m_Session);
			// Only when the HTTP session has no PerspectiveSession yet is a new one built around
			// it.
			if (m_PS == null) {
				m_PS = new PerspectiveSession(m_Session);
			}

			String perspective = ServletUtil.getPathInfo(request);
			if (StringUtil.isEmpty(perspective)) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.DashboardNotSpecified");
				return;
			}

			loadPerspective(perspective);
		}

		public PerspectiveSession getPerspectiveSession() {
			return m_PS;
		}

		/**
		 * Skips null values, so optional attributes are simply left off the element.
		 */
		protected static void setAttribute(Element e, String name, String value) {
			if (value != null) {
				e.setAttribute(name, value);
			}
		}

	/**
	 * Reads the PML file only when the session holds a different path or its copy is no longer up
	 * to date; otherwise the cached perspective is reused. For example, two requests for the same
	 * unchanged path parse the file once.
	 */
	private void loadPerspective(String perspective) throws IOException {
		final Repository r = Elixir.get(Repository.class);

		if (!perspective.equals(m_PS.getPerspectivePath())) {
			FileObject fo = r.getFile(perspective);

			if (fo == null || !fo.isData()) {
				ServletUtil.sendLocalizedError(m_Request, m_Response, HttpServletResponse.SC_NOT_FOUND, "Error.DashboardNotFound", perspective);
				return;
			}
			m_Perspective = PerspectiveLoader.readPML(fo);
			m_PS.setPerspective(perspective, m_Perspective);
		} else {
			m_Perspective = m_PS.getPerspective();
			if (!m_Perspective.isUpToDate()) {
				m_Perspective = PerspectiveLoader.readPML(m_Perspective.getFileObject());
				m_PS.setPerspective(perspective, m_Perspective);
			}
		}
	}

		protected final HttpServletRequest m_Request;

		protected final HttpServletResponse m_Response;

		protected final HttpSession m_Session;

		protected final String m_SessionId;

		protected PerspectiveSession m_PS;

	protected Perspective m_Perspective;
}
