package com.alvator.perspective.panel;

import com.alvator.perspective.state.IState;

import java.util.Comparator;

/* Sorts ViewPanelHolders so that the ones that depend on other
 * states will be sorted after the ones that they depend on.
 */
public class SortDependencies implements Comparator<ViewPanelHolder> {

	@Override
	public int compare(ViewPanelHolder o1, ViewPanelHolder o2) {
		// Holders with no state sort first. A state that depends on the other's name sorts after
		// it, and unrelated states compare equal.
		IState s1 = o1.getState();
		if(s1 == null)
			return -1;
		
		IState s2 = o2.getState();
		if(s2 == null)
			return 1;

		if(s1.dependsOn(s2.getName()))
			return 1;
		if(s2.dependsOn(s1.getName()))
			return -1;

		return 0;
	}

}
