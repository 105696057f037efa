/*
 * A tree model that also supplies column count, column names and cell values.
 */
package com.alvator.tree;

import javax.swing.tree.TreeModel;

public interface TreeTableModel
  extends TreeModel
{
    public int getColumnCount();

    public String getColumnName(int column);

    public Object getValueAt(int row, int column);
}
