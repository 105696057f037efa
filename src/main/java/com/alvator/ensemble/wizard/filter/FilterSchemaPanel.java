/*
 * A table with one row per schema column, where the user chooses a When value and types a
 * condition for each column. Rows are FilterColumn objects owned by ColumnModel. The table columns
 * are row number, name, type, when and condition, and only the last two can be edited. The
 * condition editor is picked per row from its When: a data-set chooser for the in-dataset cases, a
 * plain text field for the script cases, and otherwise an editable combo box filled from the
 * IValueProvider when its popup first opens. getSchema turns the rows back into a DataSchema.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TableUtil;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.ui.table.ElxTable;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class FilterSchemaPanel extends JPanel
{
	public FilterSchemaPanel()
	{
		setLayout(new BorderLayout());
		m_ColumnModel = new ColumnModel();
		m_ColumnTable = new JTableEx(m_ColumnModel);
		m_ColumnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// One shared combo box edits every When cell. Its renderer and the table renderer both
		// show the localized form of the value.
		JComboBox cbox = new JComboBox(When.getAll());
		cbox.setRenderer(new WhenRenderer());
		cbox.setFont(UIManager.getFont("Tree.font"));
		m_ColumnTable.setDefaultRenderer(When.class, new WhenTableRenderer());
		m_ColumnTable.setDefaultEditor(When.class, new DefaultCellEditor(cbox));
		TableColumn col = m_ColumnTable.getColumnModel().getColumn(0);
		// Sizes only the row-number column, using the same resource key that labels its header.
		TableUtil.setColumnWidth(m_ColumnTable, col, I18N.ENSEMBLE, COLUMNS[0], 10);
		add(new JScrollPane(m_ColumnTable), "Center");
		
		// The default provider list holds a single RepositoryFieldTab. The chooser uses whatever
		// array is current at the moment it opens, so setIDataSetProviderTabs takes effect for
		// later opens.
		m_DataSetProviderTabs = new IDataSetProviderTab[1];
		m_DataSetProviderTabs[0] = new RepositoryFieldTab();
	}
	
	public void setIDataSetProviderTabs(IDataSetProviderTab[] tabs)
	{
		m_DataSetProviderTabs = tabs;
	}
	
	public void setValueProvider(IValueProvider vp)
	{
		m_ValueProvider = vp;
	}
	
	/**
	 * Does nothing when no cell is being edited. Otherwise the typed value is committed through
	 * setValueAt before the editor is removed.
	 */
	public void disposeEditor()
	{
		TableCellEditor editor = m_ColumnTable.getCellEditor();
		if(editor != null) {
			editor.stopCellEditing();
			m_ColumnTable.removeEditor();
		}
	}
	
	public DataSchema getSchema(String dateFormat, String timeFormat, 
		String timestampFormat)
	{
		int count = m_ColumnModel.getRowCount();
		String[] cols = new String[count];
		DataType[] types = new DataType[count];
		
		for(int i=0; i<count; i++) {
			FilterColumn g = m_ColumnModel.getColumn(i);
			cols[i] = g.name;
			types[i] = g.type;
		}
		DataSchema schema = new DataSchema(true, cols, types);
		// A null or empty format string leaves the schema's own default in place.
		if(dateFormat != null && dateFormat.length() > 0)
			schema.setDateFormat(dateFormat);
		if(timeFormat != null && timeFormat.length() > 0)
			schema.setTimeFormat(timeFormat);
		if(timestampFormat != null && timestampFormat.length() > 0)
			schema.setTimestampFormat(timestampFormat);
		return schema;
	}
	
	/**
	 * Replaces all rows with fresh columns (when NONE, empty condition), so any earlier settings
	 * are lost. A single change event is fired once every row has been added.
	 */
	public void setSchema(DataSchema schema)
	{
		m_ColumnModel.removeAll();
		int count = schema.getColumnCount();
		
		for(int i=0; i<count; i++) {
			FilterColumn col = newColumn();
			col.name = schema.getColumnName(i);
			col.type = schema.getColumnType(i);
			m_ColumnModel.addColumn(col);
		}
		m_ColumnModel.fireTableDataChanged();
	}
	
	public int getColumnCount()
	{
		return m_ColumnModel.getRowCount();
	}
	
	public FilterColumn getColumn(int idx)
	{
		return m_ColumnModel.getColumn(idx);
	}
	
	public void setEnabled(boolean b)
	{
		m_ColumnTable.setEnabled(b);
	}

	
	protected class ColumnModel extends ElxTableModel
	{
		public ColumnModel()
		{
			super(I18N.ENSEMBLE, COLUMNS);
		}
		
		/**
		 * Column 3 reports When.class, so the table picks the When renderer and combo editor
		 * registered in the constructor.
		 */
		public Class<?> getColumnClass(int idx) { return idx == 3 ? When.class : String.class; }
		
		public int getRowCount() { return m_Columns.size(); }
		
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Row numbers are 1-based, so row 0 shows 1.
			if(columnIndex == 0) return new Integer(rowIndex+1);
			FilterColumn g = getColumn(rowIndex);
			return g.getData(columnIndex);
		}
		
		public void removeAll()
		{
			m_Columns.clear();
		}
		
		public void addColumn(FilterColumn g)
		{
			m_Columns.add(g);
		}
		
		public void updateColumn(FilterColumn g)
		{
			// FilterColumn does not override equals, so the column is found by identity. A column
			// not in the model fires nothing.
			int row = m_Columns.indexOf(g);
			if(row >= 0) {
				fireTableRowsUpdated(row, row);
			}
		}
		
		public FilterColumn getColumn(int idx)
		{
			return m_Columns.get(idx);
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return columnIndex == 3 || columnIndex == 4;
		}
		
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// A value of the wrong type, or one for a non-editable column, is ignored.
			if(columnIndex == 3 && aValue instanceof When) {
				FilterColumn col = getColumn(rowIndex);
				col.when = (When)aValue;
			} else if(columnIndex == 4 && aValue instanceof String) {
				FilterColumn col = getColumn(rowIndex);
				col.condition = (String)aValue;
			}
		}
		
		private List<FilterColumn> m_Columns = new ArrayList<FilterColumn>();
	}
	
	protected IValueProvider m_ValueProvider;
	protected ColumnModel m_ColumnModel;
	protected JTable m_ColumnTable;
	protected JButton m_EditColumn;
	protected IDataSetProviderTab[] m_DataSetProviderTabs;
	
	protected FilterColumn newColumn()
	{
		return new FilterColumn();
	}
	
	protected Set<String> getChoices(String columnName)
	{
		return m_ValueProvider.getChoices(columnName);
	}
	
	/**
	 * Choices arrive as an unordered Set and are sorted in natural String order before going into
	 * the combo model.
	 */
	protected ComboBoxModel getComboModel(String columnName)
	{
		List<String> ss = new ArrayList<String>();
		ss.addAll(getChoices(columnName));
		Collections.sort(ss);
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for(String s : ss) {
			model.addElement(s);
		}
		return model;
	}
	
	/**
	 * Resource keys for the five table headers, in the same order as the model's column indexes
	 * 0–4.
	 */
	private static final String[] COLUMNS = 
		{
		"TableModel.Column",
		"TableModel.Name",
		"TableModel.Type",
		"TableModel.When",
		"TableModel.Condition" };
	
	private class WhenTableRenderer extends DefaultTableCellRenderer
	{
		public WhenTableRenderer()
		{
			setFont(UIManager.getFont("Tree.font"));
		}
		
		public Component getTableCellRendererComponent(JTable table, 
							       Object value,
							       boolean isSelected, 
							       boolean hasFocus, 
							       int row, 
							       int column)
		{
			Object newValue = WhenRenderer.i18n(value);
			// String.valueOf turns a null display value into the text "null" rather than failing.
			return super.getTableCellRendererComponent(table, String.valueOf(newValue), isSelected, hasFocus, row, column);
		}
	}
	
	/**
	 * A text field with a button from newDotsButton; clicking it opens DataSetChooser seeded with
	 * the current text. The text is replaced only when the dialog ends with OK. The same panel
	 * serves as both editor and renderer.
	 */
	private class InDataSetEditor extends BasicTableEditor
	implements ActionListener
	{
		public InDataSetEditor()
		{
			m_Text.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			m_Dots = SwingFactory.newDotsButton(this);
			m_Panel.add(m_Text, "Center");
			m_Panel.add(m_Dots, "East");
		}
		
		public Object getCellEditorValue()
		{
			return m_Text.getText();
		}
		
		public Component getTableCellEditorComponent(JTable table, 
							     Object object,
							     boolean isSelected, 
							     int row, 
							     int column)
		{
			m_Text.setText(String.valueOf(object));
			return m_Panel;
		}

		public Component getTableCellRendererComponent(JTable table, 
								Object value, 
								boolean isSelected, 
								boolean hasFocus, 
								int row, 
								int column)
		{
			m_Text.setText(String.valueOf(value));
			return m_Panel;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			DataSetChooser dlg = new DataSetChooser(f.getFrame(), m_Text.getText(), m_DataSetProviderTabs);
			f.showModal(dlg);
			if(dlg.isOk())
				m_Text.setText(dlg.getSelection());
		}
		
		private JPanel m_Panel = new JPanel(new BorderLayout());
		private JTextField m_Text = new JTextField();
		private JButton m_Dots;
	}

	private class JTableEx extends ElxTable
	{
		public JTableEx(TableModel tm)
		{
			setModel(tm);
		}
		
		/**
		 * Condition cells get a new editor on each call, chosen from that row's When. Without a
		 * value provider, the plain-value case falls back to the table default.
		 */
		public TableCellEditor getCellEditor(int row, int column)
		{
			if(column == 4) {
				FilterColumn col = m_ColumnModel.getColumn(row);
				if(col.when == When.IN_DATASET || col.when == When.NOT_IN_DATASET) {
					return new InDataSetEditor();
				} else if(col.when == When.SCRIPT || col.when == When.NOT_SCRIPT) {
					JTextField field = new JTextField();
					field.setBorder(null);
					field.setFont(UIManager.getFont("Tree.font"));
					return new DefaultCellEditor(field);
				} else if(m_ValueProvider != null) {
					JComboBox cbox = new JComboBox();
					cbox.setFont(UIManager.getFont("Tree.font"));
					cbox.setEditable(true);
					cbox.addPopupMenuListener(getFillInListener(row, col.name));
					return new DefaultCellEditor(cbox);
				}
			}
			return super.getCellEditor(row, column);
		}
		
		
		/**
		 * The list is padded with nulls up to the row index: index 3 on an empty list adds four
		 * nulls, and a listener is then created at slot 3. After that the listener for that row is
		 * reused, together with its cached model.
		 */
		private FillInListener getFillInListener(int idx, String columnName)
		{
			while(m_FillInListeners.size() < idx+1)
				m_FillInListeners.add(null);
			FillInListener ret = m_FillInListeners.get(idx);
			if(ret == null) {
				ret = new FillInListener(columnName);
				m_FillInListeners.set(idx, ret);
			}
			return ret;
		}

    	private List<FillInListener> m_FillInListeners = new ArrayList<FillInListener>();
	}
	
	private class FillInListener implements PopupMenuListener
	{
	    public FillInListener(String name)
	    {
		m_Name = name;
	    }
	    
	    /**
	     * The first popup builds and caches the combo model, so each row's choices are fetched
	     * only once. Resizing runs only when the combo's first accessible child is a JPopupMenu.
	     */
	    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	    {
		JComboBox cbox = (JComboBox)e.getSource();
		if(m_Model == null)
		    m_Model = getComboModel(m_Name);
		cbox.setModel(m_Model);
		Object comp = getUI().getAccessibleChild(cbox, 0);
		if(!(comp instanceof JPopupMenu)) return;
		JPopupMenu pm = (JPopupMenu)comp;
		pm.invalidate();
		pm.validate();
		JComponent scrollPane = (JComponent)pm.getComponent(0);
		Dimension size = new Dimension();
		size.width = Math.max(cbox.getSize().width, cbox.getPreferredSize().width);
		// The popup is at least as wide as the combo and at least 125 pixels tall: a preferred
		// height of 80 becomes 125, while 200 stays 200.
		size.height = Math.max(scrollPane.getPreferredSize().height, 125);
		scrollPane.setPreferredSize(size);
		scrollPane.setMaximumSize(size);
	    }
	    
	    public void popupMenuCanceled(PopupMenuEvent e) {}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
		}      
	    
	    private String m_Name;
	    private ComboBoxModel m_Model;
	}
	
	/**
	 * Supplies candidate values for a column name. getComboModel sorts them for display.
	 */
	public interface IValueProvider
	{
		public Set<String> getChoices(String columnName);
	}
}
