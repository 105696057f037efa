package com.alvator.arch;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Shows the global properties: one tab for every registered IGlobalTabComponent. OK applies all
 * tabs (performFinish), Cancel drops the changes.
 */
public class GlobalPropertiesAction extends ElixirAction
{
    private static final long serialVersionUID = 1L;

    /** Name of the action in the arch resource bundle. */
    public static final String ACTION_NAME = "Tools.GlobalProperties";

    public GlobalPropertiesAction()
    {
        super(getArchBundle(), ACTION_NAME);
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        showProperties(null);
    }

    /**
     * Shows the properties dialog (modal), opened on the tab that contains the named property or
     * has that name; on the first tab when there is none.
     */
    public static void showProperties(String property)
    {
        List<IGlobalTabComponent> tabs = Elixir.getAll(IGlobalTabComponent.class);
        if (tabs.isEmpty())
        {
            Elixir.warn("No global properties");
            return;
        }
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        Frame owner = f != null ? f.getFrame() : null;
        final JDialog dlg = new JDialog(owner, getString(getArchBundle(), ACTION_NAME), true);
        final JTabbedPane pane = new JTabbedPane();
        final JLabel message = new JLabel(" ");
        int selected = 0;
        for (int i = 0; i < tabs.size(); i++)
        {
            IGlobalTabComponent t = tabs.get(i);
            pane.addTab(t.getName(), t.getComponent());
            if (property != null && (t.containsProperty(property) || property.equals(t.getName())))
            {
                selected = i;
            }
        }
        final List<IGlobalTabComponent> all = tabs;
        final int[] current = new int[] { selected };
        pane.setSelectedIndex(selected);
        all.get(selected).entered();
        message.setText(all.get(selected).getMessage());
        pane.addChangeListener(e -> {
            int idx = pane.getSelectedIndex();
            if (idx != current[0] && idx >= 0)
            {
                all.get(current[0]).exited();
                current[0] = idx;
                all.get(idx).entered();
                message.setText(all.get(idx).getMessage());
            }
        });

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            all.get(current[0]).exited();
            for (IGlobalTabComponent t : all)
            {
                t.performFinish();
            }
            dlg.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dlg.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        dlg.getContentPane().add(message, BorderLayout.NORTH);
        dlg.getContentPane().add(pane, BorderLayout.CENTER);
        dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
        dlg.getRootPane().setDefaultButton(ok);
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.pack();
        if (f != null)
        {
            f.showModal(dlg);
        }
        else
        {
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
        }
        // the tab components stay registered and are shown again next time
        pane.removeAll();
    }

    /**
     * The arch resource bundle, or null when it is not available.
     */
    static ResourceBundle getArchBundle()
    {
        try
        {
            return ResourceBundle.getBundle("i18n.arch");
        }
        catch (MissingResourceException ex)
        {
            return null;
        }
    }
}
