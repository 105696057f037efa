package com.alvator.ensemble.cube;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * A borderless toggle showing the tree's expanded icon when selected and its collapsed icon when
 * not.
 */
public class TreeButton extends JToggleButton {

	public TreeButton() {
		setIcon(UIManager.getIcon("Tree.collapsedIcon"));
		setSelectedIcon(UIManager.getIcon("Tree.expandedIcon"));
		setBorder(null);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setOpaque(false);
	}

	private static final long serialVersionUID = 1L;
}
