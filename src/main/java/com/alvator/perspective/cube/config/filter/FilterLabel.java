/*
 * Heads a filter's editor row with a field icon; its component name is the filter's field name,
 * and a "delete" action command removes the filter through the owning FilterPanel.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.perspective.cube.config.AbstractLabel;
import com.alvator.perspective.cube.config.CubeConfigBar;
import com.alvator.perspective.model.Filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

class FilterLabel extends AbstractLabel implements ActionListener {

	private final FilterPanel m_FilterPanel;

	public FilterLabel(FilterPanel filterPanel, Filter f) {
		super(f, false);
		m_FilterPanel = filterPanel;
	}

	@Override
	public String getName() {
		// With no object the fixed name "FilterLabel" is returned.
		if( null != m_Object ) {
			return ((Filter) m_Object).getName();
		}
		return "FilterLabel";
	}

	@Override
	public Icon getIcon() {
		return CubeConfigBar.FIELD;
	}

	@Override
	public String getText() {
		return m_Label.getText(); // NOT the filter name.
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		String action = ev.getActionCommand();
		// Every other action command is ignored.
		if( "delete".equals(action) ) {
			m_FilterPanel.deleteFilter((Filter) m_Object);
		}
	}
}
