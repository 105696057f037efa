package com.alvator.web.tool.dashboard2;

import com.alvator.perspective.state.IState;
import com.alvator.util.StringUtil;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.io.IOException;
import java.util.BitSet;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Applies a selection made in a dashboard view (/tool/dashboard-data/&lt;pml&gt;?view=...&amp;
 * selection=...) and replies with the actions the page has to carry out. selection lists the
 * selected items of the view as 0-based indices separated by commas (empty: nothing selected);
 * the view's HTML form decides what an index means (row, cell, chart entity...). The selection
 * fires the perspective's select actions and refreshes the dependent views. Without a view
 * parameter only the pending actions are replied. The reply is an "actions" XML document.
 */
public class DataHandler extends BasicDashboardHandler {

	public DataHandler(ServletContext cxt, HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		super(request, response);
		if (m_Perspective == null) {
			return;
		}
		IState state = null;
		String viewName = ServletUtil.getParameter(request, "view");
		if (StringUtil.notEmpty(viewName)) {
			ViewPanelNode view = m_PS.getView(viewName);
			if (view == null) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND,
						"Error.ViewNotFound", viewName);
				return;
			}
			state = view.getState();
			String selection = request.getParameter("selection");
			if (selection != null && state != null && view.isNode2()) {
				BitSet sel;
				try {
					sel = parseSelection(selection, view.getItemCount());
				} catch (NumberFormatException ex) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid selection: " + selection);
					return;
				}
				m_Log.debug("Selection " + sel + " on view " + viewName);
				view.setSelection(sel);
			}
		}
		Element root = new Element("actions");
		m_PS.buildDeferredActions(root, state);
		ServletUtil.setNoCache(response);
		ServletUtil.writeDocument(response, new Document(root));
	}

	/** "0,3,4" gives {0,3,4}; blanks are ignored. An index outside 0 to count-1 is refused. */
	static BitSet parseSelection(String s, int count) {
		BitSet ret = new BitSet();
		for (String part : s.split(",")) {
			String p = part.trim();
			if (p.length() > 0) {
				int i = Integer.parseInt(p);
				if (i < 0 || i >= count)
					throw new NumberFormatException("index out of range " + i);
				ret.set(i);
			}
		}
		return ret;
	}

	private static final Logger m_Log = Logger.getLogger(DataHandler.class);
}
