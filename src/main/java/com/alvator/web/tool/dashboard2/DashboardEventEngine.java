package com.alvator.web.tool.dashboard2;

import com.alvator.perspective.state.IState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.util.StringUtil;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Servlet entry for the events a dashboard page reports for its views
 * (/tool/dashboard-event/&lt;pml&gt;?view=...&amp;event=...). The event ("click", "doubleClick",
 * or a chart's "click:key[:value]", whose name is the part before the first colon) is raised on the
 * view's state, which runs the perspective actions bound to it. The reply is an "actions" XML
 * document holding the deferred actions (view refreshes, card changes, reports to show) the page
 * has to carry out.
 */
public class DashboardEventEngine extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		m_Log.debug(request.getRequestURL());
		new EventHandler(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	private static class EventHandler extends BasicDashboardHandler {

		EventHandler(HttpServletRequest request, HttpServletResponse response)
				throws ServletException, IOException {
			super(request, response);
			if (m_Perspective == null) {
				return;
			}
			String viewName = ServletUtil.getParameter(request, "view");
			ViewPanelNode view = m_PS.getView(viewName);
			if (view == null) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND,
						"Error.ViewNotFound", viewName);
				return;
			}
			String event = ServletUtil.getParameter(request, "event");
			if (StringUtil.isEmpty(event)) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND,
						"Error.UnknownEventMode", event);
				return;
			}
			int colon = event.indexOf(':');
			String name = (colon >= 0) ? event.substring(0, colon) : event;

			IState state = view.getState();
			if (state != null) {
				m_Log.debug("Event " + name + " on view " + viewName);
				m_PS.getState().viewAction(new ViewActionEvent(state, name));
			} else {
				m_Log.warn("view state is empty - check for duplicate view names: " + viewName);
			}

			Element root = new Element("actions");
			m_PS.buildDeferredActions(root, state);
			ServletUtil.setNoCache(response);
			ServletUtil.writeDocument(response, new Document(root));
		}
	}

	private static final Logger m_Log = Logger.getLogger(DashboardEventEngine.class);

	private static final long serialVersionUID = 1L;
}
