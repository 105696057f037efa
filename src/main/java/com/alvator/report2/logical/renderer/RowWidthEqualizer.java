/*
 * Gives every node at the same depth of a text tree one shared width. The constructor first seeds
 * per-depth widths from the given array. It then raises each width to the widest node found at
 * that depth, lets subclasses change the widths through adjustWidths, and writes them back to the
 * tree. Nodes with children take their own level's width, while leaves also absorb every deeper
 * level.
 */
package com.alvator.report2.logical.renderer;

import java.util.Iterator;

class RowWidthEqualizer implements WidthEqualizer {
	public RowWidthEqualizer(TextTree tree, int[] initialWidths) {
		for (int i = 0; i < initialWidths.length; i++)
			setWidth(i, initialWidths[i]);
		readTree(tree.getRoot(), 0);
		adjustWidths();
		applyWidths(tree.getRoot(), 0);
	}

	public int[] getWidths() {
		int[] ret = new int[m_Depth + 1];
		for (int i = 0; i < ret.length; i++)
			ret[i] = m_Widths[i];
		return ret;
	}

	public int getWidth(int pos) {
		if (pos < m_Widths.length)
			return m_Widths[pos];
		return 0;
	}

	protected void adjustWidths() {
	}

	private void readTree(TextTree.TextEx txt, int pos) {
		setWidth(pos, txt.getWidth());
		pos++;
		Iterator<TextTree.TextEx> it = txt.getChildIterator();
		while (it.hasNext()) {
			readTree(it.next(), pos);
		}
	}

	private void applyWidths(TextTree.TextEx txt, int pos) {
		if (txt.hasChildren()) {
			txt.setWidth(m_Widths[pos]);
			pos++;
			Iterator<TextTree.TextEx> it = txt.getChildIterator();
			while (it.hasNext()) {
				applyWidths(it.next(), pos);
			}
		} else {
			// A leaf spans its own level and every deeper one, so its right edge lines up with
			// deeper branches; with widths 10, 20 and 30, a leaf at depth 1 gets 20 + 30 = 50.
			txt.setWidth(remaining(pos));
		}
	}

	private int remaining(int pos) {
		int value = 0;
		for (int i = pos; i <= m_Depth; i++)
			value += m_Widths[i];
		return value;
	}

	private void setWidth(int pos, int width) {
		if (pos > m_Depth)
			m_Depth = pos;
		if (pos >= m_Widths.length)
			growWidths(pos);
		m_Widths[pos] = Math.max(m_Widths[pos], width);
	}

	private void growWidths(int idx) {
		int newLen = Math.max(idx + 1, m_Widths.length + 20);
		int tmp[] = new int[newLen];
		for (int i = 0; i < m_Widths.length; i++)
			tmp[i] = m_Widths[i];
		m_Widths = tmp;
	}

	protected int m_Widths[] = new int[20];
	protected int m_Depth = 0;

}
