/*
 * Base panel for a labelled item with a delete button and an optional dots button. Both buttons
 * report to the subclass's actionPerformed and are told apart by the action commands "delete" and
 * "dots". The public constructor builds the whole panel at once. The protected one leaves init to
 * the subclass, so m_Label and the buttons stay null until init runs.
 */
package com.alvator.perspective.cube.config;

import com.alvator.icons.PerspectiveIcons;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public abstract class AbstractLabel extends JPanel implements ActionListener {
    protected JLabel      m_Label;
    protected JButton     m_Delete;
    protected JButton     m_Dots;
    protected Object      m_Object;
    private   final boolean m_HasDots;

    public AbstractLabel(Object obj, boolean hasDots) {
	super();
        m_HasDots = hasDots;
	init(obj);
    }

    protected AbstractLabel(boolean hasDots) {
        super();
        m_HasDots = hasDots;
    }

     protected void init(Object obj) {
	m_Object = obj;

	setLayout(new BorderLayout());
	setOpaque(true);
        setBorder(BorderFactory.createEtchedBorder());
	// getName and getIcon are subclass overrides called here. With the public constructor this
	// happens during super construction, before the subclass's own fields are initialised.
	m_Label = new JLabel(getName(), getIcon(), JLabel.LEFT);
	m_Label.setFont(UIManager.getFont("Table.font"));
        m_Label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));

        // The grid gets one column for delete, plus one for dots when enabled. Buttons get equal
        // width with a 4-pixel gap.
        int buttonCount=1;
        if (m_HasDots) buttonCount++;
        JPanel buttonPanel = new JPanel(new GridLayout(1, buttonCount, 4, 0));

        if (m_HasDots) {
	    m_Dots = new JButton(PerspectiveIcons.SMALL_DOTS);
	    m_Dots.setActionCommand("dots");
            m_Dots.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
	    m_Dots.setOpaque(false);
	    m_Dots.addActionListener(this);
            buttonPanel.add(m_Dots);
        }

	m_Delete = new JButton(PerspectiveIcons.SMALL_DELETE);
	m_Delete.setActionCommand("delete");
        m_Delete.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
	m_Delete.setOpaque(false);
	m_Delete.addActionListener(this);
        buttonPanel.add(m_Delete);

	add(m_Label, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.EAST);
    }

    public abstract Icon getIcon();
    public abstract String getName();
    public abstract void actionPerformed(ActionEvent ev);

    public String getText() {
	return m_Label.getText(); 
    }

    public JLabel getLabelComponent() {
	return m_Label;
    }

}
