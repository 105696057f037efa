/*
 * Draws a view's optional background color and a named ImageBorder whose title comes from the
 * ViewPanelHolder. setContent stores the Content and calls refresh, which sets the background and
 * then the border. The border is rebuilt only when its name changes; otherwise only the title text
 * is updated. Tooltips come from the Content, but only for mouse positions inside the border's top
 * inset.
 */
package com.alvator.perspective.panel;

import com.alvator.border.ImageBorder;
import com.alvator.data2.ArgumentMap;
import com.alvator.perspective.model.Content;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

/** A panel that holds the border for a View panel.
 */
public class BorderPanel extends JPanel {

	public BorderPanel(ViewPanelHolder holder) {
		m_Holder = holder;
		setLayout(new BorderLayout());
		setOpaque(false);

		// Registration makes Swing call getToolTipText(MouseEvent) for this panel.
		ToolTipManager.sharedInstance().registerComponent(this);
	}
	
	public void setContent(Content c) {
		m_Content = c;
		refresh();
	}
	
	public void refresh() {
		setupBackground();
		setupBorder();
	}
	
	public String getToolTipText(MouseEvent ev) {
		if(m_Content == null)
			return null;
		if(!hitsTitleBar(ev))
			return null;
		
		String tip = m_Content.getToolTip();
		if(StringUtil.isEmpty(tip))
			return null;
		return tip;
	}

	private boolean hitsTitleBar(MouseEvent ev) {
		Border b = getBorder();
		if(b != null) {
			// The title bar is taken to be the border's top inset: with a top inset of 20, any y
			// from 0 to 20 shows the tip.
			return ev.getY() <= b.getBorderInsets(this).top;
		}
		return false;
	}
	
	private void setupBorder() {
		if(m_Content != null) {
			String borderName = m_Content.getBorderName();
			// The border is looked up only when the name differs from the last one applied, so a
			// refresh with an unchanged name keeps the existing border object.
			if(!equal(m_BorderName, borderName)) {
				if(StringUtil.notEmpty(borderName)) {
					ArgumentMap.ICallback callback = (ArgumentMap.ICallback) m_Holder.getState();
					ImageBorder border = ImageBorder.getBorder(borderName, callback);
					setBorder(border);
					if(border != null)
						border.setText(m_Holder.getTitle());
				} else {
					setBorder(null);
				}

				// The name is recorded even when getBorder returned null, so the same name is not
				// looked up again on the next refresh.
				m_BorderName = borderName;
			} else {
				updateTitle();
			}
		} else {
			setBorder(null);
			m_BorderName = null;
		}
	}
	
	public void updateTitle() {
		Border b = getBorder();
		
		if(b instanceof ImageBorder) {
			ImageBorder border = (ImageBorder) b;
			if(border != null)
				border.setText(m_Holder.getTitle());
		}
	}

	private void setupBackground() {
		if(m_Content != null) {
			String bg = m_Content.getBackgroundColor();
			if(StringUtil.notEmpty(bg)) {
				// Color.WHITE is passed to lookup as the fallback color.
				setBackground(StandardColor.lookup(bg, Color.WHITE));
				setOpaque(true);
			} else {
				setOpaque(false);
			}
		} else {
			setOpaque(false);
		}
	}
	
	/**
	 * This string comparison treats two nulls as equal and a single null as unequal.
	 */
	private boolean equal(String s1, String s2) {
		if(s1 == null)
			return s2 == null;
		return s1.equals(s2);
	}
	
	private ViewPanelHolder m_Holder;
	private Content m_Content;
	private String m_BorderName;
}
