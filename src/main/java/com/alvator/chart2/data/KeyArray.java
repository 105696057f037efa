/*
 * Collects non-null keys with no repeats and keeps the order in which each key was first added.
 * The hash set detects a repeat, and the list holds the order that getKeys returns.
 */
package com.alvator.chart2.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyArray implements IKeyArray {
	public void add (Object obj) {
		if (obj != null) {
			boolean added = m_KeySet.add(obj);
			if (added)
				m_Keys.add(obj);
		}
	}

	public Object[] getKeys() {
		Object[] ret = new Object[m_Keys.size()];
		m_Keys.toArray(ret);
		return ret;
	}

	private List <Object> m_Keys = new ArrayList <Object> ();
	private Set <Object> m_KeySet = new HashSet <Object> ();
}
