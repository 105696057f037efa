package com.alvator.ensemble.cube;

import java.awt.Color;
import java.awt.Font;

/**
 * The label of a header node without totals: always expanded, as its children are the only
 * place its data shows.
 */
public class FixedExpandedLabel extends ExpandableLabel {

	public FixedExpandedLabel(Font font, Color fontColor, String name) {
		super(font, fontColor, false, name);
		super.setExpanded(true);
	}

	/** Stays expanded. */
	@Override
	public void setExpanded(boolean b) {
	}

	private static final long serialVersionUID = 1L;
}
