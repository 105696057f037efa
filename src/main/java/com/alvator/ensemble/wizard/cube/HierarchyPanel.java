/*
 * Lists a cube's dimensions in an editable table, one row per name with its level path. Every row
 * is a Dimension in m_Hierarchies, and the inner HierarchyModel reads that list directly instead
 * of keeping a copy. The table's plus, minus and edit actions arrive in actionPerformed. Add and
 * edit open a HierarchyDialog with the current schema and go through the model, which fires row
 * events. The public addDimension(String, LevelChoice[]) and removeAllDimensions change the list
 * without firing events.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ui.EditableTable;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

public class HierarchyPanel extends JPanel implements ActionListener {

	/**
	 * A mutable pair of a name and its ordered levels. Table code and callers hold the same
	 * instance, not copies.
	 */
	public static class Dimension {
		public String name;
		public LevelChoice[] path;

		public Dimension(String name, LevelChoice[] choices) {
			this.name = name;
			this.path = choices;
		}
	}

	/**
	 * Header keys, resolved through the ENSEMBLE bundle passed to the model.
	 */
	static final String[] COLUMNS = { "TableModel.Name", "TableModel.Elements" };
	private class HierarchyModel extends ElxTableModel {

		public HierarchyModel() {
			super(I18N.ENSEMBLE, COLUMNS);
		}

		public int getRowCount() {
			return m_Hierarchies.size();
		}

		/**
		 * Column 0 shows the name. Any other column joins the levels' display names with "/", so
		 * levels Year and Month show "Year/Month", and an empty path shows "".
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Dimension dim = m_Hierarchies.get(rowIndex);
			if (columnIndex == 0) {
				return dim.name;
			} else {
				LevelChoice[] ch = dim.path;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < ch.length; i++) {
					sb.append(ch[i].getRenderableName());
					if (i < (ch.length - 1)) {
						sb.append("/");
					}
				}
				return sb.toString();
			}
		}

		public void addDimension(Dimension dim) {
			// Taken before the add, the size equals the index of the new last row.
			int row = m_Hierarchies.size();
			m_Hierarchies.add(dim);
			fireTableRowsInserted(row, row);
		}

		public void removeDimension(Dimension dim) {
			// Dimension does not override equals, so indexOf matches the same instance. An unknown
			// dimension is ignored.
			int row = m_Hierarchies.indexOf(dim);
			if (row >= 0) {
				m_Hierarchies.remove(dim);
				fireTableRowsDeleted(row, row);
			}
		}

		/**
		 * The model keeps no copy, so this only tells the table to re-read the row's current
		 * values.
		 */
		public void updateDimension(Dimension dim) {
			int row = m_Hierarchies.indexOf(dim);
			if (row >= 0) {
				fireTableRowsUpdated(row, row);
			}
		}
	}

	//--------------------------------------------------------------------------
	//                                  FIELDS
	//--------------------------------------------------------------------------

	private ICubeWrapper m_ICube;
	private DataSchema m_Schema;

	/**
	 * List order is the table's row order.
	 */
	List<Dimension> m_Hierarchies = new ArrayList<Dimension>();
	private HierarchyModel m_Model;
	private EditableTable m_Table;

	//--------------------------------------------------------------------------
	//                                CONSTRUCTORS
	//--------------------------------------------------------------------------

	public HierarchyPanel(ICubeWrapper cube) {
		setLayout(new BorderLayout());
		setName("hier");
		m_Model = new HierarchyModel();
		m_Table = new EditableTable(m_Model, true, false);
		m_Table.setSingleSelectionMode();
		m_Table.setColumnWidth(0, 150);
		m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Table button actions are routed to actionPerformed.
		m_Table.addActionListener(this);
		add(m_Table, BorderLayout.CENTER);
		// The cube is only handed on to the dialogs.
		m_ICube = cube;
	}

	//--------------------------------------------------------------------------
	//                               PUBLIC METHODS
	//--------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e) {
		// Commands other than plus, minus and edit are ignored.
		String cmd = e.getActionCommand();
		if ("plus".equals(cmd)) {
			addDimension();
		} else if ("minus".equals(cmd)) {
			removeDimension();
		} else if ("edit".equals(cmd)) {
			editDimension();
		}
	}

	public boolean isHierarchy(String name) {
		return getDimension(name) != null;
	}

	public void setSchema(DataSchema schema) {
		m_Schema = schema;
	}

	public DataSchema getSchema() {
		return m_Schema;
	}

	public void removeAllDimensions() {
		m_Hierarchies.clear();
	}

	public void addDimension(String name, LevelChoice[] path) {
		m_Hierarchies.add(new Dimension(name, path));
	}

	public int getDimensionCount() {
		return m_Hierarchies.size();
	}

	public Dimension getDimension(int idx) {
		return m_Hierarchies.get(idx);
	}

	/**
	 * Returns the first dimension whose name matches exactly (case-sensitive), so with duplicate
	 * names the earlier row wins. A null name gives null.
	 */
	public Dimension getDimension(String name) {
		if (name != null) {
			for (Iterator<Dimension> it = m_Hierarchies.iterator(); it.hasNext();) {
				Dimension d = it.next();
				if (d.name.equals(name))
					return d;
			}
		}
		return null;
	}

	public void addDimension() {
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		String title = I18N.ENSEMBLE.getString("HierarchyPanel.ADD_HIERARCHY");
		// A new dimension starts with an empty name and no levels.
		HierarchyDialog dlg = new HierarchyDialog(m_Schema, f.getFrame(), title, new Dimension("", new LevelChoice[0]), m_ICube);
		f.showModal(dlg);
		// Only an accepted dialog adds the row. The new row is then selected, and since the model
		// appends, idx is the last row.
		if (dlg.isOk()) {
			Dimension dim = dlg.getDimension();
			m_Model.addDimension(dim);
			int idx = m_Hierarchies.indexOf(dim);
			m_Table.select(idx);
		}
	}

	public void editDimension() {
		// Works on the selected row.
		int row = m_Table.getSelectedRow();
		Dimension dim = m_Hierarchies.get(row);
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		String title = I18N.ENSEMBLE.getString("HierarchyPanel.EDIT_HIERARCHY");
		HierarchyDialog dlg = new HierarchyDialog(m_Schema, f.getFrame(), title, dim, m_ICube);
		f.showModal(dlg);
		// Runs whether or not the dialog was accepted, and redraws the row from the object's
		// current state.
		m_Model.updateDimension(dim);
	}

	public void removeDimension() {
		int row = m_Table.getSelectedRow();
		Dimension dim = m_Hierarchies.get(row);
		m_Model.removeDimension(dim);
	}

	public void setEnabled(boolean b) {
		// Passes the state to the table so its editing controls follow the panel.
		super.setEnabled(b);
		m_Table.setEnabled(b);
	}
}
