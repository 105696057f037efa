/*
 * Helpers for rendering perspective models. They provide namespace constants for the PML and data
 * source XML, a depth-first panel lookup by name, a font name mapping for CSS, and background
 * colour fallback rules.
 */
package com.alvator.web.tool.dashboard;

import org.jdom2.Namespace;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.util.StringUtil;

public class PMLUtil {	
	public static final String URI_PML = "http://www.alvator.com/ElixirReport/PML";
	public static final String URI_DS = "http://www.alvator.com/DataSource";
	
	public static final Namespace NS_PML = Namespace.getNamespace("pml", URI_PML);
	public static final Namespace NS_DS = Namespace.getNamespace("ds", URI_DS);
	
	/**
	 * Searches depth-first, checking the root before its children, and returns the first panel
	 * whose name equals name, or null if none matches. name must be non-null, since equals is
	 * called on it.
	 */
	public static Panel getPanel(Panel root, String name) {
		if (name.equals(root.getName())) {
			return root;
		}
		
		int count = root.getPanelCount();
		for (int i = 0; i < count; ++i) {
			Panel ret = getPanel(root.getPanel(i), name);
			if (ret != null) return ret;
		}
		
		return null;
	}
	
	public static String fontName(String name) {
		// Only SansSerif, matched in any letter case, is mapped to the CSS generic family; every
		// other name is returned unchanged.
		if ("SansSerif".equalsIgnoreCase(name)) return "sans-serif";
		return name;
	}
	
	/**
	 * The colour falls back from the content to the current card and then to "white". For example,
	 * content with an empty colour on a card with a colour gets the card's colour.
	 */
	public static String getBackgroundColor(PerspectiveState ps, Content c) {
		String ret = c.getBackgroundColor();
		if (StringUtil.notEmpty(ret)) {
			return ret;
		}
		Perspective p = ps.getPerspective();
		Card card = p.getCard(ps.getCurrentCard());
		ret = card.getBackgroundColor();
		if (StringUtil.notEmpty(ret)) {
			return ret;
		}
		return "white";
	}
	
	/**
	 * Returns the card's own colour, or "white" when it is empty.
	 */
	public static String getBackgroundColor(PerspectiveState ps, Card c) {
		String ret = c.getBackgroundColor();
		if (StringUtil.notEmpty(ret)) {
			return ret;
		}
		return "white";
	}
}
