/*
 * Shows a grid state's values as checkboxes arranged in rows or columns of fixed length, and
 * converts between the checked boxes and a BitSet indexed by value position. refresh rebuilds
 * every box from the view's GridState and restores that state's grid selection. Toggling any box
 * tells the grid view that the selection changed. In vertical mode the values run down each column
 * in turn, and blank labels pad the end of the last column.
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

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel of grid cells. Each cell is represented as a checkbox. The user can
 * select one or many options.
 *
 */
public class CheckBoxPanel extends JPanel implements IUIPanel
{
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;

	/**
	 * Create a CheckBoxPanel for GridContent
	 *  
	 * @param gv
	 * @param c
	 */
	public CheckBoxPanel (SwingGridView gv, GridContent c)
	{
		setOpaque (false);
		
		m_GridView = gv;
		m_Content = c;
		// Only the exact string "Horizontal" gives horizontal; any other direction is vertical.
		m_Direction = m_Content.getDirection ().equals ("Horizontal") ? HORIZONTAL : VERTICAL;
		m_Length = m_Content.getLength ();
	}
	
	/**
	 *  Get current user selection
	 */
	public BitSet currentSelection ()
	{
		// Bits are value positions, not box order, so in vertical mode the result still indexes
		// the state's values array.
		BitSet ret = new BitSet ();
		int sz = m_Buttons.size ();
		
		for  (int i = 0; i < sz; i++)
		{
			BPos cell = m_Buttons.get (i);
			
			if (cell.button.isSelected ())
			{
				ret.set (cell.pos);
			}
		}
		
		return (ret);
	}

	public JComponent getComponent ()
	{
		return (this);
	}

	public void refresh ()
	{
		m_Buttons.clear ();
		removeAll ();
			
		GridState state = (GridState)m_GridView.getState ();

		String[] values = state.getValues ();

		// alternate is the number of columns needed in vertical mode, the number of values divided
		// by the length and rounded up. For example, 7 values with length 3 give 2 with remainder
		// 1, so 3 columns. The length must be positive.
		int alternate = values.length / m_Length;
		
		if ((values.length % m_Length) > 0)
		{
			alternate++;
		}
		
		if (m_Direction == HORIZONTAL)
		{
			// Zero rows lets GridLayout add rows as needed, with m_Length boxes per row in value
			// order.
			setLayout (new GridLayout (0, m_Length, 1, 1));

			for (int i = 0; i < values.length; i++)
			{
				JCheckBox cell = button (values[i]);

				m_Buttons.add (new BPos (cell, i));
				
				add (cell);
			}
		}
		else
		{
			setLayout (new GridLayout (m_Length, 0, 1, 1));

			// GridLayout fills row by row, so each cell index is remapped. With 5 values and
			// length 3, alternate is 2 and total is 6, giving rows v0 v3, v1 v4 and v2 followed by
			// a blank.
			int total = m_Length * alternate;
			
			for (int i = 0; i < total; i++)
			{
				int pos = position (i, alternate);
				
				if (pos < values.length)
				{
					JCheckBox cell = button (values[pos]);

					m_Buttons.add (new BPos (cell, pos));

					add (cell);
				}
				else
				{
					add (new JLabel (""));
				}
			}
		}
		
		// The boxes are new and unchecked, so checking them here fires their item listeners, and
		// each restored checked box notifies the grid view.
		setSelection (state.getGridSelection ());
	}
	
	/**
	 * Set the currently selected cells.
	 * 
	 * @param set
	 */
	public void setSelection (BitSet set)
	{
		int sz = m_Buttons.size ();

		for (int i = 0; i < sz; i++)
		{
			BPos cell = m_Buttons.get (i);

			// Bits beyond the boxes are ignored, and any box whose bit is clear is unchecked.
			cell.button.setSelected (set.get (cell.pos));
		}		
	}
	
	JCheckBox button (String name)
	{
		JCheckBox ret = new JCheckBox (name);
		
		ret.setOpaque (false);
		ret.addItemListener (m_IL);
		
		return (ret);
	}
	
	/**
	 * In vertical mode the cell at row idx/alternate and column idx%alternate holds the value at
	 * column*length+row. With alternate 2 and length 3, idx 3 is row 1, column 1, so position 4.
	 */
	int position (int idx, int alternate)
	{
		if (m_Direction == HORIZONTAL)
		{
			return (idx);
		}
		else
		{
			int x = idx % alternate;
			int y = idx / alternate;
			
			return ((x * m_Length) + y);
		}
	}

    private class IL implements ItemListener 
    {
        public void itemStateChanged (ItemEvent ev)
        {
            m_GridView.fireSelectionChanged ();
        }
    }
    
	private class BPos
	{
		public BPos (JCheckBox button, int pos)
		{
			this.button = button;
			this.pos = pos;
		}
		
		final JCheckBox button;
		/**
		 * An index into the state's values array.
		 */
		final int pos;
	}
	
	private final SwingGridView m_GridView;
	private final GridContent m_Content;
	
	private ItemListener m_IL = new IL ();
	
	private List<BPos> m_Buttons = new ArrayList<BPos> ();
	private int m_Direction;
	private int m_Length;
}
