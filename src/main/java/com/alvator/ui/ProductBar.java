/*
 * Builds a vertical bar of sections, each a header button that owns a list of icon item buttons.
 * Sections up to and including the selected one stack in the top box, later ones stack in the
 * bottom box, and the selected section's items fill the scrolling center. Clicking a header calls
 * select, which refills both boxes and swaps the center items. Clicking an item marks it selected
 * and clears the previously selected item.
 */
package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ProductBar extends JComponent implements java.awt.event.ActionListener
{
	/**
	 * An inner class, so its header click can reach the enclosing bar's select; the selected
	 * header is drawn bold, the others plain.
	 */
	public class Section extends javax.swing.JPanel implements ActionListener
	{
		Section(String name)
		{
			super(new BorderLayout());
			m_Button = new JButton(name);
			m_Button.setFocusPainted(false);
			m_Button.setFont(EMPTY_FONT);
			m_Button.setMargin(new Insets(2, 2, 2, 2));
			m_Button.addActionListener(this);
			add(m_Button);
		}

		public void setSelected(boolean b)
		{
			if (b)
				m_Button.setFont(SELECTED_FONT);
			else
				m_Button.setFont(EMPTY_FONT);
			repaint();
		}

		/**
		 * Routes a header click to the enclosing bar, which ignores a section that is already
		 * selected.
		 */
		public void actionPerformed(ActionEvent ev)   { select(this); }

		public void addItem(Item it)
		{
			m_Items.add(it);
		}

		public Iterator getItems()
		{
			return m_Items.iterator();
		}

		private JButton m_Button;
		private List<Item> m_Items = new ArrayList<Item>();
	}

	/**
	 * An icon button tied to an IPanel; the bar listens to it only while its section is expanded.
	 */
	public static class Item extends JButton
	{
		public Item(Icon image, IPanel p)
		{
			super(null, image);
			m_Panel = p;
			setFocusPainted(false);
			setBorder(EMPTY);
			setBackground(EMPTY_COLOR);
			setMargin(new Insets(10, 10, 10, 10));
			setHorizontalTextPosition(SwingConstants.CENTER);
			setVerticalTextPosition(SwingConstants.BOTTOM);
		}

		public IPanel getPanel()   { return m_Panel; }

		/**
		 * A selected item is disabled so it cannot be clicked again, and it shows a blue border on
		 * the control color.
		 */
		public void setSelected(boolean b)
		{
			if (b)
			{
				setBorder(SELECTED);
				setBackground(SELECTED_COLOR);
				setEnabled(false);
			}
			else
			{
				setBorder(EMPTY);
				setBackground(EMPTY_COLOR);
				setEnabled(true);
			}
			repaint();
		}

		private IPanel m_Panel;
	}

	public ProductBar()
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createRaisedBevelBorder());
		add(m_Above, BorderLayout.NORTH);
		add(new JScrollPane(m_Center), BorderLayout.CENTER);
		add(m_Below, BorderLayout.SOUTH);
	}

	/**
	 * The first section added becomes selected and expanded in the top box; each later one goes to
	 * the bottom box without changing the selection.
	 */
	public void addSection(Section s)
	{
		m_Sections.add(s);
		if (m_Sections.size() == 1)
		{
			m_Above.add(s);
			m_SelectedSection = s;
			m_SelectedSection.setSelected(true);
			expand(s);
		}
		else
			m_Below.add(s);
		validate();
	}

	public void select(Section s)
	{
		if (m_SelectedSection != s)
		{
			if (m_SelectedSection != null)
				m_SelectedSection.setSelected(false);
			m_SelectedSection = s;
			m_SelectedSection.setSelected(true);
			// Sections 0 to idx go above and the rest below; with four sections and the third
			// selected (idx 2), three headers sit over the center and one under it.
			int idx = m_Sections.indexOf(m_SelectedSection);
			m_Above.removeAll();
			m_Below.removeAll();
			int sz = m_Sections.size();
			for (int i = 0; i <= idx; i++)
				m_Above.add(m_Sections.get(i));
			for (int i = idx + 1; i < sz; i++)
				m_Below.add(m_Sections.get(i));
			expand(s);
			validate();
		}
	}

	/**
	 * Detaches the bar from the items now shown before clearing the center, so items of a hidden
	 * section no longer reach actionPerformed. Each center child is taken to be a wrapper panel
	 * whose first child is an Item. The caller must validate afterwards.
	 */
	public void expand(Section s)
	{
		Component[] items = m_Center.getComponents();
		for (int i = 0; i < items.length; i++)
		{
			Item item = (Item)(((JPanel)items[i]).getComponents()[0]);
			item.removeActionListener(this);
		}
		m_Center.removeAll();
		Iterator it = s.getItems();
		while (it.hasNext())
		{
			Item item = (Item)it.next();
			item.addActionListener(this);
			m_Center.add(panel(item));
		}
	}

	/**
	 * Keeps the widest preferred width seen and never reports less, so the bar does not narrow
	 * when a section with narrower items expands.
	 */
	public Dimension getPreferredSize()
	{
		Dimension sz = super.getPreferredSize();
		if (sz.width < m_MaxWidth)
			sz.width = m_MaxWidth;
		else
			m_MaxWidth = sz.width;
		return sz;
	}

	public JComponent button(String name)
	{
		return panel(new JButton(name));
	}

	/**
	 * The BorderLayout wrapper makes the component stretch across the full width of the vertical
	 * box.
	 */
	public JComponent panel(JComponent c)
	{
		JPanel p = new JPanel(new BorderLayout());
		p.add(c);
		return p;
	}

	/**
	 * select never clears m_SelectedItem, so an item from a hidden section stays selected and
	 * disabled until another item is clicked.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if (m_SelectedItem != null)
			m_SelectedItem.setSelected(false);
		m_SelectedItem = (Item)ev.getSource();
		m_SelectedItem.setSelected(true);
	}

	private JComponent m_Above = Box.createVerticalBox();
	private JComponent m_Center = Box.createVerticalBox();
	private JComponent m_Below = Box.createVerticalBox();
	private List<Section> m_Sections = new ArrayList<Section>();
	private Section m_SelectedSection;
	private Item m_SelectedItem;
	private int m_MaxWidth;

	static final Border SELECTED = BorderFactory.createLineBorder(Color.blue);
	static final Border EMPTY = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	static final Color SELECTED_COLOR = SystemColor.control;
	static final Color EMPTY_COLOR = SystemColor.controlShadow;

	static final Font SELECTED_FONT = new Font("SansSerif", Font.BOLD, 12);
	static final Font EMPTY_FONT = new Font("SansSerif", Font.PLAIN, 12);
}
