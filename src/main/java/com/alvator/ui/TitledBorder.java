package com.alvator.ui;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * A titled border whose title is the text of a label, so a label filled in from a resource bundle
 * names the box. Setting the title sets the label's text. The label's font and colour, when set,
 * are used for the title. Optional extra insets are added inside the border.
 */
@SuppressWarnings("serial")
public class TitledBorder extends javax.swing.border.TitledBorder
{
    public TitledBorder(JLabel label)
    {
        this(label, null);
    }

    public TitledBorder(JLabel label, Insets extra)
    {
        super(label.getText());
        m_Label = label;
        m_Extra = extra;
    }

    public String getTitle()
    {
        return m_Label.getText();
    }

    public void setTitle(String title)
    {
        m_Label.setText(title);
    }

    public java.awt.Font getTitleFont()
    {
        java.awt.Font f = super.getTitleFont();
        return (f != null) ? f : m_Label.getFont();
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
        Insets in = super.getBorderInsets(c, insets);
        if (m_Extra != null) {
            in.top += m_Extra.top;
            in.left += m_Extra.left;
            in.bottom += m_Extra.bottom;
            in.right += m_Extra.right;
        }
        return in;
    }

    private final JLabel m_Label;
    private final Insets m_Extra;
}
