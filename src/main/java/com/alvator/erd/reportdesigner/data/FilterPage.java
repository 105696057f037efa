/*
 * A wizard page that edits the filter list of the data source held by AddDataSourceWizard.
 * setWizard builds a FilterModel over that data source and wraps it in a
 * FilterOrderedEditableTable, whose toolbar commands come back through actionPerformed to add,
 * remove, copy, paste and reorder Filter rows, marking the report dirty. refreshField reads the
 * source schema to give column 0 a combo of field names, and JTableEx1 picks the editor for column
 * 2 from the When value in column 1. Sample values for comparison filters are cached per field
 * name in m_Data until performFinish writes the filters back and clears that cache.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.wizard.filter.DataSetChooser;
import com.alvator.ensemble.wizard.filter.IDataSetProviderTab;
import com.alvator.ensemble.wizard.filter.RepositoryFieldTab;
import com.alvator.ensemble.wizard.filter.WhenRenderer;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Filter;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.EditableTable;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class FilterPage extends RelativeLayoutWizardPage implements ActionListener {
    private DataSource m_DataSource;
    private RawReport m_RawReport;
    private FilterModel m_Model;
    private OrderedEditableTable m_Table;

    public FilterPage(AddDataSourceWizard wiz) {
        super("Filter", "DataSourceProperties");
        setWizard(wiz);
        m_RawReport = wiz.m_Report;
        // The wizard is editing when its data source is already in the report's list, and adding
        // otherwise, which sets the page title.
        boolean isEdit = wiz.m_Report.getDataSourceList().contains(wiz.m_DataSource);
        if (isEdit)
            setTitle(I18N.ERD.getString("AddDataSourceWizard.edit.title"));
        else
            setTitle(I18N.ERD.getString("AddDataSourceWizard.add.title"));
        setMessage(I18N.ERD.getString("AddDataSourceWizard.FilterPage.message"));
    }

    /**
     * Called from the constructor, so the model, the table and the layout of m_Component are built
     * here from the wizard's data source rather than in the constructor body.
     */
    public void setWizard(IWizard wiz) {
        super.setWizard(wiz);
        m_DataSource = ((AddDataSourceWizard) wiz).m_DataSource;
        m_Model = new FilterModel(m_DataSource);
        m_Table = new FilterOrderedEditableTable(m_Model, false, true);
        m_Table.setModel(m_Model);
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Toolbar buttons of the table report their command strings to this page's
        // actionPerformed.
        m_Table.addActionListener(this);
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Component.setLayout(new BorderLayout());
        m_Component.add(m_Table, BorderLayout.CENTER);

        // One shared combo of every When value, with NONE preselected, edits any column of class
        // When, while WhenTableRenderer shows the translated name in place of the raw value.
        JComboBox cbox = new JComboBox(When.getAll());
        cbox.setSelectedItem(When.NONE);
        cbox.setRenderer(new WhenRenderer());
        cbox.setFont(UIManager.getFont("Tree.font"));
        m_Table.setDefaultRenderer(When.class, new WhenTableRenderer());
        m_Table.setDefaultEditor(When.class, new DefaultCellEditor(cbox));
    }

    /**
     * Gives the field column an editor listing the schema's columns, each item showing a name with
     * its type in parentheses; an empty data source name returns at once, and a DataException
     * leaves the existing editor unchanged.
     */
    public void refreshField() {
        DataSourceManager dsm =
                Elixir.get(DataSourceManager.class);
        String dsName = m_DataSource.getDataSourceName();

        if (StringUtil.isEmpty(dsName)) return;

        try {
            IDataSource src = dsm.getDataSource(dsm, dsName);
            DataSchema schema = src.getSchema();

            int columnCount = schema.getColumnCount();
            // fields and types are parallel arrays indexed by schema column, so
            // ComboTableCellEditor can map a combo index back to a field name.
            String[] fields = new String[columnCount];
            String[] types = new String[columnCount];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = schema.getColumnName(i);
                types[i] = schema.getColumnType(i).getI18NName();
            }

            TableColumn col =
                    m_Table.getTable().getColumnModel().getColumn(0);
            col.setCellEditor(new ComboTableCellEditor
                              ("fields", fields, types));
        } catch (DataException e) {
        }
    }

    public void setVisible(boolean b) {
        // Closing the editor when the page is hidden commits or drops a pending cell edit before
        // the wizard moves on; showing the page does nothing here.
        if (!b) m_Table.disposeEditor();
    }
    public void performFinish() {
        // Copies the model's filters into the data source, then empties m_Data so the sample
        // values are fetched again the next time the page is used.
        m_DataSource.setFilterList(m_Model.getListOfFilters());
        m_Data.clear();
    }

    public boolean isPageComplete() {
        return true;
    }

    /**
     * Handles the table's toolbar commands; every branch except copy marks the report dirty, and
     * paste does so only when the clipboard holds at least one Filter.
     */
    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();

        if ("plus".equals(cmd)) {
            Filter f = new Filter();
            // A new filter starts enabled with When NONE, is appended and then selected as the
            // last row.
            f.setEnabled(Boolean.TRUE);
            f.setWhen(When.NONE.getName());
            m_Model.addFilter(f);
            m_Table.select(m_Model.getRowCount() - 1);
            m_RawReport.setDirty(true);

        } else if ("minus".equals(cmd)) {
            // Filters are collected before any are removed because removal shifts indices: with
            // rows 1 and 3 selected, removing row 1 moves the old row 3 to index 2.
            int[] selected = m_Table.getSelectedRows();
            Filter[] filter = new Filter[selected.length];
            for(int i = 0; i < selected.length; i++) {
                filter[i] = m_Model.getFilter(selected[i]);
            }
            for (int i = 0; i < filter.length; i++)
                m_Model.removeFilter(filter[i]);
            m_RawReport.setDirty(true);

        } else if ("copy".equals(cmd)) {
            int[] selected = m_Table.getSelectedRows();
            Holder h = new Holder();
            for(int i = 0; i < selected.length; i++) {
                h.addContent(m_Model.getFilter(selected[i]));
            }
            ClipboardUtil.setHolder(h);

        } else if ("paste".equals(cmd)) {
            // Each pasted Filter is a deep copy, so editing it does not change the object still
            // held on the clipboard.
            Holder h = ClipboardUtil.getHolder();
            for (Iterator<?> it = h.getContentIterator(); it.hasNext(); ) {
                Object o = it.next();
                if (o instanceof Filter) {
                    m_Model.addFilter(((Filter) o).deepCopy());
                    m_RawReport.setDirty(true);
                }
            }
        } else if ("up".equals(cmd)) {
            // Only the first selected row moves, and at least one row must be selected; the
            // selection follows it, so moving row 2 up selects row 1.
            int[] selected = m_Table.getSelectedRows();
            m_Model.moveUp(selected[0]);
            m_Table.select(selected[0] - 1);
            m_RawReport.setDirty(true);

        } else if ("down".equals(cmd)) {
            // Same as up in the other direction: moving row 2 down selects row 3.
            int[] selected = m_Table.getSelectedRows();
            m_Model.moveDown(selected[0]);
            m_Table.select(selected[0] + 1);
            m_RawReport.setDirty(true);
        }
    }

    public DataSource getDataSource() { return m_DataSource; }

    /**
     * Edits the field column with a combo of ValuePair items but stores only the bare field name
     * in the cell.
     */
    public class ComboTableCellEditor extends AbstractCellEditor
        implements TableCellEditor {
        /**
         * Holds the field names in the same order as the combo items, so index i of this array
         * matches item i of m_Box.
         */
        private String[] m_Values;
        private JComboBox m_Box = new JComboBox();

        public ComboTableCellEditor
            (String name, String[] values, String[] types) {
            m_Box.setName(name);
            m_Box.setFont(UIManager.getFont("Tree.font"));
            m_Values = values;
            for (int i = 0; i < types.length; i++) {
                ValuePair vp = new ValuePair();
                vp.value = values[i];
                vp.type = types[i];
                m_Box.addItem(vp);
            }
        }

        /**
         * Selects the item whose field name equals the cell value; a null value or a name not in
         * the list gives index -1, which clears the selection.
         */
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int rowIndex,
                                                     int vColIndex) {
            int idx = -1;
            if (value != null) {
                for (int i = 0; i < m_Values.length; i++) {
                    if (m_Values[i].equals(value)) {
                        idx = i;
                        break;
                    }
                }
            }
            m_Box.setSelectedIndex(idx);
            return m_Box;
        }

        /**
         * Returns the selected pair's field name, or null when nothing is selected.
         */
        public Object getCellEditorValue() {
            if (m_Box.getSelectedItem() != null)
                return ((ValuePair) m_Box.getSelectedItem()).value;
            else return null;
        }
    }

    /**
     * Display pair for the field combo, holding a field name and its type.
     */
    static class ValuePair {
        public String value;
        public String type;

        /**
         * Shows the name followed by the type in brackets, for example value "ID" with type
         * "Integer" shows as "ID (Integer)".
         */
        public String toString() {
            return value + " (" + type + ")";
        }
    }

    public class WhenTableRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent
            (JTable table, Object value, boolean isSelected,
             boolean hasFocus, int row, int column) {
            Object newValue = WhenRenderer.i18n(value);
            return super.getTableCellRendererComponent
                (table, String.valueOf(newValue),
                 isSelected, hasFocus, row, column);
        }
    }

    public class FilterOrderedEditableTable extends OrderedEditableTable {
        public FilterOrderedEditableTable(TableModel model,
                                          boolean showEdit,
                                          boolean showCopyPaste) {
            super(model, showEdit, showCopyPaste);
        }

        /**
         * Overridden so the table built inside OrderedEditableTable is a JTableEx1 with the
         * per-row editor choice below.
         */
        protected EditableTable.JTableEx newTable(TableModel model) {
            return new JTableEx1(model);
        }

        protected class JTableEx1 extends EditableTable.JTableEx {
            private TableModel m_TableModel;
            private  TableCellRenderer[] m_ColumnRenderers;

            public JTableEx1(TableModel model) {
                super(model);
                m_TableModel = model;
            }

            /**
             * Writes the inherited JTable flag directly, so setting it does not rebuild the
             * columns from the model.
             */
            public void setAutoCreateColumns(boolean b) {
                autoCreateColumnsFromModel = b;
            }

            /**
             * The renderer array is created on first use with one slot per model column at that
             * moment.
             */
            public void setColumnRenderer(int column, TableCellRenderer r) {
                if (m_ColumnRenderers == null)
                    m_ColumnRenderers = new TableCellRenderer[getModel().
                            getColumnCount()];

                m_ColumnRenderers[column] = r;
            }

            /**
             * A renderer set for the column takes precedence; otherwise the table's usual renderer
             * by class is used.
             */
            public TableCellRenderer getCellRenderer(int row, int column) {
                TableCellRenderer tcr = null;
                if (m_ColumnRenderers != null)
                    tcr = m_ColumnRenderers[column];

                if (tcr == null) tcr = super.getCellRenderer(row, column);

                return tcr;
            }

            /**
             * Only column 2 gets a custom editor, chosen from the When value in column 1 of the
             * same row; any other When or column falls back to the default editor.
             */
            public TableCellEditor getCellEditor(int row, int column) {
                if (column == 2) {
                    When when = (When) m_TableModel.getValueAt(row, 1);
                    if (when == When.IN_DATASET || when == When.NOT_IN_DATASET)
                        return new InDataSetEditor();
                    else if (when == When.SCRIPT || when == When.NOT_SCRIPT) {
                        JTextField field = new JTextField();
                        field.setBorder(null);
                        field.setFont(UIManager.getFont("Tree.font"));
                        return new DefaultCellEditor(field);
                    }
                    else if (when == When.EQUALS || when == When.NOT_EQUALS ||
                             when == When.MATCHES || when == When.MORE_THAN ||
                             when == When.LESS_THAN || when == When.NOT_MATCHES
                             || when == When.NOT_MORE_THAN
                             || when == When.NOT_LESS_THAN) {
                        // Comparison filters get an editable combo of sample values from the field
                        // in column 0; without a field the default editor is used.
                        Object field = m_TableModel.getValueAt(row, 0);
                        if (field == null)
                            return super.getCellEditor(row, column);
                        String name = field.toString();
                        Object[] data = m_Data.get(name);
                        // A field's values are fetched once and cached under its name; if a
                        // DataException occurs the empty array is shown and not cached, so the
                        // next edit tries again.
                        if (data == null) {
                            data = new Object[0];

                            DataSourceManager dsm = 
                                    Elixir.get(DataSourceManager.class);
                            String dsName = m_DataSource.getDataSourceName();

                            if (StringUtil.isEmpty(dsName))
                                return super.getCellEditor(row, column);

                            try {
                                IDataSource src = dsm.getDataSource
                                                 (dsm, dsName);
                                int idx = src.getSchema().getColumnIndex(name);
                                DataTable table = DataTable.build(src);
                                int count = table.getRecordCount();
                                // collect up to 100 distinct values as suggestions
                                Set<Object> set = new TreeSet<>();
                                // Records are read in order until 100 distinct strings are
                                // collected; the TreeSet drops duplicates and sorts them, so the
                                // list holds the first 100 distinct values met, sorted, not the
                                // 100 smallest overall.
                                for (int i = 0; i < count; i++) {
                                    if (set.size() >= 100) break;
                                    Object obj = table.getRecord(i).getData(idx);
                                    if (obj != null) set.add(obj.toString());
                                }
                                data = set.toArray(new Object[set.size()]);
                                m_Data.put(name, data);
                            } catch (DataException e) {
                            }
                        }
                        JComboBox cbox = new JComboBox(data);
                        // Editable so the user can type a value that is not among the samples.
                        cbox.setEditable(true);
                        return new DefaultCellEditor(cbox);
                    }
                }
                return super.getCellEditor(row, column);
            }
        }
    }

    /**
     * Cache from field name to its sorted sample value strings, shared by all comparison editors
     * and cleared by performFinish.
     */
    private HashMap<String,Object[]> m_Data = new HashMap<String,Object[]>();

    /**
     * Editor for dataset filters: a text field with a dots button that opens a DataSetChooser, and
     * the typed or chosen text is the cell value.
     */
    private class InDataSetEditor extends BasicTableEditor
                                  implements ActionListener {
        protected IDataSetProviderTab[] m_DataSetProviderTabs =
                new IDataSetProviderTab[1];
        private JPanel m_Panel;
        private JTextField m_Text;
        private JButton m_Dots;

        public InDataSetEditor() {
            m_DataSetProviderTabs[0] = new RepositoryFieldTab();
            m_Panel = new JPanel(new BorderLayout());
            m_Text = new JTextField();
            m_Text.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            m_Dots = SwingFactory.newDotsButton(this);
            m_Panel.add(m_Text, BorderLayout.CENTER);
            m_Panel.add(m_Dots, BorderLayout.EAST);
        }

        public Object getCellEditorValue() {
            return m_Text.getText();
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object object,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            // String.valueOf turns a null cell into the text "null" in the field.
            m_Text.setText(String.valueOf(object));
            return m_Panel;
        }

        /**
         * The same panel serves as renderer, so drawing a cell overwrites the text field's
         * content.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            m_Text.setText(String.valueOf(value));
            return m_Panel;
        }

        /**
         * Opens the chooser modally, starting from the current text, and replaces the text only
         * when the dialog ends with OK.
         */
        public void actionPerformed(ActionEvent e) {
            ElixirFrame f =
                    Elixir.get(ElixirFrame.class);
            DataSetChooser dlg = new DataSetChooser(f.getFrame(),
                                                    m_Text.getText(),
                                                    m_DataSetProviderTabs);
            f.showModal(dlg);
            if (dlg.isOk()) m_Text.setText(dlg.getSelection());
        }
    }
}
