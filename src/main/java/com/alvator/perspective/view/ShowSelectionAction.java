/*
 * A menu action, labelled with the content's name, that applies a fixed list of records as a
 * selectable state's selection when fired.
 */
package com.alvator.perspective.view;

import com.alvator.data2.DataRecord;
import com.alvator.perspective.state.ISelectableState;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class ShowSelectionAction extends AbstractAction {
	private ISelectableState m_SelectableState;
	private List<DataRecord> m_Records;

	public ShowSelectionAction(ISelectableState state, List<DataRecord> recs) {
		super(state.getContent().getName());
		// The list must be non-null; it is stored as given and passed on each time the action
		// fires.
		assert recs != null;
		m_SelectableState = state;
		m_Records = recs;
	}

	public void actionPerformed(ActionEvent e) {
		m_SelectableState.setSelectableState(m_Records);
	}
}
