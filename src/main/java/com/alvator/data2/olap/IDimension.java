package com.alvator.data2.olap;

/**
 * An axis of a cube: one or more levels, outermost first.
 */
public interface IDimension {

	public String getName();

	public int getLevelCount();

	public Level getLevel(int idx);
}
