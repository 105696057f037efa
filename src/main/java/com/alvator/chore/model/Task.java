/*
 * Abstract base for tasks that hold a name, an enabled flag and optional notes, and can belong to
 * a CompositeTask parent. Dirty state and the tree model are not kept here but read and written
 * through the parent, so a task without a parent reports clean and has no tree model. Change
 * listeners sit in a lazily created set and are told of changes by property name. Shallow copies
 * carry name and enabled, while deep copies also get their own notes.
 */
package com.alvator.chore.model;

import com.alvator.arch.IDirtyState;
import org.jdom2.Element;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.sax.IBean;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class Task implements IBean, ChangeNotifier, IDirtyState
{
    private static Logger m_Log = Logger.getLogger(Task.class);

    protected static void logError(String msg)
    {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t)
    {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg)
    {
        m_Log.info(msg);
    }

    /**
     * Null until setParent is called; setDirty, isDirty and getTreeModel each check for that
     * before delegating.
     */
    private CompositeTask m_Parent;
    protected boolean m_IsLoaded;
    protected Notes m_Notes;
    protected String m_Name;

    public Task()
    {
    }

    @Override
    public String getTagName()
    {
        return "task";
    }

    // Not Persisted property
    public static boolean isHidden(String methodName)
    {
        return (false);
    }

    public CompositeTask getParent()
    {
        return m_Parent;
    }

    public void setParent(CompositeTask parent)
    {
        m_Parent = parent;
    }

    // Lifecycle
    @Override
    public void loaded()
    {
        m_IsLoaded = true;
        if (m_Notes != null)
        {
            m_Notes.loaded();
        }
    }

    @Override
    public void dispose()
    {
        if (m_Notes != null)
        {
            if (m_Notes != null)
            {
                m_Notes.dispose();
            }
            m_Notes = null;
        }
    }

    // Assisted Bean ServiceS
    public void copyAttrs(Element out)
    {
        if (m_Name != null)
        {
            out.setAttribute("name", m_Name);
        }
        // enabled is written as "Yes" or "No"; a null flag writes no attribute.
        if (m_Enabled != null)
        {
            out.setAttribute("enabled", (m_Enabled ? "Yes" : "No"));
        }
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        Task copy;

        // newInstance builds the runtime subclass, so that subclass needs an accessible
        // no-argument constructor; notes are not carried into this copy.
        copy = (Task) getClass().newInstance();
        copy.m_Name = m_Name;
        copy.m_Enabled = m_Enabled;
        return copy;
    }

    public abstract String getTypeName();

    public void setDirty(boolean b)
    {
        // With no parent the flag is dropped.
        if (m_Parent != null)
        {
            m_Parent.setDirty(b);
        }
    }

    public boolean isDirty()
    {
        if (m_Parent != null)
        {
            return m_Parent.isDirty();
        }
        return false;
    }

    public void addDirtyListener(Listener l)
    {

    }

    public void removeDirtyListener(Listener l)
    {
    }

    public Notes getNotes()
    {
        return m_Notes;
    }

    public void setNotes(Notes notes)
    {
        m_Notes = notes;
    }

    /**
     * Defaults to true, so a task built by the no-argument constructor, or read by TaskSAX without
     * an enabled attribute, starts enabled.
     */
    protected Boolean m_Enabled = true;

    public String getName()
    {
        return m_Name;
    }

    public void setName(String name)
    {
        m_Name = name;
        if (m_Name != null)
        {
            // Surrounding blanks are removed, so " Mop " is stored as "Mop"; null stays null.
            m_Name = m_Name.trim();
        }
    }

    public Boolean isEnabled()
    {
        return m_Enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        m_Enabled = enabled;
    }

    private Set<ChangeListener> m_ChangeListeners;

    public void addChangeListener(ChangeListener cl)
    {
        if (m_ChangeListeners == null)
        {
            // The set is created on first add; being a HashSet, adding the same listener twice
            // keeps one entry.
            m_ChangeListeners = new HashSet<>();
        }
        m_ChangeListeners.add(cl);
    }

    public void removeChangeListener(ChangeListener cl)
    {
        if (m_ChangeListeners == null)
        {
            return;
        }
        m_ChangeListeners.remove(cl);
        if (m_ChangeListeners.size() == 0)
        {
            // Dropping the emptied set returns the task to its listener-free state, which
            // notifyChanged treats as nothing to do.
            m_ChangeListeners = null;
        }
    }

    public void notifyChanged(String name)
    {
        if (m_ChangeListeners != null)
        {
            for (ChangeListener cl : m_ChangeListeners)
            {
                // Listeners are called in HashSet order, not the order in which they were added.
                cl.beanChanged(this, name);
            }
        }
    }

    public Job.MyTreeModel getTreeModel()
    {
        if (m_Parent != null)
        {
            return m_Parent.getTreeModel();
        }
        return null;
    }

    // Deep Copy ServiceS
    public abstract Task deepCopy();

    protected void copyInto(Task copy)
    {
        copy.m_Name = m_Name;
        copy.m_Enabled = m_Enabled;
        if (m_Notes != null)
        {
            // The copy gets the result of Notes.deepCopy rather than the same Notes reference; a
            // null notes field leaves the copy's notes null.
            copy.m_Notes = m_Notes.deepCopy();
        }
    }
}
