package com.alvator.arch;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import com.alvator.arch.repository.RepositoryExplorer;

/**
 * Lays out the designer's main window: the view tool bar on top, the repository explorer on the
 * left and the open views on the right, and shows the window. The width of the explorer is kept
 * for the next session.
 */
public class Designer implements IDesigner, IStateHolder
{
    /** The explorer's width when none was kept. */
    public static final int DEFAULT_DIVIDER = 260;

    public Designer()
    {
        ElixirFrame ef = Elixir.get(ElixirFrame.class);
        JFrame frame = ef.getFrame();
        JComponent explorer = Elixir.isRegistered(RepositoryExplorer.class)
            ? Elixir.get(RepositoryExplorer.class).getComponent() : new JPanel();
        IViewModel vm = Elixir.get(IViewModel.class);
        JComponent views = vm instanceof MultiViewModel ? ((MultiViewModel) vm).getComponent() : new JPanel();

        m_Split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, explorer, views);
        m_Split.setOneTouchExpandable(true);
        m_Split.setContinuousLayout(true);
        m_Split.setDividerLocation(getPrefs().getInt(DIVIDER, DEFAULT_DIVIDER));

        Container c = frame.getContentPane();
        c.setLayout(new BorderLayout());
        if (Elixir.isRegistered(ViewBar.class))
        {
            c.add(Elixir.get(ViewBar.class), BorderLayout.NORTH);
        }
        c.add(m_Split, BorderLayout.CENTER);
        frame.validate();
        frame.setVisible(true);
    }

    /**
     * Hides the repository explorer, so that the views take the whole window.
     */
    public void collapseRepositoryExplorer()
    {
        m_Split.setDividerLocation(0);
    }

    /**
     * Keeps the explorer's width.
     */
    public void saveAnyChanges()
    {
        int loc = m_Split.getDividerLocation();
        if (loc > 0)
        {
            getPrefs().putInt(DIVIDER, loc);
        }
    }

    private static Preferences getPrefs()
    {
        return Preferences.userRoot().node(Designer.class.getName().replace('.', '/'));
    }

    private static final String DIVIDER = "divider";

    private final JSplitPane m_Split;
}
