/*
 * Turns repository contents into XML documents written to the servlet response, and creates or
 * edits file-system records from posted XML. The output methods build a JDOM tree from FileObject
 * folders and hand it to ServletUtil.writeDocument. The tree is either one level deep or recursive
 * through buildChildren or buildFiles. Root folders, which have no parent, also carry file-system
 * attributes taken from FileUtil. The create and update methods normalize the file-system name and
 * read attributes from a filesystem root element. They then collect permitted group ids through
 * updateGroup, persist through FSManagement and rebuild the live file system with
 * Main.buildFileSystem.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.arch.mime.MIMETypes;
import com.alvator.ers2.Main;
import com.alvator.ers2.db.FSManagement;
import com.alvator.ers2.db.UserManagement;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileSystemFactory;
import com.alvator.repository.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class RepositoryXML {
	/**
	 * Attribute names written on a root folder element; updateFileSystem reads the same names as
	 * string literals.
	 */
	public static final String DISPLAY_NAME = "display-name";
	public static final String CONFIGURATION = "configuration";
	public static final String READ_ONLY = "read-only";
	public static final String TYPE = "type";
	public static final String ENABLED = "enabled";
	public static final String HIDDEN = "hidden";

	/**
	 * Lists only the direct children of folder: files get name, lastModified and mimeType,
	 * subfolders only their name, with no recursion.
	 */
	public static void outputFolderXML(HttpServletResponse response, FileObject folder) throws IOException {
		Element root = new Element("folder");

		// Only a file system's root folder has no parent, so only the top-level listing carries
		// display name, configuration, read-only flag and type.
		if (folder.getParent() == null) {
			FileSystem fs = folder.getFileSystem();
			root.setAttribute(DISPLAY_NAME, fs.getName());
			root.setAttribute(CONFIGURATION, FileUtil.getConfiguration(fs));
			root.setAttribute(READ_ONLY, FileUtil.isReadOnly(fs) ? "true" : "false");
			root.setAttribute(TYPE, FileUtil.getType(fs));
		}

		for (FileObject fo : folder.getChildren()) {
			if (fo.isData()) {
				Element child = new Element("file");
				child.setAttribute("name", fo.getName());
				child.setAttribute("lastModified", String.valueOf(fo.lastModified()));
				String mimeType = MIMETypes.getMimeType(fo.getExtension());
				// Extensions that MIMETypes does not know give an empty mimeType attribute rather
				// than none.
				if (mimeType == null) {
					mimeType = "";
				}
				child.setAttribute("mimeType", mimeType);
				root.addContent(child);
			} else {
				Element child = new Element("folder");
				child.setAttribute("name", fo.getName());
				root.addContent(child);
			}
		}

		ServletUtil.writeDocument(response, new Document(root));
	}

	/**
	 * Produces a flat list of file systems by display name only; no folder content is read.
	 */
	public static void outputFilesystemsXML(HttpServletResponse response, Repository sr) throws IOException {
		Element root = new Element("filesystems");
		List<FileSystem> fss = sr.getFileSystems();
		for (Iterator<FileSystem> it = fss.iterator(); it.hasNext();) {
			FileSystem fs = it.next();
			Element child = new Element("filesystem");
			child.setAttribute("displayName", fs.getName());
			root.addContent(child);
		}
		ServletUtil.writeDocument(response, new Document(root));
	}

	/**
	 * Writes the same root header as outputFolderXML, but the root also gets its own name and the
	 * whole subtree is included through buildChildren.
	 */
	public static void outputFolderTree(HttpServletResponse response, FileObject folder) throws IOException {
		Element root = new Element("folder");
		root.setAttribute("name", folder.getName());

		if (folder.getParent() == null) {
			FileSystem fs = folder.getFileSystem();
			root.setAttribute(DISPLAY_NAME, fs.getName());
			root.setAttribute(CONFIGURATION, FileUtil.getConfiguration(fs));
			root.setAttribute(READ_ONLY, FileUtil.isReadOnly(fs) ? "true" : "false");
			root.setAttribute(TYPE, FileUtil.getType(fs));
		}
		buildChildren(root, folder);
		ServletUtil.writeDocument(response, new Document(root));
	}

	/**
	 * Emits the full tree of each file system under one repository element; the folders of each
	 * tree are flagged with acl when their own file system has ACLs.
	 */
	public static void outputFilesystemsTree(HttpServletResponse response, Repository sr) throws IOException {
		Element root = new Element("repository");
		List<FileSystem> fss = sr.getFileSystems();
		for (Iterator<FileSystem> it = fss.iterator(); it.hasNext();) {
			FileSystem fs = it.next();
			buildFiles(root, fs.getRoot(), FileUtil.hasACL(fs));
		}
		ServletUtil.writeDocument(response, new Document(root));
	}

	/**
	 * Uses the same format as outputFilesystemsTree, limited to the subtree at folder, which
	 * itself appears as the first folder element.
	 */
	public static void outputFolderTree2(HttpServletResponse response, FileObject folder) throws IOException {
		Element root = new Element("repository");
		buildFiles(root, folder, FileUtil.hasACL(folder.getFileSystem()));
		ServletUtil.writeDocument(response, new Document(root));
	}

	/**
	 * Edits the stored record of an existing file system; a name not found in the repository, or a
	 * root element other than filesystem, makes it return without change.
	 */
	public static void updateFileSystem(Document doc, String FileSystemName) throws IOException, SQLException {
		String name = FileSystemName;

		// Strips at most one leading and one trailing slash, so "/docs/" becomes "docs", while
		// "a/b" still contains a slash and is rejected.
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		if (name.endsWith("/")) {
			name = name.substring(0, name.length() - 1);
		}

		if (name.contains("/")) {
			throw new IOException("FileSystem name must not contain '/'");
		}

		Repository r = Elixir.get(Repository.class);
		FileSystem fileSystem = r.getFileSystem(name);

		if (fileSystem == null) {
			return;
		}

		Element root = doc.getRootElement();

		if ("filesystem".equals(root.getName())) {

			FSManagement.FS fs = FSManagement.getFilesystemByName(name);
			if (fs == null) {
				throw new IOException("FileSystem not exist '/'");
			}

			String fsystemsname = root.getAttributeValue("display-name");
			String fsystemtype = root.getAttributeValue("type");
			String fsystemConfig = root.getAttributeValue("configuration");
			String fsystemenabled= root.getAttributeValue("enabled");
			
			
			// Only non-empty attributes overwrite the stored values, so a partial document keeps
			// the rest.
			if (!StringUtil.isEmpty(fsystemsname)) {
				fs.display = fsystemsname;
			}
			if (!StringUtil.isEmpty(fsystemtype)) {
				fs.type = fsystemtype;
			}
			if (!StringUtil.isEmpty(fsystemConfig)) {
				fs.config = fsystemConfig;
			}
			if (!StringUtil.isEmpty(fsystemenabled)) {
    			// Any non-empty value other than Yes, in any letter case, disables the file
    			// system.
    			fs.enabled = "Yes".equalsIgnoreCase(fsystemenabled);
			}

			// The group set starts empty, so only the groups listed in this document are passed to
			// editFS.
			BitSet groups = new BitSet();
			updateGroup(groups, root);

			((ERRepository)r).removeFileSystem(fileSystem);
			// The live file system has already been removed from the repository, so it is rebuilt
			// here from the edited record.
			FSManagement.editFS(fs, groups);
			Main.buildFileSystem(r, fs);
		}
	}

	/**
	 * Creates a file-system record from a filesystem root element; any other root is rejected with
	 * an IOException.
	 */
	public static void createFileSystem(Document doc, String FileSystemName) throws IOException, SQLException {
		String name = FileSystemName;

		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		if (name.endsWith("/")) {
			name = name.substring(0, name.length() - 1);
		}

		if (name.contains("/")) {
			throw new IOException("FileSystem name must not contain '/'");
		}

		Element root = doc.getRootElement();

		if ("filesystem".equals(root.getName())) {

			FSManagement.FS fs = new FSManagement.FS();

			// A non-empty name from the request path takes priority over the display-name
			// attribute.
			fs.display = StringUtil.notEmpty(name) ? name : root.getAttributeValue("display-name");
			fs.type = root.getAttributeValue("type");
			fs.config = root.getAttributeValue("configuration");
			fs.enabled = "Yes".equalsIgnoreCase(root.getAttributeValue("enabled"));	
			if (StringUtil.isEmpty(fs.display)) {
				throw new IOException("Blank display name");
			}
			
			if (StringUtil.isEmpty(fs.config)) {
				throw new IOException("Blank configuration");
			}			
			
			BitSet groups = new BitSet();
			updateGroup(groups, root);

			// When the factory returns null for the type, nothing is stored and the method returns
			// without an error.
			ERFileSystem newfs = FileSystemFactory.newFileSystem(fs.type);

			if (newfs != null && StringUtil.notEmpty(fs.display) && StringUtil.notEmpty(fs.config)) {
				newfs.setName(fs.display);
				newfs.setConfiguration(fs.config);
				// Any record with the same display name is deleted first, so creating an existing
				// name replaces it.
				FSManagement.deleteFSByName(fs.display);
				FSManagement.createFS(fs, groups);
				Repository r = Elixir.get(Repository.class);
				Main.buildFileSystem(r, fs);
			}
		} else {
			throw new IOException("Unknown root element: " + root.getName());
		}
	}


	/**
	 * Adds to groups each group child whose id parses as an integer and is present in
	 * UserManagement.getGroupIds. For example, ids "3", "x" and an unknown "99" yield only 3,
	 * provided group 3 exists.
	 */
	private static void updateGroup(BitSet groups, Element root) throws SQLException {
		BitSet validGroupIds = UserManagement.getGroupIds();
		for (Element group : root.getChildren("group")) {
			String id = group.getAttributeValue("id");
			if (StringUtil.notEmpty(id)) {
				try {
					int groupId = Integer.parseInt(id);
					if (validGroupIds.get(groupId)) {
						groups.set(groupId);
					}
				} catch (NumberFormatException e) {
					// non-numeric group ids are ignored
				}
			}
		}
	}

	/**
	 * Recursive form of the loop in outputFolderXML: each subfolder element is filled with its own
	 * children before being attached.
	 */
	private static void buildChildren(Element parent, FileObject folder) {
		for (FileObject fo : folder.getChildren()) {
			if (fo.isData()) {
				Element child = new Element("file");
				child.setAttribute("name", fo.getName());
				child.setAttribute("lastModified", String.valueOf(fo.lastModified()));
				String mimeType = MIMETypes.getMimeType(fo.getExtension());
				if (mimeType == null) {
					mimeType = "";
				}
				child.setAttribute("mimeType", mimeType);
				parent.addContent(child);
			} else {
				Element child = new Element("folder");
				child.setAttribute("name", fo.getName());
				buildChildren(child, fo);
				parent.addContent(child);
			}
		}
	}

	/**
	 * Unlike buildChildren, writes modified and access attributes, and adds an element for fo
	 * itself rather than only for its children.
	 */
	private static void buildFiles(Element e, FileObject fo, boolean hasACL) {
		// A file system without a root contributes nothing.
		if (fo == null) {
			return;
		}

		if (fo.isFolder()) {
			Element f = new Element("folder");
			f.setAttribute("name", fo.getName());
			f.setAttribute("modified", String.valueOf(fo.lastModified()));
			f.setAttribute("access", access(fo));
			if (hasACL) {
				f.setAttribute("acl", "true");
			}
			e.addContent(f);
			for (FileObject child : fo.getChildren()) {
				buildFiles(f, child, hasACL);
			}
		} else {
			Element f = new Element("file");
			f.setAttribute("name", fo.getName());
			f.setAttribute("modified", String.valueOf(fo.lastModified()));
			f.setAttribute("access", access(fo));
			e.addContent(f);
		}
	}

	/**
	 * Maps the read and write permissions to "rw", "r", "w", or an empty string when neither is
	 * allowed.
	 */
	private static String access(FileObject fo) {
		if (fo.canRead()) {
			if (fo.canWrite()) {
				return "rw";
			} else {
				return "r";
			}
		} else {
			if (fo.canWrite()) {
				return "w";
			} else {
				return "";
			}
		}
	}
}
