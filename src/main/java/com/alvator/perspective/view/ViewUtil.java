package com.alvator.perspective.view;

import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;

/**
 * Utility functions for views not found in other places
 */
public class ViewUtil {

	/**
	 * Get the background color for the content in a state. If the content does not have one
	 * then return the views current card background.
	 */
	public static Color getBackground(IState s) {
		// Asserts only run with assertions enabled; otherwise a null state or content fails with
		// NullPointerException.
		assert(s != null);
		assert(s.getContent() != null);
		String bg = s.getContent().getBackgroundColor();
		// An empty content color falls back to the current card's color. "White" is passed to the
		// lookup as the fallback name.
		if (StringUtil.isEmpty(bg)) {
			PerspectiveState ps = s.getPerspectiveState();
			Perspective p = ps.getPerspective();
			bg = p.getCard(ps.getCurrentCard()).getBackgroundColor();
		}
		return StandardColor.lookup(bg, "White");
	}

}
