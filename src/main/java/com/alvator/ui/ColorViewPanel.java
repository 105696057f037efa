package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A colour swatch with a "..." button that opens a colour chooser. Choosing changes only the
 * swatch; callers read {@link #getColor()}.
 */
@SuppressWarnings("serial")
public class ColorViewPanel extends JPanel implements ActionListener
{
    public ColorViewPanel()
    {
        super(new BorderLayout(2, 0));
        m_View = new ColorView(null);
        m_Button = SwingFactory.newDotsButton(this);
        add(m_View, BorderLayout.CENTER);
        add(m_Button, BorderLayout.EAST);
    }

    public ColorViewPanel(String name)
    {
        this();
        setName(name);
    }

    public Color getColor()
    {
        return m_View.getColor();
    }

    public void setColor(Color c)
    {
        m_View.setColor(c);
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        m_Button.setEnabled(b);
        m_View.setEnabled(b);
    }

    public void actionPerformed(ActionEvent ev)
    {
        Color old = m_View.getColor();
        Color c = JColorChooserEx.showDialog(this, getToolTipText() != null ? getToolTipText()
                                             : "Choose a Colour", old);
        if (c != old) {
            m_View.setColor(c);
        }
    }

    private final ColorView m_View;
    private final JButton m_Button;
}
