/*
 * Renders a one- or two-panel HTML page for browsing repository folders and handles the form posts
 * that page sends back. doGet reads either a single "full" path or a "left"/"right" pair and
 * builds each panel through buildPanel. A panel is driven by an IState, which gives the folder it
 * shows and the page URL for any change of that folder, so a link in one panel keeps the other
 * panel's folder. Apart from the top level, each panel carries hidden action bars that the page
 * script shows and submits. doPost passes the post to FileManagementActions by its "mode" and, on
 * success, redirects to the posted "ret" URL if that URL is a local path.
 */
package com.alvator.web.tool.tree;

import com.alvator.arch.Elixir;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.http.IFileType;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.I18N;
import com.alvator.web.ServletUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLPage;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class FileManagementEngine extends HttpServlet {

    private static final long serialVersionUID = 1L;
    
    /**
     * Side identifiers used as element id prefixes, as the argument of every generated script
     * call, and by LeftRightState to pick which path it addresses.
     */
    public static final String LEFT = "file-left";
    public static final String RIGHT = "file-right";
    
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

    	// When "full" is present it wins: "left" and "right" are then ignored and are not given
    	// defaults.
    	String full = request.getParameter("full");
        String left = request.getParameter("left");
        String right = request.getParameter("right");
        
        if (full != null)
        {
        	m_Log.debug("doGet(" + full + ")");
        }
        else
        {
        	// A missing or empty path becomes "/", the top level, where a panel lists the file
        	// systems instead of a folder.
        	if (StringUtil.isEmpty(left))
        	{
        		left = "/";
        	}
        	if (StringUtil.isEmpty(right))
        	{
        		right = "/";
        	}
        	m_Log.debug("doGet(" + left + "," + right + ")");
        }
        
        HTMLPage page = new HTMLPage("File Management");
        page.addStylesheet("/style/tree.css");
        page.addJavaScript("/tool/script/prototype.js");
        page.addJavaScript("/tool/script/file-management.js");
        
        HTMLElement body = page.getBody();
        body.setAttribute("onload", "initialCheckEnabled()");
        
        // Single-panel layout: one column at 100% width holding one panel.
        if (full != null)
        {
            HTMLElement table = new HTMLElement("table");
            table.setAttribute("style", "width: 100%");
            
            HTMLElement colgroup = table.addChild(new HTMLElement("colgroup"));
            
            HTMLElement col1 = colgroup.addChild(new HTMLElement("col"));
            col1.setAttribute("width", "100%");
            col1.setAttribute("valign", "top");

            HTMLElement tr = table.addChild(new HTMLElement("tr"));
            tr.setAttribute("valign", "top");

            HTMLElement leftTR = tr.addChild(new HTMLElement("td"));
            
            body.addChild(table);
            buildPanel(leftTR, new FullState(full));
        }
        else
        {
            HTMLElement table = new HTMLElement("table");
            table.setAttribute("style", "width: 100%");
            
            HTMLElement colgroup = table.addChild(new HTMLElement("colgroup"));
            
            HTMLElement col1 = colgroup.addChild(new HTMLElement("col"));
            col1.setAttribute("width", "50%");
            col1.setAttribute("valign", "top");

            HTMLElement col2 = colgroup.addChild(new HTMLElement("col"));
            col2.setAttribute("width", "50%");
            col2.setAttribute("valign", "top");

            HTMLElement tr = table.addChild(new HTMLElement("tr"));
            tr.setAttribute("valign", "top");

            HTMLElement leftTR = tr.addChild(new HTMLElement("td"));

            HTMLElement rightTR = tr.addChild(new HTMLElement("td"));
            
            body.addChild(table);
            
            // Both panels get the same left/right pair and differ only in side, so every link
            // either panel builds carries both paths.
            buildPanel(leftTR, new LeftRightState(left, right, LEFT));
            buildPanel(rightTR, new LeftRightState(left, right, RIGHT));
        }
        
        // Content type and encoding are set before getWriter is called, because the servlet API
        // ignores a character encoding set after the writer is obtained.
        response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");
        ServletUtil.setNoCache(response);
        page.write(response.getWriter());
    }
    
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
      
    	// Only the five modes below do anything; any other or missing mode leaves success false,
    	// and the method then writes nothing itself.
    	String mode = request.getParameter("mode");
    	m_Log.debug("doPost(" + mode + ")");
    	
    	boolean success = false;
    	
    	if ("newdir".equals(mode))
    	{
    		success = FileManagementActions.newdir(request, response);
    	}
    	else if ("delete".equals(mode))
    	{
    		success = FileManagementActions.delete(request, response);
    	}
    	else if ("rename".equals(mode))
    	{
    		success = FileManagementActions.rename(request, response);
    	}
    	else if ("copy".equals(mode))
    	{
    		success = FileManagementActions.copy(request, response);
    	}
    	else if ("move".equals(mode))
    	{
    		success = FileManagementActions.move(request, response);
    	}
        
    	// On failure no redirect is sent, and what the response contains is left to the action
    	// method, which was handed the response.
    	if (success)
    	{
            String ret = request.getParameter("ret");
            
        	// A "ret" value that isLocalPath rejects is not followed, so the post never redirects
        	// off the site.
        	if (ret != null && isLocalPath(ret))
        	{
            	HTMLUtil.redirect(response, ret);
        	}
    	}
    }
    
    /**
     * Accepts only a path on the same host. It must start with exactly one "/" (a "//" or "/\"
     * start is rejected) and contain no control character below 0x20 and no DEL. Examples:
     * "/tool/file?left=/a" is true, "//host/x" is false and "tool/file" is false.
     */
    private static boolean isLocalPath(String url)
    {
        if (!url.startsWith("/"))
        {
            return false;
        }
        if (url.length() > 1 && (url.charAt(1) == '/' || url.charAt(1) == '\\'))
        {
            return false;
        }
        for (int i = 0; i < url.length(); i++)
        {
            if (url.charAt(i) < 0x20 || url.charAt(i) == 0x7f)
            {
                return false;
            }
        }
        return true;
    }
    
    private void buildPanel(HTMLElement parent, IState state)
    {
    	// The div id is the side, so the page script can tell the two panels apart.
    	HTMLElement div = parent.addChild(new HTMLElement("div"));
    	div.setAttribute("id", state.side());
        div.setAttribute("class", "repository-tree");

        // At the top level the action bars are left out, and only the Top entry and the
        // file-system list appear.
        boolean root = "/".equals(state.current());
        
        if (root == false)
        {
        	// The hidden bars come first and the visible actions bar last. Each bar's id is
        	// "<side>-<action>", which the script uses to find it.
        	buildDeleteBar(state, div);
        	buildRenameBar(state, div);
        	buildUploadBar(state, div);
        	buildDownloadBar(state, div);
        	buildNewDirBar(state, div);
        	buildActionsBar(state, div);
        }
        
        outputParents(state, div);
        outputChildren(state, div);
    }
    
    /**
     * Writes the breadcrumb: a fixed Top entry linking to "/", then one linked entry per folder
     * from the outermost ancestor down to the current folder.
     */
    protected void outputParents(IState state, HTMLElement body)
    {
        Repository r = Elixir.get(Repository.class);
        FileObject folder = r.getFile(state.current());
        
        HTMLElement div = new HTMLElement("div");
        div.setAttribute("class", "parents");
        
        // getParent climbs from the current folder upward, so the stack pops in the reverse order,
        // outermost first. If the lookup returns null, the stack stays empty and only Top is
        // shown.
        Stack<FileObject> parents = new Stack<FileObject>();
        
        FileObject parent = folder;
        
        while (parent != null)
        {
            parents.push(parent);
            parent = parent.getParent();
        }
        
        String url = state.withCurrent("/").url();
        
        HTMLElement top = new HTMLElement("div");
        top.setAttribute("class", "root parent");
        
        buildLabel(top, "/img/greenstar.png", "Top", url, null);
        
        div.addChild(top);
        
        while (parents.size() > 0)
        {
            FileObject p = parents.pop();
            
            // Each breadcrumb link changes only this panel's path and keeps the other panel's
            // path.
            String purl = state.withCurrent(p.getPath()).url();
            
            HTMLElement item = new HTMLElement("div");
            item.setAttribute("class", "parent");
            
            buildLabel(item, "/img/folderopen.gif", p.getName(), purl, p);
            
            div.addChild(item);
        }
        
        body.addChild(div);
    }
    
    /**
     * Lists the current folder's children inside a form that posts back to this servlet at the
     * current path, so the checked names are resolved against that folder.
     */
    protected static void outputChildren(IState state, HTMLElement body)
    {
        Repository r = Elixir.get(Repository.class);
        FileObject folder = r.getFile(state.current());
        
        HTMLElement div = new HTMLElement("div");
        div.setAttribute("class", "management-children");
        
        HTMLElement form = new HTMLElement("form");
        form.setAttribute("id", state.side() + "-children");
        form.setAttribute("method", "POST");
        form.setAttribute("action", "/tool/file" + URLUtil.encodePath(state.current()));
        
        // The mode starts as "none". Its id lets the script set the real mode before it submits.
        // "other" carries the opposite panel's path (empty in full mode), and "ret" carries this
        // page's URL so doPost can come back to it.
        HTMLElement mode = form.addChild(hidden("mode", "none"));
        mode.setAttribute("id", state.side() + "-children-mode");
        form.addChild(hidden("other", state.other()));
        form.addChild(hidden("ret", state.url()));
        
        if (folder != null)
        {
            for (FileObject fo : folder.getChildren())
            {
                String ext = fo.getExtension();
                String name = fo.getName();
                
                HTMLElement child = new HTMLElement("div");
                
                // Data files get a checkbox and a type icon but no link. Folders get a checkbox
                // and a link that opens them in this panel.
                if (fo.isData())
                {
                    child.setAttribute("class", "leaf");
                    
                    child.addChild(check(state, name));

                    IFileType ft = RepositoryTree.getFileType(ext);
                    // An extension with no registered type is shown with the "txt" type's icon.
                    if (ft == null)
                    {
                        ft = RepositoryTree.getFileType("txt");
                    }
                    
                    buildLabel(child, ft.getImageName(), name, "", fo);
                }
                else
                {
                    String url = state.withCurrent(fo.getPath()).url();
                    
                    child.setAttribute("class", "folder");
                    
                    child.addChild(check(state, name));
                    
                    buildLabel(child, "/img/folder.gif", name, url, fo);
                }
                
                form.addChild(child);
            }			
        }
        else
        {
            // A null folder (for example at "/") lists every file system instead. Each one links
            // to "/" plus its name and has no checkbox, so nothing can be selected at this level.
            List<FileSystem> fss = r.getFileSystems();
            Iterator<FileSystem> it = fss.iterator();
            while(it.hasNext())
            {
                FileSystem fs = it.next();
                String url = state.withCurrent("/" + fs.getName()).url();
                
                HTMLElement child = new HTMLElement("div");
                child.setAttribute("class", "folder");

                buildLabel(child, "/img/folder.gif", fs.getName(), url, fs.getRoot());
                
                form.addChild(child);
            }
        }
        
        div.addChild(form);
            
        body.addChild(div);
    }
    
    /**
     * The "onclick" argument is used as the href. When it is empty, no href is set and the
     * "-nolink" classes are used instead. When the icon is empty, no img is added.
     */
    public static void buildLabel(HTMLElement parent, String icon, String label, String onclick, FileObject fo)
    {
    	HTMLElement div = new HTMLElement("a");
    	
    	if (StringUtil.notEmpty(onclick))
    	{
        	div.setAttribute("class", "label");
        	div.setAttribute("href", onclick);
    	}
    	else
    	{
    		div.setAttribute("class", "label-nolink");
    	}
    	
		if (StringUtil.notEmpty(icon))
		{
	    	HTMLElement img = new HTMLElement("img");
        	img.setAttribute("class", "label-icon");
	    	img.setAttribute("src", icon);
	    	div.addChild(img);
		}
		
    	HTMLElement span = new HTMLElement("span");
    	
    	if (StringUtil.notEmpty(onclick))
    	{
    		span.setAttribute("class", "label-text");
    	}
    	else
    	{
    		span.setAttribute("class", "label-text-nolink");
    	}
    	
    	span.addText(label);
    	div.addChild(span);
    	
    	parent.addChild(div);
    }
    
    protected String getPathInfo(HttpServletRequest request)
    {
        return ServletUtil.getPathInfo(request);
    }
    
    private static HTMLElement hidden(String name, String value)
    {
        HTMLElement ret = new HTMLElement("input");
        ret.setAttribute("type", "hidden");
        ret.setAttribute("name", name);
        ret.setAttribute("value", value);
        return ret;
    }

    /**
     * Every checkbox shares the name "choice" and carries the bare child name, so the form posts a
     * list of names relative to the current folder. Clicking one calls checkEnabled with the
     * panel's side.
     */
    private static HTMLElement check(IState state, String name)
    {
        HTMLElement check = new HTMLElement("input");
        check.setAttribute("type", "checkbox");
        check.setAttribute("name", "choice");
        check.setAttribute("value", name);
        check.setAttribute("style", "vertical-align: middle;");
        check.setAttribute("onclick", "checkEnabled('" + state.side() + "')");
        return check;
    }
    
    /**
     * The delete confirmation has no form of its own. Its Ok and Cancel buttons only call script
     * functions with the side.
     */
    private void buildDeleteBar(IState state, HTMLElement parent)
    {
        HTMLElement div = parent.addChild(new HTMLElement("div"));
        div.setAttribute("id", state.side() + "-delete");
        div.setAttribute("style", "display: none");
        
        HTMLElement table = div.addChild(new HTMLElement("table"));
        table.setAttribute("border", "0");
        
        HTMLElement tr = table.addChild(new HTMLElement("tr"));
    
        HTMLElement td1 = tr.addChild(new HTMLElement("td"));
        td1.addText(I18N.SERVER.getString("FileMgr.DeleteMsg"));

        HTMLElement td2 = tr.addChild(new HTMLElement("td"));

        HTMLElement ok = td2.addChild(new HTMLElement("input"));
        ok.setAttribute("type", "submit");
        ok.setAttribute("name", "ok");
        ok.setAttribute("value", "Ok");
        ok.setAttribute("onclick", "okDelete('" + state.side() + "')");
        
        HTMLElement td3 = tr.addChild(new HTMLElement("td"));

        HTMLElement cancel = td3.addChild(new HTMLElement("input"));
        cancel.setAttribute("type", "submit");
        cancel.setAttribute("name", "cancel");
        cancel.setAttribute("value", "Cancel");
        cancel.setAttribute("onclick", "cancelDelete('" + state.side() + "')");
    }
    
    
    /**
     * This form posts multipart data to /tool/repository at the current path rather than to this
     * servlet. The Ok and Cancel buttons are added to the div, outside the form, so they do not
     * submit it by themselves; they call okUpload and cancelUpload.
     */
    private void buildUploadBar(IState state, HTMLElement parent)
    {
        HTMLElement div = parent.addChild(new HTMLElement("div"));
        div.setAttribute("id", state.side() + "-upload");
        div.setAttribute("style", "display: none");
        
        HTMLElement form = div.addChild(new HTMLElement("form"));
        form.setAttribute("style", "display: inline");
        form.setAttribute("id", state.side() + "-upload-form");
        form.setAttribute("method", "POST");
        form.setAttribute("enctype", "multipart/form-data");
        form.setAttribute("action", "/tool/repository" + URLUtil.encodePath(state.current()));
        
        form.addText(I18N.SERVER.getString("FileMgr.UploadPrompt"));
        
        HTMLElement up = form.addChild(new HTMLElement("input"));
        up.setAttribute("name", "theFile");
        up.setAttribute("type", "file");
        
        form.addChild(hidden("ret", state.url()));
    
        div.addChild(button("Ok", "okUpload('" + state.side() + "')"));
        div.addChild(button("Cancel", "cancelUpload('" + state.side() + "')"));
    }
    
    /**
     * Posts "theDir" with mode "newdir" to this servlet at the current folder, which reaches
     * FileManagementActions.newdir through doPost.
     */
    private void buildNewDirBar(IState state, HTMLElement parent)
    {
        HTMLElement div = parent.addChild(new HTMLElement("div"));
        div.setAttribute("id", state.side() + "-newdir");
        div.setAttribute("style", "display: none");
        
        HTMLElement form = div.addChild(new HTMLElement("form"));
        form.setAttribute("style", "display: inline");
        form.setAttribute("id", state.side() + "-newdir-form");
        form.setAttribute("method", "POST");
        form.setAttribute("action", "/tool/file" + URLUtil.encodePath(state.current()));
        
        form.addText(I18N.SERVER.getString("FileMgr.NewDirPrompt"));

        HTMLElement dir = form.addChild(new HTMLElement("input"));
        dir.setAttribute("name", "theDir");
        dir.setAttribute("type", "text");

        form.addChild(hidden("mode", "newdir"));
        form.addChild(hidden("ret", state.url()));

        div.addChild(button("Ok", "okNewDir('" + state.side() + "')"));
        div.addChild(button("Cancel", "cancelNewDir('" + state.side() + "')"));
    }
    
    /**
     * Only an empty GET form aimed at /repository-archive for the current path. It has no fields
     * or buttons, and the Download button in the actions bar calls folderDownload for this side.
     */
    private void buildDownloadBar(IState state, HTMLElement parent)
    {
        HTMLElement div = parent.addChild(new HTMLElement("div"));
        div.setAttribute("id", state.side() + "-download");
        div.setAttribute("style", "display: none");
        
        HTMLElement form = div.addChild(new HTMLElement("form"));
        form.setAttribute("style", "display: inline");
        form.setAttribute("id", state.side() + "-download-form");
        form.setAttribute("method", "GET");
        form.setAttribute("action", "/repository-archive" + URLUtil.encodePath(state.current()));
    }
    
    private void buildRenameBar(IState state, HTMLElement parent)
    {
        HTMLElement div = parent.addChild(new HTMLElement("div"));
        div.setAttribute("id", state.side() + "-rename");
        div.setAttribute("style", "display: none");
        
        HTMLElement form = div.addChild(new HTMLElement("form"));
        form.setAttribute("style", "display: inline");
        form.setAttribute("id", state.side() + "-rename-form");
        form.setAttribute("method", "POST");
        form.setAttribute("action", "/tool/file" + URLUtil.encodePath(state.current()));
        
        form.addText(I18N.SERVER.getString("FileMgr.RenamePrompt"));
        
        HTMLElement dir = form.addChild(new HTMLElement("input"));
        dir.setAttribute("name", "newName");
        dir.setAttribute("type", "text");
        
        form.addChild(hidden("mode", "rename"));
        // oldName is written empty here. Rename mode posts it together with newName.
        form.addChild(hidden("oldName", ""));
        form.addChild(hidden("ret", state.url()));
        
        div.addChild(button("Ok", "okRename('" + state.side() + "')"));
        div.addChild(button("Cancel", "cancelRename('" + state.side() + "')"));
    }
    
    /**
     * Copy and Move appear only in two-panel mode, only when neither panel is at "/", and only
     * when the current folder has children. Move also needs the two paths to differ. For example,
     * left=/fs/a and right=/fs/a show Copy but no Move. Delete needs children as well. Rename,
     * NewDir, Upload, Download and Continue are always added.
     */
    private void buildActionsBar(IState state, HTMLElement parent)
    {
        Repository r = Elixir.get(Repository.class);
        FileObject folder = r.getFile(state.current());
        boolean hasChildren = folder != null && folder.getChildren().length > 0;
    	
    	HTMLElement div = parent.addChild(new HTMLElement("div"));
        div.setAttribute("id", state.side() + "-actions");
        div.setAttribute("class","file-bar");
        div.setAttribute("style", "white-space: normal;");
        
        if (state instanceof LeftRightState)
        {
            LeftRightState s = (LeftRightState)state;
            
            boolean eitherRoot = "/".equals(s.left) || "/".equals(s.right);
            
	        if (eitherRoot == false && hasChildren)
	        {
            	div.addChild(button(arrow(state.side(), "Copy"), "fileCopy('" + state.side() + "')"));
            	
            	if (s.left.equals(s.right) == false)
            	{
                	div.addChild(button(arrow(state.side(), "Move"), "fileMove('" + state.side() + "')"));
            	}
	        }
        }
        
        HTMLElement rename = div.addChild(button("Rename", "fileRename('" + state.side() + "')"));
        rename.setAttribute("id", state.side() + "-rename-button");
        
        if (hasChildren)
        {
            div.addChild(button("Delete", "fileDelete('" + state.side() + "')"));
        }
        
        div.addChild(button("NewDir", "fileNewDir('" + state.side() + "')"));
        div.addChild(button("Upload", "fileUpload('" + state.side() + "')"));
        
        HTMLElement download = div.addChild(button("Download", "folderDownload('" + state.side() + "')"));
        download.setAttribute("id", state.side() + "-download-button");

        // Continue passes the state's continueURL, the repository view of the current folder, to
        // the script.
        div.addChild(button("Continue", "fileContinue('" + state.continueURL() + "')"));
    }
    
    /**
     * The text is a resource key: the label is looked up under "FileMgr." plus that text. For
     * example, arrow("file-left", "Copy") gives the key "FileMgr.Copy>".
     */
    private HTMLElement button(String text, String onclick)
    {
    	HTMLElement b = new HTMLElement("input");
    	b.setAttribute("type", "submit");
    	b.setAttribute("onclick", "javascript:" + onclick);
    	b.setAttribute("value", I18N.SERVER.getString("FileMgr." + text));
    	return b;
    }
    
    /**
     * Points the label at the other panel. The left side gives "Copy>" and any other side gives
     * "<Copy".
     */
    private String arrow(String side, String text)
    {
        if (LEFT.equals(side))
        {
            return text + ">";
        }
        else
        {
            return "<" + text;
        }
    }
    
    private static final Logger m_Log = Logger.getLogger(FileManagementEngine.class);
    
    /**
     * Immutable state for the two-panel view. Both paths are kept, and side picks which one
     * current, withCurrent and continueURL address. Any side other than LEFT is treated as the
     * right.
     */
    private static class LeftRightState implements IState
    {
        public final String left;
        public final String right;
        public final String side;

        public LeftRightState(String left, String right, String side)
        {
            // All three constructor arguments, the side included, go through safe before they are
            // stored.
            this.left = safe(left);
            this.right = safe(right);
            this.side = safe(side);
        }

        @Override
        public String current()
        {
            if (LEFT.equals(side))
            {
                return left;
            }
            else
            {
                return right;
            }
        }
        
        @Override
        public String other()
        {
            if (LEFT.equals(side))
            {
                return right;
            }
            else
            {
                return left;
            }
        }

        @Override
        public IState withCurrent(String url)
        {
            if (FileManagementEngine.LEFT.equals(side))
            {
                return new LeftRightState(url, right, side);
            }
            else
            {
                return new LeftRightState(left, url, side);
            }
        }

        /**
         * The URL always encodes both paths whatever the side, so one URL rebuilds the whole
         * two-panel page.
         */
        @Override
        public String url()
        {
            return "/tool/file?left=" + URLUtil.encodePath(left)
                                      + "&right=" + URLUtil.encodePath(right);
        }
        
        @Override
        public String continueURL()
        {
            if (LEFT.equals(side))
            {
                return "/tool/repository" + URLUtil.encodePath(left);
            }
            else
            {
                return "/tool/repository" + URLUtil.encodePath(right);
            }
        }
        
        @Override
        public String side()
        {
            return this.side;
        }
        
        /**
         * The stored value is the result of HTMLUtil.safeRedirect, and current() returns it to
         * the repository lookups.
         */
        private String safe(String s)
        {
        	s = HTMLUtil.safeRedirect(s);
        	return s;
        }
    }

    /**
     * Single-panel state. It holds one path, has no other path, and always reports the LEFT side,
     * so its element ids and script calls use the left prefix.
     */
    private static class FullState implements IState
    {
        public final String url;

        public FullState(String url)
        {
            this.url = safe(url);
        }

        @Override
        public String current()
        {
            return this.url;
        }
        
        @Override
        public String other()
        {
            return "";
        }

        @Override
        public IState withCurrent(String url)
        {
            return new FullState(url);
        }

        /**
         * Reloads the page through the "full" parameter, which doGet checks before left and right.
         */
        @Override
        public String url()
        {
            return "/tool/file?full=" + URLUtil.encodePath(url);
        }

        @Override
        public String continueURL()
        {
            return "/tool/repository" + URLUtil.encodePath(url);
        }

        @Override
        public String side()
        {
            return LEFT;
        }
        
        private String safe(String s)
        {
        	s = HTMLUtil.safeRedirect(s);
        	return s;
        }
    }

    /**
     * Contract a panel is built from: the folder shown, the opposite panel's path, a copy with the
     * shown folder changed, the page URL that rebuilds the state, the URL for Continue, and the
     * side used in ids and script calls.
     */
    private static interface IState
    {
        public String current();
        
        public String other();

        public IState withCurrent(String url);

        public String url();

        public String continueURL();
        
        public String side();
    }
}
