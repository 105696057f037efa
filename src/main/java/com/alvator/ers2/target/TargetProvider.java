/*
 * Looks up targets by name in the map given to the constructor, returning the map's result as is.
 */
package com.alvator.ers2.target;

import com.alvator.ers2.model.ERSTarget;

import java.util.Map;

public class TargetProvider implements ITargetProvider {
	public TargetProvider(Map<String, ERSTarget> targets) {
		assert(targets != null);
		m_Targets = targets;
	}
	
	public ERSTarget getTarget(String name) {
		return m_Targets.get(name);
	}
	
	
	private final Map<String, ERSTarget> m_Targets;
}
