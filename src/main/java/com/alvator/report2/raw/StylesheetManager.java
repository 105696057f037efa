/*
 * Adapts a Stylesheet to the IStyleManager interface by forwarding each call to the wrapped
 * stylesheet. lookupStyle resolves names through the stylesheet's resource provider, while
 * getStyle asks the stylesheet directly.
 */
package com.alvator.report2.raw;

import com.alvator.property.IStyle;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.Stylesheet;

import java.util.Map;
import java.util.Set;

public class StylesheetManager implements IStyleManager {

	private Stylesheet m_Stylesheet;

	public StylesheetManager(Stylesheet ss) {
		m_Stylesheet = ss;
	}

	public IStyle lookupStyle(String name) {
		return m_Stylesheet.getResourceProvider().getStyle(name);
	}

	public String[] getStyleNames() {
		Set<String> names = m_Stylesheet.getStyleMap().keySet();
		String[] ret = new String[names.size()];
		// The array is sized to the key set, so toArray fills it in place, giving a snapshot that
		// later map changes do not alter.
		names.toArray(ret);
		return ret;
	}

	public IStyle getStyle(String style) {
		return m_Stylesheet.getStyle(style);
	}

	public int getStyleCount() {
		return m_Stylesheet.getStyleCount();
	}

	public Map<String, Style> getStyleMap() {
		return m_Stylesheet.getStyleMap();
	}

	public void addStyle(IStyle s) {
		// Any IStyle that is not a Style makes this cast throw ClassCastException.
		m_Stylesheet.addStyle((Style)s);
	}
}
