/*
 * Shows a list of string values as a grid of bordered label cells that the user selects with the
 * mouse, inside a transparent scroll pane that getComponent returns. refresh reads the direction
 * and length from GridContent and the values and selection from the view's GridState, then
 * rebuilds the cells through setData. Each cell keeps its value index. A left press on a cell
 * changes the selection according to the modifier keys and the toggle or single-select settings,
 * then notifies the change listeners. The CL registered among them calls the view's
 * fireSelectionChanged, and the press is then passed on to the stored mouse listeners. Cell
 * colours and font are read again from the content's Font each time a cell paints.
 */
package com.alvator.perspective.view.grid;

import com.alvator.perspective.model.Font;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.state.GridState;
import com.alvator.ui.NimbusScrollPane;
import com.alvator.ui.StandardColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Grid extends JPanel implements IUIPanel {
	/**
	 * Direction codes; any direction string other than "Horizontal" maps to VERTICAL.
	 */
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	
	public Grid(SwingGridView gridView, GridContent content) {
		m_GridView = gridView;
		m_Content = content;
		m_Direction = m_Content.getDirection().equals("Horizontal")
				? HORIZONTAL : VERTICAL;
		m_Length = m_Content.getLength();
		m_Toggle = m_Content.isToggle();
		setBackground(getBG(false));

		// Both calls go through the overrides below, which only add to lists, so the view's ML
		// hears only the cell events that this grid's ML passes on.
		addChangeListener(new CL());
		addMouseListener(new SwingGridView.ML(m_GridView));
		// The grid sits in the NORTH of a BorderLayout wrapper, so it keeps its preferred height
		// and is not stretched to the viewport's height.
		JPanel acc = new JPanel(new BorderLayout());
		acc.setOpaque(false);
		acc.add(this, BorderLayout.NORTH);
		m_Scroll = new NimbusScrollPane(acc);
		m_Scroll.setBorder(null);
		m_Scroll.setOpaque(false);
		m_Scroll.getViewport().setOpaque(false);
	}
	
	@Override
	public JComponent getComponent() {
		return m_Scroll;
	}
	
	@Override
	public void refresh() {
		String dir = m_Content.getDirection();
		// Direction and length must be set before setData, which reads both to pick the layout and
		// m_Alternate. setSelection comes last because it walks the cells that setData just built.
		// A null direction here also yields VERTICAL.
		int gridDir = "Horizontal".equals(dir) ? HORIZONTAL : VERTICAL;
		setDirection(gridDir);
		setLength(m_Content.getLength());
		GridState state = (GridState) m_GridView.getState();
		setData(state.getValues());
		setSelection(state.getGridSelection());
	}
	
	public void setDirection(int dir) {
		m_Direction = dir;
	}
	
	public void setLength(int len) {
		// The assert runs only when assertions are enabled; otherwise a zero length reaches
		// setData, whose division then throws ArithmeticException.
		assert(len > 0);
		m_Length = len;
	}
	
	public void setToggle(boolean toggle) {
		m_Toggle = toggle;
	}
	
	/**
	 * Listeners are kept in a list instead of being registered on the panel, so they receive only
	 * the cell events that ML forwards, not presses on the panel's own area.
	 */
	@Override
	public void addMouseListener(MouseListener l) {
		m_MouseListeners.add(l);
	}
	
	@Override
	public void removeMouseListener(MouseListener l) {
		m_MouseListeners.remove(l);
	}
	
	public void addChangeListener(ChangeListener l) {
		m_ChangeListeners.add(l);
	}
	
	public void removeChangeListener(ChangeListener l) {
		m_ChangeListeners.remove(l);
	}
	
	public void setData(String[] data) {
		// Old cells lose the shared listeners before removal so they stop reporting into this
		// grid.
		Component[] cells = getComponents();
		for (int i = 0; i < cells.length; i++) {
			cells[i].removeMouseListener(m_ML);
			cells[i].removeMouseMotionListener(m_MML);
		}
		removeAll();
		// m_Alternate is the ceiling of values over length: 7 values with length 3 give 2, and the
		// remainder raises it to 3.
		m_Alternate = data.length/m_Length;
		if (data.length%m_Length > 0)
			m_Alternate++;
		if (m_Direction == HORIZONTAL)
			setLayout(new AcrossThenDownLayout(m_Length));
		else
			setLayout(new DownThenAcrossLayout(m_Length));
		for (int i = 0; i < data.length; i++) {
			GridCell cell = new GridCell(i, data[i]);
			cell.addMouseListener(m_ML);
			cell.addMouseMotionListener(m_MML);
			add(cell);
		}
		// The grid lives inside the wrapper panel, so the wrapper is validated to lay out the new
		// cell count.
		Container parent = getParent();
		if (parent != null)
			parent.validate();
		repaint();
	}
	
	@Override
	public BitSet currentSelection() {
		// Bits are set at each cell's value index, which is its position in the array passed to
		// setData.
		BitSet ret = new BitSet();
		Component[] cells = getComponents();
		for (int i = 0; i < cells.length; i++) {
			GridCell cell = (GridCell)cells[i];
			if (cell.isSelected())
				ret.set(cell.getIndex());
		}
		return ret;
	}
	
	public void setSelection(BitSet set) {
		Component[] cells = getComponents();
		for (int i = 0; i < cells.length; i++) {
			GridCell cell = (GridCell)cells[i];
			if (cell.getIndex() >= 0)
				cell.setSelected(set.get(cell.getIndex()));
		}
	}
	
	protected void selectAll() {
		Component[] cells = getComponents();
		for (int i = 0; i < cells.length; i++) {
			GridCell cell = (GridCell)cells[i];
			if (cell.getIndex() >= 0)
				cell.setSelected(true);
		}
	}
	
	protected void clearSelection() {
		Component[] cells = getComponents();
		for (int i = 0; i < cells.length; i++) {
			GridCell cell = (GridCell)cells[i];
			if (cell.getIndex() >= 0)
				cell.setSelected(false);
		}
	}

	/**
	 * Keys are cell texts, so when values repeat, the later cell replaces the earlier one.
	 */
	protected Map<String, GridCell> getCellMap() {
		Map<String, GridCell> ret = new HashMap<String, GridCell>();
		Component[] cells = getComponents();
		for (int i = 0; i < cells.length; i++) {
			GridCell cell = (GridCell)cells[i];
			if (cell.getIndex() >= 0)
				ret.put(cell.getText(), cell);
		}
		return ret;
	}
	
	protected Color getBG(boolean sel) {
		Font font = m_Content.getFont();
		if (sel) {
			String bg = font.getSelectionBackground();
			return StandardColor.lookup(bg, "rgb(184,207,229)");
		}
		
		String bg = font.getBackground();
		return StandardColor.lookup(bg, "White");
	}
	
	protected Color getFG(boolean sel) {
		Font font = m_Content.getFont();
		if (sel) {
			String fg = font.getSelectionForeground();
			return StandardColor.lookup(fg, "Black");
		}
		
		String fg = font.getForeground();
		return StandardColor.lookup(fg, "Black");
	}
	
	protected java.awt.Font getGridFont() {
		Font font = m_Content.getFont();
		return font.getAWTFont();
	}
	
	protected class GridCell extends JLabel {
		public GridCell(int idx, String val) {
			super(val);
			m_Index = idx;
			setOpaque(true);
			setBorder(BORDER);
		}
		
		@Override
		public void paint(Graphics g) {
			// Font and colours are reapplied on every paint from the selection flag and the
			// current GridContent, so cells follow content changes without being rebuilt.
			setFont(getGridFont());
			setBackground(getBG(m_Selected));
			setForeground(getFG(m_Selected));
			super.paint(g);
		}
		
		public void setSelected(boolean sel) {
			// Repaints only on an actual change, so bulk calls such as clearSelection redraw just
			// the cells that flip.
			if (m_Selected != sel) {
				m_Selected = sel;
				repaint();
			}
		}
		
		public boolean isSelected() {
			return m_Selected;
		}
		
		public int getIndex() {
			return m_Index;
		}
		
		@Override
		public String toString() {
			return getText();
		}
		
		private int m_Index;
		private boolean m_Selected;
	}
	
	/**
	 * Horizontal returns idx unchanged. Otherwise idx is split by m_Alternate and recombined with
	 * m_Length: with m_Alternate 3 and m_Length 3, idx 5 gives x 2 and y 1, and returns 7. This
	 * relies on the m_Alternate set by the last setData.
	 */
	int position(int idx) {
		if (m_Direction == HORIZONTAL)
			return idx;
		int x = idx%m_Alternate;
		int y = idx/m_Alternate;
		return (x*m_Length) + y;
	}
	
	private class ML extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			// Alt selects every cell. Otherwise a press without Ctrl outside toggle mode clears
			// first, which unselects the pressed cell before the flip, so a plain click leaves
			// only that cell selected.
			if (SwingUtilities.isLeftMouseButton(e)) {
				int mods = e.getModifiersEx();
				if ((mods & InputEvent.ALT_DOWN_MASK) != 0)
					selectAll();
				else {
					if (((mods & InputEvent.CTRL_DOWN_MASK) == 0) && !m_Toggle)
						clearSelection();
					m_CellDown = (GridCell) e.getComponent();
					// In single-select mode the flip always follows a clear, so pressing a cell
					// that is already selected keeps it selected rather than emptying the
					// selection.
					if (m_Content.isSingleSelect())
						clearSelection();
					m_CellDown.setSelected(!m_CellDown.isSelected());
				}
				// Fires on every left press, even when Alt reselects an all-selected grid and
				// nothing changes.
				fireItemListeners();
			}
			// Every press, with the left button or not, is forwarded to the listeners stored by
			// addMouseListener.
			for (Iterator<MouseListener> it = m_MouseListeners.iterator();
					it.hasNext(); )
				((it.next())).mousePressed(e);
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			for (Iterator<MouseListener> it = m_MouseListeners.iterator();
					it.hasNext(); )
				((it.next())).mouseReleased(e);
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			for (Iterator<MouseListener> it = m_MouseListeners.iterator();
					it.hasNext(); )
				((it.next())).mouseClicked(e);
		}
		
		@Override
		public void mouseEntered(MouseEvent e) {
			for (Iterator<MouseListener> it = m_MouseListeners.iterator();
					it.hasNext(); )
				((it.next())).mouseEntered(e);
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			for (Iterator<MouseListener> it = m_MouseListeners.iterator();
					it.hasNext(); )
				((it.next())).mouseExited(e);
		}
	}
	
	private class MML extends MouseMotionAdapter {
	}
	
	/**
	 * Notifies in registration order; the CL added in the constructor turns this into the view's
	 * fireSelectionChanged.
	 */
	void fireItemListeners() {
		ChangeEvent ev = new ChangeEvent(this);
		for (Iterator<ChangeListener> it = m_ChangeListeners.iterator();
				it.hasNext(); )
			((it.next())).stateChanged(ev);
	}
	
	List<MouseListener> m_MouseListeners = new ArrayList<MouseListener>();
	List<ChangeListener> m_ChangeListeners = new ArrayList<ChangeListener>();
	private SwingGridView m_GridView;
	private GridContent m_Content;
	private JScrollPane m_Scroll;
	private int m_Direction;
	private int m_Length;
	private int m_Alternate;
	private ML m_ML = new ML();
	private MML m_MML = new MML();
	/**
	 * The last cell pressed with the left button while Alt was up.
	 */
	private GridCell m_CellDown;
	/**
	 * When true, a plain click flips the pressed cell without clearing the others, the same as a
	 * Ctrl-click.
	 */
	boolean m_Toggle;
	
	public class CL implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			m_GridView.fireSelectionChanged();
		}
	}
	
	private static final Color LINE = SystemColor.GRAY;
	private static final Border BORDER = BorderFactory.createLineBorder(LINE);
}
