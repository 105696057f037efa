/*
 * Renders an HTML content view into a dashboard panel, either by putting the markup inline in a
 * div or by pointing an iframe at a URL, depending on the content's mode. Both paths first
 * substitute perspective parameters into the embedded text or URL through CallBack, which reads
 * each value from the perspective state. The inline path reads a URL either from the repository or
 * over a URL connection and adds the bytes as raw text. Selection and item count do nothing,
 * because the view has no items.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.perspective.model.HTMLContent;
import com.alvator.perspective.state.HTMLState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.I18N;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.ViewPanelNode;
import com.alvator.web.tool.dashboard2.DashboardEngine;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.BitSet;

import org.apache.log4j.Logger;

public class HTMLHtmlView2 implements IHTMLView2 {
	public static Logger m_Log = Logger.getLogger(HTMLHtmlView2.class);

	public void buildView(ViewPanelNode node, HTMLElement root) {
		Dimension size = node.getContentSize();
		Style style = root.getStyle();
		// The overflow style is set before the size check, so a panel with an empty size still
		// gets it.
		style.add("overflow", "visible");
		HTMLState state = (HTMLState)node.getState();
		// A zero or negative content size adds no children, and root keeps only its style.
		if (size.width <= 0 || size.height <= 0) {
			return;
		}
		HTMLContent html = (HTMLContent)node.getState().getContent();
		String mode = html.getMode();
		// Only the exact mode "in-page" puts the markup inline; any other value, including null,
		// produces an iframe.
		if ("in-page".equals(mode)) {
			renderToPage(state, root);
		}
		else {
			renderToFrame(state, root);
		}
	}

	private void renderToPage(HTMLState state, HTMLElement root) {
		HTMLElement div = new HTMLElement("div");
		// Source type "embedded" uses the stored HTML text; any other source type is treated as a
		// URL.
		if ("embedded".equals(state.getSourceType())) {
			String text = state.getHTML();
			text = ArgumentMap.substitute(text, new CallBack(state.getPerspectiveState()));
			div.addRawText(text);
		}
		else {
			String url = state.getURL();
			url = ArgumentMap.substitute(url, new CallBack(state.getPerspectiveState()));
			// A null URL after substitution leaves the div empty, but the div is still added
			// below.
			if (url != null) {
				if (url.startsWith("repository:") || url.startsWith("/repository")) {
					// both prefixes have the same length
					url = url.substring("repository:".length());
					Repository resp = Elixir.get(Repository.class);
					FileObject fo = resp.getFile(url);
					InputStream is = null;
					try {
						is = fo.getInputStream();
						drawText(div, is);
					}
					catch (IOException e) {
						m_Log.error("Unable to load html " + e.getMessage(), e);
					}
					finally {
						FileUtil.close(is);
					}
				}
				else if (url.startsWith("http:")) {
					InputStream is = null;
					try {
						URL urlHTTP = new URL(url);
						URLConnection httpURL = urlHTTP.openConnection();
						is = httpURL.getInputStream();
						drawText(div, is);

					}
					catch (MalformedURLException e) {
						div.addRawText(I18N.SERVER.getString("Error.MalformedURL"));
						m_Log.error("Malformed URL Error " + e.getMessage() + ", " + url, e);
					}
					catch (IOException e) {
						div.addRawText(I18N.SERVER.getString("Error.IOException"));
						m_Log.error("IO Error " + e.getMessage() + ", " + url, e);
					}
					finally {
						FileUtil.close(is);
					}
				}
				else {
					div.addRawText(I18N.SERVER.getString("Error.UnrecognizedProtocol"));
				}
			}
		}
		root.addChild(div);
	}

	/**
	 * Reads the whole stream into memory and decodes it with the platform default charset. The
	 * result is added without escaping, so the caller's div receives the markup as is.
	 */
	private void drawText(HTMLElement div, InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileUtil.copyStream(is, bos);
		String html = new String(bos.toByteArray());
		div.addRawText(html);
	}

	private void renderToFrame(HTMLState state, HTMLElement root) {
		String url = ArgumentMap.substitute(state.getURL(), new CallBack(state.getPerspectiveState()));
		// Only the "repository:" prefix is rewritten here. For example, "repository:/x.html"
		// becomes buildURL("/repository/x.html"); any other URL, including null, becomes the
		// iframe src unchanged.
		if (url != null && url.startsWith("repository:")) {
			url = url.substring("repository:".length());
			url = DashboardEngine.buildURL("/repository" + url);
		}
		HTMLElement iframe = new HTMLElement("iframe");
		iframe.setAttribute("src", url);
		iframe.setAttribute("frameborder", "0");
		iframe.setAttribute("width", "100%");
		iframe.setAttribute("height", "100%");
		root.addChild(iframe);
	}

	public void setSelection(ViewPanelNode vpn, BitSet b) {
	}

	public int getItemCount(ViewPanelNode vpn) {
		return 0;
	}

	/**
	 * Resolves each placeholder name to the perspective's parameter value and ignores the type
	 * argument.
	 */
	static class CallBack implements ArgumentMap.ICallback {
		PerspectiveState m_PerspectiveState;

		protected CallBack(PerspectiveState ps) {
			m_PerspectiveState = ps;
		}

		public String getValue(String name, String type) {
			return m_PerspectiveState.getParameterValue(name);
		}
	}
}
