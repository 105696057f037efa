package com.alvator.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel of rows, each a label beside its field. The labels form a left column; the fields fill
 * the rest of the width.
 */
@SuppressWarnings("serial")
public class LabelledPanel extends JPanel
{
    private static final Insets LABEL_INSETS = new Insets(2, 2, 2, 5);
    private static final Insets FIELD_INSETS = new Insets(2, 0, 2, 2);

    public LabelledPanel()
    {
        super(new GridBagLayout());
    }

    /**
     * A panel for the given number of rows; more may still be added.
     */
    public LabelledPanel(int rows)
    {
        this();
    }

    /**
     * Adds a row: label, then field. Returns the label.
     */
    public <L extends JComponent> L addItem(L label, JComponent field)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = m_Rows;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = LABEL_INSETS;
        add(label, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = m_Rows;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = FIELD_INSETS;
        add(field, c);
        m_Rows++;
        return label;
    }

    /**
     * Adds a row, naming the field name if it has no name yet. Returns the label.
     */
    public <L extends JComponent> L addItem(String name, L label, JComponent field)
    {
        if (field.getName() == null) {
            field.setName(name);
        }
        return addItem(label, field);
    }

    private int m_Rows;
}
