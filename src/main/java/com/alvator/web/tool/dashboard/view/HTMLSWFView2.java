/*
 * Embeds a Flash movie stored in the repository by filling an HTML template with an id, the size,
 * the background colour, the movie URL and a flashvars string. The template is read once, when the
 * class is initialized, from SWFDiv.txt on the context class loader, and HTMLSWFChartView2 uses it
 * too. The flashvars start with the perspective path and view name, followed by the content's own
 * SWF parameters. Selection is handed to the SWF state, and the item count is the record count of
 * the data source.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.data2.ArgumentMap;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.model.SWFContent;
import com.alvator.perspective.state.SWFState;
import com.alvator.ui.StandardColor;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.ViewPanelNode;
import com.alvator.web.tool.dashboard2.DashboardEngine;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class HTMLSWFView2 implements IHTMLView2  {
	public void buildView(ViewPanelNode node, HTMLElement root) {
		Dimension size = node.getContentSize();
		Style style = root.getStyle();
		style.add("overflow", "auto");
		SWFState state = (SWFState)node.getState();

		// A zero or negative size adds nothing, though the overflow style is already set.
		if (size.width <= 0 || size.height <= 0) {
			return;
		}
		// Set flash parameters
		Color bg = StandardColor.lookup(state.getContent().getBackgroundColor(), "white");
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", state.getName() + "-swf");
		map.put("width", String.valueOf(size.width));
		map.put("height", String.valueOf(size.height));
		map.put("background", color(bg));
		// For example, the SWF file "/a/b.swf" is served from buildURL("/repository/a/b.swf").
		map.put("swf", DashboardEngine.buildURL("/repository" + state.getSWFFile()));

		StringBuilder sb = new StringBuilder();
		sb.append("pml=");
		sb.append(state.getPerspectiveState().getPerspective().getFileObject().getPath());
		sb.append("&view=");
		sb.append(state.getName());
		
		// Append the SWF parameters defined on the content
		List<Parameter> pList = ((SWFContent)state.getContent()).getSWFParameterList();
		for (Parameter p : pList) {
			String key = p.getKey();
			String value = p.getValue();
			// The buffer already starts with "pml=", so each parameter is preceded by "&". For
			// example, key "speed" with value "2" adds "&speed=2".
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}
		
		map.put("flashvars", sb.toString());
		ArgumentMap.MapWrapper callback = new ArgumentMap.MapWrapper(map);
		String output = ArgumentMap.substitute(TEMPLATE, callback);
		root.addRawText(output);
	}

	public void setSelection(ViewPanelNode vpn, BitSet b) {
		SWFState state = (SWFState)vpn.getState();
		state.setSelection(b);
	}

	/**
	 * One item per record of the state's data.
	 */
	public int getItemCount(ViewPanelNode vpn) {
		return vpn.getState().getDataSource().getRecordCount();
	}

	/**
	 * The hex string includes the alpha byte, so opaque white gives "ffffffff".
	 */
	private static String color(Color c) {
		return Integer.toHexString(c.getRGB());
	}

	static final String TEMPLATE;

	static {
		// Each line is stored with a CRLF ending, whatever the original ending was. If the
		// resource is absent, the null stream makes the reader constructor throw; that is caught
		// below and leaves the template empty.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		InputStream is = cl.getResourceAsStream("com/alvator/web/tool/dashboard/view/SWFDiv.txt");
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			for (;;) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
				sb.append("\r\n");
			}
		}
		catch (Throwable t) {
			Logger.getLogger(HTMLSWFView2.class).error("Unable to load SWFDiv.txt");
		}
		finally {
			try {
				// The stream is null when the resource was not found.
				if (is != null) {
					is.close();
				}
			}
			catch (Exception e) {
			}
		}
		TEMPLATE = sb.toString();
	}

}
