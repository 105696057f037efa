/*
 * Shows the grid state's values as radio buttons in one ButtonGroup, so at most one is selected.
 * refresh rebuilds every button from GridState and restores the stored selection. Horizontal
 * direction fills rows in value order. Vertical direction fills columns, padding spare slots with
 * empty labels. Selecting a button calls the view's fireSelectionChanged, and currentSelection
 * reports the selected button's value index.
 */
package com.alvator.perspective.view.grid;

import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.state.GridState;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioButtonPanel extends JPanel implements IUIPanel {
	/**
	 * Any direction string other than "Horizontal" maps to VERTICAL.
	 */
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	
	public RadioButtonPanel(SwingGridView gridView, GridContent content) {
		super();
		setOpaque(false);
		m_GridView = gridView;
		m_Content = content;
		m_Direction = m_Content.getDirection().equals("Horizontal")
				? HORIZONTAL : VERTICAL;
		m_Length = m_Content.getLength();
	}
	
	@Override
	public BitSet currentSelection() {
		// The loop stops at the first selected button, so the result holds at most one bit, at its
		// value index, and is empty when nothing is selected.
		BitSet ret = new BitSet();
		for (int i = 0, sz = m_Buttons.size(); i < sz; i++) {
			BPos cell = m_Buttons.get(i);
			if (cell.button.isSelected()) {
				ret.set(cell.pos);
				break;
			}
		}
		return ret;
	}
	
	@Override
	public JComponent getComponent() {
		return this;
	}
	
	@Override
	public void refresh() {
		// Rebuilds from scratch; with new buttons and a new ButtonGroup, nothing is selected until
		// setSelection below.
		m_Buttons.clear();
		removeAll();
		GridState state = (GridState) m_GridView.getState();
		String[] values = state.getValues();
		// alternate is the column count for vertical flow, the ceiling of values over length: 5
		// over 3 gives 2.
		int alternate = values.length/m_Length;
		if (values.length%m_Length > 0)
			alternate++;
		ButtonGroup group = new ButtonGroup();
		if (m_Direction == HORIZONTAL) {
			// Zero rows with m_Length columns lets GridLayout add rows as needed, so buttons fill
			// row by row in value order.
			setLayout(new GridLayout(0, m_Length, 1, 1));
			for (int i = 0; i < values.length; i++) {
				JRadioButton cell = button(values[i]);
				group.add(cell);
				m_Buttons.add(new BPos(cell, i));
				add(cell);
			}
		} else {
			// With m_Length rows GridLayout still fills row by row, so the loop walks every slot
			// and asks position which value belongs there. Slots past the last value get empty
			// labels to keep the columns aligned. With 5 values and length 3, the slots map to 0,
			// 3, 1, 4, 2 and the sixth is blank.
			setLayout(new GridLayout(m_Length, 0, 1, 1));
			int total = m_Length*alternate;
			for (int i = 0; i < total; i++) {
				int pos = position(i, alternate);
				if (pos < values.length) {
					JRadioButton cell = button(values[pos]);
					group.add(cell);
					m_Buttons.add(new BPos(cell, pos));
					add(cell);
				} else
					add(new JLabel(""));
			}
		}
		// Selecting a button here fires IL, so a restored selection also reaches
		// fireSelectionChanged.
		setSelection(state.getGridSelection());
	}
	
	/**
	 * Only the first button whose index is set gets selected, as the group allows one; no button
	 * is deselected here.
	 */
	public void setSelection(BitSet set) {
		for (int i = 0, sz = m_Buttons.size(); i < sz; i++) {
			BPos cell = m_Buttons.get(i);
			boolean sel = set.get(cell.pos);
			if (sel) {
				cell.button.setSelected(set.get(cell.pos));
				break;
			}
		}
	}
	
	JRadioButton button(String val) {
		JRadioButton ret = new JRadioButton(val);
		ret.setOpaque(false);
		ret.addItemListener(m_IL);
		return ret;
	}
	
	int position(int idx, int alternate) {
		if (m_Direction == HORIZONTAL)
			return idx;
		int x = idx%alternate;
		int y = idx/alternate;
		return (x*m_Length) + y;
	}
	
	private final SwingGridView m_GridView;
	private final GridContent m_Content;
	private int m_Direction;
	private int m_Length;
	private ItemListener m_IL = new IL();
	private List<BPos> m_Buttons = new ArrayList<BPos>();
	
	private class IL implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent ev) {
			// Only SELECTED events notify, so the group's deselection of the previous button does
			// not cause a second call.
			if (ev.getStateChange() == ItemEvent.SELECTED)
			    m_GridView.fireSelectionChanged();
		}
	}
	
	/**
	 * Holds each button's value index, because in vertical flow the buttons are stored in slot
	 * order, not value order.
	 */
	private class BPos {
		public BPos(JRadioButton button, int pos) {
			this.button = button;
			this.pos = pos;
		}
		final JRadioButton button;
		final int pos; 
	}
}
