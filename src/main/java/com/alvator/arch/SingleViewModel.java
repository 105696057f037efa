package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A view model holding at most one view, for applications that show one document at a time.
 * Adding a view replaces (and disposes) the previous one; listeners are told of every change.
 * Files are opened by the application's viewer, so openFile only brings back a view of the file
 * that is already open.
 */
public class SingleViewModel implements IViewModel
{
    @Override
    public void openFile(FileObject fo)
    {
        openFile(fo, null);
    }

    @Override
    public void openFile(FileObject fo, Runnable onOpen)
    {
        IPanelView view = getView(fo);
        if (view == null)
        {
            m_Log.warn("Cannot open " + (fo != null ? fo.getPath() : null) + " in a single view");
            Elixir.userError("Cannot open " + (fo != null ? fo.getName() : null));
            return;
        }
        setCurrentView(view);
        if (onOpen != null)
        {
            SwingUtilities.invokeLater(onOpen);
        }
    }

    @Override
    public IPanelView getView(FileObject fo)
    {
        if (m_View != null && fo != null && m_View.getFileObject() != null
            && fo.getPath().equals(m_View.getFileObject().getPath()))
        {
            return m_View;
        }
        return null;
    }

    @Override
    public void addView(IPanelView view)
    {
        if (view == m_View)
        {
            return;
        }
        IPanelView old = m_View;
        m_View = view;
        if (old != null)
        {
            old.dispose();
        }
        fireViewChanged();
    }

    @Override
    public void removeView(IPanelView view)
    {
        if (view != null && view == m_View)
        {
            m_View = null;
            view.dispose();
            fireViewChanged();
        }
    }

    @Override
    public IPanelView getCurrentView()
    {
        return m_View;
    }

    /**
     * Makes the view the one view (as addView).
     */
    @Override
    public void setCurrentView(IPanelView view)
    {
        if (view == m_View)
        {
            fireViewChanged();
        }
        else
        {
            addView(view);
        }
    }

    @Override
    public void refreshView()
    {
        fireViewChanged();
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    @Override
    public void addModelListener(ModelListener l)
    {
        m_Listeners.add(l);
    }

    @Override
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

    private static final Logger m_Log = Logger.getLogger(SingleViewModel.class);

    private final List<ModelListener> m_Listeners = new ArrayList<ModelListener>();
    private IPanelView m_View;
}
