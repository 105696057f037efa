package com.alvator.ui.property;

import com.alvator.property.PropertyNode;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws and edits the value of one property row of a PropertyTable, for a property type that
 * needs more than a text field, check box or combo box (see RendererFactory). One instance serves
 * one row: init gives it the table's editor and the row's node. For column 0 an implementation
 * returns PropertyTableRenderer.getNodeRenderer()'s component. When its component commits or
 * abandons an edit it calls the editor's fireEditingStopped or fireEditingCancelled.
 */
public interface IPropertyRenderer extends TableCellRenderer
{
    void init(PropertyTableEditor editor, PropertyNode node);

    Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                          int column);

    /**
     * The edited value, read when editing stops.
     */
    Object getCellValue();
}
