package com.alvator.ui;

import java.awt.Component;
import java.awt.FontMetrics;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Helpers for JTables: column widths and cell editors.
 */
public class TableUtil
{
    private TableUtil()
    {
    }

    /**
     * Ends an open cell edit of table, keeping the value typed so far if the editor accepts it.
     */
    public static void disposeEditor(JTable table)
    {
        TableCellEditor ed = table.getCellEditor();
        if (ed != null && !ed.stopCellEditing()) {
            ed.cancelCellEditing();
        }
    }

    /**
     * Fixes the width of col to the width of the text rb has for key, in the table header's
     * font, plus extra pixels.
     */
    public static void setColumnWidth(JTable table, TableColumn col, ResourceBundle rb, String key,
                                      int extra)
    {
        String text;
        try {
            text = rb.getString(key);
        } catch (MissingResourceException ex) {
            text = key;
        }
        Component c = (table.getTableHeader() != null) ? table.getTableHeader() : table;
        FontMetrics fm = c.getFontMetrics(c.getFont());
        int w = fm.stringWidth(text) + extra;
        col.setMinWidth(w);
        col.setMaxWidth(w);
        col.setPreferredWidth(w);
    }

    /**
     * Sizes each column to fit its header and cells, plus padding pixels.
     */
    public static void setBestColumnWidths(JTable table, int padding)
    {
        setBestColumnWidths(table, padding, Integer.MAX_VALUE, 0);
    }

    /**
     * Sizes each column to fit its header and cells, plus padding pixels, but not wider than
     * maxWidth. If the columns then take less than minTotalWidth, the last column takes the rest.
     */
    public static void setBestColumnWidths(JTable table, int padding, int maxWidth, int minTotalWidth)
    {
        TableColumnModel cm = table.getColumnModel();
        int n = cm.getColumnCount();
        int total = 0;
        for (int i = 0; i < n; i++) {
            TableColumn col = cm.getColumn(i);
            int w = Math.min(bestWidth(table, i, col) + padding, maxWidth);
            col.setPreferredWidth(w);
            total += w;
        }
        if (n > 0 && total < minTotalWidth) {
            TableColumn last = cm.getColumn(n - 1);
            last.setPreferredWidth(last.getPreferredWidth() + minTotalWidth - total);
        }
    }

    private static int bestWidth(JTable table, int viewCol, TableColumn col)
    {
        int w = 0;
        JTableHeader header = table.getTableHeader();
        TableCellRenderer hr = col.getHeaderRenderer();
        if (hr == null && header != null) {
            hr = header.getDefaultRenderer();
        }
        if (hr != null) {
            Component c = hr.getTableCellRendererComponent(table, col.getHeaderValue(), false, false,
                                                           -1, viewCol);
            w = c.getPreferredSize().width;
        }
        int rows = table.getRowCount();
        for (int r = 0; r < rows; r++) {
            Component c = table.prepareRenderer(table.getCellRenderer(r, viewCol), r, viewCol);
            w = Math.max(w, c.getPreferredSize().width + table.getIntercellSpacing().width);
        }
        return w;
    }
}
