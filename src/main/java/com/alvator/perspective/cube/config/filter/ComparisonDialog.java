/*
 * Shows a single-selection list of the distinct values of the filter's field, taken from the data
 * holder. Selecting an entry copies it into the inherited value field, and a double-click accepts
 * the dialog through ok(), which stores that text as the filter's condition.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.perspective.model.Filter;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ComparisonDialog extends FilterValueDialog {

	public ComparisonDialog(JFrame f, IDataHolder holder, Filter filter) {
		super(f, holder, filter);
		// buildUI runs only after the base constructor has stored the holder and filter, because
		// building the list reads both.
		buildUI();
	}

	@Override
	protected JPanel buildCenter() {
		JPanel panel = new JPanel(new BorderLayout());
		JList list = SwingFactory.newList(buildListModel());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(10);
		// The current condition is preselected and scrolled into view; the listener is added
		// afterwards, so this initial selection does not rewrite the value field.
		list.setSelectedValue(m_Filter.getCondition(), true);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		list.addListSelectionListener(new LSL());
		list.addMouseListener(new ML());
		return panel;
	}

	protected ListModel buildListModel() {
		DefaultListModel model = new DefaultListModel();

		String name = m_Filter.getName();
		// Every entry comes from the holder, so the list is empty when the holder knows no values
		// for this field name.
		List<String> list = m_DataHolder.getUniqueValues(name);
		for (String s : list) {
			model.addElement(s);
		}
		return model;
	}

	private class LSL implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			JList list = (JList) e.getSource();
			// Only the value field changes here; the filter itself is untouched until OK.
			m_ValueField.setText((String) list.getSelectedValue());
		}		
	}

	private class ML extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// The first click of a double-click has already selected a row through LSL, so ok()
			// stores that value.
			if( 2 == e.getClickCount() ) {
				ok();
			}
		}
	}
}
