package com.alvator.web.tool.dashboard2;

import com.alvator.perspective.model.Card;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.ReportState;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.web.ServletUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLPage;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Writes the dashboard page of the perspective named by the path (/tool/dashboard/&lt;pml&gt;):
 * the view states are built on the first request of a session, the card given by the "card"
 * parameter (else the current one) is shown, and each visible view is placed at its position with
 * its current content. Report views are shown in a frame served by the dashboard report servlet.
 * The page loads the dashboard script, which keeps the views up to date through the card, view,
 * event and data servlets.
 */
public class DashboardHandler extends BasicDashboardHandler {

	public DashboardHandler(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		super(request, response);
		if (m_Perspective == null) {
			return;
		}
		if (m_PS.needsInit()) {
			m_PS.initContent();
		}
		String cardName = ServletUtil.getParameter(request, "card");
		if (StringUtil.notEmpty(cardName) && !cardName.equals(m_PS.getCurrentCard())) {
			if (m_Perspective.getCard(cardName) == null) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.CardNotFound", cardName);
				return;
			}
			m_PS.showCard(cardName);
		}
		Card card = m_Perspective.getCard(m_PS.getCurrentCard());

		String pmlPath = m_Perspective.getFileObject().getPath();
		HTMLPage page = new HTMLPage(pmlPath);
		page.addStylesheet(DashboardEngine.buildURL("/style/dashboard.css"));
		page.addJavaScript("/tool/script/dashboard.js");
		page.addJavaScriptInline("var dashboardPerspective = '" + escapeJS(URLUtil.encodePath(pmlPath)) + "';");

		HTMLElement root = page.getBody().addChild("div");
		root.setAttribute("id", "dashboard");
		root.setAttribute("class", "dashboard");
		Dimension size = m_PS.getPerspectiveSize();
		Style rootStyle = new Style();
		rootStyle.add("position", "relative");
		rootStyle.addpx("width", size.width);
		rootStyle.addpx("height", size.height);
		if (card != null) {
			rootStyle.add("background-color", CardHandler.getBackgroundColor(m_PS.getState(), card));
		}
		root.addStyle(rootStyle);

		for (ViewPanelNode node : m_PS.getVisibleViews()) {
			if (node.isRectInitialized()) {
				buildView(root, pmlPath, node);
			}
		}

		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		ServletUtil.setNoCache(response);
		page.write(response.getWriter());
	}

	private void buildView(HTMLElement root, String pmlPath, ViewPanelNode node) {
		String viewName = node.getPanel().getName();
		Rectangle rc = node.m_Rect;
		HTMLElement div = root.addChild("div");
		div.setAttribute("class", "dashboard-view");
		div.setAttribute("id", m_PS.getHTMLId("view"));
		div.setAttribute("data-view", viewName);
		Style s = new Style();
		s.add("position", "absolute");
		s.add("overflow", "hidden");
		s.addRect(rc);
		div.addStyle(s);

		IState state = node.getState();
		if (state == null) {
			m_Log.warn("view state is empty - check for duplicate view names: " + viewName);
			return;
		}
		if (state.getContent() != null && state.getContent().getBackgroundColor() != null) {
			Style bg = new Style();
			bg.add("background-color", state.getContent().getBackgroundColor());
			div.addStyle(bg);
		}
		if (state instanceof ReportState) {
			HTMLElement frame = div.addChild("iframe");
			frame.setAttribute("src", DashboardEngine.buildURL("/dashboard-report" + URLUtil.encodePath(pmlPath))
					+ "?view=" + URLUtil.encodePath(viewName));
			frame.setAttribute("frameborder", "0");
			Style fs = new Style();
			fs.add("width", "100%");
			fs.add("height", "100%");
			frame.addStyle(fs);
		} else if (node.isNode2()) {
			HTMLElement content = div.addChild("div");
			content.setAttribute("class", "view");
			Rectangle crc = node.getContentRect();
			Style cs = new Style();
			cs.add("position", "absolute");
			cs.addRect(new Rectangle(crc.x - rc.x, crc.y - rc.y, crc.width, crc.height));
			content.addStyle(cs);
			try {
				node.buildView(content);
			} catch (RuntimeException ex) {
				m_Log.error("Error building view " + viewName + ": " + ex, ex);
			}
		}
	}

	private static String escapeJS(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	private static final Logger m_Log = Logger.getLogger(DashboardHandler.class);
}
