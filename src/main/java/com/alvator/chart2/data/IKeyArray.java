package com.alvator.chart2.data;

/**
 * Collects the distinct keys of one axis; implementations decide the order they are returned in.
 */
public interface IKeyArray {
	public void add(Object obj);

	public Object[] getKeys();
}
