/*
 * Presents a perspective's contents as a Swing tree model, deriving folder nodes from the
 * slash-separated segments of each content name and hanging a leaf node for each content under its
 * last folder. The tree is rebuilt from the perspective when it reports a "Perspective.Content"
 * change, except while this model is itself adding or deleting, which the m_InUpdate flag marks.
 * Folder children are kept sorted by name, and every insertion or removal fires a tree event
 * through the shared notifier and marks the perspective dirty. The model also supplies icons,
 * labels, double-click wizards and context menus for the designer panel.
 */
package com.alvator.perspective.designer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.i18n.Bundle;
import com.alvator.icons.FileIcons;
import com.alvator.icons.StandardIcons;
import com.alvator.perspective.PerspectiveFileType;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.GlintContent;
import com.alvator.perspective.model.ImageContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.wizard.ContentRegistry;
import com.alvator.perspective.wizard.PerspectiveWizard;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.ui.tree.TreeNotifier;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class ContentModel implements TreeModelEx, ChangeListener
{
    public ContentModel(PerspectivePanel pp, Perspective p)
    {
        m_Panel = pp;
        m_Perspective = p;
        // Building attaches nodes through FolderNode.add, which marks the perspective dirty, so
        // both dirty flags are cleared afterwards to keep a freshly loaded perspective from
        // looking edited; the listener is registered last so the initial build triggers no
        // rebuild.
        buildContents();

        m_Notifier.setDirty(false);
        m_Perspective.setDirty(false);

        m_Perspective.addChangeListener(this);
    }

    public PerspectivePanel getPanel()
    {
        return m_Panel;
    }

    public boolean isEnabled()
    {
        return !m_Panel.getPerspectiveTab().isReadOnly();
    }

    /**
     * Strips one leading slash, walks the folder segments and then looks up the last segment; for
     * "/reports/sales/q1" it descends into "reports" and "sales" and looks up "q1". Returns null
     * when the final child is a folder or absent.
     */
    public ContentNode getContentNode(String content)
    {
        if (content.startsWith("/"))
        {
            content = content.substring(1);
        }

        String[] path = StringUtil.arrayOfSubstrings(content, '/');

        FolderNode n = m_Root;
        for (int i = 0; i < path.length - 1; i++)
        {
            n = n.getFolder(path[i]);
        }

        Node ret = n.getNode(path[path.length - 1]);
        if (ret instanceof ContentNode)
        {
            return (ContentNode)ret;
        }
        return null;
    }

    public void setTree(JTree tree)
    {
        m_Tree = tree;
    }

    /**
     * Changes made through deleteNode or addContent are skipped here, since m_InUpdate is set
     * around them; any other content change discards the whole tree and signals a structure change
     * from the new root.
     */
    public void beanChanged(ChangeNotifier bean, String name)
    {
        if ("Perspective.Content".equals(name) && !m_InUpdate)
        {
            buildContents();
            m_Notifier.fireStructureChangedEvent(m_Root.getTreePath());
        }
    }

    private void buildContents()
    {
        // Replaces the root outright, so nodes held from the previous tree are no longer part of
        // the model after a rebuild.
        m_Root = new PerspectiveNode();

        Iterator it = m_Perspective.getContentIterator();
        while (it.hasNext())
        {
            buildContent((Content)it.next());
        }
    }

    /**
     * For a name "reports/sales/q1" the folders "reports" and "sales" are looked up and created
     * when absent, and the leaf goes under "sales"; a name without a slash lands directly under
     * the root.
     */
    private void buildContent(Content c)
    {
        String name = c.getName();
        String[] path = StringUtil.arrayOfSubstrings(name, '/');

        FolderNode parent = m_Root;

        for (int i = 0; i < path.length - 1; i++)
        {
            FolderNode n = parent.getFolder(path[i]);
            if (n == null)
            {
                n = new FolderNode(parent, path[i]);
            }
            parent = n;
        }

        // The node attaches itself to its parent folder
        new ContentNode(parent, c);
    }

    /**
     * Content nodes open the content wizard, read-only when the tab is; the root opens the
     * perspective wizard, and plain folders do nothing.
     */
    public void doDoubleClick(Object o)
    {
        if (o instanceof ContentNode)
        {
            ElixirFrame f = Elixir.
                    get(ElixirFrame.class);

            ContentNode n = (ContentNode)o;

            boolean readOnly = !n.getContentModel().isEnabled();

            ContentWizard wiz = new ContentWizard(m_Perspective, n, readOnly,
                    false);

            f.showWizard(wiz);
        }
        else if (o instanceof PerspectiveNode)
        {
            ElixirFrame f = Elixir.
                    get(ElixirFrame.class);

            f.showWizard(new PerspectiveWizard(m_Perspective));
        }
    }

    public Icon getIcon(Object o)
    {
        return ((Node)o).getIcon();
    }

    public String getLabel(Object o)
    {
        return ((Node)o).getName();
    }

    public void setLabel(Object o, String s)
    {

    }

    public JPopupMenu getPopupMenu(Object o)
    {
        JPopupMenu pm = null;
        // PerspectiveNode must be tested before FolderNode because it extends it; any other object
        // yields a null menu.
        if (o instanceof PerspectiveNode)
        {
            PerspectiveNode n = (PerspectiveNode)o;
            pm = new JPopupMenu();

            JMenu add = new JMenu(Bundle.ARCH.getString("PopupActions.ADD"));
            buildAddMenu(n, add);
            pm.add(add);

            pm.add(new ContentModelActions.EditPerspective(m_Panel, n));

            pm.add(new ContentModelActions.PasteContent(n));
        }
        else if (o instanceof FolderNode)
        {
            FolderNode n = (FolderNode)o;
            pm = new JPopupMenu();

            JMenu add = new JMenu(Bundle.ARCH.getString("PopupActions.ADD"));
            buildAddMenu(n, add);
            pm.add(add);

            pm.add(new ContentModelActions.RenameFolder(m_Panel, n));
            pm.add(new ContentModelActions.CopyFolderContent(n));
            pm.add(new ContentModelActions.PasteContent(n));

            pm.add(new ContentModelActions.Delete(n));
        }
        else if (o instanceof ContentNode)
        {
            ContentNode n = (ContentNode)o;
            pm = new JPopupMenu();

            // Editing actions are offered only when the perspective file type reports itself
            // editable; copy and delete are always present.
            if (PerspectiveFileType.isEditable())
            {
                pm.add(new ContentModelActions.
                        EditContent(m_Panel.getPerspectiveTab(), m_Perspective, n));
                pm.add(new ContentModelActions.
                        EditPresentation(m_Panel.getPerspectiveTab(), m_Perspective, n));
                pm.add(new ContentModelActions.
                        InitialSelection(m_Panel.getPerspectiveTab(), m_Perspective, n));
            }

            pm.add(new ContentModelActions.CopyContent(n));

            pm.add(new ContentModelActions.Delete(n));

            if (hasRepositoryDataSource(n))
            {
                pm.addSeparator();

                // The open action's label key defaults to the generic data source text and is
                // narrowed for Glint and image contents.
                String menuId = "ContentModel.OpenDataSource";
                if (n.getContent() instanceof GlintContent)
                {
                    menuId = "ContentModel.OpenGlint";
                }
                else if (n.getContent() instanceof ImageContent)
                {
                    menuId = "ContentModel.OpenImage";
                }

                pm.add(new ContentModelActions.OpenDataSource(n, menuId));
            }
        }
        return pm;
    }

    private boolean hasRepositoryDataSource(ContentNode n)
    {
        Content c = n.getContent();
        String url = c.getDataURL();

        // A null data URL counts as having no repository source.
        return url != null && url.startsWith("repository:");
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {

    }

    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
        m_Notifier.addTreeModelListener(l);
    }

    @Override
    public Object getChild(Object parent, int index)
    {
        return ((FolderNode)parent).getNode(index);
    }

    @Override
    public int getChildCount(Object parent)
    {
        return ((Node)parent).getNodeCount();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        return 0;
    }

    @Override
    public Object getRoot()
    {
        return m_Root;
    }

    @Override
    public boolean isLeaf(Object node)
    {
        // Only content nodes are leaves, so an empty folder still shows as expandable.
        return node instanceof ContentNode;
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l)
    {
        m_Notifier.removeTreeModelListener(l);
    }

    /**
     * The node is detached from its parent first, firing the removal event, then its contents are
     * removed from the perspective with m_InUpdate set so the resulting change notification does
     * not rebuild the tree.
     */
    public void deleteNode(Node n)
    {
        m_InUpdate = true;
        n.getParent().remove(n);

        doDeleteNode(n);

        m_InUpdate = false;
    }

    /**
     * With m_InUpdate set the perspective change does not rebuild the tree, so this call alone
     * adds no node to it.
     */
    public void addContent(Content c)
    {
        m_InUpdate = true;
        m_Perspective.addContent(c);
        m_InUpdate = false;
    }

    /**
     * Recurses through folders so that every content beneath a deleted folder is removed from the
     * perspective; folders themselves have no counterpart there.
     */
    private void doDeleteNode(Node n)
    {
        if (n instanceof FolderNode)
        {
            FolderNode f = (FolderNode)n;

            Iterator it = f.getNodeIterator();
            while(it.hasNext())
            {
                doDeleteNode((Node)it.next());
            }
        }
        else if (n instanceof ContentNode)
        {
            ContentNode c = (ContentNode)n;
            m_Perspective.removeContent(c.getContent());
        }
    }

    /**
     * One add action per registered content type, followed by the folder action at the end of the
     * menu.
     */
    private void buildAddMenu(FolderNode parent, JMenu add)
    {
        ContentRegistry.ContentType[] types = ContentRegistry.getTypes();
        for (int i = 0; i < types.length; i++)
        {
            add.add(new JMenuItem(new ContentModelActions.
                AddContent(m_Perspective, parent, types[i])));
        }
        
        add.add(new JMenuItem(new ContentModelActions.AddFolder(parent)));
    }

    public abstract class Node implements Comparable<Node>
    {
        /**
         * Setting a non-null parent also inserts this node into the parent's sorted child list and
         * fires the insertion event.
         */
        public void setParent(FolderNode parent)
        {
            m_Parent = parent;

            if (m_Parent != null)
            {
                m_Parent.add(this);
            }
        }

        public FolderNode getParent()
        {
            return m_Parent;
        }

        /**
         * Walks parent links up to the root, prepending each, so a leaf "q1" in folder "reports"
         * yields [root, reports, q1].
         */
        public TreePath getTreePath()
        {
            ArrayList<Object> parents = new ArrayList();

            for (Node p = this; p != null; p = p.m_Parent)
            {
                parents.add(0, p);
            }

            Object[] path = new Object[parents.size()];
            parents.toArray(path);

            return new TreePath(path);
        }

        public abstract String getName();
        public abstract Icon getIcon();
        public abstract Node getNode(String name);
        public abstract Node getNode(int pos);
        public abstract int getNodeCount();

        /**
         * Skips path element 0, the perspective root, and joins the rest with '/', so [root,
         * reports, q1] gives "reports/q1", the same form buildContent splits.
         */
        public String getFullName()
        {
            TreePath path = getTreePath();
            StrBuffer sb = new StrBuffer();

            int count = path.getPathCount();

            for (int i = 1; i < count; i++)
            {
                sb.append(((Node)path.getPathComponent(i)).getName());
                if (i < count - 1)
                {
                    sb.append('/');
                }
            }

            return sb.toString();
        }

        /**
         * Name order drives the sorting done in FolderNode.add.
         */
        public int compareTo(Node n)
        {
            return getName().compareTo(n.getName());
        }

        public ContentModel getContentModel()
        {
            return ContentModel.this;
        }

        /**
         * Removing and re-adding puts the node back in sorted position, which matters after a
         * rename, and fires removal and insertion events; the root has no parent and only fires a
         * changed event.
         */
        public void refresh()
        {
            if (m_Parent != null)
            {
                m_Parent.remove(this);
                m_Parent.add(this);
            }
            else
            {
                m_Notifier.fireChangedEvent(getTreePath());
            }
        }

        FolderNode m_Parent;
    }

    public class PerspectiveNode extends FolderNode
    {
        public PerspectiveNode()
        {
            // The root has no parent and an empty stored name, since getName is overridden.
            super(null, "");
        }

        public String getName()
        {
            String name = m_Perspective.getFileObject().getName();
            // Drops the last four characters of the file name, so "Sales.xyz" shows as "Sales".
            name = name.substring(0, name.length() - 4);

            return name;
        }

        public Icon getIcon()
        {
            return FileIcons.PERSPECTIVE_FILE;
        }
    }

    public class FolderNode extends Node
    {
        public FolderNode(FolderNode parent, String n)
        {
            // The name is set before attaching because FolderNode.add sorts by name immediately.
            m_Name = n;
            setParent(parent);
        }

        /**
         * Neither re-sorts the parent's children nor fires a tree event; refresh does both.
         */
        public void setName(String n)
        {
            m_Name = n;
            m_Perspective.setDirty(true);
        }

        public void add(Node n)
        {
            // The index reported in the insertion event is the node's position after sorting, not
            // the append position.
            m_Children.add(n);
            Collections.sort(m_Children);
            int idx = m_Children.indexOf(n);
            m_Notifier.fireInsertedEvent(getTreePath(), new int[]{idx},
                    new Object[]{n});

            // When a tree is attached the newly added node becomes the selection.
            if (m_Tree != null)
            {
                m_Tree.setSelectionPath(n.getTreePath());
            }

            m_Perspective.setDirty(true);
        }

        public void remove(Node n)
        {
            // The index is taken before removal so the event reports the node's former position.
            int idx = m_Children.indexOf(n);
            m_Children.remove(n);
            m_Notifier.fireRemovedEvent(getTreePath(), new int[]{idx},
                    new Object[]{n});

            m_Perspective.setDirty(true);
        }

        public Iterator<Node> getNodeIterator()
        {
            return m_Children.iterator();
        }

        /**
         * Unlike getNode(String), matches folders only, so a content with the same name is
         * ignored.
         */
        public FolderNode getFolder(String name)
        {
            Iterator<Node> it = m_Children.iterator();
            while (it.hasNext())
            {
                Node n = it.next();
                if (n instanceof FolderNode && name.equals(n.getName()))
                {
                    return (FolderNode)n;
                }
            }
            return null;
        }

        public String getName()
        {
            return m_Name;
        }

        public Icon getIcon()
        {
            return StandardIcons.FOLDER;
        }

        /**
         * Returns the first child of either kind with a matching name.
         */
        public Node getNode(String name)
        {
            Iterator it = m_Children.iterator();
            while (it.hasNext())
            {
                Node n = (Node)it.next();
                if (n.getName().equals(name))
                {
                    return n;
                }
            }
            return null;
        }

        /**
         * An out-of-range position throws from the list's get.
         */
        public Node getNode(int pos)
        {
            return m_Children.get(pos);
        }

        public int getNodeCount()
        {
            return m_Children.size();
        }

        private List<Node> m_Children = new ArrayList();
        private String m_Name;
    }

    public class ContentNode extends Node
    {
        public ContentNode(FolderNode parent, Content c)
        {
            m_Content = c;
            setParent(parent);
        }

        public Content getContent()
        {
            return m_Content;
        }

        /**
         * Shows only the segment after the last slash, so "reports/sales/q1" displays as "q1".
         */
        public String getName()
        {
            String name = m_Content.getName();

            int idx = name.lastIndexOf("/");
            if (idx >= 0)
            {
                name = name.substring(idx + 1);
            }

            return name;
        }

        public Icon getIcon()
        {
            return m_Content.getIcon();
        }

        /**
         * Content nodes are leaves and have no children to look up.
         */
        public Node getNode(String name)
        {
            return null;
        }

        public Node getNode(int pos)
        {
            return null;
        }

        public int getNodeCount()
        {
            return 0;
        }

        private Content m_Content;
    }

    final Perspective m_Perspective;
    final TreeNotifier m_Notifier = new TreeNotifier();

    /**
     * Null until setTree is called; while null, additions select nothing.
     */
    JTree m_Tree;
    /**
     * Replaced on every rebuild, not updated in place.
     */
    FolderNode m_Root;
    final PerspectivePanel m_Panel;

    /**
     * True only while deleteNode or addContent is changing the perspective, so beanChanged can
     * ignore the notifications they cause.
     */
    boolean m_InUpdate;
}
