/*
 * Presents a grid state's values as a combo box with a label, and converts between the combo's
 * selection and a BitSet of value positions. The model always starts with a blank entry, then
 * lists each non-empty value, and ends with "*" unless the content is single-select; "*" stands
 * for every value. Empty values are left out of the model, so toModelIndex and toValueIndex
 * convert between value positions and model positions. The label text, fonts and colors are
 * reapplied from the content on every paint, and each newly selected item tells the grid view that
 * the selection changed.
 */
package com.alvator.perspective.view.grid;

import com.alvator.perspective.model.Font;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.state.GridState;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.BitSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  A panel with a combobox for grid view content.
 */
public class ComboPanel extends JPanel implements IUIPanel
{
	public static final String WILDCARD = "*";

	public ComboPanel (SwingGridView gv, GridContent c)
	{
		super (new BorderLayout ());
	
		m_GridView = gv;
		m_Content = c;
		
		m_Label = new JLabel ();
		m_ComboBox = new JComboBox ();
		m_ComboBox.setFont(c.getFont().getAWTFont());
		Color bg = StandardColor.lookup (c.getBackgroundColor ());
		// An unknown color, or one that is fully transparent, leaves the combo's default
		// background.
		if (bg != null && bg.getAlpha() > 0)
		{
			m_ComboBox.setBackground (bg);
		}
		
		m_ComboBox.addItemListener (new IL ());
		// Mouse events on the combo are passed to SwingGridView.ML for this grid view.
		m_ComboBox.addMouseListener(new SwingGridView.ML(m_GridView));
		
		add (m_Label, BorderLayout.WEST);
		add (m_ComboBox, BorderLayout.CENTER);
		
		setOpaque (false);
	}

	public JComponent getComponent ()
	{
		return (this);
	}

	public void refresh ()
	{
		ComboBoxModel model = buildComboBoxModel (m_Content);

		// setSelectedIndex below fires SELECTED events when the index changes, so refresh itself
		// can notify the grid view.
		m_ComboBox.setModel (model);

		BitSet sel = ((GridState)m_GridView.getState ()).getGridSelection ();

		// With no bits set, idx becomes -1 and the check below fails. toModelIndex(-1) then also
		// returns 0, so the blank entry ends up selected either way.
		if (sel.isEmpty ()) 
		{
			m_ComboBox.setSelectedIndex (0);
		}

		int idx = sel.nextSetBit (0);

		// Any second set bit selects the last entry. For bits {2, 5}, nextSetBit(3) is 5. That
		// last entry is "*" only when the content is not single-select; otherwise it is the last
		// value.
		if (sel.nextSetBit (idx + 1) > 0)
		{
		    // More than one selected implicitly means all
		    m_ComboBox.setSelectedIndex (model.getSize () - 1);
		}
		else
		{
		    // We have at least one selected, set to the first selected
		    m_ComboBox.setSelectedIndex (toModelIndex (((GridState)m_GridView.getState ()).getValues (), idx));
		}
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public BitSet currentSelection ()
	{
		final BitSet sel = new BitSet();

		// The blank entry gives an empty set, and "*" sets a bit for every value, empty ones
		// included. Any other entry maps back to its value position.
		final String s = (String) m_ComboBox.getSelectedItem ();

		if (!StringUtil.isEmpty (s)) 
		{
			if (WILDCARD.equals (s)) 
			{
				final String[] values = ((GridState)m_GridView.getState ()).getValues ();

				for (int i = 0; i < values.length; i++)
				{
					sel.set (i);
				}
			}
			else 
			{
				sel.set (toValueIndex (((GridState)m_GridView.getState ()).getValues (), m_ComboBox.getSelectedIndex ()));
			}
		}

		return (sel);
	}

    /**
     * {@inheritDoc}
     */
	@Override
    public void paint (Graphics g)
    {
		// Because the style is reapplied on each paint, content changes show on the next repaint.
		// The invalidate and validate calls redo the layout first, since a new font changes sizes.
		String comboLabel = m_Content.getComboLabel(); 
		m_Label.setText(comboLabel);
		
		Font font = m_Content.getFont();
		java.awt.Font awtFont = font.getAWTFont();
		m_Label.setFont(awtFont);
		m_ComboBox.setFont(awtFont);
		
		// An unknown color name gives null, and a null color makes a Swing component take its
		// parent's color.
		Color fg = StandardColor.lookup (font.getForeground(), (Color) null);
		Color bg = StandardColor.lookup (font.getBackground(), (Color) null);
		m_Label.setForeground (fg);
		m_ComboBox.setForeground(fg);
		m_ComboBox.setBackground(bg);
		
		invalidate();
		validate();
		super.paint(g);
    }

	/**
	 * Build a combo box model from the grid state values.
	 * 
	 * @param content
	 * 
	 * @return ComboBoxModel
	 */
	protected ComboBoxModel buildComboBoxModel (GridContent content)
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel ();

		final String[] values = ((GridState)m_GridView.getState ()).getValues ();

		// The blank entry sits at index 0, so each value's model index is its position plus one,
		// minus the empty values before it.
		model.addElement ("");

		for (String value : values)
		{
			if (StringUtil.notEmpty (value)) 
			{
				model.addElement (value);
			}
		}

		if (!content.isSingleSelect()) 
		{
			model.addElement (WILDCARD);
		}

		return (model);
	}
	
	/**
	 * With values {"a", "", "b"}, bit 2 starts at 1 and counts only "a", giving 2, which is "b" in
	 * the model ["", "a", "b"]. A bit that is out of range or names an empty value maps to the
	 * blank entry, 0.
	 */
	private static int toModelIndex (String[] values, int bit)
	{
		if (bit < 0 || bit >= values.length || StringUtil.isEmpty (values[bit]))
		{
			return (0);
		}
		int index = 1;
		for (int i = 0; i < bit; i++)
		{
			if (StringUtil.notEmpty (values[i]))
			{
				index++;
			}
		}
		return (index);
	}

	/**
	 * Counts the non-empty values until the count reaches the model index. With {"a", "", "b"},
	 * model index 2 reaches the count at i = 2. Model index 0 never matches, because the count
	 * starts at 1.
	 */
	private static int toValueIndex (String[] values, int modelIndex)
	{
		int index = 0;
		for (int i = 0; i < values.length; i++)
		{
			if (StringUtil.notEmpty (values[i]) && ++index == modelIndex)
			{
				return (i);
			}
		}
		return (modelIndex - 1);
	}

	public class IL implements ItemListener 
	{
        public void itemStateChanged (ItemEvent e)
        {
            // Only SELECTED events notify, so a change gives one notification rather than one for
            // the deselect and another for the select.
            if (e.getStateChange () == ItemEvent.SELECTED)
            {
            	m_GridView.fireSelectionChanged ();
            }
        }
    }
	
	private final SwingGridView m_GridView;

	private final GridContent m_Content;

	private final JLabel m_Label;
	private final JComboBox m_ComboBox;
}
