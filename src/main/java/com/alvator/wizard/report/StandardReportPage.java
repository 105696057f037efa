/*
 * Lets the user pick which columns of a data source's schema go into a report, and in what order,
 * using two tables of available and chosen fields. Each table is backed by a FieldModel that holds
 * Row name/type pairs. The six buttons move rows between the two live lists or reorder the chosen
 * list, and then call update(). update() tells both tables their data changed and recomputes which
 * buttons are enabled. Both models stay null until the page is first shown with a data source
 * name, which happens after setWizard has built the components. The page counts as complete once
 * at least one field is chosen.
 */
package com.alvator.wizard.report;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.CodeBlock;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class StandardReportPage extends RelativeLayoutWizardPage
implements ListSelectionListener {

	/**
	 * Passes the page name and the name of the next page straight to the superclass.
	 */
	public StandardReportPage(String current, String next) {
		super(current, next);
	}

	/**
	 * Names the page "Standard Report" with no next page, and reads the title and message from the
	 * ERD bundle.
	 */
	public StandardReportPage() {
		super("Standard Report", null);
		setTitle(I18N.ERD.getString("StandardReportPage.title"));
		setMessage(I18N.ERD.getString("StandardReportPage.message"));
	}

	/**
	 * Builds the page's components once the wizard is assigned: available fields on the left, the
	 * button column in the middle and chosen fields on the right, each placed by its component
	 * name.
	 */
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		JLabel label;
		m_Component.add(label = SwingFactory.newLabel("ds-label"));
		label.setHorizontalAlignment(JLabel.CENTER);
		// Only the first label is kept, because setVisible writes the data source name into it;
		// the report label keeps its injected text.
		m_DSLabel = label;
		m_Component.add(label = SwingFactory.newLabel("report-label"));
		label.setHorizontalAlignment(JLabel.CENTER);
		m_Component.add(SwingFactory.newScrollPane("fields", m_Fields));
		m_Component.add(SwingFactory.newScrollPane("chosen-fields", m_ChosenFields));
		// Both tables report selection changes to valueChanged, so button states follow the
		// selection.
		m_Fields.getSelectionModel().addListSelectionListener(this);
		m_ChosenFields.getSelectionModel().addListSelectionListener(this);
		// One button per row stacks the six buttons in a single column.
		JPanel buttons = new JPanel(new GridLayout(6, 1));
		buttons.add(m_Add);
		buttons.add(m_AddAll);
		buttons.add(m_Remove);
		buttons.add(m_RemoveAll);
		buttons.add(m_Up);
		buttons.add(m_Down);
		// The string names the page method to run for the button, so renaming add, addAll, remove,
		// removeAll, up or down must be matched here.
		m_Add.addActionListener(new CodeBlock(this, "add"));
		m_AddAll.addActionListener(new CodeBlock(this, "addAll"));
		m_Remove.addActionListener(new CodeBlock(this, "remove"));
		m_RemoveAll.addActionListener(new CodeBlock(this, "removeAll"));
		m_Up.addActionListener(new CodeBlock(this, "up"));
		m_Down.addActionListener(new CodeBlock(this, "down"));

		m_Component.add("buttons", buttons);
		stickTop("ds-label");
		stickTop("report-label");
		stickLeft("ds-label");
		setWidth("ds-label", "fields");
		stickRight("report-label");
		setWidth("report-label", "chosen-fields");
		putBelow("fields", "ds-label,report-label");
		putBelow("buttons", "ds-label,report-label");
		putBelow("chosen-fields", "ds-label,report-label");
		stickLeft("fields");
		putLeft("fields","buttons");
		stickBottom("fields");
		hCenter("buttons");
		stickBottom("buttons");
		putRight("chosen-fields", "buttons");
		stickRight("chosen-fields");
		stickBottom("chosen-fields");
		// Lays the container out at once, using the constraints set above.
		m_Layout.layoutContainer(m_Component);
		I18N.ERD_MAP.injectComponents("StandardReportPage.", m_Component);
	}

	/**
	 * Returns the chosen names in display order, for example rows id and total give {"id",
	 * "total"}, and an empty array before any schema has been loaded.
	 */
	public String[] getChosenFields() {
		if (m_ChosenFieldModel != null) {
			List list = m_ChosenFieldModel.getItems();
			String[] ret = new String[list.size()];
			for (int i = 0; i < ret.length; ++i)
			ret[i] = ((Row) list.get(i)).name;
			return ret;
		} else
		return new String[0];
	}

	public AbstractTableModel getChosenFieldModel() {
		return m_ChosenFieldModel;
	}

	public DataSchema getDataSchema() {
		return m_DataSchema;
	}

	/**
	 * Selected rows are copied out by index before any list changes, so the indices stay valid;
	 * removeAll then drops those same objects. Selecting rows 0 and 2 of [a, b, c] appends a and c
	 * to the chosen list and leaves [b].
	 */
	public void add() {
		List<Row> rows = new ArrayList<Row>();
		int[] sel = m_Fields.getSelectedRows();
		List<Row> items = m_FieldModel.getItems();
		for (int i = 0; i < sel.length; ++i)
		rows.add(items.get(sel[i]));

		m_ChosenFieldModel.getItems().addAll(rows);
		items.removeAll(rows);
		update();
	}

	/**
	 * Moves every available row in its current order to the end of the chosen list, keeping the
	 * entries already chosen.
	 */
	public void addAll() {
		List<Row> items = m_FieldModel.getItems();
		m_ChosenFieldModel.getItems().addAll(items);
		items.clear();
		update();
	}

	public void remove() {
		List<Row> rows = new ArrayList<Row>();
		int[] sel = m_ChosenFields.getSelectedRows();
		List<Row> items = m_ChosenFieldModel.getItems();
		for (int i = 0; i < sel.length; ++i)
		rows.add(items.get(sel[i]));

		m_FieldModel.getItems().addAll(rows);
		items.removeAll(rows);
		update();
	}

	public void removeAll() {
		List<Row> items = m_ChosenFieldModel.getItems();
		m_FieldModel.getItems().addAll(items);
		items.clear();
		update();
	}

	/**
	 * Returns when nothing is selected (-1) or the first row is selected (0). With a selection of
	 * several rows, only the first selected row moves.
	 */
	public void up() {
		int i = m_ChosenFields.getSelectedRow();
		if (i < 1)
		return;
		List<Row> items = m_ChosenFieldModel.getItems();
		Row obj = items.remove(i);
		items.add(i - 1, obj);
		// update() reports that all the data changed, which clears the table selection, so the
		// moved row is selected again afterwards. With i = 2 the row goes to index 1 and stays
		// selected.
		update();
		m_ChosenFields.setRowSelectionInterval(i - 1, i - 1);
	}

	public void down() {
		int sz = m_ChosenFields.getRowCount();
		int i = m_ChosenFields.getSelectedRow();
		// Stops when there is no selection or when the last row is selected. With sz = 3, i = 1
		// moves to 2 and i = 2 returns.
		if (i < 0 || i >= sz - 1)
		return;
		List<Row> items = m_ChosenFieldModel.getItems();
		Row obj = items.remove(i);
		items.add(i + 1, obj);
		update();
		m_ChosenFields.setRowSelectionInterval(i + 1, i + 1);
	}

	/**
	 * False until buildModels has run and at least one field has been chosen.
	 */
	public boolean isPageComplete() {
		return m_ChosenFieldModel != null
			&& m_ChosenFieldModel.getItems().size() > 0;
	}

	public boolean canFlipToNextPage() {
		return m_ChosenFieldModel != null
			&& super.canFlipToNextPage()
			&& m_ChosenFieldModel.getItems().size() > 0;
	}

	/**
	 * Does nothing on hide. On show, the cast requires the page to belong to a ReportWizard. The
	 * models are rebuilt only when the name differs from the one last loaded, so choices survive
	 * moving back and forth between pages.
	 */
	public void setVisible(boolean b) {
		if (b) {
			String dsnName = ((ReportWizard) m_Wizard).getDataSourceName();
			if (dsnName != null && !dsnName.equals(m_DataSourceName)) {
				// The full name is stored for the comparison above; only the label is shortened,
				// so "db/sales/orders" shows as "orders".
				m_DataSourceName = dsnName;
				int idx = dsnName.lastIndexOf("/");
				if (idx >= 0)
				dsnName = dsnName.substring(idx + 1);
				m_DSLabel.setText(dsnName);
				buildModels();
			}
			updateButtons();
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		updateButtons();
	}

	/**
	 * Every method that changes a list must end here, because the lists are mutated directly and
	 * the tables learn of it only through this call.
	 */
	protected void update() {
		m_FieldModel.update();
		m_ChosenFieldModel.update();
		updateButtons();
	}

	/**
	 * Add and remove need a selection, and the "all" buttons need rows. Up and down need only a
	 * non-empty chosen list, because up() and down() check the selection themselves.
	 */
	protected void updateButtons() {
		boolean fieldHasSelection = m_Fields.getSelectedRow() >= 0;
		boolean chosenHasSelection = m_ChosenFields.getSelectedRow() >= 0;
		m_Add.setEnabled(fieldHasSelection);
		m_AddAll.setEnabled(m_Fields.getRowCount() > 0);
		m_Remove.setEnabled(chosenHasSelection);
		m_RemoveAll.setEnabled(m_ChosenFields.getRowCount() > 0);
		m_Up.setEnabled(m_ChosenFields.getRowCount() > 0);
		m_Down.setEnabled(m_ChosenFields.getRowCount() > 0);
		// Lets the wizard container re-query canFlipToNextPage and isPageComplete.
		IWizardContainer container = m_Wizard.getContainer();
		if (container != null)
		container.updateButtons();
	}

	/**
	 * If a DataException occurs, the error is logged, both lists are emptied and m_DataSourceName
	 * is cleared, so the same name is retried on the next show.
	 */
	protected void buildModels() {
		DataSourceManager dsm =
			Elixir.get(DataSourceManager.class);
		try {
			// A successful load always starts with an empty chosen list, so switching data source
			// drops earlier choices.
			IDataSource ds = dsm.getDataSource(dsm,m_DataSourceName);
			m_DataSchema = ds.getSchema();
			m_FieldModel = new FieldModel(m_DataSchema);
			m_Fields.setModel(m_FieldModel);
			m_ChosenFieldModel = new FieldModel();
			m_ChosenFields.setModel(m_ChosenFieldModel);
		} catch (DataException ex) {
			m_Log.error("Can't read datasource " + m_DataSourceName, ex);
			m_DataSourceName = null;
			m_DataSchema = null;
			m_FieldModel = new FieldModel();
			m_Fields.setModel(m_FieldModel);
			m_ChosenFieldModel = new FieldModel();
			m_ChosenFields.setModel(m_ChosenFieldModel);
		}
	}

	/**
	 * Schema of the loaded data source; null before loading or after a failed load.
	 */
	private DataSchema m_DataSchema;
	/**
	 * Full name of the data source whose schema is loaded, compared in setVisible to decide
	 * whether to rebuild.
	 */
	private String m_DataSourceName;
	private JLabel m_DSLabel;
	private JTable m_Fields = SwingFactory.newTable();
	/**
	 * Null until buildModels runs, as is m_ChosenFieldModel.
	 */
	private FieldModel m_FieldModel;
	private JTable m_ChosenFields = SwingFactory.newTable();
	private FieldModel m_ChosenFieldModel;

	private JButton m_Add = new JButton(StandardIcons.RIGHT);
	private JButton m_AddAll = new JButton(StandardIcons.RIGHT_ALL);
	private JButton m_Remove = new JButton(StandardIcons.LEFT);
	private JButton m_RemoveAll = new JButton(StandardIcons.LEFT_ALL);
	private JButton m_Up = new JButton(StandardIcons.UP);
	private JButton m_Down = new JButton(StandardIcons.DOWN);
	private static final Logger m_Log =
		Logger.getLogger(StandardReportPage.class);

	/**
	 * Table model over a live list of Row; column 0 shows the name and any other column shows the
	 * type's localized name. Callers edit the list returned by getItems and then call update.
	 */
	private class FieldModel extends ElxTableModel {

		public FieldModel() {
			super(com.alvator.ensemble.I18N.ENSEMBLE, COLUMNS);
		}

		/**
		 * Fills the rows from the schema right after the plain constructor sets up the columns.
		 */
		public FieldModel(DataSchema schema) {
			this();
			buildItems(schema);
		}

		public int getRowCount() {
			return m_Items.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Row row = m_Items.get(rowIndex);
			if (columnIndex == 0)
			return row.name;
			return row.type.getI18NName();
		}

		public List<Row> getItems() {
			return m_Items;
		}

		public void update() {
			fireTableDataChanged();
		}

		/**
		 * A null schema leaves the list untouched; otherwise it is replaced with one Row per
		 * schema column, in column index order.
		 */
		protected void buildItems(DataSchema schema) {
			if (schema != null) {
				m_Items.clear();
				int count = schema.getColumnCount();
				for (int i = 0; i < count; ++i) {
					Row row =
						new Row(schema.getColumnName(i), schema.getColumnType(i));
					m_Items.add(row);
				}
			}
		}

		private List<Row> m_Items = new ArrayList<Row>();
	}

	/**
	 * Name and type of one schema column. compareTo orders by name and places this row before any
	 * object that is not a Row.
	 */
	private static class Row implements Comparable {
		public String name;
		public DataType type;

		public Row(String name, DataType type) {
			this.name = name;
			this.type = type;
		}

		public final int compareTo(Object o) {
			if (o instanceof Row)
			return name.compareTo(((Row) o).name);
			return -1;
		}
	}

	/**
	 * Column keys passed with the ENSEMBLE I18N to ElxTableModel, in the same order getValueAt
	 * uses for columns 0 and 1.
	 */
	static final String[] COLUMNS = { "TableModel.Name", "TableModel.Type" };
}
