/*
 * Turns a colour definition into a Paint, returning null when the definition is empty.
 */
package com.alvator.perspective.view;

import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Paint;

public class SwingPaintFactory {
	public static Paint getPaint(String paintDefinition) {
		if (StringUtil.isEmpty(paintDefinition)) {
			return null;
		}
		
		// null is passed as the default colour for the lookup.
		return StandardColor.lookup(paintDefinition, (Color) null);
	}
}
