package com.alvator.ensemble.cube;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * The label of a cube header node. An expandable label has a toggle that shows or hides the
 * node's children; its title (such as "Total") is shown while collapsed, when the label stands
 * for the node's totals. Expanding or collapsing tells the change listeners.
 */
public class ExpandableLabel extends JPanel {

	/** A label in a column header, whose tree grows downwards. */
	public static final int HORIZONTAL = SwingConstants.HORIZONTAL;
	/** A label in a row header, whose tree grows to the right. */
	public static final int VERTICAL = SwingConstants.VERTICAL;

	/** A label that is not expanded, with the node's name left aligned. */
	public ExpandableLabel(Font font, Color fontColor, boolean expandable, String name) {
		this(font, fontColor, expandable, name, null, HORIZONTAL, SwingConstants.LEFT, false);
	}

	/**
	 * @param title shown after the name while collapsed, or null
	 * @param headerType HORIZONTAL or VERTICAL
	 * @param align the text alignment (a SwingConstants value)
	 * @param totalAfter whether the totals follow the details
	 */
	public ExpandableLabel(Font font, Color fontColor, boolean expandable, String name, String title,
			int headerType, int align, boolean totalAfter) {
		super(new BorderLayout());
		m_Name = (name == null) ? "" : name;
		m_Title = title;
		m_HeaderType = headerType;
		m_TotalAfter = totalAfter;
		m_Label.setHorizontalAlignment(align);
		m_Label.setOpaque(false);
		add(m_Label, BorderLayout.CENTER);
		if (expandable) {
			m_Button = new TreeButton();
			m_Button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					setExpanded(m_Button.isSelected());
				}
			});
			add(m_Button, BorderLayout.WEST);
		} else {
			m_Button = null;
		}
		setOpaque(true);
		updatePresentation(font, fontColor, 0);
		updateText();
	}

	public boolean isExpandable() {
		return m_Button != null;
	}

	public boolean isExpanded() {
		return m_Expanded;
	}

	/** Expands or collapses the label; a change tells the change listeners. */
	public void setExpanded(boolean b) {
		if (m_Button != null && m_Button.isSelected() != b) {
			m_Button.setSelected(b);
		}
		if (m_Expanded != b) {
			m_Expanded = b;
			updateText();
			m_ChangeSupport.fireStateChanged();
		}
	}

	public String getName() {
		return m_Name;
	}

	public String getTitle() {
		return m_Title;
	}

	public int getHeaderType() {
		return m_HeaderType;
	}

	public boolean isTotalAfter() {
		return m_TotalAfter;
	}

	/** The header node the label stands for. */
	public Object getUserObject() {
		return m_UserObject;
	}

	public void setUserObject(Object o) {
		m_UserObject = o;
	}

	public void addChangeListener(ChangeListener cl) {
		m_ChangeSupport.addChangeListener(cl);
	}

	public void removeChangeListener(ChangeListener cl) {
		m_ChangeSupport.removeChangeListener(cl);
	}

	/** Mouse listeners hear clicks on the text as well. */
	@Override
	public synchronized void addMouseListener(MouseListener ml) {
		super.addMouseListener(ml);
		m_Label.addMouseListener(ml);
	}

	/** Takes a new font, text color and line height (0 for the preferred height of the text). */
	public void updatePresentation(Font font, Color fontColor, int lineHeight) {
		if (font != null) {
			m_Label.setFont(font);
		}
		if (fontColor != null) {
			m_Label.setForeground(fontColor);
		}
		m_LineHeight = lineHeight;
		revalidate();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (m_LineHeight > 0) {
			d.height = m_LineHeight;
		}
		d.width += 6;
		return d;
	}

	protected void setText(String text) {
		m_Label.setText(text);
	}

	/** The name, followed by the title while collapsed. */
	protected void updateText() {
		String text = m_Name;
		if (m_Button != null && !m_Expanded && m_Title != null && m_Title.length() > 0) {
			text = (text.length() == 0) ? m_Title : text + " " + m_Title;
		}
		m_Label.setText(text);
		m_Label.setToolTipText(text.length() == 0 ? null : text);
	}

	private final String m_Name;
	private final String m_Title;
	private final int m_HeaderType;
	private final boolean m_TotalAfter;
	private final JLabel m_Label = new JLabel();
	private final TreeButton m_Button;
	private final ChangeSupport m_ChangeSupport = new ChangeSupport(this);
	private boolean m_Expanded;
	private Object m_UserObject;
	private int m_LineHeight;

	private static final long serialVersionUID = 1L;
}
