/*
 * Surrounds its contents with padding from the Content and paints the Content's background color
 * behind them. setContent stores the Content and calls refresh, which applies the background and
 * then the padding. With no Content the panel has no border and stays transparent; with no color
 * it also stays transparent.
 */
package com.alvator.perspective.panel;

import com.alvator.perspective.model.Content;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A panel that enforces padding around panel contents.
 * Also holds the background color.
 */
public class PaddingPanel extends JPanel {

	public PaddingPanel()
	{
		setLayout(new BorderLayout());
		setOpaque(false);
	}
	
	public void setContent(Content c)
	{
		m_Content = c;
		refresh();
	}
	
	public void refresh()
	{
		setupBackground();
		setupPadding();
	}
	
	private void setupPadding()
	{
		// setup padding
		if(m_Content != null) {
			int left = m_Content.getPaddingLeft();
			int top = m_Content.getPaddingTop();
			int right = m_Content.getPaddingRight();
			int bottom = m_Content.getPaddingBottom();
		
			// The arguments follow createEmptyBorder's order: top, left, bottom, right.
			setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
		
		} else {
			setBorder(null);
		}
	}
	
	private void setupBackground()
	{
		// setup background color
		if(m_Content != null) {
			String bg = m_Content.getBackgroundColor();
			if(StringUtil.notEmpty(bg)) {
				setBackground(StandardColor.lookup(bg, Color.WHITE));
				// Opacity is turned on only when a color is set, so Swing paints the background;
				// otherwise the parent shows through.
				setOpaque(true);
			} else {
				setOpaque(false);
			}
		} else {
			setOpaque(false);
		}
	}
	
	private Content m_Content;
}
