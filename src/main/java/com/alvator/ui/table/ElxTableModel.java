package com.alvator.ui.table;

import com.alvator.i18n.I18NUtil;

import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Table model whose column headers are resource-bundle keys. The keys are looked up once, when the
 * model is built, so subclasses must have their key array ready before calling the constructor.
 * Subclasses supply the rows (getRowCount, getValueAt) and, if editable, isCellEditable and
 * setValueAt.
 */
public abstract class ElxTableModel extends AbstractTableModel
{
    /**
     * @param rb the bundle holding the header strings
     * @param columns one key per column; a key missing from rb is shown as it is
     */
    public ElxTableModel(ResourceBundle rb, String[] columns)
    {
        m_ColumnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            m_ColumnNames[i] = I18NUtil.getString(rb, columns[i]);
        }
    }

    public int getColumnCount()
    {
        return m_ColumnNames.length;
    }

    public String getColumnName(int column)
    {
        return m_ColumnNames[column];
    }

    private final String[] m_ColumnNames;
}
