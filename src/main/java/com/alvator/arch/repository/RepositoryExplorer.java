package com.alvator.arch.repository;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import com.alvator.arch.Elixir;
import com.alvator.arch.IStateHolder;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

/**
 * The designer's view of the repository: a tree of its file systems, folders and files, whose
 * popup menus offer the actions of each file's type (and of the repository actions) and from
 * which files can be dragged (carrying their repository path under FILE_FLAVOR and under their
 * type's flavor). It also keeps the known file types, found by MIME type or extension.
 */
public class RepositoryExplorer extends JPanel implements IStateHolder
{
    private static final long serialVersionUID = 1L;

    /** The flavor of a dragged repository file; the transfer data is its repository path. */
    public static final DataFlavor FILE_FLAVOR = newFlavor();

    public RepositoryExplorer()
    {
        super(new BorderLayout());
        showLoading();
    }

    // File types --------------------------------------------------------------

    /**
     * Adds a file type; a type with the same MIME type replaces the earlier one.
     */
    public synchronized void addFileType(FileType type)
    {
        for (int i = 0; i < m_FileTypes.size(); i++)
        {
            String mime = m_FileTypes.get(i).getMimeType();
            if (mime != null && mime.equals(type.getMimeType()))
            {
                m_FileTypes.set(i, type);
                return;
            }
        }
        m_FileTypes.add(type);
    }

    /**
     * The file type of a MIME type or, failing that, of an extension (without dot, any case);
     * null when there is none.
     */
    public synchronized FileType getFileType(String key)
    {
        if (key == null)
        {
            return null;
        }
        for (FileType t : m_FileTypes)
        {
            if (key.equals(t.getMimeType()))
            {
                return t;
            }
        }
        String ext = key.startsWith(".") ? key.substring(1) : key;
        for (FileType t : m_FileTypes)
        {
            if (t.getExtension() != null && t.getExtension().equalsIgnoreCase(ext))
            {
                return t;
            }
        }
        return null;
    }

    /**
     * The file type of a data file, by its extension; null for folders and unknown files.
     */
    public synchronized FileType getFileType(FileObject fo)
    {
        if (fo == null || fo.isFolder())
        {
            return null;
        }
        for (FileType t : m_FileTypes)
        {
            if (t.accepts(fo))
            {
                return t;
            }
        }
        return null;
    }

    public synchronized List<FileType> getFileTypes()
    {
        return new ArrayList<FileType>(m_FileTypes);
    }

    // The tree ----------------------------------------------------------------

    /**
     * Shows the repository; the state saved last time (open folders, selection) is restored.
     */
    public void setRepository(Repository r)
    {
        if (m_Tree != null)
        {
            m_Tree.dispose();
        }
        m_Tree = new RepositoryTree(getClass().getSimpleName(), r, (com.alvator.repository.TreeNodeFilter) null);
        m_Tree.setDragEnabled(true);
        m_Tree.setTransferHandler(new FileTransferHandler());
        m_Tree.addMouseListener(new Mouse());
        removeAll();
        add(new JScrollPane(m_Tree), BorderLayout.CENTER);
        revalidate();
        repaint();
        restoreState();
    }

    /**
     * The tree; null before the repository is shown.
     */
    public RepositoryTree getTree()
    {
        return m_Tree;
    }

    public JComponent getComponent()
    {
        return this;
    }

    /**
     * Selects the file in the tree and scrolls to it.
     */
    public void select(FileObject fo)
    {
        if (m_Tree != null && fo != null)
        {
            m_Tree.setSelection(fo);
        }
    }

    /**
     * The selected file or folder; null when none.
     */
    public FileObject getSelection()
    {
        return m_Tree != null ? m_Tree.getSelection() : null;
    }

    /**
     * Shows the folder's children (the whole repository for null) as they are now.
     */
    public void refresh(FileObject folder)
    {
        if (m_Tree != null)
        {
            m_Tree.refresh(folder != null && !folder.isFolder() ? folder.getParent() : folder);
        }
    }

    /**
     * Stores the open folders and the selection, for the next session.
     */
    public void saveAnyChanges()
    {
        if (m_Tree == null)
        {
            return;
        }
        Preferences p = getPrefs();
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < m_Tree.getRowCount(); row++)
        {
            TreePath path = m_Tree.getPathForRow(row);
            FileObject fo = RepositoryTree.toFile(path.getLastPathComponent());
            if (fo != null && m_Tree.isExpanded(path))
            {
                if (sb.length() > 0)
                {
                    sb.append('\n');
                }
                sb.append(fo.getPath());
            }
        }
        p.put(EXPANDED, sb.toString());
        FileObject sel = m_Tree.getSelection();
        if (sel != null)
        {
            p.put(SELECTION, sel.getPath());
        }
        else
        {
            p.remove(SELECTION);
        }
    }

    /**
     * Shows the text that the repository is being loaded.
     */
    protected void showLoading()
    {
        removeAll();
        add(new JLabel(RepositoryBundle.text("RepositoryExplorer.LOADING"), SwingConstants.CENTER), BorderLayout.CENTER);
    }

    private void restoreState()
    {
        Preferences p = getPrefs();
        Repository r = m_Tree.getRepository();
        if (r == null)
        {
            return;
        }
        String expanded = p.get(EXPANDED, "");
        for (String path : expanded.split("\n"))
        {
            FileObject fo = path.length() > 0 ? r.getFile(path) : null;
            if (fo != null && fo.isFolder())
            {
                TreePath tp = m_Tree.getPath(fo);
                if (tp != null)
                {
                    m_Tree.expandPath(tp);
                }
            }
        }
        String sel = p.get(SELECTION, null);
        FileObject fo = sel != null ? r.getFile(sel) : null;
        if (fo != null)
        {
            m_Tree.setSelection(fo);
        }
    }

    /** The node that DefaultUser.resetState(RepositoryExplorer.class) removes. */
    private static Preferences getPrefs()
    {
        return Preferences.userRoot().node(RepositoryExplorer.class.getName().replace('.', '/'));
    }

    /**
     * The popup menu of a file or folder: the file type's actions, then the repository actions.
     */
    protected JPopupMenu buildPopup(FileObject fo)
    {
        JPopupMenu menu = new JPopupMenu();
        IRepositoryActions actions = Elixir.isRegistered(IRepositoryActions.class)
            ? Elixir.get(IRepositoryActions.class) : new BasicRepositoryActions();
        if (fo.isFolder())
        {
            boolean any = false;
            for (FileType t : getFileTypes())
            {
                Action a = t.getAddAction(fo);
                if (a != null)
                {
                    menu.add(a);
                    any = true;
                }
            }
            if (any)
            {
                menu.addSeparator();
            }
            add(menu, actions.getNewFolderAction(fo));
            add(menu, actions.getImportAction(fo));
        }
        else
        {
            FileType t = getFileType(fo);
            Action[] popup = t != null ? t.getPopupActions(fo) : null;
            if (popup != null && popup.length > 0)
            {
                for (Action a : popup)
                {
                    add(menu, a);
                }
                menu.addSeparator();
            }
        }
        add(menu, actions.getRenameAction(fo));
        add(menu, actions.getDeleteAction(fo));
        menu.addSeparator();
        add(menu, actions.getRefreshAction(fo));
        if (!fo.isFolder())
        {
            FileType t = getFileType(fo);
            Action props = t != null ? t.getPropertiesAction(fo) : null;
            if (props != null)
            {
                menu.addSeparator();
                menu.add(props);
            }
        }
        return menu;
    }

    private static void add(JPopupMenu menu, Action a)
    {
        if (a != null)
        {
            menu.add(a);
        }
    }

    /**
     * Runs the default action of the file's type (opening it).
     */
    protected void open(FileObject fo)
    {
        FileType t = getFileType(fo);
        Action a = t != null ? t.getDefaultAction(fo) : BasicRepositoryActions.getOpenFile(fo);
        if (a != null && a.isEnabled())
        {
            a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "open"));
        }
    }

    private class Mouse extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            popup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            popup(e);
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() == 2 && !e.isPopupTrigger())
            {
                TreePath path = m_Tree.getPathForLocation(e.getX(), e.getY());
                FileObject fo = path != null ? RepositoryTree.toFile(path.getLastPathComponent()) : null;
                if (fo != null && !fo.isFolder())
                {
                    open(fo);
                }
            }
        }

        private void popup(MouseEvent e)
        {
            if (!e.isPopupTrigger())
            {
                return;
            }
            TreePath path = m_Tree.getPathForLocation(e.getX(), e.getY());
            FileObject fo = path != null ? RepositoryTree.toFile(path.getLastPathComponent()) : null;
            if (fo == null)
            {
                return;
            }
            m_Tree.setSelectionPath(path);
            buildPopup(fo).show(m_Tree, e.getX(), e.getY());
        }
    }

    /** Drags the selected file as its repository path. */
    private class FileTransferHandler extends TransferHandler
    {
        private static final long serialVersionUID = 1L;

        @Override
        public int getSourceActions(JComponent c)
        {
            return COPY;
        }

        @Override
        protected Transferable createTransferable(JComponent c)
        {
            FileObject fo = m_Tree.getSelection();
            if (fo == null)
            {
                return null;
            }
            FileType t = getFileType(fo);
            return new FileTransferable(fo.getPath(), t != null ? t.getFlavor() : null);
        }
    }

    /** A repository path offered under FILE_FLAVOR, the type's flavor and as plain text. */
    private static class FileTransferable implements Transferable
    {
        FileTransferable(String path, DataFlavor typeFlavor)
        {
            m_Path = path;
            List<DataFlavor> flavors = new ArrayList<DataFlavor>();
            if (typeFlavor != null)
            {
                flavors.add(typeFlavor);
            }
            flavors.add(FILE_FLAVOR);
            flavors.add(DataFlavor.stringFlavor);
            m_Flavors = flavors.toArray(new DataFlavor[flavors.size()]);
        }

        public DataFlavor[] getTransferDataFlavors()
        {
            return m_Flavors.clone();
        }

        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            for (DataFlavor f : m_Flavors)
            {
                if (f.equals(flavor))
                {
                    return true;
                }
            }
            return false;
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
        {
            if (!isDataFlavorSupported(flavor))
            {
                throw new UnsupportedFlavorException(flavor);
            }
            return m_Path;
        }

        private final String m_Path;
        private final DataFlavor[] m_Flavors;
    }

    private static DataFlavor newFlavor()
    {
        try
        {
            return new DataFlavor("application/x-repository-file;class=java.lang.String", "Repository File");
        }
        catch (IllegalArgumentException ex)
        {
            return DataFlavor.stringFlavor;
        }
    }

    private static final String EXPANDED = "expanded";
    private static final String SELECTION = "selection";

    private final List<FileType> m_FileTypes = new ArrayList<FileType>();
    private RepositoryTree m_Tree;
}
