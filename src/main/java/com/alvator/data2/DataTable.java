package com.alvator.data2;

import com.alvator.data2.function.Function;
import com.alvator.data2.function.RangedFunction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * All the records of a data source held in memory, with the groups they were pushed in. A
 * DataTable is itself a data source that pushes its records again, groups included.
 */
public class DataTable implements IDataSource {

	public DataTable(String name, DataSchema schema, DataRecord[] records) {
		m_Name = name;
		m_Schema = schema;
		m_Records = records;
		m_Groups = new GroupNode(0, records.length - 1);
	}

	/** Pushes the source with an empty context and keeps everything it sends. */
	public static DataTable build(IDataSource src) throws DataException {
		return build(new DefaultPushContext(), src);
	}

	/** Pushes the source and keeps the records and groups it sends. */
	public static DataTable build(PushContext cxt, IDataSource src) throws DataException {
		Builder b = new Builder();
		src.pushTo(cxt, b);
		DataSchema schema = (b.m_Schema != null) ? b.m_Schema : src.getSchema();
		DataTable ret = new DataTable(src.getName(), schema,
			b.m_Records.toArray(new DataRecord[b.m_Records.size()]));
		ret.m_Description = src.getDescription();
		ret.m_Type = src.getType();
		GroupNode root = ret.m_Groups;
		for (GroupNode child : b.m_Root.getChildList()) {
			root.addChild(child);
		}
		return ret;
	}

	/**
	 * Collects pushed records and turns start/endGroup pairs into GroupNodes.
	 */
	private static class Builder implements DataListener {

		@Override
		public void startData(IDataSource src) throws DataException {
			m_Schema = src.getSchema();
		}

		@Override
		public void startGroup(DataGroup group) throws DataException {
			GroupNode node = new GroupNode(m_Records.size(), m_Records.size() - 1);
			GroupNode parent = m_Open.isEmpty() ? m_Root : m_Open.peek();
			parent.addChild(node);
			m_Open.push(node);
		}

		@Override
		public boolean processRecord(DataRecord record) throws DataException {
			if (m_Schema == null) {
				m_Schema = record.getSchema();
			}
			// sources may reuse their value arrays, so each record is copied
			m_Records.add(new DataRecord(record.getSchema(), record.getData().clone()));
			return true;
		}

		@Override
		public void endGroup(DataGroup group) throws DataException {
			if (!m_Open.isEmpty()) {
				m_Open.pop().setStop(m_Records.size() - 1);
			}
		}

		@Override
		public void endData(IDataSource src) throws DataException {
			while (!m_Open.isEmpty()) {
				m_Open.pop().setStop(m_Records.size() - 1);
			}
		}

		DataSchema m_Schema;
		final List<DataRecord> m_Records = new ArrayList<DataRecord>();
		final GroupNode m_Root = new GroupNode(0, -1);
		final Stack<GroupNode> m_Open = new Stack<GroupNode>();
	}

	/* ------------------------- IDataSource ------------------------- */

	@Override
	public <T> T getAdapter(Class<T> cls) {
		if (cls != null && cls.isInstance(this)) {
			return cls.cast(this);
		}
		return null;
	}

	@Override
	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	@Override
	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String desc) {
		m_Description = desc;
	}

	@Override
	public String getType() {
		return m_Type;
	}

	@Override
	public List<Parameter> getParameters() {
		return Collections.emptyList();
	}

	@Override
	public DataSchema getSchema() {
		return m_Schema;
	}

	/**
	 * Pushes the records again, inside the groups they were read in. Pushing stops when the
	 * listener returns false, but open groups are still ended and endData is still called.
	 */
	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		dl.startData(this);
		try {
			push(m_Groups, dl, false);
		} finally {
			dl.endData(this);
		}
	}

	/** @return true when the listener asked to stop */
	private boolean push(GroupNode node, DataListener dl, boolean withEvents) throws DataException {
		if (withEvents) {
			dl.startGroup(node);
		}
		try {
			int idx = Math.max(0, node.getStart());
			int stop = Math.min(node.getStop(), m_Records.length - 1);
			Iterator<GroupNode> it = node.getChildIterator();
			while (it.hasNext()) {
				GroupNode child = it.next();
				for (; idx < child.getStart() && idx <= stop; idx++) {
					if (!dl.processRecord(m_Records[idx])) {
						return true;
					}
				}
				if (push(child, dl, true)) {
					return true;
				}
				idx = Math.max(idx, child.getStop() + 1);
			}
			for (; idx <= stop; idx++) {
				if (!dl.processRecord(m_Records[idx])) {
					return true;
				}
			}
			return false;
		} finally {
			if (withEvents) {
				dl.endGroup(node);
			}
		}
	}

	/* ------------------------- records and groups ------------------------- */

	public int getRecordCount() {
		return m_Records.length;
	}

	public DataRecord getRecord(int idx) {
		return m_Records[idx];
	}

	/** The records themselves, not a copy. */
	public DataRecord[] getRecords() {
		return m_Records;
	}

	public int getColumnIndex(String name) {
		return m_Schema.getColumnIndex(name);
	}

	/** The root group, covering every record. */
	public GroupNode getGroups() {
		return m_Groups;
	}

	public void setGroups(GroupNode groups) {
		m_Groups = groups;
	}

	/** A table of count records starting at start, without groups. */
	public DataTable subTable(int start, int count) {
		int from = Math.max(0, start);
		int to = Math.min(m_Records.length, start + count);
		DataRecord[] recs = new DataRecord[Math.max(0, to - from)];
		System.arraycopy(m_Records, from, recs, 0, recs.length);
		DataTable ret = new DataTable(m_Name, m_Schema, recs);
		ret.m_Description = m_Description;
		ret.m_Type = m_Type;
		return ret;
	}

	/** A table of the records of the group whose column equals the value. */
	public DataTable select(GroupNode group, int idx, Object value) {
		DataType type = m_Schema.getColumnType(idx);
		List<DataRecord> recs = new ArrayList<DataRecord>();
		int stop = stop(group);
		for (int i = start(group); i <= stop; i++) {
			if (type.compare(m_Records[i].getData(idx), value) == 0) {
				recs.add(m_Records[i]);
			}
		}
		DataTable ret = new DataTable(m_Name, m_Schema, recs.toArray(new DataRecord[recs.size()]));
		ret.m_Description = m_Description;
		ret.m_Type = m_Type;
		return ret;
	}

	/** The index of the first record from start on whose column equals the value, or -1. */
	public int seek(int start, int idx, Object value) {
		DataType type = m_Schema.getColumnType(idx);
		for (int i = Math.max(0, start); i < m_Records.length; i++) {
			if (type.compare(m_Records[i].getData(idx), value) == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The value of the lookup column in the first record whose named column equals the value, or
	 * null when no record matches.
	 */
	public Object lookup(String name, Object value, String lookup) throws DataException {
		int idx = getColumnIndex(name);
		if (idx < 0) {
			throw new DataException("Field not found: " + name);
		}
		int lidx = getColumnIndex(lookup);
		if (lidx < 0) {
			throw new DataException("Field not found: " + lookup);
		}
		int row = seek(0, idx, value);
		return (row < 0) ? null : m_Records[row].getData(lidx);
	}

	/**
	 * The first record whose named column equals the value, or null when none does.
	 */
	public DataRecord lookupRecord(String name, Object value) throws DataException {
		int idx = getColumnIndex(name);
		if (idx < 0) {
			throw new DataException("Field not found: " + name);
		}
		int row = seek(0, idx, value);
		return (row < 0) ? null : m_Records[row];
	}

	/** The distinct values of a column in order of first appearance; empty for an unknown column. */
	public Object[] getUniqueValues(String fieldname) {
		return getUniqueValues(getColumnIndex(fieldname));
	}

	/** The distinct values of the column at idx in order of first appearance. */
	public Object[] getUniqueValues(int idx) {
		if (idx < 0) {
			return new Object[0];
		}
		Set<Object> set = new LinkedHashSet<Object>();
		for (DataRecord rec : m_Records) {
			set.add(rec.getData(idx));
		}
		return set.toArray();
	}

	/* ------------------------- aggregates ------------------------- */

	/** Runs the function over the column values of the group and gives its result. */
	public Object apply(Function fn, GroupNode group, int idx) {
		fn.reset();
		int stop = stop(group);
		for (int i = start(group); i <= stop; i++) {
			fn.update(m_Records[i].getData(idx));
		}
		return fn.getResult();
	}

	/** Gives the function the column values of the group as its range. */
	public void setRange(RangedFunction fn, GroupNode group, int idx) {
		fn.setRange(values(group, idx));
	}

	/** The smallest non-null value, or null. */
	public Object min(GroupNode group, int idx) {
		DataType type = m_Schema.getColumnType(idx);
		Object ret = null;
		for (Object o : values(group, idx)) {
			if (o != null && (ret == null || type.compare(o, ret) < 0)) {
				ret = o;
			}
		}
		return ret;
	}

	/** The largest non-null value, or null. */
	public Object max(GroupNode group, int idx) {
		DataType type = m_Schema.getColumnType(idx);
		Object ret = null;
		for (Object o : values(group, idx)) {
			if (o != null && (ret == null || type.compare(o, ret) > 0)) {
				ret = o;
			}
		}
		return ret;
	}

	/** The number of non-null values. */
	public Object count(GroupNode group, int idx) {
		long ret = 0;
		for (Object o : values(group, idx)) {
			if (o != null) {
				ret++;
			}
		}
		return Long.valueOf(ret);
	}

	/**
	 * The total of the numeric values: a BigDecimal for decimal columns, a Long for long columns
	 * and a Double otherwise.
	 */
	public Object sum(GroupNode group, int idx) {
		DataType type = m_Schema.getColumnType(idx);
		Object[] values = values(group, idx);
		if (DataType.DECIMAL.equals(type)) {
			BigDecimal ret = BigDecimal.ZERO;
			for (Object o : values) {
				if (o instanceof Number) {
					ret = ret.add(toDecimal((Number) o));
				}
			}
			return ret;
		}
		if (DataType.LONG.equals(type)) {
			long ret = 0;
			for (Object o : values) {
				if (o instanceof Number) {
					ret += ((Number) o).longValue();
				}
			}
			return Long.valueOf(ret);
		}
		double ret = 0;
		for (Object o : values) {
			if (o instanceof Number) {
				ret += ((Number) o).doubleValue();
			}
		}
		return Double.valueOf(ret);
	}

	/**
	 * The mean of the numeric values (a BigDecimal for decimal columns, else a Double), or null
	 * when there are none.
	 */
	public Object average(GroupNode group, int idx) {
		DataType type = m_Schema.getColumnType(idx);
		Object[] values = values(group, idx);
		int n = 0;
		if (DataType.DECIMAL.equals(type)) {
			BigDecimal total = BigDecimal.ZERO;
			for (Object o : values) {
				if (o instanceof Number) {
					total = total.add(toDecimal((Number) o));
					n++;
				}
			}
			return (n == 0) ? null : total.divide(BigDecimal.valueOf(n), DecimalHelper.MATH_CONTEXT);
		}
		double total = 0;
		for (Object o : values) {
			if (o instanceof Number) {
				total += ((Number) o).doubleValue();
				n++;
			}
		}
		return (n == 0) ? null : Double.valueOf(total / n);
	}

	/** The sample variance of the numeric values as a Double, or null for fewer than two. */
	public Object variance(GroupNode group, int idx) {
		double[] d = numbers(group, idx);
		if (d.length < 2) {
			return null;
		}
		double mean = 0;
		for (double v : d) {
			mean += v;
		}
		mean /= d.length;
		double sq = 0;
		for (double v : d) {
			sq += (v - mean) * (v - mean);
		}
		return Double.valueOf(sq / (d.length - 1));
	}

	/** The sample standard deviation of the numeric values, or null for fewer than two. */
	public Object standardDeviation(GroupNode group, int idx) {
		Object var = variance(group, idx);
		return (var == null) ? null : Double.valueOf(Math.sqrt(((Double) var).doubleValue()));
	}

	private double[] numbers(GroupNode group, int idx) {
		List<Double> list = new ArrayList<Double>();
		for (Object o : values(group, idx)) {
			if (o instanceof Number) {
				list.add(Double.valueOf(((Number) o).doubleValue()));
			}
		}
		double[] ret = new double[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = list.get(i).doubleValue();
		}
		return ret;
	}

	private static BigDecimal toDecimal(Number n) {
		if (n instanceof BigDecimal) {
			return (BigDecimal) n;
		}
		if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) {
			return BigDecimal.valueOf(n.longValue());
		}
		return new BigDecimal(n.toString());
	}

	/** The column values of the records of the group, nulls included. */
	private Object[] values(GroupNode group, int idx) {
		int start = start(group);
		int stop = stop(group);
		Object[] ret = new Object[Math.max(0, stop - start + 1)];
		for (int i = start; i <= stop; i++) {
			ret[i - start] = m_Records[i].getData(idx);
		}
		return ret;
	}

	private int start(GroupNode group) {
		return (group == null) ? 0 : Math.max(0, group.getStart());
	}

	/** The group's stop, kept within the table. */
	private int stop(GroupNode group) {
		int last = m_Records.length - 1;
		return (group == null) ? last : Math.min(last, group.getStop());
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private String m_Name;
	private String m_Description;
	private String m_Type = "DataTable";
	private final DataSchema m_Schema;
	private final DataRecord[] m_Records;
	private GroupNode m_Groups;
}
