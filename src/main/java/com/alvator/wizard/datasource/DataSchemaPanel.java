package com.alvator.wizard.datasource;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaItem;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

/**
 * Shows and edits the columns of a data schema as a table (row number, name, type) with buttons
 * to add, edit, remove and move columns; a double-click edits a column in a column dialog. A
 * fixed schema can only be looked at.
 */
public class DataSchemaPanel extends JPanel implements ActionListener {

	/** A dialog editing one column. */
	public interface IColumnDialog {

		/** Shows the dialog modally; true when it was closed with OK. */
		public boolean showDialog();
	}

	/** One column of the schema as a table row. */
	public static class SchemaColumn {

		/** 1 is the name, 2 the type. */
		public Object getData(int colIdx) {
			if (colIdx == 1) {
				return name;
			} else if (colIdx == 2) {
				return type;
			}
			return null;
		}

		public boolean isEditable(int colIdx) {
			return false;
		}

		public String name = "";
		public DataType type = DataType.STRING;
		public DataAttributes attrs = new DataAttributes();
	}

	public DataSchemaPanel() {
		setLayout(new BorderLayout());
		m_ColumnModel = new ColumnModel(getColumnNames());
		m_Table = SwingFactory.newTable();
		m_Table.setModel(m_ColumnModel);
		m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_Table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && !m_Fixed) {
					edit();
				}
			}
		});
		add(new JScrollPane(m_Table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_Add = SwingFactory.newButton("add", this);
		m_Edit = SwingFactory.newButton("edit", this);
		m_Remove = SwingFactory.newButton("remove", this);
		m_Up = SwingFactory.newButton("up", this);
		m_Down = SwingFactory.newButton("down", this);
		buttons.add(m_Add);
		buttons.add(m_Edit);
		buttons.add(m_Remove);
		buttons.add(m_Up);
		buttons.add(m_Down);
		add(buttons, BorderLayout.SOUTH);
		I18N.ENSEMBLE_MAP.injectComponents("DataSchemaPanel.", buttons);
	}

	/** Shows the columns of the schema; null shows none. */
	public void setSchema(DataSchema schema) {
		m_ColumnModel.removeAll();
		if (schema != null) {
			m_CaseSensitive = schema.isCaseSensitive();
			m_DateFormat = schema.getDateFormat();
			m_TimeFormat = schema.getTimeFormat();
			m_TimestampFormat = schema.getTimestampFormat();
			for (int i = 0; i < schema.getColumnCount(); i++) {
				SchemaColumn col = newColumn();
				col.name = schema.getColumnName(i);
				col.type = schema.getColumnType(i);
				col.attrs = new DataAttributes(schema.getAttributes(i));
				m_ColumnModel.addColumn(col);
			}
		}
	}

	/** The schema of the columns shown, with the patterns of the schema last set. */
	public DataSchema getSchema() {
		disposeEditor();
		List<SchemaItem> items = new ArrayList<SchemaItem>();
		for (SchemaColumn col : m_ColumnModel.m_Columns) {
			items.add(new SchemaItem(col.name, col.type, col.attrs == null ? new DataAttributes() : col.attrs));
		}
		DataSchema ret = new DataSchema(m_CaseSensitive, items);
		if (m_DateFormat != null) {
			ret.setDateFormat(m_DateFormat);
		}
		if (m_TimeFormat != null) {
			ret.setTimeFormat(m_TimeFormat);
		}
		if (m_TimestampFormat != null) {
			ret.setTimestampFormat(m_TimestampFormat);
		}
		return ret;
	}

	/** A fixed schema can't be edited. */
	public void setSchemaFixed(boolean fixed) {
		m_Fixed = fixed;
		m_Add.setEnabled(!fixed);
		m_Edit.setEnabled(!fixed);
		m_Remove.setEnabled(!fixed);
		m_Up.setEnabled(!fixed);
		m_Down.setEnabled(!fixed);
	}

	public int getColumnCount() {
		return m_ColumnModel.getRowCount();
	}

	public SchemaColumn getColumn(int idx) {
		return m_ColumnModel.m_Columns.get(idx);
	}

	/** The names of the columns, in order. */
	public Set<String> getNames() {
		Set<String> ret = new LinkedHashSet<String>();
		for (SchemaColumn col : m_ColumnModel.m_Columns) {
			ret.add(col.name);
		}
		return ret;
	}

	/** Ends an edit in progress, keeping its value. */
	public void disposeEditor() {
		TableCellEditor editor = m_Table.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
			m_Table.removeEditor();
		}
	}

	/** A new, empty column. */
	public SchemaColumn newColumn() {
		return new SchemaColumn();
	}

	/** The dialog editing the column. */
	protected IColumnDialog newColumnDialog(JFrame f, String title, SchemaColumn group) {
		return new ColumnDialog<SchemaColumn>(f, title, group);
	}

	/** The resource keys of the table's column headers. */
	protected String[] getColumnNames() {
		return COLUMNS;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		Object src = ev.getSource();
		int row = m_Table.getSelectedRow();
		if (src == m_Add) {
			SchemaColumn col = newColumn();
			col.name = uniqueName();
			if (dialog(I18N.ENSEMBLE.getString("DataSchemaPanel.ADD"), col)) {
				m_ColumnModel.addColumn(col);
				select(m_ColumnModel.getRowCount() - 1);
			}
		} else if (src == m_Edit) {
			edit();
		} else if (src == m_Remove && row >= 0) {
			m_ColumnModel.m_Columns.remove(row);
			m_ColumnModel.fireTableDataChanged();
			select(Math.min(row, m_ColumnModel.getRowCount() - 1));
		} else if (src == m_Up && row > 0) {
			moveColumn(row, row - 1);
		} else if (src == m_Down && row >= 0 && row < m_ColumnModel.getRowCount() - 1) {
			moveColumn(row, row + 1);
		}
	}

	private void edit() {
		int row = m_Table.getSelectedRow();
		if (row >= 0) {
			if (dialog(I18N.ENSEMBLE.getString("DataSchemaPanel.EDIT"), getColumn(row))) {
				m_ColumnModel.fireTableRowsUpdated(row, row);
			}
		}
	}

	private boolean dialog(String title, SchemaColumn col) {
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		JFrame frame = (f == null) ? null : f.getFrame();
		return newColumnDialog(frame, title, col).showDialog();
	}

	private String uniqueName() {
		Set<String> names = getNames();
		int i = names.size() + 1;
		while (names.contains("Column" + i)) {
			i++;
		}
		return "Column" + i;
	}

	private void moveColumn(int from, int to) {
		SchemaColumn col = m_ColumnModel.m_Columns.remove(from);
		m_ColumnModel.m_Columns.add(to, col);
		m_ColumnModel.fireTableDataChanged();
		select(to);
	}

	private void select(int row) {
		if (row >= 0) {
			m_Table.getSelectionModel().setSelectionInterval(row, row);
		}
	}

	/** The table model over the columns. */
	protected class ColumnModel extends ElxTableModel {

		public ColumnModel(String[] cols) {
			super(I18N.ENSEMBLE, cols);
		}

		@Override
		public int getRowCount() {
			return m_Columns.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return Integer.valueOf(rowIndex + 1);
			}
			return m_Columns.get(rowIndex).getData(columnIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return !m_Fixed && m_Columns.get(rowIndex).isEditable(columnIndex);
		}

		public void addColumn(SchemaColumn col) {
			m_Columns.add(col);
			fireTableRowsInserted(m_Columns.size() - 1, m_Columns.size() - 1);
		}

		public void removeAll() {
			m_Columns.clear();
			fireTableDataChanged();
		}

		final List<SchemaColumn> m_Columns = new ArrayList<SchemaColumn>();
	}

	protected final ColumnModel m_ColumnModel;
	protected final JTable m_Table;
	private final JButton m_Add;
	private final JButton m_Edit;
	private final JButton m_Remove;
	private final JButton m_Up;
	private final JButton m_Down;
	private boolean m_Fixed;
	private boolean m_CaseSensitive;
	private String m_DateFormat;
	private String m_TimeFormat;
	private String m_TimestampFormat;

	private static final String[] COLUMNS = { "TableModel.Column", "TableModel.Name", "TableModel.Type" };
}
