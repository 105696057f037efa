package com.alvator.ui.table;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The application's table. An edit in progress is committed when the table loses focus, so a
 * value typed into a cell is not lost when the user presses a wizard button, and disposeEditor
 * ends an edit explicitly before the rows are read.
 */
public class ElxTable extends JTable
{
    public ElxTable()
    {
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        setSurrendersFocusOnKeystroke(true);
    }

    /**
     * Ends an open cell edit, keeping the value typed so far if the editor accepts it, else
     * discarding it.
     */
    public void disposeEditor()
    {
        TableCellEditor ed = getCellEditor();
        if (ed != null && !ed.stopCellEditing()) {
            ed.cancelCellEditing();
        }
    }
}
