package com.alvator.report2.logical.layout;

import com.alvator.report2.logical.model.LogicalElement;

/**
 * Information returned by the split process.
 */
public class Split {

	/**
	 * Either side may be null when nothing of the element lands there. Check hasAbove and hasBelow
	 * first.
	 */
	public Split(int pos, LogicalElement above, LogicalElement below) {
		m_SplitPos = pos;
		m_Above = above;
		m_Below = below;
	}

	/** Returns the position where this element was actually split. */
	public int getSplitPos() {
		return m_SplitPos;
	}

	public boolean hasAbove() {
		return m_Above != null;
	}

	public boolean hasBelow() {
		return m_Below != null;
	}

	public LogicalElement getAbove() {
		return m_Above;
	}

	public LogicalElement getBelow() {
		return m_Below;
	}

	private int m_SplitPos;
	private LogicalElement m_Above;
	private LogicalElement m_Below;
}
