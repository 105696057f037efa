package com.alvator.data2.datasource.filter;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;

import java.util.BitSet;

/**
 * Selects records by their position in the push. With the type "Keep" a record passes when its
 * bit is set; with "Discard" when it is clear. Counting restarts at 0 whenever the schema is set.
 */
public class SelectionFilter implements Filter {

	public SelectionFilter(String type, BitSet selection) {
		m_Type = type;
		m_Selection = selection;
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getType() {
		return m_Type;
	}

	@Override
	public String getValue() {
		return m_Selection.toString();
	}

	@Override
	public void buildParameters(ArgumentMap map) {
	}

	@Override
	public void setSchema(PushContext cxt, DataSchema schema) {
		m_Index = 0;
	}

	@Override
	public boolean accept(DataRecord rec) {
		boolean selected = m_Selection.get(m_Index++);
		return "Discard".equals(m_Type) ? !selected : selected;
	}

	private final String m_Type;
	private final BitSet m_Selection;
	private int m_Index;
}
