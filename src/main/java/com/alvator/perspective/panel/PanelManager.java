package com.alvator.perspective.panel;

import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.SplitPanel;

import java.util.List;

/** Provides static services for updating Panels and synchronizing
 * those changes with the screen display.
 */
public class PanelManager {
	
	/** Adds child panel to the parent's list of panels, and updates
	 * the parent's display. */
	public static void addPanel(SplitPanel parent, Panel child) {
		// The model changes first, then the holder resizes to match it. If the parent has no
		// holder yet, only the model changes.
		parent.addPanel(child);
		SplitPanelHolder parentHolder = (SplitPanelHolder) parent.getHolder();
		if(parentHolder != null)
			parentHolder.resizeViews();
	}

	/** Adds child panel to the parent's list of panels at the
	 * specified index, and updates the parent's display. */
	public static void addPanel(SplitPanel parent, int idx, Panel child) {
		// idx is passed straight to the split panel's addPanel.
		parent.addPanel(idx, child);
		SplitPanelHolder parentHolder = (SplitPanelHolder) parent.getHolder();
		if(parentHolder != null)
			parentHolder.resizeViews();
	}
	
	/** Adds one or more child panels to the parent's list of panels, and updates
	 * the parent's display. */
	public static void addPanels(SplitPanel parent, List<Panel> children) {
		// Views are resized once after all children are added, not once per child.
		for(Panel child : children)
			parent.addPanel(child);
		SplitPanelHolder parentHolder = (SplitPanelHolder) parent.getHolder();
		if(parentHolder != null)
			parentHolder.resizeViews();
	}

	/** Removes child panel from the parent's list of panels, and updates
	 * the parent's display. */
	public static void removePanel(SplitPanel parent, Panel child) {
		// The model changes first, then the holder resizes. Without a holder only the model
		// changes.
		parent.removePanel(child);
		SplitPanelHolder parentHolder = (SplitPanelHolder) parent.getHolder();
		if(parentHolder != null)
			parentHolder.resizeViews();
	}

	/** Removes one or more child panels from the parent's list of panels, and updates
	 * the parent's display. */
	public static void removePanels(SplitPanel parent, List<Panel> children) {
		// Views are resized once after all children are removed.
		for(Panel child : children)
			parent.removePanel(child);
		SplitPanelHolder parentHolder = (SplitPanelHolder) parent.getHolder();
		if(parentHolder != null)
			parentHolder.resizeViews();
	}
}
