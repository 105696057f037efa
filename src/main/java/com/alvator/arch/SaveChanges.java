package com.alvator.arch;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks which of the given views with unsaved changes to save before they close. Save saves the
 * checked views; Don't Save closes without saving; Cancel (or closing the dialog) stops the
 * close, which the caller learns from isCancelled. A view that fails to save is reported and
 * counts as cancelled.
 */
public class SaveChanges extends JDialog
{
    private static final long serialVersionUID = 1L;

    public SaveChanges(Frame owner, List<IPanelView> views)
    {
        super(owner, "Save Changes", true);
        m_Views = new ArrayList<IPanelView>(views);

        JPanel list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        list.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        list.add(new JLabel("Save changes to:"));
        list.add(Box.createVerticalStrut(5));
        for (IPanelView v : m_Views)
        {
            JCheckBox cb = new JCheckBox(v.getName(), true);
            m_Boxes.add(cb);
            list.add(cb);
        }

        JButton save = new JButton("Save");
        save.addActionListener(e -> save());
        JButton discard = new JButton("Don't Save");
        discard.addActionListener(e -> close(false));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(save);
        buttons.add(discard);
        buttons.add(cancel);

        getContentPane().add(list, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(save);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    /**
     * True unless the user chose Save (and all saves worked) or Don't Save.
     */
    public boolean isCancelled()
    {
        return m_Cancelled;
    }

    private void save()
    {
        for (int i = 0; i < m_Views.size(); i++)
        {
            if (m_Boxes.get(i).isSelected())
            {
                IPanelView v = m_Views.get(i);
                try
                {
                    v.save();
                }
                catch (IOException ex)
                {
                    Elixir.error("Unable to save " + v.getName() + ": " + ex, ex);
                    close(true);
                    return;
                }
            }
        }
        close(false);
    }

    private void close(boolean cancelled)
    {
        m_Cancelled = cancelled;
        dispose();
    }

    private final List<IPanelView> m_Views;
    private final List<JCheckBox> m_Boxes = new ArrayList<JCheckBox>();
    private boolean m_Cancelled = true;
}
