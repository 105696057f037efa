/*
 * Serves a file repository over HTTP, dispatching each verb on the request's path info to
 * operations on the Repository obtained from Elixir. GET and HEAD read a data file, a folder
 * listing or the list of filesystems; PUT creates or overwrites data, folders or whole
 * filesystems; DELETE removes files or filesystems. POST either streams a multipart upload into a
 * folder or dispatches on the action and mode parameters to paste, rename, refresh, property edits
 * or compaction. Writes to a file object happen between lock() and releaseLock() on that object,
 * and filesystem-level changes require a Boolean "admin" session attribute. Rendering is handed to
 * RepositoryHTML, RepositoryXML, ContentHTML and ContentXML.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.arch.mime.MIMETypes;
import com.alvator.ers2.db.FSManagement;
import com.alvator.ers2.util.HTMLUtil;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.jetty.IJettyLauncher;
import com.alvator.repository.ERRepository;
import com.alvator.repository.PasteUtil;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.http.HttpRequestContext;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.eclipse.jetty.io.EofException;

public class RepositoryEngine extends MonitoredServlet 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Custom response header carrying the file's lastModified() value as a decimal string;
	 * addHeaders sets it for data files only.
	 */
	public static final String HDR_LAST_MODIFIED = "X-Elx.LastModified";
	/**
	 * Custom response header carrying the MIME type that MIMETypes gives for the file extension;
	 * it is sent only when that lookup is non-empty.
	 */
	public static final String HDR_MIME_TYPE = "X-Elx.MIMEType";
	
	/**
	 * Charset for text responses and for decoding PUT and DELETE requests, and the fallback for
	 * decoding the upload "ret" field.
	 */
	public static final String ENCODING = "UTF-8";
	
	public RepositoryEngine()
		{ super("repertoire", "repository"); }

   	/**
   	 * Answers with the custom headers only and no body. A missing file gives 404. An empty path
   	 * sends nothing, and a folder gets no custom headers because addHeaders skips non-data
   	 * objects.
   	 */
   	public void doHead(HttpRequestContext cxt)
    	{
			Repository r = Elixir.get(Repository.class);
			String path = getPathInfo(cxt.request());
			// A bare "/" is turned into an empty path so that the repository root is treated the
			// same as a request with no path info.
			if ("/".equals(path)) path = "";
			if (StringUtil.notEmpty(path)) {
				FileObject fo = r.getFile(path);
				if (fo != null) {
					addHeaders(cxt.response(), fo);
				} else {
					cxt.sendError(HttpServletResponse.SC_NOT_FOUND);
				} 
			}
   		}
    
    /**
     * Chooses the output from the path and the mode parameter: properties view, raw data, folder
     * listing, or the filesystem list when the path is empty.
     */
    public void doGet(HttpRequestContext cxt) throws IOException 
    	{
			try
			{
        Repository r = Elixir.get(Repository.class);
        String path = getPathInfo(cxt.request());
        if ("/".equals(path)) path = "";
        if (StringUtil.notEmpty(path)) {
        FileObject fo = r.getFile(path);
						if (fo != null) {
				        String mode = ServletUtil.getParameter(cxt.request(), "mode");
		            	// The properties view casts the file to ContentFileObject. If the object
		            	// is of another kind, the cast fails inside the try and is reported as a
		            	// 403 with the exception message.
		            	if ("properties".equals(mode)) {
		            		String view = ServletUtil.getParameter(cxt.request(), "view");
						    try {
		            			cxt.response().setCharacterEncoding(ENCODING);
		            			cxt.response().setContentType("text/html");
		            			// view=html renders the properties through ContentHTML with the
		            			// request's properties; any other view value, including none, uses
		            			// the XML form.
		            			if ("html".equals(view))
        	   						{
							     	ContentHTML.doGet((ContentFileObject)fo, ServletUtil.getProperties(cxt.request()), cxt.response().getWriter());
									}
		            			else
		            				ContentXML.doGet((ContentFileObject)fo, cxt.response());	    
        }
						catch (Exception e)
							{ ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.InternalServerError", e.getMessage()); }	        	    
		            }
        	    	else if (fo.isData()) 
							outputData(cxt.response(), fo);
        	    	else
        	    		outputFolder(cxt.request(), cxt.response(), fo);
						}
						else
        	    	ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", path);
				}
        else
            outputFilesystems(cxt.request(), cxt.response(), r);
			}
		catch (EofException ex)
			{ m_Log.info("EofException while writing data - the client closed the connection."); }
	 }

   protected void outputData(HttpServletResponse response, FileObject data) throws IOException
    	{
        // Content-Length is set only when the "File-Length" attribute is present; otherwise the
        // container decides how to frame the body.
        Number len = (Number)data.getAttribute("File-Length");
        if (len != null)
        	response.setContentLength(len.intValue());
        addHeaders(response, data);
        String ext = data.getExtension();
        // MIME type resolution tries three sources in order: the MIMETypes table, then the Jetty
        // launcher if one is registered, then application/octet-stream. An extension found in
        // neither lookup is served as octet-stream.
        String mimeType = MIMETypes.getMimeType(ext);
        if (mimeType == null) {
            IJettyLauncher jetty = Elixir.get(IJettyLauncher.class);
            if (jetty != null)
	            mimeType = jetty.getMimeTypeForExtension(ext);
        } 
        if (mimeType == null)
        	mimeType = "application/octet-stream";

        InputStream is = null;
        OutputStream os = null;
        try {	
        	is = data.getInputStream();
            os = response.getOutputStream();
        					if (mimeType.startsWith("text/"))
        							response.setCharacterEncoding(ENCODING);
            				response.setContentType(mimeType);
        					FileUtil.copyStream(is, os);
    				} finally {
        						// Both streams are closed in finally, so a failed copy still
        						// releases the file's input stream.
        						FileUtil.close(is);
        						FileUtil.close(os);
    				}
    }
	
    /**
     * mode missing or "html" gives an HTML page, "xml" and "tree" give XML forms, and any other
     * value writes nothing.
     */
    protected void outputFolder(HttpServletRequest request, HttpServletResponse response, FileObject folder) throws IOException
    	{
        String mode = ServletUtil.getParameter(request, "mode");
        if (mode == null || "html".equals(mode))
            RepositoryHTML.outputFolderHTML(response, folder);
       	else if ("xml".equals(mode))
            RepositoryXML.outputFolderXML(response, folder);
        else if ("tree".equals(mode))
            RepositoryXML.outputFolderTree(response, folder);
    }

    /**
     * Uses the same mode switch as outputFolder, applied to the whole repository.
     */
    protected void outputFilesystems(HttpServletRequest request, HttpServletResponse response, Repository sr) throws IOException
    	{
        String mode = ServletUtil.getParameter(request, "mode");
        if (mode == null || mode.equals("html"))
            RepositoryHTML.outputFilesystemsHTML(response, sr);
        else if (mode.equals("xml"))
            RepositoryXML.outputFilesystemsXML(response, sr);
        else if (mode.equals("tree"))
            RepositoryXML.outputFilesystemsTree(response, sr);
    }

    public void doPost(HttpRequestContext cxt) throws ServletException, IOException
    	{
        // Multipart bodies are file uploads; everything else is a parameter-driven action.
        boolean isMultipart = ServletFileUpload.isMultipartContent(cxt.request());
        if (isMultipart)
            doPostUpload(cxt);
        else
            doPostAction(cxt);
    }

    /**
     * The path is used as given, without the "/" normalisation, and must name an existing object
     * that becomes the parent of the uploaded files. The parts are read in stream order. Each file
     * part is written to a child named after its trimmed submitted file name; a missing child is
     * created and an existing one is overwritten. The "ret" form field is kept as a redirect
     * target for after the loop.
     */
    private void doPostUpload(HttpRequestContext cxt) throws IOException
    	{
        Repository r = Elixir.get(Repository.class);
        String path = getPathInfo(cxt.request());
        FileObject parent = r.getFile(path);
        if (parent == null)
        	{
            ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", path);
            return;
        	}
        ServletFileUpload upload = new ServletFileUpload();
        String ret = null;
        try 
        	{
            FileItemIterator iter = upload.getItemIterator(cxt.request());
            while (iter.hasNext())
            	{
                FileItemStream item = iter.next();
                if (!item.isFormField())
                	{
                    String name = item.getName().trim();
                    // Parts whose file name is blank after trimming, such as an empty file input,
                    // are skipped.
                    if (name.length() > 0)
                    	{
                        FileObject child = parent.getChild(name);
                        if (child == null)
                            child = parent.createData(name);
                        // The lock is held for the whole write. The nested finally blocks close
                        // the output stream, then the input stream, then release the lock, even
                        // when the copy fails.
                        FileLock lock = child.lock();
                        try 
                        	{
                            InputStream is = item.openStream();
                            try
                            	{
                                OutputStream os = child.getOutputStream(lock);
                                try
                                	{ FileUtil.copyStream(is, os); }
                                finally
                                	{ os.close(); }
                            	}
                            finally
                            	{ is.close(); }
                        	}
                        finally 
                        	{ lock.releaseLock(); }
                    	}
                }
                else
                	{
                    String name = item.getFieldName();
                    if ("ret".equals(name))
                    	{
                        InputStream is = item.openStream();
                        String enc = cxt.request().getCharacterEncoding();
                        // The target is decoded with the request's character encoding, or UTF-8
                        // when none is declared.
                        ret = new String(FileUtil.loadBytes(is), enc != null ? enc : ENCODING);
                        is.close();
                  	}
            	}
        	}
    	}
    catch (FileUploadException e)
    	{
        e.printStackTrace();
        // A malformed multipart body is answered with 400 "Upload Error".
        cxt.response().sendError(HttpServletResponse.SC_BAD_REQUEST, "Upload Error");
    	}
    // The redirect is sent only when "ret" was supplied and passes the local-target check.
    if (ret != null && isLocalRedirect(cxt.request(), ret))
        HTMLUtil.redirect(cxt.response(), ret);
    }

    /**
     * Accepts relative targets and absolute http or https URLs whose host equals the request's
     * server name. Any control character below 0x20 or DEL rejects the target.
     */
    private static boolean isLocalRedirect(HttpServletRequest request, String target)
    	{
        String t = target.trim();
        for (int i = 0; i < t.length(); i++)
            if (t.charAt(i) < 0x20 || t.charAt(i) == 0x7f)
                return false;
        // Targets starting with "//", "\" or "/\" are refused here because they are not plain
        // relative paths.
        if (t.startsWith("//") || t.startsWith("\\") || t.startsWith("/\\"))
            return false;
        int colon = t.indexOf(':');
        int end = t.length();
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '/' || c == '?' || c == '#') { end = i; break; }
        }
        if (colon < 0 || colon > end)
            return true;
        try {
            URI uri = new URI(t);
            String scheme = uri.getScheme();
            // Only the scheme and the host are compared, with the host matched case-insensitively.
            // A "mailto:x" target fails the scheme test and is refused.
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null
                && uri.getHost().equalsIgnoreCase(request.getServerName());
        } catch (URISyntaxException e) {
            return false;
        }
    }

   /**
    * The action parameter takes precedence over mode: paste, rename and refresh each return at
    * once. Otherwise mode=properties posts property edits and mode=compact compacts storage. Any
    * other combination writes nothing.
    */
   private void doPostAction(HttpRequestContext cxt) throws IOException
    	{
      	String action = ServletUtil.getParameter(cxt.request(), "action");
        String mode = ServletUtil.getParameter(cxt.request(), "mode");
        if ("paste".equals(action))
        	{ paste(cxt); return; }
        if ("rename".equals(action))
        	{ rename(cxt); return; }
        if ("refresh".equals(action))
        	{ refresh(cxt); return; }
       	if ("properties".equals(mode)) 
        	{
        		Repository r = Elixir.get(Repository.class);
    			String path = getPathInfo(cxt.request());
				if ("/".equals(path)) path = "";
        		if (StringUtil.notEmpty(path)) {
					// The parameter entries are read as raw Objects and cast to String keys and
					// String[] values, building the typed map that ContentHTML.doPost takes.
					Map<String, String[]> paramMap = new HashMap<String, String[]>();
					for (Object e : cxt.request().getParameterMap().entrySet())
					{
						Map.Entry<?, ?> entry = (Map.Entry<?, ?>)e;
						paramMap.put((String)entry.getKey(), (String[])entry.getValue());
					}
					// The target is cast to ContentFileObject. Only IOException is turned into a
					// 403 here, so other failures propagate to the caller.
					try
					{ ContentHTML.doPost((ContentFileObject)r.getFile(path), paramMap, cxt.response().getWriter()); }
			        catch (IOException ex)
			        { ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.InternalServerError", ex.getMessage()); }	
			    }
        	}
        else if ("compact".equals(mode))
        	compactFS(cxt);
       }

    /**
     * action=update with mode=filesystem replaces a filesystem definition, while action=update
     * with any other mode returns with no output. Otherwise an existing data file is overwritten
     * with the body. An existing folder is refused unless the path ends in "/", in which case
     * nothing happens. A missing object is created as a filesystem, a folder or a data file,
     * depending on the path's shape.
     */
    public void doPut(HttpRequestContext cxt) throws ServletException, IOException
    	{
      	String action = ServletUtil.getParameter(cxt.request(), "action");
        String mode = ServletUtil.getParameter(cxt.request(), "mode");
        if ("update".equals(action))
        	{
        		if ("filesystem".equals(mode))
        			updateFS(cxt);
        		return;
       		}
        Repository r = Elixir.get(Repository.class);
        cxt.request().setCharacterEncoding(ENCODING);
        String path = getPathInfo(cxt.request());
        if ("/".equals(path)) path = "";
        if (StringUtil.notEmpty(path)) {		
		        FileObject fo = r.getFile(path);
						if (fo != null) {
				        if (fo.isData()) {
            					try {
												putData(fo, cxt);
        			        addHeaders(cxt.response(), fo);
    							}
            					catch (IOException ex)
            						{ ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.CannotUpdateFile", ex.getMessage()); }
        				}
        						else if (!path.endsWith("/"))
        							ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_BAD_REQUEST, "Error.FileAlreadyExists", fo.getName());
						}
						else {
					    	// Searching from index 1 skips the leading slash. "/docs" gives -1,
					    	// and "/docs/" gives 5, which equals length-1, so both count as one
					    	// segment. "/docs/a.txt" also gives 5 but is not at the end, so it
					    	// creates a file.
					    	int idx = path.indexOf("/", 1);
					    	// a path with only one segment names a new filesystem
        					if (idx == -1 || idx == path.length() - 1) {
							    // getSession(true) creates a session when there is none; a new
							    // session has no "admin" attribute and so gets the 403.
							    HttpSession session = cxt.request().getSession(true);
        				    	Boolean isAdmin = (Boolean)session.getAttribute("admin");
        				    	if (Boolean.TRUE.equals(isAdmin)) {
							    	// Drops the leading slash, so "/docs" becomes the filesystem
							    	// name "docs". The request body is read as an XML document
							    	// that describes the new filesystem.
							    	path = path.substring(1);     
            						InputStream is = null;
    		    				    try {
	        						    is = cxt.request().getInputStream();
    	    						    Document doc = ServletUtil.readDocument(is);
        							    RepositoryXML.createFileSystem(doc, path);
	    						    } catch (SQLException ex)
            						    { throw new IOException("Error creating filesystem \"" + path + "\": " + ex); }
            					    finally	{ FileUtil.close(is); }
							} else
							    ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.AccessDenied.AddNewFileSystem");
    						}
           					else {
           						// A trailing slash asks for a folder; anything else asks for a
           						// data file.
           						if (path.endsWith("/")) {
            						try
    	        	        			{ r.createFolder(path); }
    	        	    				catch (IOException ex)
        	    					{ ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.CannotCreateFolder", path); }
    							}
								else {
        	   		 				try {
        								fo = r.createData(path);
               						} catch (IOException ex)
           						    { ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.CannotCreateFile", path); return; }
            						// The body is copied only when Content-Length is positive. An
            						// empty body, or one of unknown length reported as -1, leaves
            						// the new file empty.
            						if (cxt.request().getContentLength() > 0)
            							putData(fo, cxt);
            						addHeaders(cxt.response(), fo);
        						} 	
           					}
						}
        				} else
            				ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_BAD_REQUEST, "Error.NoRepositoryPath");
       	}
        
    public void doDelete(HttpRequestContext cxt) throws ServletException, IOException
    	{
        // A found object with no parent is a filesystem root and needs the admin attribute; any
        // other object is deleted under its own lock. A missing object gives 404, and an empty
        // path gives 400.
        Repository r = Elixir.get(Repository.class);
        cxt.request().setCharacterEncoding(ENCODING);
        String path = getPathInfo(cxt.request());
        if ("/".equals(path)) path = "";
        if (StringUtil.notEmpty(path)) {
   		        FileObject fo = r.getFile(path);
		        if (fo != null) {
   	        		if (fo.getParent() == null) {
 	        			HttpSession session = cxt.request().getSession(true);
        				Boolean isAdmin = (Boolean)session.getAttribute("admin");
        				if (Boolean.TRUE.equals(isAdmin)) {
							// Strips one leading and one trailing slash to get the filesystem
							// name, so "/docs/" becomes "docs".
							if (path.startsWith("/"))
								path = path.substring(1);
							if (path.endsWith("/"))
								path = path.substring(0, path.length() - 1);
            				// The filesystem is first removed from the in-memory repository and
            				// then deleted from the database by name. A SQL failure at the second
            				// step is rethrown as an IOException, and an unknown name does
            				// nothing.
            				FileSystem fs = r.getFileSystem(path);
          					if (fs != null) {
	         		    		((ERRepository)r).removeFileSystem(fs);
            					try
            						{ FSManagement.deleteFSByName(path); }
            					catch (SQLException ex)
           						{ throw new IOException("Error deleting filesystem \"" + path + "\": " + ex); }
        					}
    		        	}
    					else
        	   				ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.AccessDenied.DeleteFileSystem");
        			}
            		else {
            			FileLock lock = fo.lock();
            			try
            				{ fo.delete(lock); }
       	            	finally
       	            		{ lock.releaseLock(); }
       	        	}
        		} else
        			ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", path);
        	} else
            	ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_BAD_REQUEST, "Error.NoRepositoryPath");
       }

	 /**
	  * Admin-only. The leading slash is dropped to give the filesystem name, and the XML body is
	  * passed to RepositoryXML.updateFileSystem. An empty path writes nothing.
	  */
	 protected void updateFS(HttpRequestContext cxt) throws IOException 
	 	{
        cxt.request().setCharacterEncoding(ENCODING);
        String path = getPathInfo(cxt.request());
        if ("/".equals(path)) path = "";
        if (StringUtil.notEmpty(path)) {
    		HttpSession session = cxt.request().getSession(true);
        	Boolean isAdmin = (Boolean)session.getAttribute("admin");
        	if (Boolean.TRUE.equals(isAdmin)) {
		        path = path.substring(1);     
            	InputStream is = null;
		        try {
		    		is = cxt.request().getInputStream();
	    			Document doc = ServletUtil.readDocument(is);
	    			RepositoryXML.updateFileSystem(doc, path);
				} catch (SQLException ex)
            		{ throw new IOException("Error update filesystem \"" + path + "\": " + ex); }
        				finally	{ FileUtil.close(is); }
        				} else
		    	ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.AccessDenied.UpdateFileSystem");
        	}
		}

	 /**
	  * With a path, only the filesystem holding that file is compacted, and only when it is a
	  * LocalFileSystem; other kinds get 406. Without a path, every LocalFileSystem in the
	  * repository is compacted and other kinds are skipped. Both branches require the admin
	  * attribute.
	  */
	 protected void compactFS(HttpRequestContext cxt) throws IOException 
    	{
        cxt.request().setCharacterEncoding(ENCODING);
        String path = getPathInfo(cxt.request());
        if ("/".equals(path)) path = "";
        if (StringUtil.notEmpty(path)) {
    		HttpSession session = cxt.request().getSession(true);
        	Boolean isAdmin = (Boolean)session.getAttribute("admin");
        	if (Boolean.TRUE.equals(isAdmin)) {
        		Repository r = Elixir.get(Repository.class);
		    	FileObject fo = r.getFile(path);
		    	if (fo != null) {
				    FileSystem fs = fo.getFileSystem();
				    if (fs instanceof LocalFileSystem) {
					    m_Log.info("Compacting " + fs.getName());
					    ((LocalFileSystem)fs).compact();
	                    			}
					else
						ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_NOT_ACCEPTABLE, "Error.NotCompactable");
		    	}
				else
				    ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_NOT_FOUND, "Error.SafeFileNotFound");
            } else
		    	ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.AccessDenied.CompactFileSystem");
		} else {
    		HttpSession session = cxt.request().getSession(true);
        	Boolean isAdmin = (Boolean)session.getAttribute("admin");
        	if (Boolean.TRUE.equals(isAdmin)) {
    		Repository r = Elixir.get(Repository.class);
    		for (FileSystem fs : r.getFileSystems())
    		    if (fs instanceof LocalFileSystem) {
    			    m_Log.info("Compacting " + fs.getName());
    			    ((LocalFileSystem)fs).compact();
                }
        	} else
		    	ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.AccessDenied.CompactFileSystem");
        }
    }
        
    /**
     * The path, used without "/" normalisation, names the target folder. The body is XML whose
     * root has "file" children with a "name" attribute holding repository paths; names that do not
     * resolve are dropped. The result is written back as a folder tree of the target.
     */
    public void paste(HttpRequestContext cxt) throws IOException
    	{
        Repository r = Elixir.get(Repository.class);
        cxt.request().setCharacterEncoding(ENCODING);
        String path = getPathInfo(cxt.request());
        if (StringUtil.notEmpty(path)) {
        	FileObject parent = r.getFile(path);
        	if (parent != null) {
		        InputStream is = cxt.request().getInputStream();
        	    try
        	    	{
        	    	List<FileObject> toCopy = new ArrayList<FileObject>();
        	    	Document doc = ServletUtil.readDocument(is);
        	    	// ServletUtil.readDocument returning null is answered with 400 before anything
        	    	// is copied.
        	    	if (doc == null)
        	    		{ cxt.response().sendError(HttpServletResponse.SC_BAD_REQUEST); return; }
        	    	Element root = doc.getRootElement();
        	    	for (Element e : root.getChildren("file"))
        	    	{
        	    		String name = e.getAttributeValue("name");
        	    		FileObject fo = r.getFile(name);
        	    		if (fo != null)
        	    			toCopy.add(fo);
        	    	}
        	    	// buildAliases is computed from the target and the source list, and passed on
        	    	// only when it returns a non-empty map.
        	    	Map<FileObject, String> aliases = PasteUtil.buildAliases(parent, toCopy);
 					if (toCopy.size() > 0) {
			    		PasteUtil.PasteThread paste = new PasteUtil.PasteThread(parent, toCopy, null);
			    		if (aliases != null && aliases.size() > 0)
			    			paste.setAliases(aliases);
			    		// run() is called directly, so the copy finishes on the request thread
			    		// before the tree is written.
			    		paste.run();
                    }
        	    	RepositoryXML.outputFolderTree2(cxt.response(), parent);
        	    	}
        	    finally
        	    	{ is.close(); }
        	    }
        	else
        		ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", path);
        	}
        else
            ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_BAD_REQUEST, "Error.NoRepositoryPath");
       }
       
    /**
     * Renames the object at the path to the "to" parameter under the object's lock. Objects with
     * no parent, which are filesystem roots, are refused with 403.
     */
    public void rename(HttpRequestContext cxt) throws IOException
    	{
        Repository r = Elixir.get(Repository.class);
        cxt.request().setCharacterEncoding(ENCODING);
        String path = getPathInfo(cxt.request());
        if (StringUtil.notEmpty(path)) {
        	FileObject fo = r.getFile(path);
        	if (fo != null) {
	        	String to = ServletUtil.getParameter(cxt.request(), "to");
    	    	if (StringUtil.notEmpty(to)) {
    	    		if (fo.getParent() == null)
    	    			ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_FORBIDDEN, "Error.AccessDenied.RenameFolder", fo.getName());
    	    		else {
    	    			FileLock lock = fo.lock();
        	    		try
    	    	    		{
        		    		fo.rename(lock, to);
        		    		// The headers are added after the rename, while the lock is still
        		    		// held.
        		    		addHeaders(cxt.response(), fo);
        	    			}
    	    	    	finally
    	    	    		{ lock.releaseLock(); }
        	    	}
			        } else 
        	    	ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_BAD_REQUEST, "Error.NoFileName");
        	} else
        		ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", path);
        } else
            ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_BAD_REQUEST, "Error.NoRepositoryPath");
       }

	 /**
	  * With a path, the whole filesystem holding that file is refreshed, not just the file.
	  * Without a path, every filesystem is refreshed.
	  */
	 public void refresh(HttpRequestContext cxt) throws IOException 
	 	{
        Repository r = Elixir.get(Repository.class);
        cxt.request().setCharacterEncoding(ENCODING);
        String path = getPathInfo(cxt.request());
        if ("/".equals(path)) path = "";
        if (StringUtil.notEmpty(path)) {
	    	FileObject fo = r.getFile(path);
			if (fo != null) 
    	    	com.alvator.repository.FileUtil.refresh(fo.getFileSystem());
	   		else 
				ServletUtil.sendLocalizedError(cxt.request(), cxt.response(), HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", path);
    	} else {
    		for (FileSystem fs : r.getFileSystems())
				com.alvator.repository.FileUtil.refresh(fs);
    	}
	}

	/**
	 * Replaces the file's content with the raw request body. The lock is taken before either
	 * stream is opened, and it is released in finally only after both streams are closed.
	 */
	private static void putData(FileObject fo, HttpRequestContext cxt) throws IOException 
		{
        FileLock lock = fo.lock();
        InputStream is = null;
        OutputStream os = null;
	  	try {
			is = cxt.request().getInputStream();
        os = fo.getOutputStream(lock);
        FileUtil.copyStream(is, os);
			} finally	{
	       				FileUtil.close(is);
									FileUtil.close(os);
									lock.releaseLock();
				}
		}

	/**
	 * Folders get no headers. Data files always get the last-modified header and get the MIME
	 * header only when the extension maps to a type.
	 */
	private static void addHeaders(HttpServletResponse response, FileObject fo)
		{
		if (fo.isData()) {
	    response.addHeader(HDR_LAST_MODIFIED, String.valueOf(fo.lastModified()));
	    String mimeType = MIMETypes.getMimeType(fo.getExtension());
	    if (StringUtil.notEmpty(mimeType))
	        response.addHeader(HDR_MIME_TYPE, mimeType);
	    }
	}
	
	/**
	 * Shared logger for EofException notices and compaction messages.
	 */
	private static final Logger m_Log = Logger.getLogger(RepositoryEngine.class);
}
