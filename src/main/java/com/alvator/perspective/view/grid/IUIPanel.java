/*
 * Exposes a panel's embeddable component, state refresh and selection bits.
 */
package com.alvator.perspective.view.grid;

import java.util.BitSet;

import javax.swing.JComponent;

public interface IUIPanel {
	JComponent getComponent();
	void refresh();
	BitSet currentSelection();
}
