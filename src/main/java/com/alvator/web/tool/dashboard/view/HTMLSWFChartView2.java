/*
 * Embeds a Flash chart by filling the SWF template shared with HTMLSWFView2. The template receives
 * an element id, the size, the background colour, the chart movie path and a flashvars query
 * string. The flashvars carry the perspective path, view name, chart category and type, the key
 * and value sources joined with pipes, and UI and optional group settings that SWFDataViz derives
 * from the chart model. Selection goes straight to the chart state.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.data2.ArgumentMap;
import com.alvator.perspective.state.SWFChartState;
import com.alvator.ui.StandardColor;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.awt.Color;
import java.awt.Dimension;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public class HTMLSWFChartView2 implements IHTMLView2  {
	public void buildView(ViewPanelNode node, HTMLElement root) {
		Dimension size = node.getContentSize();
		Style style = root.getStyle();
		style.add("overflow", "auto");
		SWFChartState state = (SWFChartState)node.getState();

		// A chart whose document failed to load has no model to describe.
		if (size.width <= 0 || size.height <= 0 || state.getChartModel() == null) {
			return;
		}

		// The colour lookup falls back to the name "white" when the content's background colour is
		// not found.
		Color bg = StandardColor.lookup(state.getContent().getBackgroundColor(), "white");

		Map<String,String> map = new HashMap<String,String>();
		map.put("id", state.getName() + "-swf");
		map.put("width", String.valueOf(size.width));
		map.put("height", String.valueOf(size.height));
		map.put("background", color(bg));
		// The chart file path is made absolute with a leading slash and is not passed through
		// buildURL.
		map.put("swf", "/" + state.getSWFChartFilePath());
		// Set the different chart parameters
		StringBuilder sb = new StringBuilder();
		sb.append("pml=");
		sb.append(state.getPerspectiveState().getPerspective().getFileObject().getPath());
		sb.append("&view=");
		sb.append(state.getName());
		char amp = '&';
		sb.append(amp).append("chartCategory").append("=").append(state.getCategory());
		sb.append(amp).append("chartType").append("=").append(state.getType());
		sb.append(amp).append("chartKeys").append("=").append(getValueAppended(state.getKeySources()));
		sb.append(amp).append("chartValues").append("=").append(getValueAppended(state.getValueSources()));
		// The UI settings are always appended after "&", while the group part is appended only
		// when it is non-null.
		String chartParameters = SWFDataViz.getUI(state.getChartModel());
		sb.append(amp).append(chartParameters);
		String group = SWFDataViz.getGroup(state.getChartModel());
		if (group != null) {
			sb.append(amp).append(group);
		}
		map.put("flashvars", sb.toString());
		ArgumentMap.MapWrapper callback = new ArgumentMap.MapWrapper(map);
		// Each placeholder in the template is replaced by the map value with the same key.
		String output = ArgumentMap.substitute(TEMPLATE, callback);
		root.addRawText(output);
	}

	public void setSelection(ViewPanelNode vpn, BitSet b) {
		SWFChartState state = (SWFChartState)vpn.getState();
		state.setSelection(b);
	}

	/**
	 * One item per record of the state's data.
	 */
	public int getItemCount(ViewPanelNode vpn) {
		return vpn.getState().getDataSource().getRecordCount();
	}

	/**
	 * The hex string includes the alpha byte, so opaque white gives "ffffffff", which is eight
	 * digits.
	 */
	private static String color(Color c) {
		return Integer.toHexString(c.getRGB());
	}

	/**
	 * For example, {"a","b","c"} gives "a|b|c", and an empty array gives an empty string.
	 */
	private String getValueAppended(String [] vallist) {
		// Join the values into one string separated by |'s
		StringBuilder sb = new StringBuilder();
		int sz = vallist.length;
		for (int i = 0; i < sz; i++) {
			if (i > 0) {
				sb.append('|');
			}
			sb.append(vallist[i]);
		}
		return sb.toString();
	}

	/**
	 * This shares the text loaded by HTMLSWFView2, so it is empty whenever loading that resource
	 * failed.
	 */
	private static final String TEMPLATE = HTMLSWFView2.TEMPLATE;
}
