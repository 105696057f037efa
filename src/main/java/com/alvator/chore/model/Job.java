package com.alvator.chore.model;

import com.alvator.arch.IAdaptable;
import com.alvator.arch.ICachedFile;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Root of a job file: the tasks to run in order, plus metadata, security, log settings and the job
 * parameters. The job owns the dirty state and the tree model of all its tasks, and remembers the
 * repository file it was read from.
 */
public class Job extends CompositeTask implements IBean, IAdaptable, ICachedFile, IParameterHolder
{
    public static boolean isHidden(String methodName)
    {
        return false;
    }

    /**
     * A new job always has a Security and a Log.
     */
    public Job()
    {
        m_Security = new Security();
        m_Log = new Log();
    }

    public String getTagName()
    {
        return "job";
    }

    public String getTypeName()
    {
        return "Job";
    }

    public void loaded()
    {
        super.loaded();
        if (m_Metadata != null)
        {
            m_Metadata.loaded();
        }
        if (m_Security != null)
        {
            m_Security.loaded();
        }
        if (m_Log != null)
        {
            m_Log.loaded();
        }
        for (Parameter p : m_Parameter)
        {
            p.loaded();
        }
        // Tasks added while the file was read are no edits.
        m_TreeModel.setDirty(false);
    }

    /**
     * Afterwards the task and parameter lists are null; the job is not used again.
     */
    public void dispose()
    {
        super.dispose();
        if (m_Metadata != null)
        {
            m_Metadata.dispose();
            m_Metadata = null;
        }
        if (m_Security != null)
        {
            m_Security.dispose();
            m_Security = null;
        }
        if (m_Log != null)
        {
            m_Log.dispose();
            m_Log = null;
        }
        if (m_Parameter != null)
        {
            for (Parameter p : m_Parameter)
            {
                p.dispose();
            }
        }
        m_Parameter = null;
    }

    public void copyAttrs(Element out)
    {
        super.copyAttrs(out);
    }

    /**
     * Copies the task attributes only; the copy keeps its own new Security, Log and empty lists.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        Job copy = (Job) super.shallowCopy();
        return copy;
    }

    public <T> T getAdapter(Class<T> cls)
    {
        if (cls == ISecurity.class)
        {
            return cls.cast(m_Security);
        }
        if (cls == IAdaptable.class || cls == IDirtyState.class || cls == ICachedFile.class)
        {
            return cls.cast(this);
        }
        return null;
    }

    // ---------------- ICachedFile ----------------

    /**
     * Binds the job to its file and records the file's time. A null file (a job never saved)
     * is never up to date.
     */
    public void setFileObject(FileObject fo)
    {
        m_FileObject = fo;
        m_LastModified = (fo == null) ? 0L : fo.lastModified();
    }

    public FileObject getFileObject()
    {
        return m_FileObject;
    }

    public boolean isUpToDate()
    {
        return m_FileObject != null && m_LastModified == m_FileObject.lastModified();
    }

    // ---------------- IDirtyState ----------------

    /**
     * The job is the root, so its tasks report their changes here. Changes to the task tree
     * count too, also in a new job that was never loaded.
     */
    public boolean isDirty()
    {
        return m_IsDirty || m_TreeModel.isDirty();
    }

    public void setDirty(boolean b)
    {
        if (!b)
        {
            m_TreeModel.setDirty(false);
        }
        if (m_IsDirty != b)
        {
            m_IsDirty = b;
            // A copy, so a listener may remove itself while being told.
            for (IDirtyState.Listener l : new ArrayList<IDirtyState.Listener>(m_DirtyListeners))
            {
                l.dirtyStateChanged(this);
            }
        }
    }

    public void addDirtyListener(IDirtyState.Listener l)
    {
        m_DirtyListeners.add(l);
    }

    public void removeDirtyListener(IDirtyState.Listener l)
    {
        m_DirtyListeners.remove(l);
    }

    /**
     * Returns the tree model over this job's tasks; tasks below the job find it through their
     * parents.
     */
    public MyTreeModel getTreeModel()
    {
        return m_TreeModel;
    }

    // ---------------- Children ----------------

    public Metadata getMetadata()
    {
        return m_Metadata;
    }

    public void setMetadata(Metadata metadata)
    {
        m_Metadata = metadata;
    }

    public Security getSecurity()
    {
        return m_Security;
    }

    public void setSecurity(Security security)
    {
        m_Security = security;
    }

    /**
     * Returns the log settings, never null for a job that was not disposed.
     */
    public Log getLog()
    {
        return m_Log;
    }

    public void setLog(Log log)
    {
        m_Log = log;
    }

    // ---------------- IParameterHolder ----------------

    public void addParameter(Parameter parameter)
    {
        m_Parameter.add(parameter);
    }

    public void addParameter(int idx, Parameter parameter)
    {
        m_Parameter.add(idx, parameter);
    }

    public void addAllParameters(Collection<Parameter> collection)
    {
        m_Parameter.addAll(collection);
    }

    public int indexOfParameter(Parameter parameter)
    {
        return m_Parameter.indexOf(parameter);
    }

    public void removeParameter(Parameter parameter)
    {
        m_Parameter.remove(parameter);
    }

    public void removeAllParameters(Collection collection)
    {
        m_Parameter.removeAll(collection);
    }

    public void removeAllParameters()
    {
        m_Parameter.clear();
    }

    public Parameter getParameter(int idx)
    {
        return m_Parameter.get(idx);
    }

    public int getParameterCount()
    {
        return m_Parameter.size();
    }

    public Iterator<Parameter> getParameterIterator()
    {
        return m_Parameter.iterator();
    }

    public List<Parameter> getParameterList()
    {
        return m_Parameter;
    }

    public void setParameterList(List<Parameter> list)
    {
        m_Parameter = list;
    }

    // ---------------- Deep copy ----------------

    /**
     * Copies tasks, children and parameters deeply. The file binding and dirty state are not
     * copied.
     */
    public Job deepCopy()
    {
        Job copy = new Job();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(Job copy)
    {
        super.copyInto(copy);
        copy.m_Metadata = (m_Metadata == null) ? null : m_Metadata.deepCopy();
        if (m_Security != null)
        {
            copy.m_Security = m_Security.deepCopy();
        }
        if (m_Log != null)
        {
            copy.m_Log = m_Log.deepCopy();
        }
        copy.m_Parameter = new ArrayList<Parameter>();
        for (Parameter p : m_Parameter)
        {
            copy.addParameter(p.deepCopy());
        }
    }

    // ---------------- Tree model ----------------

    /**
     * Tree of the job's tasks. Composite tasks are branches; every other task is a leaf.
     */
    public static class MyTreeModel implements TreeModel
    {
        public MyTreeModel(Job root)
        {
            m_Root = root;
        }

        public boolean isDirty()
        {
            return m_IsDirty;
        }

        public void setDirty(boolean flag)
        {
            m_IsDirty = flag;
        }

        public synchronized void addTreeModelListener(TreeModelListener l)
        {
            m_Listeners.add(l);
        }

        public synchronized void removeTreeModelListener(TreeModelListener l)
        {
            m_Listeners.remove(l);
        }

        public Object getChild(Object parent, int idx)
        {
            return ((CompositeTask) parent).getTask(idx);
        }

        public int getChildCount(Object parent)
        {
            if (!(parent instanceof CompositeTask))
            {
                return 0;
            }
            return ((CompositeTask) parent).getTaskCount();
        }

        public int getIndexOfChild(Object parent, Object child)
        {
            if ((parent instanceof CompositeTask) && (child instanceof Task))
            {
                return ((CompositeTask) parent).indexOfTask((Task) child);
            }
            return -1;
        }

        public Object getRoot()
        {
            return m_Root;
        }

        public boolean isLeaf(Object node)
        {
            return !(node instanceof CompositeTask);
        }

        /**
         * Edits made through the tree are ignored.
         */
        public void valueForPathChanged(TreePath path, Object newValue)
        {
        }

        /**
         * Builds the path from the job down to the task by following the parents.
         */
        public TreePath getTreePath(Task task)
        {
            List<Object> list = new ArrayList<Object>();
            Task t = task;
            while (t != null)
            {
                list.add(0, t);
                t = t.getParent();
            }
            return new TreePath(list.toArray());
        }

        /**
         * Each change marks the model dirty, and the job too once it has been loaded (tasks added
         * while the file is read are no edits), before the listeners are told.
         */
        public void fireInsertedEvent(TreePath tp, int[] cidx, Object[] children)
        {
            changed();
            TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
            for (TreeModelListener l : listeners())
            {
                l.treeNodesInserted(ev);
            }
        }

        public void fireRemovedEvent(TreePath tp, int[] cidx, Object[] children)
        {
            changed();
            TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
            for (TreeModelListener l : listeners())
            {
                l.treeNodesRemoved(ev);
            }
        }

        public void fireChangedEvent(TreePath tp, int[] cidx, Object[] children)
        {
            changed();
            TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
            for (TreeModelListener l : listeners())
            {
                l.treeNodesChanged(ev);
            }
        }

        public void fireStructureChangedEvent(TreePath tp)
        {
            changed();
            TreeModelEvent ev = new TreeModelEvent(this, tp);
            for (TreeModelListener l : listeners())
            {
                l.treeStructureChanged(ev);
            }
        }

        private void changed()
        {
            m_IsDirty = true;
            if (m_Root.m_IsLoaded)
            {
                m_Root.setDirty(true);
            }
        }

        private synchronized List<TreeModelListener> listeners()
        {
            return new ArrayList<TreeModelListener>(m_Listeners);
        }

        private final List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
        private final Job m_Root;
        private boolean m_IsDirty;
    }

    // ---------------- Fields ----------------

    protected Metadata m_Metadata;
    protected Security m_Security;
    protected Log m_Log;
    protected List<Parameter> m_Parameter = new ArrayList<Parameter>();

    private FileObject m_FileObject;
    private long m_LastModified;
    private boolean m_IsDirty;
    private final List<IDirtyState.Listener> m_DirtyListeners = new ArrayList<IDirtyState.Listener>();
    private final MyTreeModel m_TreeModel = new MyTreeModel(this);
}
