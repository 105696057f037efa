/*
 * Renders a table cell as this JLabel, colored and styled by the subclass according to selection
 * state. If the cell value is itself a JLabel, that label is styled and returned instead, keeping
 * its own text.
 */
package com.alvator.perspective.view.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class TCellRenderer extends JLabel implements TableCellRenderer
{
	
	public TCellRenderer()
	{
		// JLabel is not opaque by default, so without this the selection background would not be
		// painted.
		setOpaque(true);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		JLabel ret = this;
		if(value instanceof JLabel)
		{
			ret = (JLabel)value;
		}
		ret.setBackground(getBackground(isSelected));
		ret.setForeground(getForeground(isSelected));
		ret.setFont(getFont(isSelected));
		// Only non-label values are turned into text; String.valueOf shows null as "null".
		if(!(value instanceof JLabel))
		{
			ret.setText(String.valueOf(value));
		}
		return ret;
	}
	
	abstract protected Color getBackground(boolean selected);
	abstract protected Color getForeground(boolean selected);
	abstract protected Font getFont(boolean selected);

}
