/*
 * Turns a content's configured initial selection into selected records on a state, both at first
 * setup and when its data is refreshed. applyInitialSelection picks records from the state's data
 * table by selection type and hands them to setSelectableState, while applySelectionOnRefresh
 * handles only the two OnRefresh types and reports whether it acted. For the "Values" type, each
 * listed value is first run through ArgumentMap substitution against the perspective state. The
 * results are then matched by the private ValueFilter inside a FilteredDataSource.
 */
package com.alvator.perspective.state;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.InitialSelection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class StateUtil
	{

	public static void applyInitialSelection(IState s)
		{
		// Only selectable states with a non-null initial selection are touched. A type matching
		// none of the branches still reaches setSelectableState with an empty list, which clears
		// any existing selection.
		if (s instanceof ISelectableState)
			{
			Content c = s.getContent();
			List<DataRecord> records = new ArrayList<DataRecord>();
			InitialSelection sel = c.getInitialSelection();
			if (sel != null)
				{
				String t = sel.getType();
				// The OnRefresh variants are applied here as well, so the first setup selects the
				// same rows that a later refresh would.
				if ("All".equals(t) || "AllOnRefresh".equals(t))
					{
					DataTable table = s.getDataSource();
					if (table != null)
						{
						for (DataRecord rec : table.getRecords())
							records.add(rec);
						}
					else
						m_Log.warn("Can't get selection "+t+" for state "+s.getName());
					}
				else if ("First".equals(t) || "FirstOnRefresh".equals(t))
					{
					DataTable table = s.getDataSource();
					if (table != null)
						{
						if (table.getRecordCount() > 0)
							records.add(table.getRecord(0));
						}
					else
						m_Log.warn("Can't get selection "+t+" for state "+s.getName());
					}
				else if ("Last".equals(t))
					{
					DataTable table = s.getDataSource();
					if (table != null)
						{
						// With 5 records the last one is at index 4; an empty table adds nothing.
						int sz = table.getRecordCount();
						if (sz > 0)
							records.add(table.getRecord(sz - 1));
						}
					else
						m_Log.warn("Can't get selection "+t+" for state "+s.getName());
					}
				else if ("Values".equals(t))
					{
					DataTable table = s.getDataSource();
					if (table != null)
						{
						DataSchema schema = table.getSchema();
						int idx = schema.getColumnIndex(sel.getValueField());
						// If the value field is not a column of the table, no record is added and
						// the selection ends up empty.
						if (idx >= 0)
							{
							FilteredDataSource filter =
								new FilteredDataSource("initial-selection",
																			 table);
							List<String> values = sel.getValuesList();
							List<String> substitutedValues = new ArrayList<String>();
							PerspectiveState ps = s.getPerspectiveState();
							for (String value : values)
								{
								substitutedValues.add(substitute(ps, value));
								}
							Filter f =
								new ValueFilter(sel.getValueField(),
																substitutedValues);
							filter.addFilter(f);
							try
								{
								// Building the table pulls every record through ValueFilter. On
								// failure the error is logged and the list, empty at that point,
								// becomes the selection.
								DataTable out = DataTable.build(filter);
								for (DataRecord rec : out.getRecords())
									records.add(rec);
								}
							catch (DataException ex)
								{
								m_Log.error("Error filtering values: "+ex, ex);
								}
							}
						}
					else
						m_Log.warn("Can't get selection "+t+" for state "+s.getName());
					}
				((ISelectableState)s).setSelectableState(records);
				}
			}
		}

	private static String substitute(PerspectiveState ps, String s)
		{
		return ArgumentMap.substitute(s, ps);
		}

	/**
	 * Returns true only when it set a selection. AllOnRefresh selects every row, and
	 * FirstOnRefresh selects row 0, or nothing on an empty table. A missing table, a null
	 * selection or any other type returns false.
	 */
	public static boolean applySelectionOnRefresh(ISelectableState s)
		{
		Content c = s.getContent();
		InitialSelection sel = c.getInitialSelection();
		if (sel != null)
			{
			String t = sel.getType();
			if ("AllOnRefresh".equals(t))
				{
				s.setSelectableStateAll();
				return true;
				}
			else if ("FirstOnRefresh".equals(t))
				{
				DataTable table = s.getDataSource();
				if (table != null)
					{
					List<DataRecord> records = new ArrayList<DataRecord>();
					if (table.getRecordCount() > 0)
						records.add(table.getRecord(0));
					s.setSelectableState(records);
					return true;
					}
				else
					m_Log.warn("Can't apply selection on refresh for state "+s.getName());
				}
			}
		return false;
		}

	/**
	 * Keeps records whose field value, formatted by the schema for its column type and trimmed,
	 * equals one of the stored values. setSchema must run before accept so that the column index
	 * and type are known.
	 */
	private static class ValueFilter implements Filter
		{

		public ValueFilter(String field, List<String> values)
			{
			m_Field = field;
			// Trimming here and on the formatted cell makes a listed " 12 " match a cell formatted
			// as "12".
			for (String value : values)
				m_Values.add(value.trim());
			}

		public boolean accept(DataRecord rec)
			{
			// A field that setSchema could not find gives a negative index, so every record is
			// rejected.
			if (m_Index >= 0)
				{
				String value = m_Schema.format(m_Type, rec.getData(m_Index)).trim();
				if (m_Values.contains(value))
					return true;
				}
			return false;
			}

		public void buildParameters(ArgumentMap args)
			{
			}

		public String getName()
			{
			return "ValueFilter";
			}

		public String getType()
			{
			return "ValueFilter";
			}

		public String getValue()
			{
			return m_Field;
			}

		public void setSchema(PushContext sink, DataSchema schema)
			throws DataException
			{
			m_Schema = schema;
			m_Index = m_Schema.getColumnIndex(m_Field);
			if (m_Index >= 0)
				m_Type = m_Schema.getColumnType(m_Index);
			}

		private final Set<String> m_Values = new HashSet<String>();
		private DataSchema m_Schema;
		private int m_Index;
		private DataType m_Type;
		private final String m_Field;

		}

	private static final Logger m_Log = Logger.getLogger(StateUtil.class);

	}
