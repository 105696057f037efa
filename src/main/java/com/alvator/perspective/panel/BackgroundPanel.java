package com.alvator.perspective.panel;

import com.alvator.perspective.model.Card;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/** A panel that draws the background color of a Card.
 */
public class BackgroundPanel extends JPanel {

	/**
	 * The layout is null, so the holder sits at the origin with exactly sz and never gets resized
	 * by a layout manager.
	 */
	public BackgroundPanel(PanelHolder holder, Dimension sz) {
		
		m_PanelHolder = holder;
		m_Size = sz;
		
		setLayout(null);
		setOpaque(true);
		
		// put the main panel into the pane at a fixed size,
		// with the background drawn underneath it.
		//
		add(m_PanelHolder);
		m_PanelHolder.setBounds(0, 0, m_Size.width, m_Size.height);
		
	}

	public Dimension getPreferredSize() {
		return m_Size;
	}
	
	public Dimension getMinimumSize() {
		return m_Size;
	}
	
	/**
	 * Gray covers the whole panel plus one pixel, including any area beyond the fixed size. Only
	 * view panel holders get the card color painted over the fixed area.
	 */
	protected void paintComponent(Graphics g) {
		Dimension sz = getSize();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, sz.width + 1, sz.height + 1);
		
		if(m_PanelHolder instanceof ViewPanelHolder) {
			g.setColor(getBackground(m_PanelHolder));
			g.fillRect(0, 0, m_Size.width, m_Size.height);
		}
	}
	
	/**
	 * Falls back to White when the card has no background color.
	 */
	private static Color getBackground(PanelHolder ph) {
		String color = null;
		
		if(StringUtil.isEmpty(color)) {
			Card card = ph.getCard();
			color = card.getBackgroundColor();
		}
		if(StringUtil.isEmpty(color))
			color = "White";
		
		return StandardColor.lookup(color);
	}
	
	private PanelHolder m_PanelHolder;
	private Dimension m_Size;
	
}
