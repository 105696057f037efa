package com.alvator.chart2.data;

import java.util.List;

import org.jfree.data.DefaultKeyedValues2D;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.AbstractDataset;

/**
 * A category dataset whose rows are either kept in the order they are first added or sorted by
 * key. Columns always keep the order they are first added in. Cells never set read as null.
 */
public class ElxCategoryDataset extends AbstractDataset implements CategoryDataset {

	private static final long serialVersionUID = 1L;

	private DefaultKeyedValues2D m_Data;

	/**
	 * @param sortRowKeys  true to keep the row keys sorted, false to keep them in insertion order.
	 */
	public ElxCategoryDataset(boolean sortRowKeys) {
		m_Data = new DefaultKeyedValues2D(sortRowKeys);
	}

	public int getRowCount() {
		return m_Data.getRowCount();
	}

	public int getColumnCount() {
		return m_Data.getColumnCount();
	}

	public Number getValue(int row, int column) {
		return m_Data.getValue(row, column);
	}

	public Comparable getRowKey(int row) {
		return m_Data.getRowKey(row);
	}

	public int getRowIndex(Comparable key) {
		return m_Data.getRowIndex(key);
	}

	public List getRowKeys() {
		return m_Data.getRowKeys();
	}

	public Comparable getColumnKey(int column) {
		return m_Data.getColumnKey(column);
	}

	public int getColumnIndex(Comparable key) {
		return m_Data.getColumnIndex(key);
	}

	public List getColumnKeys() {
		return m_Data.getColumnKeys();
	}

	/**
	 * An unknown row or column key throws UnknownKeyException; a known pair never set gives null.
	 */
	public Number getValue(Comparable rowKey, Comparable columnKey) {
		return m_Data.getValue(rowKey, columnKey);
	}

	public void setValue(Number value, Comparable rowKey, Comparable columnKey) {
		m_Data.setValue(value, rowKey, columnKey);
		fireDatasetChanged();
	}

	public void setValue(double value, Comparable rowKey, Comparable columnKey) {
		setValue(new Double(value), rowKey, columnKey);
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ElxCategoryDataset)) {
			return false;
		}
		return m_Data.equals(((ElxCategoryDataset) obj).m_Data);
	}

	public int hashCode() {
		return m_Data.hashCode();
	}
}
