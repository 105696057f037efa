package com.alvator.data2.grouping;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataListenerWrapper;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.GroupNode;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Sorts and groups the records of a parent data source by a list of group definitions, outermost
 * first, and pushes them inside start/endGroup pairs. Definitions whose group-on is "None" only
 * sort. Each definition with a derived field name adds its group value as a column.
 * <p>
 * An extract such as "Top 10 Level 1" or "Bottom 5% Level 2" keeps only the first (Top) or last
 * (Bottom) groups of the given level within each enclosing group; a level past the grouped levels
 * applies to records.
 */
public class GroupDataSource2 implements IDataSource {

	public GroupDataSource2(String name, IDataSource parent) {
		m_Name = name;
		m_Parent = parent;
	}

	public void group(GroupDefinition def) {
		m_Definitions.add(def);
	}

	public int getGroupCount() {
		return m_Definitions.size();
	}

	public void setExtract(String extract) {
		m_Extract = extract;
	}

	/**
	 * Sorts a DataTable parent in place and computes its groups, which getGroups then returns.
	 * Derived fields and the extract are not applied.
	 */
	public void doGrouping(PushContext cxt) throws DataException {
		DataTable table = (m_Parent instanceof DataTable) ? (DataTable) m_Parent
			: DataTable.build(cxt, m_Parent);
		DataSchema schema = table.getSchema();
		Level[] levels = levels(schema);
		DataRecord[] recs = table.getRecords();
		Object[][] keys = keys(levels, recs, schema);
		sort(levels, recs, keys, schema);
		m_Groups = buildGroups(levels, recs.length, keys(levels, recs, schema));
	}

	/** The groups computed by doGrouping, or null before it ran. */
	public GroupNode getGroups() {
		return m_Groups;
	}

	/* ------------------------- IDataSource ------------------------- */

	@Override
	public <T> T getAdapter(Class<T> cls) {
		if (cls.isInstance(this)) {
			return cls.cast(this);
		}
		return m_Parent.getAdapter(cls);
	}

	@Override
	public String getName() {
		return m_Name;
	}

	@Override
	public String getDescription() {
		return m_Parent.getDescription();
	}

	@Override
	public String getType() {
		return "Group";
	}

	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		for (Parameter p : m_Parent.getParameters()) {
			map.addParameter(p);
		}
		map.extractParameters(m_Extract);
		return map.getParameters();
	}

	/** The parent's columns followed by the derived fields. */
	@Override
	public DataSchema getSchema() {
		DataSchema in = m_Parent.getSchema();
		if (in == null) {
			return null;
		}
		SchemaBuilder sb = null;
		for (GroupDefinition def : m_Definitions) {
			String derived = def.getDerivedFieldName();
			int idx = in.getColumnIndex(def.getName());
			if (derived != null && derived.length() > 0 && idx >= 0) {
				if (sb == null) {
					sb = new SchemaBuilder(in);
				}
				DataType type = GrouperFactory.getGroupType(def.getGroupOn(), in.getColumnType(idx));
				sb.add(derived, type, new DataAttributes());
			}
		}
		return (sb == null) ? in : sb.getSchema();
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		DataTable table = DataTable.build(cxt, m_Parent);
		DataSchema in = table.getSchema();
		DataSchema out = getSchema();
		DataRecord[] recs = table.getRecords().clone();
		Level[] levels = levels(in);
		if (out != null && out.getColumnCount() > in.getColumnCount()) {
			recs = addDerived(levels, recs, in, out);
		}
		Object[][] keys = keys(levels, recs, in);
		sort(levels, recs, keys, in);
		keys = keys(levels, recs, in);
		GroupNode root = buildGroups(levels, recs.length, keys);
		if (m_Extract != null && m_Extract.trim().length() > 0) {
			String extract = (cxt == null) ? m_Extract : cxt.substitute(m_Extract);
			recs = extract(extract, root, recs);
			root = buildGroups(levels, recs.length, keys(levels, recs, in));
		}
		DataTable result = new DataTable(m_Name, (out == null) ? in : out, recs);
		result.setGroups(root);
		result.pushTo(cxt, new DataListenerWrapper(dl) {
			@Override
			public void startData(com.alvator.data2.IDataSource src) throws DataException {
				super.startData(GroupDataSource2.this);
			}

			@Override
			public void endData(com.alvator.data2.IDataSource src) throws DataException {
				super.endData(GroupDataSource2.this);
			}
		});
	}

	/* ------------------------- sorting and grouping ------------------------- */

	/** One definition resolved against a schema. */
	private static class Level {
		int m_Index;
		DataType m_Type;
		GrouperFactory.Grouper m_Grouper;
		int m_Direction;
		boolean m_Lexicographic;
		DataType m_GroupType;
	}

	private Level[] levels(DataSchema schema) throws DataException {
		Level[] ret = new Level[m_Definitions.size()];
		for (int i = 0; i < ret.length; i++) {
			GroupDefinition def = m_Definitions.get(i);
			Level l = new Level();
			l.m_Index = schema.getColumnIndex(def.getName());
			if (l.m_Index < 0) {
				throw new DataException("Can't group on unknown field " + def.getName());
			}
			l.m_Type = schema.getColumnType(l.m_Index);
			l.m_Grouper = GrouperFactory.getGrouper(def.getGroupOn(), def.getGroupData(), l.m_Type);
			l.m_GroupType = GrouperFactory.getGroupType(def.getGroupOn(), l.m_Type);
			String sort = def.getSortOrder().toLowerCase(Locale.ENGLISH);
			l.m_Direction = sort.startsWith("asc") ? 1 : (sort.startsWith("desc") ? -1 : 0);
			l.m_Lexicographic = sort.endsWith("lexicographic");
			ret[i] = l;
		}
		return ret;
	}

	/** The group value of every record at every level (null where the level does not group). */
	private static Object[][] keys(Level[] levels, DataRecord[] recs, DataSchema schema) {
		Object[][] ret = new Object[recs.length][levels.length];
		for (int r = 0; r < recs.length; r++) {
			for (int l = 0; l < levels.length; l++) {
				Object value = recs[r].getData(levels[l].m_Index);
				ret[r][l] = (levels[l].m_Grouper == null) ? value
					: levels[l].m_Grouper.getGroupValue(value);
			}
		}
		return ret;
	}

	/**
	 * Stable sort by each sorted level in turn: first by group value, then by field value. Levels
	 * without a sort order keep the existing order.
	 */
	private static void sort(final Level[] levels, DataRecord[] recs, Object[][] keys,
			final DataSchema schema) {
		boolean any = false;
		for (Level l : levels) {
			any |= (l.m_Direction != 0);
		}
		if (!any) {
			return;
		}
		final Integer[] order = new Integer[recs.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = Integer.valueOf(i);
		}
		final DataRecord[] in = recs.clone();
		final Object[][] k = keys;
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				for (int l = 0; l < levels.length; l++) {
					Level lvl = levels[l];
					if (lvl.m_Direction == 0) {
						continue;
					}
					int r = compareValues(lvl, lvl.m_GroupType, k[a][l], k[b][l], schema);
					if (r == 0) {
						r = compareValues(lvl, lvl.m_Type, in[a].getData(lvl.m_Index),
							in[b].getData(lvl.m_Index), schema);
					}
					if (r != 0) {
						return r * lvl.m_Direction;
					}
				}
				return 0;
			}
		});
		for (int i = 0; i < order.length; i++) {
			recs[i] = in[order[i].intValue()];
		}
	}

	private static int compareValues(Level lvl, DataType type, Object a, Object b, DataSchema schema) {
		if (lvl.m_Lexicographic) {
			return schema.format(type, a).compareTo(schema.format(type, b));
		}
		return type.compare(a, b);
	}

	/**
	 * Groups runs of equal group values, level by level, inside the enclosing groups. A group's
	 * level is the position of its definition.
	 */
	private static GroupNode buildGroups(Level[] levels, int count, Object[][] keys) {
		GroupNode root = new GroupNode(0, count - 1);
		List<GroupNode> parents = new ArrayList<GroupNode>();
		parents.add(root);
		for (int l = 0; l < levels.length; l++) {
			if (levels[l].m_Grouper == null) {
				continue;
			}
			List<GroupNode> next = new ArrayList<GroupNode>();
			for (GroupNode parent : parents) {
				int start = parent.getStart();
				for (int i = parent.getStart() + 1; i <= parent.getStop() + 1; i++) {
					if (i > parent.getStop() || levels[l].m_GroupType.compare(keys[i][l], keys[start][l]) != 0) {
						GroupNode child = new GroupNode(start, i - 1);
						parent.addChild(child);
						// the level is the definition's position, also when sort-only
						// definitions before it make no groups
						child.setLevel(l);
						next.add(child);
						start = i;
					}
				}
			}
			parents = next;
		}
		return root;
	}

	/** The records with the group values of the derived fields appended. */
	private DataRecord[] addDerived(Level[] levels, DataRecord[] recs, DataSchema in, DataSchema out) {
		DataRecord[] ret = new DataRecord[recs.length];
		int inCount = in.getColumnCount();
		for (int r = 0; r < recs.length; r++) {
			Object[] data = new Object[out.getColumnCount()];
			System.arraycopy(recs[r].getData(), 0, data, 0, inCount);
			int col = inCount;
			for (int l = 0; l < levels.length; l++) {
				String derived = m_Definitions.get(l).getDerivedFieldName();
				if (derived != null && derived.length() > 0) {
					Object value = recs[r].getData(levels[l].m_Index);
					data[col++] = (levels[l].m_Grouper == null) ? value
						: levels[l].m_Grouper.getGroupValue(value);
				}
			}
			ret[r] = new DataRecord(out, data);
		}
		return ret;
	}

	/**
	 * Applies "Top|Bottom N[%] Level L". An extract that does not parse is ignored.
	 */
	private static DataRecord[] extract(String extract, GroupNode root, DataRecord[] recs) {
		String[] parts = extract.trim().split("\\s+");
		if (parts.length < 2) {
			return recs;
		}
		boolean top = "Top".equalsIgnoreCase(parts[0]);
		if (!top && !"Bottom".equalsIgnoreCase(parts[0])) {
			return recs;
		}
		String amount = parts[1];
		boolean percent = amount.endsWith("%");
		double n;
		try {
			n = Double.parseDouble(percent ? amount.substring(0, amount.length() - 1) : amount);
		} catch (NumberFormatException ex) {
			return recs;
		}
		int level = 1;
		if (parts.length >= 4 && "Level".equalsIgnoreCase(parts[2])) {
			try {
				level = Integer.parseInt(parts[3]);
			} catch (NumberFormatException ex) {
				return recs;
			}
		}
		List<DataRecord> kept = new ArrayList<DataRecord>();
		keep(root, 1, level, top, percent, n, recs, kept);
		return kept.toArray(new DataRecord[kept.size()]);
	}

	private static void keep(GroupNode node, int depth, int level, boolean top, boolean percent,
			double n, DataRecord[] recs, List<DataRecord> kept) {
		if (depth < level && node.hasChildren()) {
			for (GroupNode child : node.getChildList()) {
				keep(child, depth + 1, level, top, percent, n, recs, kept);
			}
			return;
		}
		if (depth == level && node.hasChildren()) {
			List<GroupNode> children = node.getChildList();
			int count = amount(children.size(), percent, n);
			int from = top ? 0 : children.size() - count;
			for (int i = from; i < from + count; i++) {
				GroupNode c = children.get(i);
				for (int r = c.getStart(); r <= c.getStop(); r++) {
					kept.add(recs[r]);
				}
			}
			return;
		}
		// past the grouped levels: the records themselves
		int size = node.getStop() - node.getStart() + 1;
		int count = amount(size, percent, n);
		int from = top ? node.getStart() : node.getStop() - count + 1;
		for (int r = from; r < from + count; r++) {
			kept.add(recs[r]);
		}
	}

	private static int amount(int size, boolean percent, double n) {
		int ret = percent ? (int) Math.ceil(size * n / 100.0) : (int) n;
		return Math.max(0, Math.min(size, ret));
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private final String m_Name;
	private final IDataSource m_Parent;
	private final List<GroupDefinition> m_Definitions = new ArrayList<GroupDefinition>();
	private String m_Extract;
	private GroupNode m_Groups;
}
