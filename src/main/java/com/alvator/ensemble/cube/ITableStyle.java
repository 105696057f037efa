package com.alvator.ensemble.cube;

import java.awt.Color;

/**
 * The shading of a cube header tree: one background color per node depth.
 */
public interface ITableStyle {

	/** The background color of nodes at the depth (0 is the root); may be null for none. */
	public Color getTreeColor(int depth);
}
