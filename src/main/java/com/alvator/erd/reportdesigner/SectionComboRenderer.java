/*
 * Shows Section values in a list or combo by their name instead of their toString text, keeping
 * the default selection and focus look; a null value shows blank.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.report2.raw.model.Section;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class
SectionComboRenderer extends DefaultListCellRenderer
{
//  ##################
//  # Instance Methods
//  ##################
	public Component
	getListCellRendererComponent(JList list, Object value, int idx,
		boolean isSelected, boolean cellHasFocus)
	{
		JLabel c =
(JLabel) super.getListCellRendererComponent(list, value, idx, isSelected,
			cellHasFocus);

		if (value != null)
		{
			c.setText(((Section) value).getName());
		}
		else
		{
			c.setText("");
		}
		return c;
	} 
}
