package com.alvator.arch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.v2.repository.FileObject;

/**
 * The designer's views, one tab each. Opening a file that is open already shows its view;
 * otherwise the view comes from the file's type (RepositoryExplorer.getFileType). A type without
 * a view opens the file its own way (its default action). Listeners are told whenever the current
 * view changes or a view changes its name or state.
 */
public class MultiViewModel implements IViewModel
{
    private static final Logger m_Log = Logger.getLogger(MultiViewModel.class);

    /** The attribute of a file that holds its open view. */
    public static final String VIEW_ATTRIBUTE = "PanelView";

    public MultiViewModel()
    {
        m_Tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        m_Tabs.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                int idx = m_Tabs.getSelectedIndex();
                IPanelView pv = idx >= 0 && idx < m_Views.size() ? m_Views.get(idx) : null;
                if (pv != m_Current)
                {
                    activate(pv);
                }
            }
        });
    }

    /**
     * The tabbed pane that shows the views.
     */
    public JComponent getComponent()
    {
        return m_Tabs;
    }

    public void openFile(FileObject fo)
    {
        openFile(fo, null);
    }

    public void openFile(FileObject fo, Runnable onOpen)
    {
        if (fo == null || fo.isFolder())
        {
            return;
        }
        IPanelView view = getView(fo);
        if (view == null)
        {
            RepositoryExplorer re = Elixir.isRegistered(RepositoryExplorer.class) ? Elixir.get(RepositoryExplorer.class) : null;
            FileType type = re != null ? re.getFileType(fo) : null;
            if (type == null)
            {
                Elixir.userError("Cannot open " + fo.getName());
                return;
            }
            ElixirFrame f = Elixir.isRegistered(ElixirFrame.class) ? Elixir.get(ElixirFrame.class) : null;
            if (f != null)
            {
                f.setWaitCursor();
            }
            try
            {
                view = type.createView(fo);
            }
            catch (RuntimeException ex)
            {
                m_Log.error("Cannot open " + fo.getPath(), ex);
                Elixir.error("Cannot open " + fo.getName() + ": " + ex, ex);
                return;
            }
            finally
            {
                if (f != null)
                {
                    f.setArrowCursor();
                }
            }
            if (view == null)
            {
                // the type has shown the file itself
                return;
            }
            fo.setAttribute(VIEW_ATTRIBUTE, view);
            addView(view);
        }
        setCurrentView(view);
        if (onOpen != null)
        {
            SwingUtilities.invokeLater(onOpen);
        }
    }

    public IPanelView getView(FileObject fo)
    {
        if (fo == null)
        {
            return null;
        }
        for (IPanelView pv : m_Views)
        {
            FileObject vf = pv.getFileObject();
            if (vf == fo || (vf != null && fo.getPath().equals(vf.getPath())))
            {
                return pv;
            }
        }
        return null;
    }

    public void addView(IPanelView view)
    {
        if (view == null || m_Views.contains(view))
        {
            return;
        }
        m_Views.add(view);
        m_Tabs.addTab(view.getName(), view.getIcon(), view.getComponent());
        view.addPropertyChangeListener(m_ViewListener);
        fireViewChanged();
    }

    public void removeView(IPanelView view)
    {
        int idx = m_Views.indexOf(view);
        if (idx < 0)
        {
            return;
        }
        view.removePropertyChangeListener(m_ViewListener);
        m_Views.remove(idx);
        m_Tabs.removeTabAt(idx);
        FileObject fo = view.getFileObject();
        if (fo != null && fo.getAttribute(VIEW_ATTRIBUTE) == view)
        {
            fo.setAttribute(VIEW_ATTRIBUTE, null);
        }
        if (m_Current == view)
        {
            int sel = m_Tabs.getSelectedIndex();
            m_Current = sel >= 0 ? m_Views.get(sel) : null;
        }
        view.dispose();
        fireViewChanged();
    }

    /**
     * All open views, in tab order.
     */
    public List<IPanelView> getViews()
    {
        return new ArrayList<IPanelView>(m_Views);
    }

    public IPanelView getCurrentView()
    {
        return m_Current;
    }

    public void setCurrentView(IPanelView view)
    {
        int idx = m_Views.indexOf(view);
        if (idx >= 0 && m_Tabs.getSelectedIndex() != idx)
        {
            m_Tabs.setSelectedIndex(idx);
        }
        if (view != m_Current)
        {
            activate(view);
        }
    }

    /**
     * The view that was current is told it no longer is, the new one that it now is (views build
     * their tool bars and menus then), and the listeners are told.
     */
    private void activate(IPanelView view)
    {
        if (m_Current != null)
            m_Current.setCurrent(false);
        m_Current = view;
        if (view != null)
            view.setCurrent(true);
        fireViewChanged();
    }

    /**
     * Shows the views' names and icons again and tells the listeners.
     */
    public void refreshView()
    {
        for (int i = 0; i < m_Views.size(); i++)
        {
            IPanelView pv = m_Views.get(i);
            m_Tabs.setTitleAt(i, pv.getName());
            m_Tabs.setIconAt(i, pv.getIcon());
        }
        fireViewChanged();
    }

    /**
     * Views may be edited.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    public void addModelListener(ModelListener l)
    {
        m_Listeners.add(l);
    }

    public void removeModelListener(ModelListener l)
    {
        m_Listeners.remove(l);
    }

    private void fireViewChanged()
    {
        for (ModelListener l : new ArrayList<ModelListener>(m_Listeners))
        {
            l.viewChanged();
        }
    }

    private final PropertyChangeListener m_ViewListener = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                refreshView();
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        refreshView();
                    }
                });
            }
        }
    };

    private final JTabbedPane m_Tabs;
    private final List<IPanelView> m_Views = new ArrayList<IPanelView>();
    private final List<ModelListener> m_Listeners = new ArrayList<ModelListener>();
    private IPanelView m_Current;
}
