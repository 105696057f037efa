package com.alvator.ui;

import javax.swing.JButton;
import javax.swing.table.TableModel;

import com.alvator.i18n.Bundle;

/**
 * An {@link EditableTable} whose rows have an order the user can change: it adds "up" and "down"
 * buttons. "up" is enabled unless the first row is selected, "down" unless the last is.
 */
@SuppressWarnings("serial")
public class OrderedEditableTable extends EditableTable
{
    public static final String UP = "up";
    public static final String DOWN = "down";

    public OrderedEditableTable(TableModel model)
    {
        this(model, true, true);
    }

    public OrderedEditableTable(TableModel model, boolean hasEdit)
    {
        this(model, hasEdit, true);
    }

    public OrderedEditableTable(TableModel model, boolean hasEdit, boolean hasCopyPaste)
    {
        this(model, hasEdit, hasCopyPaste, true);
    }

    public OrderedEditableTable(TableModel model, boolean hasEdit, boolean hasCopyPaste,
                                boolean hasAddRemove)
    {
        this(model, hasEdit, hasCopyPaste, hasAddRemove, true);
    }

    /**
     * @param hasOrder with the "up" and "down" buttons
     */
    public OrderedEditableTable(TableModel model, boolean hasEdit, boolean hasCopyPaste,
                                boolean hasAddRemove, boolean hasOrder)
    {
        super(model, hasEdit, hasCopyPaste, hasAddRemove);
        if (hasOrder) {
            m_Up = addButton(UP, "\u2191", text("MoveUp", "Move Up"));
            m_Down = addButton(DOWN, "\u2193", text("MoveDown", "Move Down"));
        }
        updateButtons();
    }

    protected void updateButtons()
    {
        super.updateButtons();
        if (m_Table == null) {
            return;
        }
        int[] rows = m_Table.getSelectedRows();
        boolean on = isEnabled() && rows.length > 0;
        setButton(m_Up, on && rows[0] > 0);
        setButton(m_Down, on && rows[rows.length - 1] < m_Table.getRowCount() - 1);
    }

    private static String text(String key, String fallback)
    {
        try {
            return Bundle.ARCH.getString(key);
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private JButton m_Up, m_Down;
}
