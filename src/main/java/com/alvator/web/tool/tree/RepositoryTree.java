/*
 * Renders the repository as a nested HTML tree and registers the file types and action factories
 * that decide each file's icon and link. A static block fills the shared HttpFileTypeManager once,
 * when the class loads. writeTree then walks every file system from the Repository, and buildFS
 * recurses depth-first, building one div per folder or file, each labelled by buildLabel. For a
 * file, its extension selects an IFileType whose buildLink returns either the type's direct tool
 * link or the repository management screen, depending on whether any action factory attached to
 * that type offers actions.
 */
package com.alvator.web.tool.tree;

import com.alvator.arch.Elixir;
import com.alvator.http.AddActionFactory;
import com.alvator.http.HttpFileTypeManager;
import com.alvator.http.IFileAction;
import com.alvator.http.IFileActionFactory;
import com.alvator.http.IFileType;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepositoryTree extends AbstractRenderer
{
 // register supported file types
    static
    {
        // base types handled by all repository functions

        addFileType(new TextFileType());
        // Types are registered in HttpFileTypeManager, so they are visible to any code that looks
        // them up there, including getFileType below.
        addFileType(new JPGFileType());
        addFileType(new PNGFileType());
        addFileType(new GIFFileType());
        addFileType(new DocxFileType());

        // load default type handlers

        addFileType(new DataSourceFileType());
        // Tool types: while no action factory attached to them offers actions, each links straight
        // to its own tool page.
        addFileType(new GlintFileType());
        addFileType(new TemplateFileType());
        addFileType(new DataSourceFileType());
        addFileType(new PerspectiveFileType());
        addFileType(new JobFileType());
        addFileType(new ConnectionPoolFileType());

        // register file action factories

        FileManagementFactory fmp = new FileManagementFactory();
        // These factories go to the manager, not into any single FileType's m_Factories list, so
        // buildLink's actions check does not see them.
        HttpFileTypeManager.addFileActionFactory(fmp);
        
        AddActionFactory aff = new AddActionFactory();
        HttpFileTypeManager.addFileActionFactory(aff);
    }
        
    /**
     * Renders the whole tree for a GET; the name argument is ignored.
     */
    public void get(WebContext cxt, String name) throws IOException 
    {
        writeTree(cxt);
    }

    /**
     * POST is not handled: nothing is written and null is returned.
     */
    public String post(WebContext cxt, String name) throws IOException 
    {
        return null;
    }

    public void writeTree(WebContext cxt) throws IOException
    {
        HTMLElement div = new HTMLElement("div");
        div.setAttribute("class", "repository-tree");

        // add node to represent the tree root

        HTMLElement root = new HTMLElement("div");
        root.setAttribute("class",  "repository-root");

        // The root node has a fixed icon and a localised title but no onclick handler, so it acts
        // as a static heading above the file systems.
        buildLabel(root, 
            "/img/greenstar.png", 
            I18N.SERVER.getString("RepositoryTree.ElixirRepository"), 
            null, 
            0);

        div.addChild(root);

        // add file systems to the tree display

        Repository r = Elixir.get(Repository.class);
        // Each file system's root is built at depth 0 as a sibling of the heading inside the outer
        // div, in the order getFileSystems returns them.
        List<FileSystem> fss = r.getFileSystems();
        Iterator<FileSystem> it = fss.iterator();
        while (it.hasNext())
        {
            FileSystem fs = it.next();
            buildFS(div, fs.getRoot(), 0);
        }

        // write tree to the response

        div.write(cxt.getWriter());
    }

    /**
     * Builds a span holding an optional icon image and a text span; the image is added only for a
     * non-empty icon path, and onclick only when a handler is given.
     */
    public static void buildLabel(HTMLElement parent, String icon, String label, String onclick, int depth)
    {
        HTMLElement div = new HTMLElement("span");
        div.setAttribute("class",  "label");

// handle icon

        if (StringUtil.notEmpty(icon))
        {
            HTMLElement img = new HTMLElement("img");
            img.setAttribute("class", "label-icon");
            img.setAttribute("src",  icon);
            div.addChild(img);
        }

// label text, with an onclick handler only when one is provided

        HTMLElement span = new HTMLElement("span");
        span.setAttribute("class",  "label-text");
        if (StringUtil.notEmpty(onclick))
        {
            span.setAttribute("onclick", onclick);
        }
        span.addText(label);
        div.addChild(span);

        parent.addChild(div);
    }

    protected void buildFS(HTMLElement parent, FileObject fo, int depth)
    {
        // Ids are taken before recursing, so numbering is depth-first pre-order: a renderer's
        // first folder gets t-1, its first child t-2, and the folder's next sibling is numbered
        // after its whole subtree.
        String id = "t-" + getNextNodeId();

        if (fo.isFolder()) 
        {
            HTMLElement div = new HTMLElement("div");
            div.setAttribute("class",  "folder");
            div.setAttribute("id", id);
            // Every node is indented 16px inside its parent div, so the nesting of divs alone
            // produces the visual depth.
            div.setAttribute("style", "margin-left: 16px;");

            // The click handler receives the folder's own id, e.g. javascript:folderClick('t-3').
            buildLabel(div, 
                "/img/folder.gif", 
                fo.getName(), 
                "javascript:folderClick('" + id + "')", 
                depth);

            HTMLElement children = new HTMLElement("div");
            // Children start hidden but are still fully built into the page, so every render walks
            // the whole repository.
            children.setAttribute("style", "display: none;");
    
            List<FileObject> list = java.util.Arrays.asList(fo.getChildren());
            for (FileObject child : list) 
            {
                buildFS(children, child, depth + 1);
            }
            div.addChild(children);

            parent.addChild(div);
        } 
        else 
        {
            HTMLElement div = new HTMLElement("div");
            div.setAttribute("class",  "leaf");
            div.setAttribute("id", id);
            div.setAttribute("style", "margin-left: 16px;");

            IFileType ft = getFileType(fo.getExtension());
            // An extension with no registered type falls back to the txt type, so such files get
            // the text icon and the raw /repository link.
            if (ft == null) { ft = HttpFileTypeManager.getFileType("txt"); }

            // The onclick pairs the node id with the type's link, e.g.
            // javascript:leafClick('t-7','/tool/job?job=...') for a job file whose type has no
            // actions.
            buildLabel(div, 
                ft.getImageName(), 
                fo.getName(), 
                "javascript:leafClick('" + id + "','" + ft.buildLink(fo) + "')", 
                depth);

            parent.addChild(div);
        }
    }

    /**
     * Calling this static method also triggers this class's static initializer, so the built-in
     * types are registered before the lookup.
     */
    public static IFileType getFileType(String ext)
    {
        return HttpFileTypeManager.getFileType(ext);
    }

    public static void addFileType(IFileType ft)
    {
        HttpFileTypeManager.addFileType(ft);
    }

    /**
     * Base for the built-in types: holds the extension and a per-type list of action factories,
     * and makes buildLink final so every subclass goes through the same actions check.
     */
    public abstract static class FileType implements IFileType
    {
        public FileType(String ext)
        {
            m_Extension = ext;
        }

        public String getExtension()
        {
            return m_Extension;
        }

        /**
         * Example: a file /a/b.job links to /tool/job?job= plus the encoded path while its type's
         * factories report no actions; once any factory reports actions, it links to
         * /tool/repository followed by the encoded path.
         */
        @Override
        public final String buildLink(FileObject fo)
        {
            // link straight to the file unless file actions are available,
            // in which case link to the repository management screen

            if (!hasFileActions(fo))
            {
                return buildDirectLink(fo);
            }
            else
            {
                return "/tool/repository" + URLUtil.encodePath(fo.getPath());
            }
        }

        public abstract String buildDirectLink(FileObject fo);

        public abstract String getImageName();

        // file actions definition and management

        public boolean hasFileActions(FileObject fo)
        {
            // a very fast method to check if any of the attached file action factories can create actions

            Iterator<IFileActionFactory> it = m_Factories.iterator();
            // Stops at the first factory that reports actions, so later factories are not
            // consulted; with no factories the answer is false.
            while (it.hasNext())
            {
                IFileActionFactory fp = it.next();
                if (fp.hasFileActions(fo))
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Every factory appends into one shared list, so actions appear in factory registration
         * order; with no factories the list is empty.
         */
        public List<IFileAction> getFileActions(FileObject fo)
        {
            List<IFileAction> list = new ArrayList<IFileAction>();
            Iterator<IFileActionFactory> it = m_Factories.iterator();
            while (it.hasNext())
            {
                IFileActionFactory fp = it.next();
                fp.buildFileActions(fo, list);
            }
            return list;
        }

        public void addFileActionFactory(IFileActionFactory faf)
        {
            m_Factories.add(faf);
        }

        public void removeFileActionFactory(IFileActionFactory faf)
        {
            // List.remove(Object) drops only the first matching entry.
            m_Factories.remove(faf);
        }

        protected final String m_Extension;

        /**
         * Per-instance list: factories attached to one FileType object do not affect any other
         * type.
         */
        protected final List<IFileActionFactory> m_Factories = new ArrayList<IFileActionFactory>();
    }

    public static class DataSourceFileType extends FileType
    {
        public DataSourceFileType()
        {
            super("ds");
        }

        @Override
        public String buildDirectLink(FileObject fo)
        {
            return "/tool/data?datasource=" + URLUtil.encodePath(fo.getPath());
        }

        @Override
        public String getImageName()
        {
            return "/img/datasource-file.png";
        }
    }

    public static class GlintFileType extends FileType
    {
        public GlintFileType()
        {
            super("glint");
        }

        @Override
        public String buildDirectLink(FileObject fo)
        {
            return "/tool/glint?glint=" + URLUtil.encodePath(fo.getPath());
        }

        @Override
        public String getImageName()
        {
            return "/img/glint-file.png";
        }
    }

    public static class TemplateFileType extends FileType
    {
        public TemplateFileType()
        {
            super("rml");
        }

        @Override
        public String buildDirectLink(FileObject fo)
        {
            return "/tool/report?report=" + URLUtil.encodePath(fo.getPath());
        }

        @Override
        public String getImageName()
        {
            return "/img/template-file.png";
        }
    }

    public static class DocxFileType extends FileType
    {
        public DocxFileType()
        {
            super("docx");
        }

        @Override
        public String buildDirectLink(FileObject fo)
        {
            // Word documents use the same report tool link as rml templates.
            return "/tool/report?report=" + URLUtil.encodePath(fo.getPath());
        }

        @Override
        public String getImageName()
        {
            return "/img/docx.png";
        }
    }

    public static class TextFileType extends FileType
    {
        public TextFileType()
        {
            super("txt");
        }

        @Override
        public String buildDirectLink(FileObject fo)
        {
            // Text files link to the raw repository path rather than a tool page; the image types
            // use the same form.
            return "/repository" + URLUtil.encodePath(fo.getPath());
        }

        @Override
        public String getImageName()
        {
            return "/img/txt-file.png";
        }
    }

    public static class PerspectiveFileType extends FileType
    {
        public PerspectiveFileType()
        {
            super("pml");
        }

        @Override
        public String buildDirectLink(FileObject fo)
        {
            // Unlike the query-parameter types, the perspective path is appended to the dashboard
            // URL itself.
            return "/tool/dashboard" + URLUtil.encodePath(fo.getPath());
        }

        @Override
        public String getImageName()
        {
            return "/img/perspective-file.png";
        }
    }

    public static class JobFileType extends FileType
    {
        public JobFileType()
        {
            super("job");
        }

        @Override
        public String buildDirectLink(FileObject fo)
        {
            return "/tool/job?job=" + URLUtil.encodePath(fo.getPath());
        }

        @Override
        public String getImageName()
        {
            return "/img/job.png";
        }
    }

    public static class ConnectionPoolFileType extends FileType
    {
        public ConnectionPoolFileType()
        {
            super("pool");
        }

        @Override
        public String buildDirectLink(FileObject fo)
        {
            return "/tool/pool?pool=" + URLUtil.encodePath(fo.getPath());
        }

        @Override
        public String getImageName()
        {
            return "/img/connection-pool-file.png";
        }
    }

    /**
     * Shared base for the jpg, png and gif types, which differ only in the extension they pass up.
     */
    public static class ImageFileType extends FileType
    {
        public ImageFileType(String extension)
        {
            super(extension);
        }

        @Override
        public String buildDirectLink(FileObject fo)
        {
            return "/repository" + URLUtil.encodePath(fo.getPath());
        }

        @Override
        public String getImageName()
        {
            return "/img/image-file.png";
        }
    }

    public static class JPGFileType extends ImageFileType
    {
        public JPGFileType()
        {
            super("jpg");
        }
    }

    public static class PNGFileType extends ImageFileType
    {
        public PNGFileType()
        {
            super("png");
        }
    }

    public static class GIFFileType extends ImageFileType
    {
        public GIFFileType()
        {
            super("gif");
        }
    }

    // node index used to give each html tree node a unique id
    private int getNextNodeId() { return ++ m_NodeId; }

    /**
     * Instance state, so ids are unique only within one renderer's output; it starts at 0 and is
     * pre-incremented, making the first id 1.
     */
    private int m_NodeId;
}
