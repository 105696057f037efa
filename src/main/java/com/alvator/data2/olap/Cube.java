package com.alvator.data2.olap;

import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The records a cube is computed from, and the levels and hierarchies defined over their fields.
 */
public class Cube {

	public Cube(DataTable table) {
		m_Table = table;
	}

	/** A cube over all the records the source pushes with an empty context. */
	public Cube(IDataSource src) throws DataException {
		this((src instanceof DataTable) ? (DataTable) src : DataTable.build(new DefaultPushContext(), src));
	}

	public DataTable getTable() {
		return m_Table;
	}

	/** The records as a data source. */
	public IDataSource getDataSource() {
		return m_Table;
	}

	public DataSchema getSchema() {
		return m_Table.getSchema();
	}

	/**
	 * A level grouping the named field.
	 *
	 * @param sort the sort order of the groups, such as "Ascending"
	 * @param groupOn how values are grouped (a GrouperFactory name), "Each Value" when empty
	 * @param groupData the setting of the grouping
	 * @param derivedField the name the group value is known by, or null
	 * @param totalTitle the title of the level's totals
	 * @param showTotals whether the level's groups show totals
	 */
	public Level createLevel(String name, String sort, String groupOn, String groupData,
			String derivedField, String totalTitle, boolean showTotals) {
		return new Level(name, sort, groupOn, groupData, derivedField, totalTitle, showTotals);
	}

	/** A single level dimension. */
	public IDimension createDimension(Level level) {
		return new Dimension(level);
	}

	/** A hierarchy of the levels, kept by the cube under its name. */
	public Hierarchy createHierarchy(String name, Level[] levels) {
		Hierarchy ret = new Hierarchy(name, levels);
		m_Hierarchies.put(name, ret);
		return ret;
	}

	public boolean hasHierarchy(String name) {
		return m_Hierarchies.containsKey(name);
	}

	/** The hierarchy made under the name, or null. */
	public Hierarchy getHierarchy(String name) {
		return m_Hierarchies.get(name);
	}

	/** The hierarchies made so far, in the order they were made. */
	public Iterator<Hierarchy> getHierarchyIterator() {
		return m_Hierarchies.values().iterator();
	}

	private final DataTable m_Table;
	private final Map<String, Hierarchy> m_Hierarchies = new LinkedHashMap<String, Hierarchy>();
}
