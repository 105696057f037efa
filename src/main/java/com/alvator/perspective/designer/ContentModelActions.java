/*
 * Swing actions behind the content tree of the perspective designer, each bound at construction to
 * the tree node (and, where needed, the perspective, panel or tab) it acts on. Editing actions
 * open a wizard on the ElixirFrame found through Elixir.get, and the content edit wizards refresh
 * the layout tab's holders only when the wizard reports it finished. Copy actions pack content, or
 * a rebuilt folder tree, into a Holder on the clipboard, and paste reads that Holder back into the
 * content model under a target folder. Actions that change the model are disabled when the content
 * model is not enabled, while edit actions stay available and open their wizard read-only.
 */
package com.alvator.perspective.designer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Folder;
import com.alvator.perspective.model.Holder;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.util.ClipboardUtil;
import com.alvator.perspective.wizard.ContentRegistry;
import com.alvator.perspective.wizard.PerspectiveWizard;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.perspective.wizard.initialselection.InitialSelectionWizard;
import com.alvator.perspective.wizard.presentation.PresentationWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class ContentModelActions
{

    /**
     * Opens the folder creation wizard for a new child of the given folder node, and is disabled
     * while the content model is not enabled.
     */
    public static class AddFolder
        extends PerspectiveAction
    {

        public AddFolder(ContentModel.FolderNode parent)
        {
            super("ContentModel.AddFolder");
            m_Parent = parent;
            setEnabled(m_Parent.getContentModel().isEnabled());
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(com.alvator.arch.ElixirFrame.class);
            f.showWizard(new AddFolderWizard(m_Parent));
        }

        private ContentModel.FolderNode m_Parent;
    }

    /**
     * Opens the rename wizard for one folder node, handing it the panel as well as the node.
     */
    public static class RenameFolder
        extends PerspectiveAction
    {

        public RenameFolder(PerspectivePanel p, ContentModel.FolderNode n)
        {
            super("ContentModel.RenameFolder");
            m_Panel = p;
            m_Node = n;
            setEnabled(m_Node.getContentModel().isEnabled());
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(com.alvator.arch.ElixirFrame.class);
            RenameFolderWizard wiz = new RenameFolderWizard(m_Panel, m_Node);
            f.showWizard(wiz);
        }

        private PerspectivePanel m_Panel;
        private ContentModel.FolderNode m_Node;
    }

    public static class EditPerspective
        extends PerspectiveAction
    {

        public EditPerspective(PerspectivePanel p, ContentModel.PerspectiveNode n)
        {
            super("ContentModel.EditPerspective");
            m_Panel = p;
            m_Node = n;
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(com.alvator.arch.ElixirFrame.class);
            f.showWizard(new PerspectiveWizard(m_Panel.getPerspective()));
            // The node is refreshed once showWizard returns, whether or not the wizard was
            // finished, unlike the content actions below.
            m_Node.refresh();
        }

        private PerspectivePanel m_Panel;
        private ContentModel.PerspectiveNode m_Node;
    }

    public static class EditContent
        extends PerspectiveAction
    {

        public EditContent(PerspectiveTab tab, Perspective p, ContentModel.ContentNode n)
        {
            super("ContentModel.EditContent");
            m_PerspectiveTab = tab;
            m_Perspective = p;
            m_Node = n;
        }

        /**
         * When the content model is disabled the wizard still opens, but read-only; the layout
         * holders showing this content are refreshed only after a finished wizard.
         */
        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(com.alvator.arch.ElixirFrame.class);
            boolean readOnly = !m_Node.getContentModel().isEnabled();
            ContentWizard wiz = new ContentWizard(m_Perspective, m_Node, readOnly, false);
            f.showWizard(wiz);
            if(wiz.isFinished())
                m_PerspectiveTab.getLayoutTab().refreshHolders(m_Node.getContent());
        }

        private final PerspectiveTab m_PerspectiveTab;
        private final Perspective m_Perspective;
        private final ContentModel.ContentNode m_Node;
    }

    public static class EditPresentation
        extends PerspectiveAction
    {

        public EditPresentation(PerspectiveTab tab, Perspective p, ContentModel.ContentNode n)
        {
            super("ContentModel.EditPresentation");
            m_PerspectiveTab = tab;
            m_Perspective = p;
            m_Node = n;
        }

        /**
         * Same flow as EditContent but for presentation settings, so only the holders'
         * presentation is refreshed.
         */
        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(com.alvator.arch.ElixirFrame.class);
            boolean readOnly = !m_Node.getContentModel().isEnabled();
            PresentationWizard wiz = new PresentationWizard(m_Perspective, m_Node.getContent(), readOnly);
            f.showWizard(wiz);
            if(wiz.isFinished())
                m_PerspectiveTab.getLayoutTab().refreshHoldersPresentation(m_Node.getContent());
        }

        private final PerspectiveTab m_PerspectiveTab;
        private final Perspective m_Perspective;
        private final ContentModel.ContentNode m_Node;
    }

    public static class InitialSelection
        extends PerspectiveAction
    {

        public InitialSelection(PerspectiveTab tab, Perspective p, ContentModel.ContentNode n)
        {
            super("ContentModel.InitialSelection");
            m_PerspectiveTab = tab;
            m_Perspective = p;
            m_Node = n;
            // Enabled only for content that reports itself selectable, regardless of whether the
            // content model is enabled.
            setEnabled(m_Node.getContent().isSelectable());
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(com.alvator.arch.ElixirFrame.class);
            boolean readOnly = !m_Node.getContentModel().isEnabled();
            InitialSelectionWizard wiz = new InitialSelectionWizard(m_Perspective, m_Node.getContent(), readOnly);
            f.showWizard(wiz);
            if(wiz.isFinished())
                m_PerspectiveTab.getLayoutTab().refreshHoldersPresentation(m_Node.getContent());
        }

        private final PerspectiveTab m_PerspectiveTab;
        private final Perspective m_Perspective;
        private final ContentModel.ContentNode m_Node;
    }

    public static class AddContent
        extends PerspectiveAction
    {

        public AddContent(Perspective p, ContentModel.FolderNode parent, ContentRegistry.ContentType type)
        {
            // The content type's own name key is passed as the action key instead of a fixed one,
            // so each content type this action is built for gets its own action.
            super(type.getNameKey());
            m_Perspective = p;
            m_Parent = parent;
            m_Type = type;
            setEnabled(m_Parent.getContentModel().isEnabled());
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(com.alvator.arch.ElixirFrame.class);
            ContentWizard wiz = new ContentWizard(m_Perspective, m_Parent, m_Type);
            f.showWizard(wiz);
        }

        private Perspective m_Perspective;
        private ContentModel.FolderNode m_Parent;
        private ContentRegistry.ContentType m_Type;
    }

    public static class CopyContent
        extends PerspectiveAction
    {

        public CopyContent(ContentModel.ContentNode n)
        {
            super("ContentModel.CopyContent");
            m_Node = n;
        }

        /**
         * Puts just this one content object in a fresh Holder; the constructor does not tie the
         * enabled state to the content model.
         */
        public void actionPerformed(ActionEvent ev)
        {
            Holder h = new Holder();
            h.addContent(m_Node.getContent());
            ClipboardUtil.setHolder(h);
        }

        private ContentModel.ContentNode m_Node;
    }

    public static class CopyFolderContent
        extends PerspectiveAction
    {

        public CopyFolderContent(ContentModel.FolderNode n)
        {
            super("ContentModel.CopyContent");
            m_Node = n;
        }

        public void actionPerformed(ActionEvent ev)
        {
            Holder h = new Holder();
            h.addContent(buildFolder(m_Node));
            ClipboardUtil.setHolder(h);
        }

        /**
         * Rebuilds the folder node as a model Folder named by the node's name, walking its
         * children in tree order: content nodes add their Content, folder nodes recurse, and any
         * other node kind is skipped. For example, folder A holding chart c and folder B with
         * table t yields Folder A [c, Folder B [t]].
         */
        private Folder buildFolder(ContentModel.FolderNode fn)
        {
            Folder f = new Folder();
            f.setName(fn.getName());
            for(Iterator<ContentModel.Node> it = fn.getNodeIterator(); it.hasNext();)
            {
                ContentModel.Node n = it.next();
                if(n instanceof ContentModel.ContentNode)
                    f.addContent(((ContentModel.ContentNode)n).getContent());
                else
                if(n instanceof ContentModel.FolderNode)
                    f.addContent(buildFolder((ContentModel.FolderNode)n));
            }

            return f;
        }

        private ContentModel.FolderNode m_Node;
    }

    public static class PasteContent
        extends PerspectiveAction
    {

        public PasteContent(ContentModel.FolderNode parent)
        {
            super("ContentModel.PasteContent");
            m_Parent = parent;
            setEnabled(m_Parent.getContentModel().isEnabled());
        }

        /**
         * Each top-level item of the clipboard Holder is read into the target folder in order.
         */
        public void actionPerformed(ActionEvent ev)
        {
            Holder h = ClipboardUtil.getHolder();
            int count = h.getContentCount();
            for(int i = 0; i < count; i++)
            {
                Object o = h.getContent(i);
                readContent(m_Parent, o);
            }

        }

        /**
         * Content is first renamed to a free name under the parent, then given a tree node and
         * registered with the model. A Folder is merged into an existing child folder of the same
         * name if there is one, otherwise a new folder node is created, and its items are read
         * recursively into it; other object kinds, such as parameters, are ignored.
         */
        private void readContent(ContentModel.FolderNode parent, Object o)
        {
            if(o instanceof Content)
            {
                Content c = (Content)o;
                ensureUniqueName(parent, c);
                ContentModel cm = parent.getContentModel();
                cm.new ContentNode(parent, c);
                cm.addContent(c);
            } else
            if(o instanceof Folder)
            {
                Folder f = (Folder)o;
                ContentModel.FolderNode childFolder = parent.getFolder(f.getName());
                if(childFolder == null)
                {
                    ContentModel cm = parent.getContentModel();
                    childFolder = cm.new FolderNode(parent, f.getName());
                }
                int count = f.getContentCount();
                for(int i = 0; i < count; i++)
                {
                    Object o2 = f.getContent(i);
                    readContent(childFolder, o2);
                }

            }
        }

        /**
         * Strips any path prefix from the current name, picks the first free sibling name and
         * stores the result as a full path. Example: pasting "Sales/Chart" into folder "Reports"
         * that already holds "Chart" and "Copy of Chart" tries "Chart", then "Copy of Chart", then
         * "Copy 1 of Chart", giving "Reports/Copy 1 of Chart".
         */
        private void ensureUniqueName(ContentModel.FolderNode parent, Content c)
        {
            String name = c.getName();
            int idx = name.lastIndexOf('/');
            if(idx >= 0)
                name = name.substring(idx + 1);
            String cname = name;
            int id = 0;
            while(parent.getNode(cname) != null) 
            {
                if(id == 0)
                    cname = "Copy of " + name;
                else
                    cname = (new StringBuilder()).append("Copy ").append(id).append(" of ").append(name).toString();
                id++;
            }
            StringBuffer sb = new StringBuffer();
            sb.append(parent.getFullName());
            // When the parent's full name is empty, the name is stored without a leading slash.
            if(sb.length() > 0)
                sb.append("/");
            sb.append(cname);
            c.setName(sb.toString());
        }

        private ContentModel.FolderNode m_Parent;
    }

    public static class Delete
        extends PerspectiveAction
    {

        public Delete(ContentModel.Node n)
        {
            super("ContentModel.Delete");
            m_Node = n;
            setEnabled(m_Node.getContentModel().isEnabled());
        }

        /**
         * Deletion is delegated to the node's own content model, so it works for any node kind.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_Node.getContentModel().deleteNode(m_Node);
        }

        private ContentModel.Node m_Node;
    }

    public static class OpenDataSource
        extends PerspectiveAction
    {

        public OpenDataSource(ContentModel.ContentNode n, String menuId)
        {
            super(menuId);
            m_Node = n;
        }

        /**
         * Only data URLs starting with "repository:" are handled: the 11-character prefix is cut
         * off and the rest is looked up as a repository path. A missing file shows a localized
         * error, and a URL with any other prefix does nothing.
         */
        public void actionPerformed(ActionEvent ev)
        {
            String url = m_Node.getContent().getDataURL();
            if(url.startsWith("repository:"))
            {
                url = url.substring(11);
                Repository r = Elixir.get(com.alvator.v2.repository.Repository.class);
                FileObject fo = r.getFile(url);
                if(fo != null)
                {
                    IViewModel vm = Elixir.get(com.alvator.arch.IViewModel.class);
                    vm.openFile(fo);
                } else
                {
                    Elixir.error(I18N.PERSPECTIVE.getString("ContentModel.OpenDataSourceError"));
                }
            }
        }

        private ContentModel.ContentNode m_Node;
    }

}
