/*
 * Emits an img tag whose source is the dashboard's /image endpoint, which is asked for the view's
 * named image content in its perspective at a computed size. Nothing is emitted when either the
 * panel size or the image size is not positive. Selection and item count do nothing.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.state.ImageState;
import com.alvator.util.URLUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.ViewPanelNode;
import com.alvator.web.tool.dashboard2.DashboardEngine;

import java.awt.Dimension;
import java.util.BitSet;

public class HTMLImageView2 implements IHTMLView2  {
	public void buildView(ViewPanelNode node, HTMLElement root) {
		Dimension size = node.getContentSize();
		Style style = root.getStyle();
		// The overflow style is set before the size checks, so it applies even when no image is
		// added.
		style.add("overflow", "auto");
		ImageState state = (ImageState)node.getState();
		Perspective p = state.getPerspectiveState().getPerspective();

		if (size.width <= 0 || size.height <= 0) {
			return;
		}
		Dimension imgSize = state.getImageSize();
		if (imgSize.width <= 0 || imgSize.height <= 0) {
			return;
		}
		// Each axis asks for the larger of the panel and image sizes, minus 6. For example, a
		// 400x300 panel and a 500x200 image give 494x294.
		Dimension requestSize = new Dimension(
			Math.max(size.width, imgSize.width) - 6,
			Math.max(size.height, imgSize.height) - 6);
		HTMLElement img = new HTMLElement("img");
		img.setAttribute("class", "pml-image");

		// The pointer cursor is added only when the node needs action support.
		if (node.needsActionSupport()) {
			img.setAttribute("style", "cursor: pointer;");
		}
		StringBuilder src = new StringBuilder();
		src.append(DashboardEngine.buildURL("/image"));
		src.append("?");
		src.append("perspective=" + URLUtil.encodePath(p.getFileObject().getPath()));
		src.append("&");
		src.append("content=" + URLUtil.encodePath(state.getName()));
		src.append("&");
		src.append("width=" + requestSize.width);
		src.append("&");
		src.append("height=" + requestSize.height);
		src.append("&");
		// The current time makes the src differ on every build, so a browser cannot reuse an
		// earlier copy of the image.
		src.append("rnd=" + String.valueOf(System.currentTimeMillis()));
		img.setAttribute("src", src.toString());
		img.setAttribute("width", String.valueOf(requestSize.width) + "px");
		img.setAttribute("height", String.valueOf(requestSize.height) + "px");
		img.setAttribute("border", "0");
		root.addChild(img);
	}

	public void setSelection(ViewPanelNode vpn, BitSet b) {

	}

	public int getItemCount(ViewPanelNode vpn) {
		return 0;
	}
}
