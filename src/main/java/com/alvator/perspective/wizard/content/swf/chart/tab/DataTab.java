/*
 * Tab that shows a data source's columns in a selectable schema panel, filtered by numeric or
 * non-numeric type. Call setDataSource to fill the panel and init to preselect names from a
 * FieldUpdates. exited writes the selection back through the same FieldUpdates. Message and title
 * strings are looked up by the tab name plus a suffix.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.SchemaBuilder;
import com.alvator.perspective.I18N;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.util.HashSet;

public class DataTab extends TabComponent
{
	/**
	 * Modes for dataTypeMode. Any value other than the two filtering modes, including TYPE_ALL,
	 * keeps every column.
	 */
	public static final int TYPE_NUMERIC = 2;
	public static final int TYPE_NON_NUMERIC = 4;
	public static final int TYPE_ALL = 16;

	public DataTab(String name, int dataTypeMode, int selectionMode, boolean showOrder)
	{
		super(new BorderLayout());

		m_SchemaPanel = new ResultSchemaPanel(showOrder);
		m_SchemaPanel.setRowSelectionAllowed(true);
		m_SchemaPanel.setSelectMode(selectionMode);

		add("Center", m_SchemaPanel);

		m_DataTypes = dataTypeMode;
		m_Name = name;
	}

	public void setDataSource(IDataSource src)
	{
		DataSchema ds = src.getSchema();

		HashSet<String> discardSet = new HashSet<String>();

		int sz = ds.getColumnCount();
		for (int i = 0; i < sz; i++) {
			DataType dt = ds.getColumnType(i);
			String columnName = ds.getColumnName(i);

			// Gathers the names of columns whose numeric flag is the opposite of the wanted mode.
			// These are then discarded from a copy of the schema.
			if (m_DataTypes == TYPE_NON_NUMERIC) {
				if ( dt.isNumeric()) {
					discardSet.add(columnName);
				}
			} else if (m_DataTypes == TYPE_NUMERIC) {
        if ( ! dt.isNumeric()) {
          discardSet.add(columnName);
        }
      }
		}

		SchemaBuilder sb = new SchemaBuilder(ds);
		sb.discard(discardSet);
		m_SchemaPanel.setSchema(sb.getSchema());
	}

	/** select some rows initially */
	public void init(FieldUpdates fUpdate)
	{
		// Must be called before exited or performFinish, since both write to this FieldUpdates.
		m_FieldUpdates = fUpdate;

		String[] values = m_FieldUpdates.getFields();

		m_SchemaPanel.setSelectionFields(values);
	}

	public void exited()
	{
		String[] selectedNames = m_SchemaPanel.getSelectedFields();

		// A null selection leaves the stored fields unchanged.
		if (selectedNames != null) {
			m_FieldUpdates.setFields(selectedNames);
		}
	}

	public String getMessage()
	{
		return I18N.SWF_CHART.getString(m_Name + ".MESSAGE");
	}

	public String getName()
	{
		// With no name, getName returns an empty string, but getMessage still looks up
		// "null.MESSAGE".
		if (m_Name == null)
			return "";

		return I18N.SWF_CHART.getString(m_Name + ".TITLE");
	}

	public void performFinish() {	exited();	}

	private int 											m_DataTypes = TYPE_ALL;
	private FieldUpdates							m_FieldUpdates; 
	private final String 							m_Name;
	private final ResultSchemaPanel 	m_SchemaPanel;
}
