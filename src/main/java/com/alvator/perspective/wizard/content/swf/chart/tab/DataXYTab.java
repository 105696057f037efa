/*
 * Tab for mapping data fields to chart map types through an editable, orderable table backed by a
 * DataFieldModel. setReferenceSchema must run before init or any add, edit or paste, because every
 * new row takes its type from that schema. The nested FieldTable handles the table's plus, minus,
 * copy, paste, edit, up and down commands by changing the model's live list and firing change
 * events. exited collects the field names in row order and sends them to the FieldUpdates given to
 * init.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaBuilder;
import com.alvator.perspective.I18N;
import com.alvator.perspective.wizard.content.swf.chart.tab.DataFieldModel.Value;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;

import javax.swing.JTable;

public class DataXYTab extends TabComponent
{
	/**
	 * Sets m_AllowString after the other constructor runs. It only affects later
	 * setReferenceSchema calls and defaults to false.
	 */
	public DataXYTab(String name, String[] maps, boolean bNotModifiable, boolean allowString)
	{
		this(name, maps, bNotModifiable);
		m_AllowString = allowString;
	}

	public DataXYTab(String name, String[] maps, boolean bNotModifiable)
	{
		super(new BorderLayout());

		m_Name = name;
		m_NotModifiable = bNotModifiable;

		// A tab that cannot be modified uses a fixed model, one row per map type, and the
		// FieldTable disables the add and remove controls.
		m_DataFieldModel = new DataFieldModel(maps, m_NotModifiable);
		m_FieldTable = new FieldTable();
		m_FieldTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		add("Center", m_FieldTable);
	}

	public void init(FieldUpdates valueFieldsUpdate)
	{
		// Clears the list, including fixed-mode placeholder rows, so rows are rebuilt from the
		// given names only.
		m_DataFieldModel.getValueList().clear();

		m_Updates = valueFieldsUpdate;
		String[] names = valueFieldsUpdate.getFields();
		for (int i = 0; i < names.length; i++) {
			m_DataFieldModel.add(createValueType(names[i]));
		}
	}

	/** set expected schema for value field */
	public void setReferenceSchema(DataSchema ds)
	{
		m_ReferenceDataSchema = ds;

		HashSet<String> discardSetNonNumeric = new HashSet<String>();

		int sz = ds.getColumnCount();
		// When strings are allowed, nothing is discarded and the add/edit dialog lists every
		// column.
		if (! m_AllowString)
		{
			for (int i = 0; i < sz; i++) {
				DataType dt = ds.getColumnType(i);
				String columnName = ds.getColumnName(i);

				// Keeps numeric, DATE and TIME columns and discards the rest.
				if ( ! dt.isNumeric()
						&& dt != DataType.DATE
						&& dt != DataType.TIME
						&& dt != DataType.TIME) {
					discardSetNonNumeric.add(columnName);
				}
			}
		}

		SchemaBuilder sb = new SchemaBuilder(ds);
		sb.discard(discardSetNonNumeric);
		m_NumericDateReferenceSchema = sb.getSchema();
	}

	public String getMessage()
	{
		return I18N.SWF_CHART.getString(m_Name + ".MESSAGE");
	}

	public String getName()
	{
		if (m_Name == null)
			return "";

		return I18N.SWF_CHART.getString(m_Name + ".TITLE");
	}

	/** call this when user switch to another tab */
	public void exited()
	{
		// Field names are written back in table order, so moveUp and moveDown change the order
		// saved.
		List<Value> listOfValues = m_DataFieldModel.getValueList();

		String[] values = new String[listOfValues.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = listOfValues.get(i).m_FieldName;
		}

		m_Updates.setFields(values);
	}

	public void performFinish() { exited(); } 


	public Value createValueType(String name)
	{
		Value value = new Value();

		value.m_FieldName = name;
		value.m_DataType = getType(name);

		return value;
	}

	public String getType(String name)
	{
		// Names not found in the reference schema get a null type.
		int idx = m_ReferenceDataSchema.getColumnIndex(name);

		if (idx < 0)
			return null;

		DataType dt = m_ReferenceDataSchema.getColumnType(idx);

		return dt.getI18NName();
	}


	private DataSchema 	m_ReferenceDataSchema;
	private DataSchema 	m_NumericDateReferenceSchema;
	private String 				m_Name;
	private FieldTable 		m_FieldTable;
	private DataFieldModel	m_DataFieldModel;

	private FieldUpdates 		m_Updates;

	private boolean m_AllowString;

	private boolean m_NotModifiable;

	//contains the mapped field table
	protected class FieldTable extends OrderedEditableTable
	{
		public FieldTable()
		{
			// The last two flags turn the add and remove controls off when the tab is not
			// modifiable.
			super(m_DataFieldModel, true, ! m_NotModifiable, ! m_NotModifiable);
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			String cmd = e.getActionCommand();

			if ("plus".equals(cmd)) {
				add();											//  add field
			} else if ("minus".equals(cmd)) {
				remove();										//  remove field
			} else if ("copy".equals(cmd)) {
				copy();
			} else if ("edit".equals(cmd)) {
				editField();
			} else if ("paste".equals(cmd)) {
				paste();

			} else if ("up".equals(cmd)) {
				moveUp();
			} else if ("down".equals(cmd)) {
				moveDown();
			}
		}

		protected void add()
		{
			// In fixed mode, stops adding once the list has one Value per map type.
			if (! m_DataFieldModel.canAdd())
				return;
			
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			FieldSelectionDialog fsd = new FieldSelectionDialog(f.getFrame(), getDataSchema(), false);
			fsd.setLocationRelativeTo(getTable());
			fsd.setVisible(true);
			if (fsd.isOk()) {
				String[] values = fsd.getSelectedNames();
				for (int i = 0; i < values.length; i++) {
					m_DataFieldModel.add(createValueType(values[i]));
				}
			}
			// Fires the change event even when the dialog was cancelled, because rows are added
			// straight to the model's list.
			m_DataFieldModel.fireTableDataChanged();
		}

		// edit selected value
		public void editField()
		{
			// Gets the Value at the selected row; with no row selected the index is -1 and
			// getValue fails.
			int index = getSelectedRow();
			Value value = m_DataFieldModel.getValue(index);
			if (value == null)
				return;

			ElixirFrame f = Elixir.get(ElixirFrame.class);
			FieldSelectionDialog fsd = new FieldSelectionDialog(f.getFrame(), getDataSchema(), true);
			fsd.setLocationRelativeTo(getTable());
			fsd.setSelectedNames(new String[] { value.m_FieldName} );

			fsd.setVisible(true);

			if (fsd.isOk()) {
				String[] values = fsd.getSelectedNames();
				if (values.length > 0) {
					// set new value and keep previous mapping type
					m_DataFieldModel.setValue(index, createValueType(values[0]));
				}
			}

			m_DataFieldModel.fireTableDataChanged();
			select(index);
		}

		private void moveUp()
		{
			int row = getSelectedRow();
			List<Value> listOfFields = m_DataFieldModel.getValueList();

			// Row 0 cannot move up. Row -1 (no selection) also returns here.
			if (row <= 0)
				return;

			Value val = listOfFields.remove(row);
			row --;
			listOfFields.add(row, val);

			m_DataFieldModel.fireTableDataChanged();
			select(row);
		}

		private void moveDown()
		{
			int row = getSelectedRow();
			List<Value> listOfFields = m_DataFieldModel.getValueList();

			// The last row cannot move down.
			if (row >= listOfFields.size() - 1)
				return;

			Value val = listOfFields.remove(row);
			row ++;
			listOfFields.add(row, val);

			m_DataFieldModel.fireTableDataChanged();
			select(row);
		}

		private void paste()
		{
			// Paste does nothing until something has been copied.
			if (m_Copied == null)
				return;

			m_DataFieldModel.add(createValueType(m_Copied.m_FieldName));
			m_DataFieldModel.fireTableDataChanged();

			// Selects the pasted row, which add always puts at the end.
			select(m_DataFieldModel.getRowCount() - 1);
		}

		private void copy()
		{
			// Keeps a reference to the row's Value; paste builds a new Value from its field name,
			// so the type is looked up again.
			m_Copied = m_DataFieldModel.getValue(getSelectedRow());
		}	
		protected Value m_Copied;

		private void remove()
		{
			int row = getSelectedRow();

			// Removes only when a row is selected, then selects the row above, or row 0 if the
			// first row was removed.
			if (row >= 0) {
				m_DataFieldModel.getValueList().remove(row);
			}
			m_DataFieldModel.fireTableDataChanged();

			if (row > 0)
				row --;

			if (m_DataFieldModel.getValueList().size() > 0)
				select(row);
		}

		public DataSchema getDataSchema()
		{
			// Dialogs offer only the filtered schema built in setReferenceSchema, which is null
			// until that runs.
			return m_NumericDateReferenceSchema;
		}
	}
}
