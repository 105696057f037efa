package com.alvator.arch.laf;

import java.awt.FlowLayout;
import java.awt.Window;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import com.alvator.arch.IGlobalTabComponent;

/**
 * The global-properties tab that chooses the look and feel of the application. The choice is
 * kept for later sessions and applied when this service is created.
 */
public class LAFGlobalProperties implements IGlobalTabComponent
{
    private static final Logger m_Log = Logger.getLogger(LAFGlobalProperties.class);

    private static final String LAF = "lookAndFeel";

    public LAFGlobalProperties()
    {
        String stored = getPrefs().get(LAF, null);
        if (stored != null && !stored.equals(UIManager.getLookAndFeel().getClass().getName()))
        {
            apply(stored);
        }
        DefaultComboBoxModel<Item> model = new DefaultComboBoxModel<Item>();
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
        {
            model.addElement(new Item(info.getName(), info.getClassName()));
        }
        m_Choice = new JComboBox<Item>(model);
        m_Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_Panel.add(new JLabel("Look and Feel:"));
        m_Panel.add(m_Choice);
    }

    public String getName()
    {
        return "Look and Feel";
    }

    public String getMessage()
    {
        return "The look and feel of the application's windows.";
    }

    public JComponent getComponent()
    {
        return m_Panel;
    }

    /**
     * Shows the look and feel in use.
     */
    public void entered()
    {
        String current = UIManager.getLookAndFeel().getClass().getName();
        for (int i = 0; i < m_Choice.getItemCount(); i++)
        {
            if (m_Choice.getItemAt(i).m_ClassName.equals(current))
            {
                m_Choice.setSelectedIndex(i);
                return;
            }
        }
    }

    public void exited()
    {
    }

    /**
     * Applies and keeps the chosen look and feel.
     */
    public void performFinish()
    {
        Item item = (Item) m_Choice.getSelectedItem();
        if (item == null || item.m_ClassName.equals(UIManager.getLookAndFeel().getClass().getName()))
        {
            return;
        }
        if (apply(item.m_ClassName))
        {
            getPrefs().put(LAF, item.m_ClassName);
        }
    }

    public boolean containsProperty(String name)
    {
        return LAF.equals(name);
    }

    private static boolean apply(String className)
    {
        try
        {
            UIManager.setLookAndFeel(className);
            for (Window w : Window.getWindows())
            {
                SwingUtilities.updateComponentTreeUI(w);
            }
            return true;
        }
        catch (Exception ex)
        {
            m_Log.warn("Cannot use the look and feel " + className + ": " + ex);
            return false;
        }
    }

    private static Preferences getPrefs()
    {
        return Preferences.userRoot().node(LAFGlobalProperties.class.getName().replace('.', '/'));
    }

    /** A look and feel in the choice. */
    private static class Item
    {
        Item(String name, String className)
        {
            m_Name = name;
            m_ClassName = className;
        }

        @Override
        public String toString()
        {
            return m_Name;
        }

        final String m_Name;
        final String m_ClassName;
    }

    private final JComboBox<Item> m_Choice;
    private final JPanel m_Panel;
}
