package com.alvator.arch.ui;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;

/**
 * A password field with a toggle button beside it that shows the password in clear text while it
 * is pressed down, and hides it again when released.
 */
public class ViewablePasswordField extends JPanel
{
    public ViewablePasswordField()
    {
        super(new BorderLayout(2, 0));
        m_Field = new JPasswordField();
        m_EchoChar = m_Field.getEchoChar();
        m_View = new JToggleButton("\u25cf");
        m_View.setMargin(new Insets(0, 2, 0, 2));
        m_View.setFocusable(false);
        m_View.setToolTipText("Show password");
        m_View.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setViewable(m_View.isSelected());
            }
        });
        add(m_Field, BorderLayout.CENTER);
        add(m_View, BorderLayout.EAST);
    }

    /**
     * The password as clear text.
     */
    public String getText()
    {
        return new String(m_Field.getPassword());
    }

    public void setText(String text)
    {
        m_Field.setText(text);
    }

    /**
     * Shows the password in clear text (true) or hidden (false).
     */
    public void setViewable(boolean viewable)
    {
        m_Field.setEchoChar(viewable ? (char) 0 : m_EchoChar);
        if (m_View.isSelected() != viewable)
        {
            m_View.setSelected(viewable);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        m_Field.setEnabled(enabled);
        m_View.setEnabled(enabled);
    }

    private final JPasswordField m_Field;
    private final JToggleButton m_View;
    private final char m_EchoChar;
}
