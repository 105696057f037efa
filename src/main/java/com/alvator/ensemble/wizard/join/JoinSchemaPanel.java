/*
 * Extends the result-schema panel with a fifth column, Primary, that can be edited through a combo
 * box whose choices the caller supplies. Rows are JoinSchemaColumn objects. Each row handles index
 * 4 itself and passes every other index to the base column. putPrimary fills the primary value on
 * rows whose name matches. The combo starts with an empty model, so setPrimaryChoices must run
 * before any choice can be picked.
 */
package com.alvator.ensemble.wizard.join;

import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.ComboUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

class JoinSchemaPanel extends ResultSchemaPanel
{

    public JoinSchemaPanel()
    { 
        // Gives the combo the text-field background and font taken from the look and feel.
        m_PrimaryEditor.setBackground(UIManager.getColor("TextField.background"));
        m_PrimaryEditor.setFont(UIManager.getFont("TextField.font"));
        ComboUtil.stripComboBorder(m_PrimaryEditor);

        // The table uses this editor for cells whose column class is Primary, which
        // JoinSchemaColumn.getClass returns for index 4.
        m_ColumnTable.setDefaultEditor(Primary.class, new DefaultCellEditor(m_PrimaryEditor));
    }

    public void setPrimaryChoices(String[] choices)
    {
        // Each call replaces the whole list with a new model built on the given array.
        m_PrimaryEditor.setModel(new DefaultComboBoxModel<>(choices));
    }

    public ColumnModel newColumnModel()
    {
        return new JoinColumnModel(JOIN_COLUMNS);
    }

    /**
     * An empty marker type that gives index 4 a column class of its own, and with it the combo
     * editor.
     */
    private static class Primary
    {
    }

    public SchemaColumn newColumn()
    {
        return new JoinSchemaColumn();
    }

    public static class JoinSchemaColumn extends SchemaColumn
    {
        public Class<?> getClass(int idx) 
        {
            if (idx == 4) return Primary.class;
            return super.getClass(idx);
        }

        public Object getData(int idx) 
        {
            switch (idx)
            {
            case 4: 
                return primary;
            default:
                return super.getData(idx);
            }
        }

        public void setValue(Object val, int idx)
        {
            switch (idx)
            {
            case 4:
                // Only strings are stored as the primary. Any other value at index 4 falls through
                // to the base class.
                if (val instanceof String)
                {
                    primary = (String) val;
                }
                else
                {
                    super.setValue(val, idx);
                }
                break;
            default:
                super.setValue(val, idx);
                break;
            }
        }

        /**
         * Starts as an empty string rather than null.
         */
        public String primary = "";
    }

    public void addColumn(JoinSchemaColumn col)
    {
        m_ColumnModel.addColumn(col);
    }

    public void putPrimary(String secondary, String primary)
    {
        int count = getColumnCount();
        for (int i=0; i<count; i++)
        {
            // Every row must be a JoinSchemaColumn for this cast to hold.
            JoinSchemaColumn col = (JoinSchemaColumn) getColumn(i);
            if (col.name.equals(secondary))
            {
                // No break, so every row with the matching name gets the value, not only the
                // first.
                col.primary = primary;
            }
        }
    }
    
    protected class JoinColumnModel extends ColumnModel
    {
        public JoinColumnModel(String[] cols) 
        {
            super(cols);
        }
        public boolean isCellEditable(int rowIndex, int columnIndex) 
        {
            // Only Discard (3) and Primary (4) are editable. Column, name and type stay read-only.
            return (columnIndex == 3) || (columnIndex == 4);
        }
    } 

    private JComboBox<String> m_PrimaryEditor = new JComboBox<String>();

    /**
     * The order of these header keys fixes the column indexes used above, with Primary at 4.
     */
    private static final String JOIN_COLUMNS[] =
    {
        "TableModel.Column", 
        "TableModel.Name", 
        "TableModel.Type", 
        "TableModel.Discard", 
        "TableModel.Primary"
    };
}
