package com.alvator.ui.table;

import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Base of cell editors that draw the cell with the same component they edit it with (a text field
 * with a dots button, a combo box): subclasses implement getTableCellEditorComponent,
 * getTableCellRendererComponent and getCellEditorValue. Editing starts on a single click, and
 * subclasses call fireEditingStopped when their component commits a value.
 */
public abstract class BasicTableEditor extends AbstractCellEditor
    implements TableCellEditor, TableCellRenderer
{
    /**
     * A single click starts editing, since the cell already looks like its editor.
     */
    public boolean isCellEditable(EventObject ev)
    {
        return true;
    }
}
