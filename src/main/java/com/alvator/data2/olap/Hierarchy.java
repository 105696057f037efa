package com.alvator.data2.olap;

import java.util.ArrayList;
import java.util.List;

/**
 * A named dimension of several levels, outermost first; for example Year, Quarter, Month.
 */
public class Hierarchy implements IDimension {

	/** A hierarchy without levels yet. */
	public Hierarchy(String name) {
		m_Name = name;
	}

	public Hierarchy(String name, Level[] levels) {
		m_Name = name;
		for (Level l : levels) {
			m_Levels.add(l);
		}
	}

	public void addLevel(Level level) {
		m_Levels.add(level);
	}

	@Override
	public String getName() {
		return m_Name;
	}

	@Override
	public int getLevelCount() {
		return m_Levels.size();
	}

	@Override
	public Level getLevel(int idx) {
		return m_Levels.get(idx);
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private final String m_Name;
	private final List<Level> m_Levels = new ArrayList<Level>();
}
