/*
 * Hosts a grid state's values in one of four panel styles chosen from the content flags, and
 * rebuilds that panel from scratch on every refresh. The view listens to its GridState, and each
 * state change calls refresh, which recreates the panel. Panels report user selections back
 * through fireSelectionChanged, which writes them into the state. The nested mouse adapter adds a
 * popup that offers to show the selected records in other selectable states, and it forwards
 * single and double clicks to the state.
 */
package com.alvator.perspective.view.grid;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataRecord;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.GridState;
import com.alvator.perspective.state.ISelectableState;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.view.ISwingView;
import com.alvator.perspective.view.ShowSelectionAction;
import com.alvator.perspective.view.StateComparator;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SwingGridView extends JPanel  implements ISwingView, StateListener
{
	private IUIPanel m_GridPanel;
	private GridState m_GridState;
	
	public SwingGridView(ViewPanelHolder holder, GridState state)
	{
		m_GridState = state;
		// The listener is registered before the first refresh, so later changes to the state
		// rebuild the panel.
		m_GridState.addStateListener(this);

		setLayout(new BorderLayout());
		setOpaque(false);
		
		refresh();
	}
	
	/**
	 * Combo takes precedence over buttons, and buttons over cloud. Button mode picks radio or
	 * check boxes from the single-select flag. The plain grid is added without a constraint, which
	 * BorderLayout places in CENTER. validate is needed after removeAll and add so the new child
	 * is laid out.
	 */
	protected void initUI()
	{
		removeAll();
		GridContent content = (GridContent) getContent();
		if (content.isShowAsCombo()) {
			m_GridPanel = new ComboPanel(SwingGridView.this, content);
			add(m_GridPanel.getComponent(), BorderLayout.NORTH);
		}
		else if (content.isShowAsButtons()) {
			if (content.isSingleSelect()) {
				m_GridPanel = new RadioButtonPanel(SwingGridView.this, content);
			}
			else {
				m_GridPanel = new CheckBoxPanel(SwingGridView.this, content);
			}
			add(m_GridPanel.getComponent(), BorderLayout.NORTH);
		}
		else if (content.isShowAsCloud()) {
			m_GridPanel = new SwingCloudPanel(SwingGridView.this, content);
			add(m_GridPanel.getComponent(), BorderLayout.CENTER);
		}
		else {
			m_GridPanel = new Grid(SwingGridView.this, content);			
			add(m_GridPanel.getComponent());
		}
		validate();
	}
	
	@Override
	public void updatePresentation() {
	}
	
	@Override
	public void setState(IState state) {
		// Moves the listener from the old state to the new one, so that only the current state's
		// changes trigger refresh. A null state is accepted here, but refresh will then fail in
		// getContent and report an error.
		if (state != m_GridState) {
			if (m_GridState != null) {
				m_GridState.removeStateListener(this);
			}
			m_GridState = (GridState)state;
			if (m_GridState != null) {
				m_GridState.addStateListener(this);
			}
			refresh();
		}		
	}
	
	@Override
	public JComponent getComponent() {
		return this;
	}
	
	@Override
	public Content getContent() {
		return m_GridState.getContent();
	}
	
	@Override
	public IState getState() {
		return m_GridState;
	}
	
	@Override
	public void stateChanged(IState state)
	{
		refresh();
	}
	
	@Override
	public void addPopupItems(JPopupMenu pm, final Point pt) {
	}
	
	@Override
	public JMenuItem buildSaveMenu() {
		return null;
	}

	/**
	 * Any exception from building or filling the panel is reported through Elixir.error with a
	 * localized message instead of propagating to the caller.
	 */
	public void refresh() {
		try {
			initUI();
			m_GridPanel.refresh();
		}
		catch(Exception ex) {
			Elixir.error(I18N.PERSPECTIVE.getString("Error.CANT_READ_DATA"), ex);
		}
	}
	
	protected void doPopup(MouseEvent ev)
	{
		JPopupMenu pm = new JPopupMenu();
		List<DataRecord> recs = m_GridState.getSelectedRecords();
		JMenu showMenu = new JMenu(I18N.PERSPECTIVE.getString("SwingView.SHOW_SELECTION_IN"));

		List<IState> states = m_GridState.getPerspectiveState().getStates(ISelectableState.class);

		// The submenu stays visible but disabled when nothing is selected or when there is no
		// selectable state to target.
		if (recs.size() == 0 || states.size() == 0)
			showMenu.setEnabled(false);
		else {
			Collections.sort(states, new StateComparator());
			for (Iterator it = states.iterator(); it.hasNext();) {
				ISelectableState state = (ISelectableState)it.next();
				JMenuItem mi = new JMenuItem(new ShowSelectionAction(state, recs));
				showMenu.add(mi);
			}
		}
		pm.add(showMenu);		
		
		pm.show(ev.getComponent(), ev.getX(), ev.getY());
	}
	
	/**
	 * The view detaches itself while writing the selection, so any notification from
	 * setGridSelection does not call refresh and rebuild the panel the user is working in. It
	 * re-attaches only if it was listening before.
	 */
	protected void fireSelectionChanged() {
		boolean listening = m_GridState.removeStateListener(this);
		m_GridState.setGridSelection(currentSelection());
		if (listening) {
			m_GridState.addStateListener(this);
		}
	}

	protected BitSet currentSelection() {
		return m_GridPanel.currentSelection();
	}

	public static class ML extends MouseAdapter {
		
		private SwingGridView m_GridView;
		
		public ML(SwingGridView gridView) {
			m_GridView = gridView;
		}
		
		@Override
		public void mousePressed(MouseEvent e)
		{
			// The popup trigger is checked on both press and release because platforms differ in
			// which event reports it.
			if (e.isPopupTrigger()) {
				m_GridView.doPopup(e);
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent ev)
		{
			if(SwingUtilities.isLeftMouseButton(ev)) {				
				GridState state = (GridState)m_GridView.getState(); 
				// Click counts above two are ignored.
				if (ev.getClickCount() == 1)
					state.click();
				else if (ev.getClickCount() == 2)
					state.doubleClick();
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent e)
		{
			if (e.isPopupTrigger()) {
				m_GridView.doPopup(e);
			}
		}
	}

}
