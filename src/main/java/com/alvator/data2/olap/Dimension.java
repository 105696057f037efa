package com.alvator.data2.olap;

/**
 * A dimension of a single level, named after it.
 */
public class Dimension implements IDimension {

	public Dimension(Level level) {
		m_Level = level;
	}

	@Override
	public String getName() {
		return m_Level.getName();
	}

	@Override
	public int getLevelCount() {
		return 1;
	}

	@Override
	public Level getLevel(int idx) {
		if (idx != 0) {
			throw new IndexOutOfBoundsException("Dimension " + getName() + " has one level, not " + idx);
		}
		return m_Level;
	}

	@Override
	public String toString() {
		return getName();
	}

	private final Level m_Level;
}
