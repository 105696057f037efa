/*
 * Adds up and down buttons to the schema table panel so the user can reorder its rows, and lets
 * callers read or impose a column order by name. The constructor builds the buttons, listens to
 * the table's selection, then calls checkEnabled so the buttons match the starting selection. A
 * button click goes to actionPerformed, which asks the column model to swap the selected row with
 * its neighbour and then reselects that row at its new index. setOrderList rebuilds the model's
 * row list from a list of names and replaces it in one step.
 */
package com.alvator.ensemble.wizard.result;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OrderableResultSchemaPanel extends ResultSchemaPanel
    implements ActionListener, ListSelectionListener
{

    public OrderableResultSchemaPanel(boolean hideDiscard)
    {
        super(hideDiscard);
        // Must run before checkEnabled below, which reads m_MoveUp and m_MoveDown.
        initButtons();
        ListSelectionModel sel = m_ColumnTable.getSelectionModel();
        sel.addListSelectionListener(this);
        checkEnabled();
    }

    /** Get the current column order */
    public List<String> getOrderList()
    {
        // Names come back in display order, e.g. rows A, B, C give [A, B, C].
        List<String> list = new ArrayList<String>();
        int count = m_ColumnModel.getRowCount();
        for( int i = 0; i < count; i++ )
            list.add(m_ColumnModel.getColumn(i).name);
        return list;
    }

    /**
     * Set the display order of the columns.<br>
     * You can pass in a partial list if you like. The columns will be ordered as
     * specified and any missing columns appended to the end in their original
     * display order.
     */
    public void setOrderList(List<String> orderList)
    {
        // An empty list leaves the current order as it is.
        if( !orderList.isEmpty() ) {
            List<SchemaColumn> in = m_ColumnModel.getAdjustableColumns();

            // names runs parallel to in, so indexOf on a name gives the index of its column; if
            // two columns share a name, only the first is found.
            List<String> names = new ArrayList<String>();
            for( SchemaColumn sc : in )
                names.add(sc.name);

            List<SchemaColumn> unused = new ArrayList<SchemaColumn>(in);
            List<SchemaColumn> out = new ArrayList<SchemaColumn>();
            // Names that match no column are skipped. Example: columns [A, B, C] and order [C, X,
            // A] give out = [C, A]; unused is then [B], so the final order is [C, A, B].
            for( String s : orderList ) {
                int idx = names.indexOf(s);
                if( idx >= 0 ) {
                    SchemaColumn sc = in.get(idx);
                    out.add(sc);
                    unused.remove(sc);
                }
            }
            out.addAll(unused);

            // The model takes out as its own row list and fires a data-changed event.
            m_ColumnModel.setAdjustableColumns(out);
        }
    }

    public void valueChanged(ListSelectionEvent ev)
    {
        // Waits until the selection settles, so the buttons are recomputed once per gesture and
        // not at every step of a drag.
        if( !ev.getValueIsAdjusting() )
            checkEnabled();
    }

    // ActionListener iface

    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        // The buttons are enabled only when exactly one row is selected, so idx normally names a
        // real row.
        int sel, idx = m_ColumnTable.getSelectedRow();
        if( UP.equals(cmd) ) {
            sel = m_ColumnModel.moveUp(idx);
            // Reselecting the row lets the selection follow the moved column, so repeated clicks
            // keep moving the same column.
            m_ColumnTable.setRowSelectionInterval(sel, sel);
        } else if( DOWN.equals(cmd) ) {
            sel = m_ColumnModel.moveDown(idx);
            m_ColumnTable.setRowSelectionInterval(sel, sel);
        }
    }

    public void checkEnabled()
    {
        if( m_ColumnTable.isEnabled() ) {
            int[] selectedRows = m_ColumnTable.getSelectedRows();
            int max = m_ColumnTable.getRowCount() - 1;
            // Example with 4 rows: row 0 selected gives up off and down on, row 3 gives up on and
            // down off, and two selected rows turn both off.
            m_MoveUp.setEnabled(selectedRows.length == 1 && selectedRows[0] > 0);
            m_MoveDown.setEnabled(selectedRows.length == 1 && selectedRows[0] < max);
        } else {
            m_MoveUp.setEnabled(false);
            m_MoveDown.setEnabled(false);
        }
    }

    protected void initButtons()
    {
        m_Items = new Box(BoxLayout.Y_AXIS);

        // The button shows only its icon; the bundle text becomes its tooltip.
        m_MoveUp = button(UP, Bundle.ARCH.getString("MoveUp"), StandardIcons.UP);
        m_MoveDown = button(DOWN, Bundle.ARCH.getString("MoveDown"), StandardIcons.DOWN);
        m_Items.add(m_MoveUp);
        m_Items.add(m_MoveDown);

        m_MoveUp.setMnemonic('U');
        m_MoveDown.setMnemonic('J');

        // The buttons stack vertically on the west side of the BorderLayout set up by the parent
        // constructor.
        add(m_Items, BorderLayout.WEST);
    }

    protected JButton button(String name, String tip, Icon icon)
    {
        JButton button = new JButton(null, icon);
        button.setActionCommand(name);
        button.setToolTipText(tip);
        // Every button sends its clicks to this panel's actionPerformed, which tells them apart by
        // the action command.
        button.addActionListener(this);
        return button;
    }

    protected Box m_Items;
    protected JButton m_MoveUp;
    protected JButton m_MoveDown;

    /**
     * Action commands that actionPerformed compares against.
     */
    public static final String UP = "up";
    public static final String DOWN = "down";
}
