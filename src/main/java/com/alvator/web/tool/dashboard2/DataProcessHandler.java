package com.alvator.web.tool.dashboard2;

import com.alvator.util.StringUtil;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Reprocesses the data of a dashboard (/tool/dashboard-data-process/&lt;pml&gt;?view=...&amp;name=value...):
 * the request's other parameters become the perspective's dynamic parameters, then the named view
 * (or, without a view parameter, every visible view) is refreshed. The reply is an "actions" XML
 * document with the resulting refreshes.
 */
public class DataProcessHandler extends BasicDashboardHandler {

	public DataProcessHandler(ServletContext cxt, HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		super(request, response);
		if (m_Perspective == null) {
			return;
		}
		String viewName = ServletUtil.getParameter(request, "view");

		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
			String name = e.getKey();
			String[] values = e.getValue();
			if (!"view".equals(name) && values != null && values.length > 0) {
				params.put(name, values[0]);
			}
		}
		if (!params.isEmpty()) {
			m_PS.addDynamicParameters(params);
		}

		if (StringUtil.notEmpty(viewName)) {
			ViewPanelNode view = m_PS.getView(viewName);
			if (view == null) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND,
						"Error.ViewNotFound", viewName);
				return;
			}
			m_PS.refresh(viewName);
		} else {
			for (ViewPanelNode node : m_PS.getVisibleViews()) {
				m_PS.refresh(node.getPanel().getName());
			}
		}
		m_Log.debug("Processed " + params.keySet() + " for " + (viewName != null ? viewName : "all views"));

		Element root = new Element("actions");
		m_PS.buildDeferredActions(root, null);
		ServletUtil.setNoCache(response);
		ServletUtil.writeDocument(response, new Document(root));
	}

	private static final Logger m_Log = Logger.getLogger(DataProcessHandler.class);
}
