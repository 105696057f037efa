/*
 * Surrounds its contents with empty space taken from the Content's four margin values. setContent
 * stores the Content and calls refresh, which rebuilds the border and can be called again when the
 * margins change.
 */
package com.alvator.perspective.panel;

import com.alvator.perspective.model.Content;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A panel that enforces margins around panel contents.
 */
public class MarginPanel extends JPanel {

	public MarginPanel()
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
		// setup margin
		if(m_Content != null) {
			int left = m_Content.getMarginLeft();
			int top = m_Content.getMarginTop();
			int right = m_Content.getMarginRight();
			int bottom = m_Content.getMarginBottom();
		
			// createEmptyBorder takes top, left, bottom, right, which is not the order the margins
			// are read in.
			setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
		
		} else {
			setBorder(null);
			
		}
	}
	
	private Content m_Content;
}
