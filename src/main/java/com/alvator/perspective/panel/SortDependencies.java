package com.alvator.perspective.panel;

import com.alvator.perspective.state.IState;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/* Sorts ViewPanelHolders so that the ones that depend on other
 * states will be sorted after the ones that they depend on.
 */
public class SortDependencies implements Comparator<ViewPanelHolder> {

	@Override
	public int compare(ViewPanelHolder o1, ViewPanelHolder o2) {
		// Holders with no state sort first. States sort by how many states they depend on, directly
		// or through others: a state depends on more than each state it depends on, so it sorts
		// after them.
		IState s1 = o1.getState();
		if(s1 == null)
			return o2.getState() == null ? 0 : -1;
		
		IState s2 = o2.getState();
		if(s2 == null)
			return 1;

		return Integer.compare(getSources(s1, new HashSet<IState>()).size(),
			getSources(s2, new HashSet<IState>()).size());
	}

	/** Adds the states of the perspective that s depends on, directly or through others. */
	private static Set<IState> getSources(IState s, Set<IState> sources) {
		for(IState other : s.getPerspectiveState().getStates(IState.class)) {
			if(other != s && s.dependsOn("view:" + other.getName()) && sources.add(other))
				getSources(other, sources);
		}
		return sources;
	}

}
