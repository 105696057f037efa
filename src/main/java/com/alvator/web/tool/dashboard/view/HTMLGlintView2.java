/*
 * Builds a glint panel as one img element whose source is the /dashboard-glint endpoint, given the
 * perspective's file path and the glint's data path as encoded query parameters. The panel ignores
 * selections and reports no items.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.perspective.model.GlintContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.state.GlintState;
import com.alvator.util.URLUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.ViewPanelNode;
import com.alvator.web.tool.dashboard2.DashboardEngine;

import java.util.BitSet;

/**
 * Shows a glint as a single image fetched from the /dashboard-glint endpoint, with the perspective
 * and glint paths passed as query parameters.
 */
public class HTMLGlintView2 implements IHTMLView2 {

	public HTMLGlintView2()
	{
	}

	@Override
	public void buildView(ViewPanelNode node, HTMLElement root)
	{
		Style style = root.getStyle();
		style.add("overflow", "auto");

		GlintState state = (GlintState)node.getState();
		GlintContent content = (GlintContent)state.getContent();
		Perspective p = state.getPerspectiveState().getPerspective();

		HTMLElement img = new HTMLElement("img");
		img.setAttribute("class", "pml-glint");
		// A pointer cursor is shown only when the node needs action support.
		if (node.needsActionSupport()) {
			img.setAttribute("style", "cursor: pointer;");
		}

		// A repository: prefix is removed, so only the path after it is sent as the glint
		// parameter.
		String url = content.getDataURL();
		if (url.startsWith("repository:")) {
			url = url.substring("repository:".length());
		}
		
		StringBuilder src = new StringBuilder();
		src.append(DashboardEngine.buildURL("/dashboard-glint"));
		src.append("?");
		src.append("perspective=" + URLUtil.encodePath(p.getFileObject().getPath()));
		src.append("&");
		src.append("glint=" + URLUtil.encodePath(url));
		src.append("&");
		// The current time makes each built URL distinct, so the browser requests a new image
		// instead of reusing a cached one.
		src.append("rnd=" + String.valueOf(System.currentTimeMillis()));
		
		img.setAttribute("src", src.toString());
		root.addChild(img);
	}
	
	@Override
	public void setSelection(ViewPanelNode node, BitSet selection) 
	{
	}

	@Override
	public int getItemCount(ViewPanelNode node)
	{
		return 0;
	}

}
