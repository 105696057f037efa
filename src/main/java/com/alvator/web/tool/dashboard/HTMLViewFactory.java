/*
 * Maps the content type string of a state to a new HTML view renderer for that kind of content.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.perspective.state.IState;
import com.alvator.web.tool.dashboard.view.HTMLChartView2;
import com.alvator.web.tool.dashboard.view.HTMLCubeView2;
import com.alvator.web.tool.dashboard.view.HTMLGlintView2;
import com.alvator.web.tool.dashboard.view.HTMLGridView2;
import com.alvator.web.tool.dashboard.view.HTMLHtmlView2;
import com.alvator.web.tool.dashboard.view.HTMLImageView2;
import com.alvator.web.tool.dashboard.view.HTMLMapView2;
import com.alvator.web.tool.dashboard.view.HTMLSWFChartView2;
import com.alvator.web.tool.dashboard.view.HTMLSWFView2;
import com.alvator.web.tool.dashboard.view.HTMLTableView2;

public class HTMLViewFactory {
	/**
	 * Matching is exact and case-sensitive, so "grid" falls through every test. A null or unlisted
	 * type also falls through, and the method then returns null, so callers must handle a null
	 * view. Each call builds a new view object.
	 */
	public static IHTMLView2 getView2(IState s) {
		String type = s.getContent().getType();
		
		if ("Grid".equals(type)) return new HTMLGridView2();
		if ("Table".equals(type)) return new HTMLTableView2();
		if ("Cube".equals(type)) return new HTMLCubeView2();
		if ("Image".equals(type)) return new HTMLImageView2();
		if ("HTML".equals(type)) return new HTMLHtmlView2();
		if ("Chart".equals(type)) return new HTMLChartView2();
        if ("Map".equals(type)) return new HTMLMapView2();
        if ("Glint".equals(type)) return new HTMLGlintView2();
        if ("SWF".equals(type)) return new HTMLSWFView2();
        // Each equals test compares the whole string, so "SWFCHART" never matches the "SWF" test
        // above it.
        if ("SWFCHART".equals(type)) return new HTMLSWFChartView2();
        
		return null;
	}
}
