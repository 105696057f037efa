package com.alvator.awt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * One page of a property dialog. Subclasses build their fields with addLabel and the add methods
 * for fields, check the input in verify and store it in apply. With a GridBagLayout, each label
 * starts a row and the field after it fills the rest of that row.
 */
public abstract class PropertyPanel
    extends JPanel
{
    /**
     * The title of the page.
     */
    public abstract String getPanelName();

    /**
     * Stores the input into the edited object; called after verify accepted it.
     */
    public abstract void apply();

    /**
     * Checks the input, telling the user what is wrong; false keeps the dialog open.
     */
    public abstract boolean verify();

    /**
     * Adds a label at the start of a new row.
     */
    protected JLabel addLabel(String text)
    {
        JLabel label = new JLabel(text);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = m_Row;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(4, 4, 4, 4);
        addField(label, gc);
        return label;
    }

    /**
     * Adds a scrolling text area of the given number of rows after the label of the current row,
     * and ends the row.
     */
    protected JTextArea addTextArea(int rows, boolean readOnly)
    {
        JTextArea area = new JTextArea(rows, 20);
        area.setEditable(!readOnly);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = m_Row;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(4, 4, 4, 4);
        addField(new JScrollPane(area), gc);
        m_Row++;
        return area;
    }

    private void addField(java.awt.Component c, GridBagConstraints gc)
    {
        if (getLayout() instanceof GridBagLayout)
            add(c, gc);
        else
            add(c);
    }

    private int m_Row = 0;
}
