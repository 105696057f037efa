/*
 * A Swing panel that lays out one form from a FormContent, with a label and an input component for
 * each form item it can render. refresh first rebuilds the components and then the contents.
 * refreshComponents discards everything and builds a new box inside a scroll pane, either as a
 * left-aligned row or as a label layout. Components are indexed by item name, and ComboComponent
 * pulls its choices back through getDataSet, which gathers the distinct values of one table column
 * into a sorted set. Several view methods here return null, return true or do nothing.
 */
package com.alvator.perspective.view.form;

import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.filter.SetExtractor;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.FormCombo;
import com.alvator.perspective.model.FormContent;
import com.alvator.perspective.model.FormItem;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.view.FilterOperation;
import com.alvator.perspective.view.ISwingView;
import com.alvator.qb.ui.LabelLayoutEx;
import com.alvator.ui.TopLeftLayoutManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class FormView extends JPanel implements ISwingView
{
	public FormView (ViewPanelHolder holder, FormContent content)
	{
		m_Content = content;
		setLayout (new BorderLayout ());
		// All building happens in the constructor, so m_Content has to be assigned before refresh
		// reads it.
		refresh ();
	}

	public void updatePresentation ()
	{
	}

	public JComponent getComponent ()
	{
		return (this);
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void setState (IState state)
	{
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public Content getContent ()
	{
		return (null);
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public IState getState ()
	{
		return (null);
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void addPopupItems (JPopupMenu pm, Point pt)
	{
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public JMenuItem buildSaveMenu ()
	{
		return (null);
	}

	public void refresh ()
	{
		refreshComponents ();
		refreshContents ();
	}

	public void refreshComponents ()
	{
		FormContent fc = m_Content;

		// Removing the old scroll pane stops repeated refreshes from stacking panels. The new pane
		// then goes into the BorderLayout center.
		removeAll ();

		// Panel that keeps the box in the top left corner.

		JPanel panel = new JPanel (new TopLeftLayoutManager ());
		panel.setBorder (null);

		// Only the exact lowercase "horizontal" gives the flowing row. Any other value, including
		// null, falls through to the label layout.
		if ("horizontal".equals (fc.getDirection ()))
		{
			m_Box = new JPanel (new FlowLayout (FlowLayout.LEFT));
		}
		else
		{
			m_Box = new JPanel (new LabelLayoutEx ());
		}

		m_Box.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));

		panel.add (m_Box);

		add (new JScrollPane (panel));

		// The map is cleared together with the panel, so it holds only the components now shown.
		// If two items share a name, the later one replaces the earlier one in the map, but both
		// stay on screen.
		m_ComponentMap.clear ();

		for (Iterator it = fc.getFormItemIterator (); it.hasNext ();)
		{
			FormItem item = (FormItem)it.next ();

			IViewComponent component = buildComponent (item);

			// Items that buildComponent cannot render are skipped completely and get neither a
			// label nor a map entry.
			if (component != null)
			{
				m_ComponentMap.put (item.getName (), component);

				m_Box.add (component.getLabel ());
				m_Box.add (component.getComponent ());
			}
		}

		// The children have changed and the panel may already be visible, so the layout has to be
		// recomputed.
		validate ();
	}

	public void refreshContents ()
	{
		FormContent fc = m_Content;

		String dataURL = fc.getDataURL ();
	}

	/**
	 * Returns an empty set when there is no table, when the column index is below zero, or when
	 * the push fails; a failure is logged and not thrown. The TreeSet keeps the values sorted and
	 * distinct by compareTo, so the column's values must be mutually comparable.
	 */
	public Set getDataSet (String field)
	{
		Set set = new TreeSet ();

		if (m_DataTable != null)
		{
			int idx = m_DataTable.getSchema ().getColumnIndex (field);

			if (idx >= 0)
			{
				try
				{
					DefaultPushContext cxt = new DefaultPushContext ();

					m_DataTable.pushTo (cxt, new SetExtractor (idx, set));
				}
				catch (DataException ex)
				{
					m_Log.error ("Can't get dataset for field " + field + " : " + ex);
				}
			}
		}

		return (set);
	}

	public void filter (FilterOperation op) 
	{
	}

	public boolean hasSelection ()
	{
		return (true);
	}
	
	public IDataSource getDataSource ()
	{
		return (null);
	}
	
	public IDataSource getSelectedDataSource ()
	{
		return (null);
	}
	
	public IDataSource getUnselectedDataSource ()
	{
		return (null);
	}
	
	public void dispose ()
	{
	}

	/**
	 * Only FormCombo items get a component; null for any other type makes refreshComponents skip
	 * the item. Because the method is protected, a subclass can override it to handle more item
	 * types.
	 */
	protected IViewComponent buildComponent (FormItem item)
	{
		if (item instanceof FormCombo)
		{
			return (new ComboComponent ((FormCombo)item));
		}
		else
		{
			return (null);
		}
	}

	private Map<String,IViewComponent> m_ComponentMap = new HashMap<String,IViewComponent> ();
	private DataTable m_DataTable;
	private FormContent m_Content;
	private JPanel m_Box;

	private static final Logger m_Log = Logger.getLogger (FormView.class);
}
