package com.alvator.arch.repository;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.alvator.arch.Elixir;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.repository.RepositoryListener;
import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

/**
 * A tree of the repository's file systems, folders and files. Folders are always shown; a filter
 * chooses the data files (none: all). Hidden files are left out. The tree follows the changes of
 * the repository while it is in use; dispose stops that.
 */
public class RepositoryTree extends JTree
{
    private static final long serialVersionUID = 1L;

    /**
     * A tree showing the files of one type (null: all files).
     */
    public RepositoryTree(String name, Repository r, FileType type)
    {
        this(name, r, new TypeFilter(type));
    }

    /**
     * @param name the tree's name
     * @param r the repository shown
     * @param filter chooses the data files shown; null shows all
     */
    public RepositoryTree(String name, Repository r, TreeNodeFilter filter)
    {
        m_Repository = r;
        m_Filter = filter;
        m_Model = new Model();
        setName(name);
        setModel(m_Model);
        setRootVisible(false);
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new Renderer());
        if (r instanceof ERRepository)
        {
            ((ERRepository) r).addFileChangeListener(m_Model);
            ((ERRepository) r).addRepositoryListener(m_Model);
        }
    }

    public Repository getRepository()
    {
        return m_Repository;
    }

    /**
     * Allows the selection of several files (true) or of one (false).
     */
    public void setMultipleSelection(boolean multiple)
    {
        getSelectionModel().setSelectionMode(multiple ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
                                                      : TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /**
     * The selected file or folder (the first one when several are selected); null when nothing
     * is selected.
     */
    public FileObject getSelection()
    {
        TreePath p = getSelectionPath();
        return p != null ? toFile(p.getLastPathComponent()) : null;
    }

    /**
     * The selected files and folders, in the order of the tree.
     */
    public List<FileObject> getSelections()
    {
        List<FileObject> ret = new ArrayList<FileObject>();
        TreePath[] paths = getSelectionPaths();
        if (paths != null)
        {
            for (int row : getSelectionRows())
            {
                TreePath p = getPathForRow(row);
                FileObject fo = p != null ? toFile(p.getLastPathComponent()) : null;
                if (fo != null)
                {
                    ret.add(fo);
                }
            }
        }
        return ret;
    }

    /**
     * Selects the file or folder, opening its parents and scrolling to it; null clears the
     * selection.
     */
    public void setSelection(FileObject fo)
    {
        if (fo == null)
        {
            clearSelection();
            return;
        }
        TreePath path = getPath(fo);
        if (path == null)
        {
            return;
        }
        if (path.getParentPath() != null)
        {
            expandPath(path.getParentPath());
        }
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    /**
     * The tree path of the file or folder; null when it is not in the repository.
     */
    public TreePath getPath(FileObject fo)
    {
        List<Object> nodes = new ArrayList<Object>();
        for (FileObject f = fo; f != null; f = f.getParent())
        {
            nodes.add(0, new Node(f));
        }
        if (nodes.isEmpty())
        {
            return null;
        }
        nodes.add(0, m_Model.getRoot());
        return new TreePath(nodes.toArray());
    }

    /**
     * Reads the folder's children again (the whole tree for null), keeping the open folders
     * open.
     */
    public void refresh(FileObject folder)
    {
        m_Model.changed(folder);
    }

    /**
     * Stops following the repository's changes.
     */
    public void dispose()
    {
        if (m_Repository instanceof ERRepository)
        {
            ((ERRepository) m_Repository).removeFileChangeListener(m_Model);
            ((ERRepository) m_Repository).removeRepositoryListener(m_Model);
        }
    }

    /**
     * The file or folder of a tree node; null for the root.
     */
    public static FileObject toFile(Object node)
    {
        return node instanceof Node ? ((Node) node).m_File : null;
    }

    /**
     * True for a data file the filter accepts.
     */
    protected boolean accepts(FileObject fo)
    {
        if (fo instanceof ERFileObject && ((ERFileObject) fo).isHidden())
        {
            return false;
        }
        if (fo.isFolder())
        {
            return true;
        }
        return m_Filter == null || m_Filter.accept(new FileNode(fo));
    }

    /**
     * Accepts the files of one type; all files when the type is null.
     */
    public static class TypeFilter implements TreeNodeFilter
    {
        public TypeFilter(FileType type)
        {
            m_Type = type;
        }

        public boolean accept(TreeNode node)
        {
            FileObject fo = node.getAdapter(FileObject.class);
            if (fo == null)
            {
                return false;
            }
            return fo.isFolder() || m_Type == null || m_Type.accepts(fo);
        }

        private final FileType m_Type;
    }

    /**
     * Accepts the files of any of several types, given as file types or as MIME types (or
     * extensions). No types accept no data files, so only folders are shown.
     */
    public static class MultiTypeFilter implements TreeNodeFilter
    {
        public MultiTypeFilter(FileType[] types)
        {
            m_Types = new ArrayList<FileType>();
            for (FileType t : types)
            {
                if (t != null)
                {
                    m_Types.add(t);
                }
            }
            m_Names = Collections.emptyList();
        }

        public MultiTypeFilter(String[] mimeTypes)
        {
            m_Types = Collections.emptyList();
            m_Names = new ArrayList<String>();
            for (String s : mimeTypes)
            {
                if (s != null)
                {
                    m_Names.add(s.toLowerCase(Locale.ENGLISH));
                }
            }
        }

        public boolean accept(TreeNode node)
        {
            FileObject fo = node.getAdapter(FileObject.class);
            if (fo == null)
            {
                return false;
            }
            if (fo.isFolder())
            {
                return true;
            }
            for (FileType t : m_Types)
            {
                if (t.accepts(fo))
                {
                    return true;
                }
            }
            if (!m_Names.isEmpty())
            {
                String ext = fo.getExtension() != null ? fo.getExtension().toLowerCase(Locale.ENGLISH) : "";
                RepositoryExplorer re = Elixir.isRegistered(RepositoryExplorer.class) ? Elixir.get(RepositoryExplorer.class) : null;
                FileType type = re != null ? re.getFileType(fo) : null;
                String mime = type != null && type.getMimeType() != null ? type.getMimeType().toLowerCase(Locale.ENGLISH) : null;
                for (String n : m_Names)
                {
                    if (n.equals(ext) || n.equals(mime))
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        private final List<FileType> m_Types;
        private final List<String> m_Names;
    }

    /** A tree node of a file or folder; nodes of the same path are equal. */
    static final class Node extends FileNode
    {
        Node(FileObject fo)
        {
            super(fo);
            m_File = fo;
            m_Path = fo.getPath();
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof Node && ((Node) o).m_Path.equals(m_Path);
        }

        @Override
        public int hashCode()
        {
            return m_Path.hashCode();
        }

        @Override
        public String toString()
        {
            return m_File.getName();
        }

        final FileObject m_File;
        final String m_Path;
    }

    /** A file as the filters see it. */
    private static class FileNode implements TreeNode
    {
        FileNode(FileObject fo)
        {
            m_File = fo;
        }

        public TreeNode getChild(int idx)
        {
            return new FileNode(m_File.getChildren()[idx]);
        }

        public int getChildCount()
        {
            return m_File.isFolder() ? m_File.getChildren().length : 0;
        }

        public String getName()
        {
            return m_File.getName();
        }

        public TreeNode getParent()
        {
            return m_File.getParent() != null ? new FileNode(m_File.getParent()) : null;
        }

        public boolean isLeaf()
        {
            return !m_File.isFolder();
        }

        public boolean isHidden()
        {
            return m_File instanceof ERFileObject && ((ERFileObject) m_File).isHidden();
        }

        public <T> T getAdapter(Class<T> cls)
        {
            return cls.isInstance(m_File) || cls == com.alvator.arch.IAdaptable.class ? (T) m_File : null;
        }

        private final FileObject m_File;
    }

    private static final Comparator<Node> ORDER = new Comparator<Node>()
    {
        public int compare(Node a, Node b)
        {
            boolean fa = a.m_File.isFolder();
            boolean fb = b.m_File.isFolder();
            if (fa != fb)
            {
                return fa ? -1 : 1;
            }
            return String.CASE_INSENSITIVE_ORDER.compare(a.m_File.getName(), b.m_File.getName());
        }
    };

    /** The tree's model; the root is the repository, its children the file systems' roots. */
    private class Model implements TreeModel, FileChangeListener, RepositoryListener
    {
        public Object getRoot()
        {
            return m_Repository;
        }

        public Object getChild(Object parent, int index)
        {
            return children(parent).get(index);
        }

        public int getChildCount(Object parent)
        {
            return children(parent).size();
        }

        public boolean isLeaf(Object node)
        {
            FileObject fo = toFile(node);
            return fo != null && !fo.isFolder();
        }

        public void valueForPathChanged(TreePath path, Object newValue)
        {
        }

        public int getIndexOfChild(Object parent, Object child)
        {
            return parent != null && child != null ? children(parent).indexOf(child) : -1;
        }

        public void addTreeModelListener(TreeModelListener l)
        {
            m_Listeners.add(l);
        }

        public void removeTreeModelListener(TreeModelListener l)
        {
            m_Listeners.remove(l);
        }

        private synchronized List<Node> children(Object parent)
        {
            List<Node> list = m_Children.get(parent);
            if (list != null)
            {
                return list;
            }
            list = new ArrayList<Node>();
            if (parent == m_Repository)
            {
                if (m_Repository != null)
                {
                    for (FileSystem fs : m_Repository.getFileSystems())
                    {
                        FileObject root = fs.getRoot();
                        if (root != null)
                        {
                            list.add(new Node(root));
                        }
                    }
                }
            }
            else
            {
                FileObject fo = toFile(parent);
                if (fo != null && fo.isFolder())
                {
                    for (FileObject child : fo.getChildren())
                    {
                        if (accepts(child))
                        {
                            list.add(new Node(child));
                        }
                    }
                    Collections.sort(list, ORDER);
                }
            }
            m_Children.put(parent, list);
            return list;
        }

        /** Forgets the folder's children and shows them again, keeping open folders open. */
        void changed(final FileObject folder)
        {
            if (!SwingUtilities.isEventDispatchThread())
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        changed(folder);
                    }
                });
                return;
            }
            TreePath path = folder != null ? getPath(folder) : new TreePath(m_Repository);
            if (path == null)
            {
                return;
            }
            Enumeration<TreePath> open = getExpandedDescendants(path);
            List<TreePath> expanded = open != null ? Collections.list(open) : new ArrayList<TreePath>();
            TreePath[] selected = getSelectionPaths();
            synchronized (this)
            {
                if (folder == null)
                {
                    m_Children.clear();
                }
                else
                {
                    m_Children.remove(path.getLastPathComponent());
                }
            }
            TreeModelEvent ev = new TreeModelEvent(this, path);
            for (TreeModelListener l : new ArrayList<TreeModelListener>(m_Listeners))
            {
                l.treeStructureChanged(ev);
            }
            for (TreePath p : expanded)
            {
                expandPath(p);
            }
            if (selected != null)
            {
                setSelectionPaths(selected);
            }
        }

        private void parentChanged(FileObject fo)
        {
            FileObject parent = fo != null ? fo.getParent() : null;
            changed(parent);
        }

        public void fileFolderCreated(FileEvent fe)
        {
            parentChanged(fe.getFile());
        }

        public void fileDataCreated(FileEvent fe)
        {
            parentChanged(fe.getFile());
        }

        public void fileChanged(FileEvent fe)
        {
        }

        public void fileDeleted(FileDeletedEvent fe)
        {
            changed(fe.getParent());
        }

        /** A rename may also be a move, so the whole tree is read again. */
        public void fileRenamed(FileRenameEvent fe)
        {
            changed(null);
        }

        public void fileAttributeChanged(FileAttributeEvent fe)
        {
        }

        public void fileSystemAdded(FileSystem fs)
        {
            changed(null);
        }

        public void fileSystemRemoved(FileSystem fs)
        {
            changed(null);
        }

        private final Map<Object, List<Node>> m_Children = new HashMap<Object, List<Node>>();
        private final List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
    }

    /** Shows the name and icon of each file; a file system's root by its file system's name. */
    private static class Renderer extends DefaultTreeCellRenderer
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            FileObject fo = toFile(value);
            if (fo != null)
            {
                String name = fo.getParent() == null && fo.getFileSystem() != null ? fo.getFileSystem().getName() : fo.getName();
                setText(name);
                javax.swing.Icon icon = m_Presentation.getIcon(fo);
                if (icon != null)
                {
                    setIcon(icon);
                }
            }
            return this;
        }

        private final RepositoryPresentation m_Presentation = new RepositoryPresentation();
    }

    private final Repository m_Repository;
    private final TreeNodeFilter m_Filter;
    private final Model m_Model;
}
