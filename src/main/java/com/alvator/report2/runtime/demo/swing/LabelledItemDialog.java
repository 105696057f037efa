/*
 * Modal dialog that shows a read-only description above a LabelledItemPanel, with Ok and Cancel
 * buttons below. Either button records which one was pressed and disposes the dialog. The caller
 * then checks isOk and reads the entered values with getMappedValues, which just asks the panel.
 */
package com.alvator.report2.runtime.demo.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * LabelledItemDialog
 *
 */
public class LabelledItemDialog extends JDialog implements ActionListener {

    /**
     * constructor
     *
     * @param owner         owning frame
     * @param title         dialog title
     * @param description   text shown above the items
     * @param lb            panel holding the labelled items
     */
    public LabelledItemDialog(JFrame owner, String title, String description,
        LabelledItemPanel lb) {
        // The true flag makes the dialog modal, so a caller's setVisible(true) blocks until the
        // dialog is disposed.
        super(owner, title, true);
        m_LabelledItemPanel = lb;
        setLocationRelativeTo(owner);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // set layout
        setLayout(new BorderLayout());

        // set description
        JTextArea ja = new JTextArea(3,10);
        // With an empty border and no editing, the text area reads like a label, and word wrap
        // keeps words whole at line ends.
        ja.setBorder(BorderFactory.createEmptyBorder());
        ja.setEditable(false);
        ja.setWrapStyleWord(true);
        ja.setLineWrap(true);
        ja.setText(description);
        add("North", ja);

        // set LabelledItemPanel
        add(BorderLayout.CENTER, lb);

        // set buttons
        m_Ok.addActionListener(this);
        m_Cancel.addActionListener(this);

        JPanel btnPanel = new JPanel();
        // With the row count fixed at 1, GridLayout puts the two buttons side by side at equal
        // width and the column count of 3 has no effect.
        btnPanel.setLayout(new GridLayout(1, 3));
        btnPanel.add(m_Ok);
        btnPanel.add(m_Cancel);

        // The wrapper panel's flow layout keeps the button row at its preferred width and centred,
        // instead of stretched along the whole bottom edge.
        JPanel pnl = new JPanel();
        pnl.add(btnPanel);
        add(BorderLayout.SOUTH, pnl);

        // set size
        setPreferredSize(new Dimension(500, 300));
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == m_Ok) {
            m_bOk = true;
        }
        else if (source == m_Cancel) {
            m_bOk = false;
        }
        // Both buttons close the dialog; only the flag differs.
        dispose();
    }

    /**
     * isOk
     *
     * @return whether the dialog was closed with Ok
     */
    public boolean isOk() {
        return m_bOk;
    }

    public Map<String, String> getMappedValues() {
        return m_LabelledItemPanel.getMappedValues();
    }

    private JButton m_Ok = new JButton("Ok");

    private JButton m_Cancel = new JButton("Cancel");

    /**
     * Stays false when the dialog is closed from the window frame, so that counts as a cancel.
     */
    private boolean m_bOk;

    private LabelledItemPanel m_LabelledItemPanel;
}
