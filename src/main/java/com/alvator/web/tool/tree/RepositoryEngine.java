/*
 * Serves an HTML browser over the repository returned by Elixir. GET requests are routed by path
 * info: an empty or "/" path lists the file systems, a folder path shows its breadcrumb trail and
 * children (or its add actions when mode=add), and a data file shows the actions its file type
 * offers. A multipart POST streams each uploaded file into the folder named by the path, creating
 * or overwriting children under a lock. It then redirects to a "ret" field when that field points
 * at this server. Pages are built as HTMLElement trees, with buildLabel making every link label
 * and two form builders turning IFileAction objects into forms.
 */
package com.alvator.web.tool.tree;

import com.alvator.arch.Elixir;
import com.alvator.arch.IServer;
import com.alvator.document.processor.ProcessorConfig;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.http.AddActionFactory;
import com.alvator.http.HttpFileTypeManager;
import com.alvator.http.IFileAction;
import com.alvator.http.IFileActionFactory;
import com.alvator.http.IFileType;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.repository.dbfs.ContentFileSystem;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.I18N;
import com.alvator.web.ServletUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLPage;
import com.alvator.web.html.HTMLTable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Keeps no per-request state; the only mutable field is the static form-id counter used when
 * building folder action links.
 */
public class RepositoryEngine extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	public static final String DISPLAY_NAME = "display-name";
	public static final String CONFIGURATION = "configuration";
	public static final String READ_ONLY = "read-only";
	public static final String TYPE = "type";
	
	/**
	 * Delegates to HttpFileTypeManager, so the result reflects every factory registered through
	 * the static methods below; outputActionsBar uses it for folder-level actions.
	 */
	public static List<IFileAction> getFileActions(FileObject fo) {
        return HttpFileTypeManager.getFileActions(fo);
    }

	/**
	 * Add a IFileActionFactory either when the factory is constructed
	 * in the framework.
	 * 
	 * NOTE: Every RepositoryEngine instance WILL use these factories
	 */
	public static void addFileActionFactory(IFileActionFactory faf) {
		HttpFileTypeManager.addFileActionFactory(faf);
	}

	/**
	 * Remove a IFileActionFactory before it is destroyed in the framework
	 */
	public static void removeFileActionFactory(IFileActionFactory faf) {
		HttpFileTypeManager.removeFileActionFactory(faf);
	}

	/**
	 * Return the IFileActionFactory with the given class
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getFileActionFactory(Class<T> cls) {
		return HttpFileTypeManager.getFileActionFactory(cls);
	}

	/**
	 * The request path selects the page: "" or "/" lists file systems, a folder renders its
	 * contents or add actions, and any other existing object renders its actions. For example "/"
	 * is mapped to "" before the empty check, so it reaches outputFilesystems rather than a
	 * lookup.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException 
	{
		Repository r = Elixir.get(Repository.class);
		String path = ServletUtil.getPathInfo(request);
		// Treat as the repository root
		if ("/".equals(path))
			path = "";

		if (StringUtil.notEmpty(path)) {
			// A null result means nothing exists at the path, which yields a localized 404
			// carrying the path as the message argument.
			FileObject fo = r.getFile(path);
			if (fo != null) {
				if (fo.isFolder()) {
					String mode = request.getParameter("mode");
					if ("add".equals(mode)) {
						outputAddActions(request, response, fo);
					} else {
						outputFolder(request, response, fo);
					}
				} else {
					outputActions(request, response, fo);
				}
			} else {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND,
				    "Error.FileNotFound", path);
			}
		} else {
			outputFilesystems(request, response, r);
		}
	}


	/**
	 * Only multipart requests are processed; any other POST returns without writing anything to
	 * the response.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
	    boolean isMultipart = ServletFileUpload.isMultipartContent(request);
	    if (isMultipart) {
	        doPostUpload(request, response); // fileupload
	    }
	}
	    
    /**
     * Answers 404 when the path names nothing. Parts are handled in stream order, so files that
     * come before a part with no usable file name are already written when the NoFilename error
     * aborts the request. A "ret" field only takes effect after every part has been read.
     */
    private void doPostUpload(HttpServletRequest request, HttpServletResponse response)
    throws IOException
    {
    	Repository r = Elixir.get(Repository.class);
    	String path = ServletUtil.getPathInfo(request);
		FileObject parent = r.getFile(path);
		if (parent == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		ServletFileUpload upload = new ServletFileUpload();
	    String ret = null;
    	try {
    	    // The streaming iterator reads the request body once, so each file part is fully
    	    // copied before the loop advances to the next part.
    	    FileItemIterator iter = upload.getItemIterator(request);
    	    while (iter.hasNext()) {
				FileItemStream item = iter.next();
    	        if (!item.isFormField()) {
					// Client-supplied names may carry directory prefixes; stripDirs keeps only the
					// last segment, and a name that is blank after trimming counts as missing.
					String name = stripDirs(item.getName());
					name = name.trim();
					if (name.length() > 0) {
						// Create or update the file
						FileObject fo = parent.getChild(name);
						if (fo == null) {
							fo = parent.createData(name);
						}
	
						// The lock is passed to getOutputStream and is released in the finally
						// block even when opening or copying fails.
						FileLock  lock = fo.lock();
						InputStream is = null;
						OutputStream os = null;
						try {
							is = item.openStream();
							os = fo.getOutputStream(lock);
						
							FileUtil.copyStream(is, os);
						
							// Closing inside the try lets a failing close reach the caller;
							// setting os to null stops the finally block from closing it a second
							// time.
							os.close();
							os = null;
						} finally {
							FileUtil.close(is);
							FileUtil.close(os);
							lock.releaseLock();
						}
					} else {
						// Couldn't get file name from header
						FileManagementActions.sendError(response, "FileMgr.NoFilename");
						return;
					}
    	        } else {
    	            String name = item.getFieldName();
    	            if ("ret".equals(name)) {
    	                InputStream is = item.openStream();
    	                // The field is decoded with the request's character encoding, or UTF-8
    	                // when the request declares none.
    	                ret = new String(FileUtil.loadBytes(is), request.getCharacterEncoding() != null ? request.getCharacterEncoding() : "UTF-8");
    	                is.close();
    	            }
    	        }
    	    }
    	} catch (FileUploadException e) {
    	    // A malformed multipart body produces a 400 and skips the redirect.
    	    e.printStackTrace();
    	    response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Upload Error");
    	    return;
        }
    	// Without a "ret" value, or when it points elsewhere, the response is left with no
    	// redirect and no body.
    	if (ret != null && isLocalTarget(request, ret))
    	    HTMLUtil.redirect(response, ret);
    }
    
	/**
	 * Add actions come from the registered AddActionFactory and are rendered on the same page
	 * layout that data files use for their actions.
	 */
	protected void outputAddActions(HttpServletRequest request, HttpServletResponse response,
	    FileObject folder)
    throws IOException
    {
		// Get "built-in" factories
	    AddActionFactory addFactory = getFileActionFactory(AddActionFactory.class);

	    List<IFileAction> actions = new ArrayList<IFileAction>();
	    addFactory.buildAddFileActions(folder, actions);

	    outputActions(folder, actions, request, response);
    }

	protected void outputFolder(HttpServletRequest request, HttpServletResponse response,
	    FileObject folder)
	throws IOException 
	{
		// Property buttons appear on the children only when the folder is backed by the content
		// file system.
		boolean showPropertiesAll = (folder instanceof ContentFileObject);
		// When a folder.html child exists it has already been written as the whole response, so no
		// generated page follows.
		if (showFolderHTML(request, response, folder) == false) {
			String repName = I18N.SERVER.getString("RepositoryEngine.RepositoryName");
			HTMLPage page = new HTMLPage(repName + ": " + folder.getPath());
			page.addStylesheet("/style/tree.css");
			page.addJavaScript("/tool/script/jquery-1.4.4.min.js");
			
			IServer server = Elixir.get(IServer.class);
			String user = server.getUserName();
			// The inline user definition is added before the tree script, so it comes earlier on
			// the page.
			page.addJavaScriptInline(defineUser(user, server.isAdmin()));
			page.addJavaScript("/tool/script/repository-tree.js");
	
			HTMLElement body = page.getBody();
			body.setAttribute("class", "repository-tree");

			outputActionsBar(folder, body);
			
			outputParents(folder, repName, body);
			outputChildren(folder, showPropertiesAll, body);
			
			response.setContentType("text/html");
            response.setCharacterEncoding("UTF-8");
			// Folder listings change as files are uploaded, so caching is turned off for them.
			ServletUtil.setNoCache(response);
			page.write(response.getWriter());
		}
	}
	
	/**
	 * When no action applies to the folder, no bar element is added at all.
	 */
	private void outputActionsBar(FileObject folder, HTMLElement body)
    {
	    List<IFileAction> actions = getFileActions(folder);
	    if (actions.size() > 0) {
	    	HTMLElement div = new HTMLElement("div");
	    	div.setAttribute("class", "folder-actions");
	    	for (IFileAction fa : actions) {
	    		div.addChild(outputActionFormLink(fa));
	    	}
	    	body.addChild(div);
	    }
    }

	/**
	 * Ancestors are pushed from the folder upward and popped afterwards, so breadcrumbs read
	 * root-first. For folder b inside a, b is pushed and then a, and a is popped and emitted
	 * before b. The repository root label always comes first and links to the file-system list.
	 */
	protected static void outputParents(FileObject folder, String repName, HTMLElement body) {
		HTMLElement div = new HTMLElement("div");
		div.setAttribute("class", "parents");

		Stack<FileObject> parents = new Stack<>();
        for (FileObject parent = folder; parent != null; parent = parent.getParent()) {
        	parents.push(parent);
        }
        String url;

        url = "/tool/repository";
		HTMLElement top = new HTMLElement("div");
		top.setAttribute("class", "root parent");
		buildLabel(top, "/img/greenstar.png", repName, "/tool/repository", null, 0, false);
		div.addChild(top);

        while (parents.size() > 0) {
        	FileObject p = parents.pop();
        	// Each breadcrumb links back into this servlet with the encoded repository path
        	// appended.
        	String purl = "/tool/repository" + URLUtil.encodePath(p.getPath());
    		HTMLElement item = new HTMLElement("div");
    		item.setAttribute("class", "parent");
			buildLabel(item, "/img/folderopen.gif", p.getName(), purl, p, 0, false);
			div.addChild(item);
        }
		
		body.addChild(div);
	}

	/**
	 * Each child becomes a div classed "leaf" or "folder". Objects with the extension sos or bak,
	 * and names ending in .rml.html, are skipped; the extension check is case-sensitive. Data
	 * files link through their file type, with the txt type as fallback; folders link back into
	 * this servlet.
	 */
	protected static void outputChildren(FileObject folder, boolean showPropertiesAll, HTMLElement body) {
		HTMLElement div = new HTMLElement("div");
		div.setAttribute("class", "children");

		List<FileObject> children = java.util.Arrays.asList(folder.getChildren());
		for (FileObject fo : children) {

			String ext = fo.getExtension();
			if ("sos".equals(ext) || "bak".equals(ext))
				continue;
			String name = fo.getName();
			// Skip .rml.html files
			if (name.endsWith(".rml.html"))
				continue;

    		HTMLElement child = new HTMLElement("div");
	        if (fo.isData()) {
	        	// Leaf node
	        	child.setAttribute("class", "leaf");
				IFileType ft = RepositoryTree.getFileType(ext);
				if (ft == null)
					ft = RepositoryTree.getFileType("txt");

				String link = ft.buildLink(fo);
				// If Docx ...
				if (fo.getExtension().toLowerCase().equals("docx")) {
					buildLabel(child, ft.getImageName(), name, link, fo, 0, false);
					
					// Without the license, a docx file shows only its main label.
					if(ProcessorConfig.isDocXProcessorLicensed()){					
						// Add links to preview this object in docx, pdf, xps and zip format
						buildLabel(child, null, "<docx>", link + "&format=docx&elx.disposition=inline", fo, 0, false);
						buildLabel(child, null, "<pdf>", link + "&format=pdf&elx.disposition=inline", fo, 0, false);
						buildLabel(child, null, "<xps>", link + "&format=xps&elx.disposition=inline", fo, 0, showPropertiesAll);
						buildLabel(child, null, "<zip>", link + "&format=docx_pdf_zip&elx.disposition=inline", fo, 0, showPropertiesAll);
					}
				} else {
					buildLabel(child, ft.getImageName(), name, link, fo, 0, showPropertiesAll);
				}
	        } else {
	        	String url = "/tool/repository" + URLUtil.encodePath(fo.getPath());
	        	child.setAttribute("class", "folder");
				buildLabel(child, "/img/folder.gif", name, url, fo, 0, showPropertiesAll);
	        }
			div.addChild(child);
		}
		
		body.addChild(div);
	}

	/**
	 * Returns true only after folder.html has been streamed to the response. The request parameter
	 * folder.html=ignore, compared case-insensitively, forces the generated listing even when the
	 * file exists. The content type and encoding are set before the output stream is obtained.
	 */
	private boolean showFolderHTML(HttpServletRequest request, HttpServletResponse response,
	    FileObject folder)
    throws FileNotFoundException, IOException
    {
	    // folder.html provides a way for users to provide/override the default FolderView output
		String flag = request.getParameter("folder.html");

		if ("ignore".equalsIgnoreCase(flag))
			return false;
		
		FileObject specialHTML = folder.getChild("folder.html");
		if (specialHTML != null) {
            response.setContentType("text/html");
            response.setCharacterEncoding("UTF-8");
            InputStream is = null;
            OutputStream os = null;
	        try {
	            is = specialHTML.getInputStream();
	            os = response.getOutputStream();
	            ServletUtil.copy(is, os);
	        } finally {
	            FileUtil.close(is);
	            FileUtil.close(os);
	        }

			return true;
		}
	    return false;
    }

	/**
	 * Lists one folder entry per file system, each linked by its name under /tool/repository/. The
	 * properties button appears only for content file systems, using each file system's root for
	 * the properties link.
	 */
	protected void outputFilesystems(
		HttpServletRequest request, HttpServletResponse response, Repository repository)
	throws IOException 
	{
		String repName = I18N.SERVER.getString("RepositoryEngine.RepositoryName");
		HTMLPage page = new HTMLPage(repName);
		page.addStylesheet("/style/tree.css");
		page.addJavaScript("/tool/script/jquery-1.4.4.min.js");
		
		IServer server = Elixir.get(IServer.class);
		String user = server.getUserName();
		page.addJavaScriptInline(defineUser(user, server.isAdmin()));
		page.addJavaScript("/tool/script/repository-tree.js");

		HTMLElement body = page.getBody();
		body.setAttribute("class", "repository-tree");

		HTMLElement div = new HTMLElement("div");
		div.setAttribute("class", "parents");

		HTMLElement top = new HTMLElement("div");
		top.setAttribute("class", "root parent");
		String url = "/tool/repository";
		buildLabel(top, "/img/greenstar.png", repName, "/tool/repository", null, 0, false);
		div.addChild(top);
		
		body.addChild(div);

		HTMLElement cdiv = new HTMLElement("div");
		cdiv.setAttribute("class", "children");

		List<FileSystem> fss = repository.getFileSystems();
        for (Iterator<FileSystem> it=fss.iterator(); it.hasNext();) {
            FileSystem fs = it.next();
            // For a file system named docs this produces /tool/repository/docs, which doGet then
            // resolves through Repository.getFile.
            String fsUrl = "/tool/repository/" + URLUtil.encodePath(fs.getName());
    		HTMLElement child = new HTMLElement("div");
    		child.setAttribute("class", "folder");

			buildLabel(child, "/img/folder.gif", fs.getName(), fsUrl, fs.getRoot(),
				0, fs instanceof ContentFileSystem);
			cdiv.addChild(child);
        }
        
		body.addChild(cdiv);

        response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");
		page.write(response.getWriter());
	}

	/**
	 * The file type is chosen by extension with the same txt fallback that outputChildren uses, so
	 * the listing link and the action page agree on the type.
	 */
	protected void outputActions(HttpServletRequest request, HttpServletResponse response,
	    FileObject fo)
	throws IOException 
	{
		String ext = fo.getExtension();
		IFileType ft = RepositoryTree.getFileType(ext);
		if (ft == null)
			ft = RepositoryTree.getFileType("txt");
		List<IFileAction> actions = ft.getFileActions(fo);
		outputActions(fo, actions, request, response);
	}

	/**
	 * Renders the object's path as a title followed by one block per action. An empty list
	 * produces a localized notice saying that actions are controlled by the license.
	 */
	protected void outputActions(FileObject fo,
	    List<IFileAction> actions, HttpServletRequest request, HttpServletResponse response)
	throws IOException 
	{
		HTMLPage page = new HTMLPage(fo.getName());
		page.addStylesheet("/accolades/css/file-actions.css");
		page.addJavaScript("/tool/script/jquery-1.4.4.min.js");
		
		IServer server = Elixir.get(IServer.class);
		String user = server.getUserName();
		page.addJavaScriptInline(defineUser(user, server.isAdmin()));
		page.addJavaScript("/tool/script/repository-actions.js");

		HTMLElement body = page.getBody();
		body.setAttribute("class", "repository-file-actions");
		
		HTMLElement title = new HTMLElement("div");
		title.setAttribute("class", "file-action-title");
		title.addText(fo.getPath());
		body.addChild(title);
		
		if (actions.size() == 0) {
			HTMLElement none = body.addChild(new HTMLElement("div"));
			Locale locale = ServletUtil.getResponseLocale(request);
			String noActions = ServletUtil.getLocalizedErrorMessage(locale, "Error.NoActionAvailable");
			String noActionLicense = ServletUtil.getLocalizedErrorMessage(locale, "Error.ActionsControlledLicense");
			// The localized messages are inserted as raw HTML, not escaped text.
			none.addRawText("<br><b>" + noActions + "</b><br><small>" + noActionLicense + "</small>");
		}
		
		for (IFileAction a : actions) {
			// The "file" prefix gives the class names file-action, file-action-image,
			// file-action-form and file-action-description.
			body.addChild(outputFileAction("file", a));
		}

		ServletUtil.setNoCache(response);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		page.write(response.getWriter());
	}

	/**
	 * The image and description parts are added only when the action supplies non-empty values;
	 * the form is always present.
	 */
	private HTMLElement outputFileAction(String type, IFileAction a) {
		HTMLElement div = new HTMLElement("div");
		div.setAttribute("class", type + "-action");
		
		String imgURL = a.getImageURL();
		if (StringUtil.notEmpty(imgURL)) {
			HTMLElement img = new HTMLElement("img");
			img.setAttribute("class", type + "-action-image");
			img.setAttribute("src", imgURL);
			img.setAttribute("alt", a.getName());
			div.addChild(img);
		}
		
		div.addChild(outputActionForm(type + "-action-form", a));

		String descText = a.getDescription();
		if (StringUtil.notEmpty(descText)) {
			HTMLElement desc = new HTMLElement("div");
			desc.setAttribute("class", type + "-action-description");
			desc.addText(a.getDescription());
			div.addChild(desc);
		}

		return div;
	}

	/**
	 * Every action parameter becomes a hidden input, so submitting the form sends them with the
	 * method and URL the action names; the submit button shows the action name.
	 */
	protected HTMLElement outputActionForm(String cls, IFileAction a) {
		HTMLElement form = new HTMLElement("form");
		form.setAttribute("class", cls);
		form.setAttribute("method", a.getActionMethod());
		form.setAttribute("action", a.getActionURL());

		for (Map.Entry<String, String> param : a.getActionParameters().entrySet()) {
			HTMLElement hidden = new HTMLElement("input");
			hidden.setAttribute("type", "hidden");
			hidden.setAttribute("name", param.getKey());
			hidden.setAttribute("value", param.getValue());
			form.addChild(hidden);
		}

		HTMLElement submit = new HTMLElement("input");
		submit.setAttribute("type", "submit");
		submit.setAttribute("value", a.getName());
		form.addChild(submit);
		return form;
	}
	
	/**
	 * Builds a form like outputActionForm, but submits it through a text link. The form gets a
	 * unique name from nextId so the onclick handler can reach it as document.formidN.
	 */
	protected HTMLElement outputActionFormLink(IFileAction a) {
		HTMLElement form = new HTMLElement("form");
		form.setAttribute("class", "folder-action-form");
		String id = "formid" + nextId();
		form.setAttribute("name", id);
		form.setAttribute("method", a.getActionMethod());
		form.setAttribute("action", a.getActionURL());

		for (Map.Entry<String, String> param : a.getActionParameters().entrySet()) {
			HTMLElement hidden = new HTMLElement("input");
			hidden.setAttribute("type", "hidden");
			hidden.setAttribute("name", param.getKey());
			hidden.setAttribute("value", param.getValue());
			form.addChild(hidden);
		}

		HTMLElement submit = new HTMLElement("a");
		submit.setAttribute("class", "elx-hyperlink");
		// Prevent a page reload by providing a link which is handled by a javascript
		// onclick handler.
		submit.setAttribute("href", "#" + a.getName());
		// For the third form built since the class loaded, the handler is
		// javascript:document.formid3.submit().
		submit.setAttribute("onclick", "javascript:document." + id + ".submit()");
		submit.addText(a.getName());
		form.addChild(submit);
		return form;
	}
	

	// Static helper methods
	public static void buildLabel(HTMLElement parent,
	    String icon, String label, String onclick, FileObject fo, int depth, boolean showProperties)
	{
		// Builds a label anchor whose href is the onclick argument, with an optional icon and a
		// text span. When showProperties is set, the label and a button linking to /repository
		// plus the object's path with mode=properties&view=html share a one-row table. In that
		// case fo must be non-null. The depth argument is not read.
		HTMLElement div = new HTMLElement("a");
		div.setAttribute("class", "label");
		if (StringUtil.notEmpty(onclick))
			div.setAttribute("href", onclick);
		
		if (StringUtil.notEmpty(icon)) {
			HTMLElement img = new HTMLElement("img");
			img.setAttribute("class", "label-icon");
			img.setAttribute("src", icon);
			div.addChild(img);
		}
		
		HTMLElement span = new HTMLElement("span");
		span.setAttribute("class", "label-text");
		span.addText(label);
		div.addChild(span);
		
		if (showProperties) {
			HTMLTable propTable = new HTMLTable();
			propTable.setAttribute("class", "prop-table");
			propTable.addRow();
			propTable.addCell(div);
			
			HTMLElement anchorProperties = new HTMLElement("a");
			assert(fo != null);
			String propURL = "/repository" + fo.getPath() + "?mode=properties&view=html";
			anchorProperties.setAttribute("href", propURL);
			anchorProperties.setAttribute("class", "button");
			propTable.addCell(anchorProperties);
			parent.addChild(propTable);
		}
		else
			parent.addChild(div);		
	}

	/////////////////////////////////////////////////////////////////////
	// Helpers
	/////////////////////////////////////////////////////////////////////
	
	private static String defineUser(String user, boolean admin) {
		// Escape the user name so it stays inside the JavaScript string literal
		String safeUser = user == null ? null
		    : user.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
		// Builds an inline script that defines the global elx.repository with the escaped user
		// name and an admin flag. For example the user a'b gives user: 'a\'b'. A null user is
		// concatenated as the quoted text 'null', and admin appears as the literal true or false.
		StringBuilder sb = new StringBuilder();
		sb.append("elx = {};\n");
		sb.append("elx.repository = { user: '" + safeUser + "', admin: " + admin + "};\n");
		return sb.toString();
	}

	private static boolean isLocalTarget(HttpServletRequest request, String target) {
		// Backslashes become slashes, so a target starting with two backslashes is checked like
		// the scheme-relative "//" form.
		String t = target.trim().replace('\\', '/');
		int colon = t.indexOf(':');
		// A scheme is a letter followed by letters, digits, '+', '.' or '-' before the first
		// colon; a colon at index 0, or text before it that fails the pattern, counts as no
		// scheme.
		boolean hasScheme = colon > 0 && t.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*");
		if (!hasScheme && !t.startsWith("//"))
			return true;
		try {
			URI uri = new URI(t);
			String scheme = uri.getScheme();
			if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
				return false;
			// A scheme-relative target parses with a null scheme, so only the host comparison
			// decides it.
			return uri.getHost() != null && uri.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Cuts through the last backslash, then through the last slash, so both separator styles are
	 * removed. For example dir\sub/file.txt becomes sub/file.txt and then file.txt.
	 */
	private static String stripDirs(String name) {
		int idx = name.lastIndexOf("\\");
		if (idx >= 0) {
			name = name.substring(idx + 1);
		}
		int idx2 = name.lastIndexOf("/");
		if (idx2 >= 0) {
			name = name.substring(idx2 + 1);
		}
		return name;
	}

	/**
	 * The counter is static, so ids stay unique across all instances and requests. It is
	 * incremented before it is returned, so the first id is formid1.
	 */
	static private int m_FormId = 0;
	private int nextId() {
		return ++m_FormId;
	}
}
