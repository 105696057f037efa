/*
 * Collects distinct non-null keys in a TreeSet, so getKeys returns them in the keys' natural
 * sorted order.
 */
package com.alvator.chart2.data;

import java.util.Set;
import java.util.TreeSet;

public class SortedKeyArray implements IKeyArray {
	public void add (Object obj) {
		if (obj != null)
			m_KeySet.add(obj);
	}

	public Object[] getKeys() {
		Object[] ret = new Object[m_KeySet.size()];
		m_KeySet.toArray(ret);
		return ret;
	}

	private Set <Object> m_KeySet = new TreeSet <Object> ();
}
