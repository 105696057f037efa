/*
 * Draws a clickable miniature of a card's panel tree. Split panels become nested GridBag panels
 * laid out in a row or a column, and view panels become buttons that select their view in the
 * ViewTreePanel. refresh throws away the whole component tree and rebuilds it from the model, so
 * it is the way to show model changes. Each child's weight becomes its GridBag weight along the
 * split axis, which shares space in proportion to the weights.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.i18n.I18NBypass;
import com.alvator.perspective.I18N;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ViewTreePreview
	extends JPanel
{
	public ViewTreePreview(ViewTreePanel page, Card card)
	{
		m_VTPanel = page;
		m_Card = card;
		setLayout(new BorderLayout());
		refresh();
	}

	public void refresh()
	{
		removeAll();
		// The card is the root split, and the holders under it are built recursively.
		add(new SplitHolder(m_Card));
		// validate lays out the newly added children after removeAll.
		validate();
	}

	public void clicked(ViewPanel panel)
	{
		m_VTPanel.select(panel);
	}

	// =================================================================================

	private class Holder
		extends JPanel
	{
		public Holder(Panel panel)
		{
			m_Panel = panel;
		}

		protected Panel m_Panel;
	}

	// =================================================================================

	private class SplitHolder
		extends Holder
	{
		public SplitHolder(SplitPanel panel)
		{
			super(panel);

			setBorder(null);
			m_Layout = new GridBagLayout();
			setLayout(m_Layout);

			GridBagConstraints gc = new GridBagConstraints();
			gc.fill = GridBagConstraints.BOTH;
			gc.gridwidth = 1;
			gc.gridheight = 1;
			// Weight 100 stays on the cross axis, so in a horizontal split every child fills the
			// full height; only the axis weight is replaced per child.
			gc.weightx = 100;
			gc.weighty = 100;

			boolean horizontal = "horizontal".equals(panel.getDirection());
			if (horizontal) {
				// RELATIVE puts each child after the previous one in the same row; the vertical
				// branch does the same within one column.
				gc.gridx = GridBagConstraints.RELATIVE;
				gc.gridy = 0;
			} else {
				gc.gridx = 0;
				gc.gridy = GridBagConstraints.RELATIVE;
			}

			Iterator it = panel.getPanelIterator();
			while (it.hasNext()) {
				Panel child = (Panel) it.next();
				Holder holder = null;
				if (child instanceof SplitPanel) {
					holder = new SplitHolder((SplitPanel) child);
				} else if (child instanceof ViewPanel) {
					holder = new ViewHolder((ViewPanel) child);
				}

				if (holder != null) {
					add(holder);
					if (horizontal) {
						gc.weightx = child.getWeight();
						// setConstraints stores a copy, so changing gc for the next child does not
						// affect this one.
						m_Layout.setConstraints(holder, gc);
					} else {
						gc.weighty = child.getWeight();
						m_Layout.setConstraints(holder, gc);
					}
				}
			}
		}

		protected GridBagLayout m_Layout;
	}

	// =================================================================================

	private class ViewHolder
		extends Holder
		implements ActionListener
	{
		public ViewHolder(ViewPanel panel)
		{
			super(panel);

			setLayout(new BorderLayout());
			setBorder(BorderFactory.createLineBorder(Color.GRAY));

			// The button is labelled with the view's name.
			JButton button = I18NBypass.newButton(panel.getName());
			button.setBorder(null);
			button.setOpaque(true);
			button.setBackground(Color.white);
			button.setFont(BUTTON_FONT);

			String content = panel.getInitialContent();
			if (content == null) {
				// Views without initial content show a localized placeholder in the tooltip.
				content = I18N.PERSPECTIVE.getString("ViewHolder.NO_INITIAL_CONTENT");
			}
			button.setToolTipText("<html><b>" + panel.getName() + "</b><br>" + content + "</html>");
			button.addActionListener(this);
			add(button);
		}

		public void actionPerformed(ActionEvent ev)
		{
			clicked((ViewPanel) m_Panel);
		}

		public Dimension getPreferredSize()
		{
			// A 1x1 preferred size leaves nearly all space as extra, so weights alone decide the
			// sizes: children weighted 1 and 3 get about a quarter and three quarters.
			return new Dimension(1, 1);
		}
	}

	private ViewTreePanel m_VTPanel;
	private Card m_Card;

	/**
	 * Read once from the look-and-feel defaults when the class loads.
	 */
	private static final Font BUTTON_FONT = UIManager.getFont("Table.font");
}
