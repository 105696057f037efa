/*
 * Renders the admin list of file systems and handles the actions posted back from it. get reads
 * the file system records from FSManagement and builds one table row per record. Each row holds
 * its numeric id, a link to the detail page, the type, the enabled state and its own small form
 * with a Refresh button, plus a Delete button when the record is not a user file system. A final
 * row carries a Refresh All form. post dispatches on the "action" parameter. Database records are
 * tied to live repository entries only through their display name, which delete, refresh and
 * refreshAll use to look the entry up.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.FSManagement;
import com.alvator.ers2.dbfs.UserFS;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileUtil;
import com.alvator.repository.dbfs.ContentFileSystem;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;
import com.alvator.web.servlet.ContentEngine;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class FSTable extends AbstractRenderer {

	public void get(WebContext cxt, String name) throws IOException {
		
		Writer w = cxt.getWriter();
		
		FSManagement.FS[] fss = null;
		
		try {
			// If the query fails, a single error line is written in place of the table and nothing
			// else renders.
			fss = FSManagement.getFilesystems();
		}
		catch (SQLException ex) {
			w.append("SQLException: " + ex.getMessage() + "<br>");
			return;
		}
				
		HTMLTable table = new HTMLTable();

		table.addRow();
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Filesystems.Id")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Filesystems.DisplayName")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Filesystems.Type")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Filesystems.Status")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Filesystems.Actions")));

		for (FSManagement.FS fs: fss) {

			table.addRow();

			table.addCell(new HTMLText(String.valueOf(fs.id)));

			HTMLElement a = new HTMLElement("a");
			a.setAttribute("href", "filesystem.html?id=" + fs.id);
			a.addText(fs.display);
			table.addCell(a);

			table.addCell(new HTMLText(fs.type));
			
			if (fs.enabled)
				table.addCell(new HTMLText(I18N.SERVER.getString("Common.Enabled")));
			else
				table.addCell(new HTMLText(I18N.SERVER.getString("Common.Disabled")));

			// Each row gets its own form whose hidden id names exactly one record, so a posted
			// button applies to that row only.
			HTMLForm form = new HTMLForm("filesystems.html");
			form.addHidden("id", String.valueOf(fs.id));
			
			form.addSubmit("action", Actions.REFRESH);

			// Delete is offered only for records that UserFS does not classify as user file
			// systems; delete() checks again against the repository object.
			if (canDelete(fs)) {
				form.addSubmit("action", Actions.DELETE);
				// Records of type "dbfs" also get a short warning text beside the Delete button.
				if (fs.type.equals("dbfs"))
					form.addText(I18N.SERVER.getString("Admin.Filesystem.Warning.ShortDBFSDelete"));
			}
			
			table.addCell(form);
		}

		// The closing row carries one centered form whose only button posts REFRESH_ALL, handled
		// by refreshAll().
		table.addRow();
		table.colSpan(4);
		
		HTMLForm form2 = new HTMLForm("filesystems.html");
		form2.addSubmit("action", Actions.REFRESH_ALL);
		
		HTMLElement center = new HTMLElement("center");
		center.addChild(form2);
		
		table.addCell(center);


		table.write(w);
	}

	private static boolean canDelete(FSManagement.FS fs) {
		
		return !UserFS.isUserFS(fs);
	}

	/**
	 * Returns the path to redirect to, or null after a database error has been written to the
	 * response. Each action accepts either its Actions constant or a literal English label.
	 */
	public String post(WebContext cxt, String name) throws IOException {
	
		String action = cxt.getParameter("action");
		
		try {
			if (Actions.DELETE.equals(action) || "Delete".equals(action)) {
			
				FSManagement.FS fs = FSManagement.getFilesystem(getId(cxt));
				
				if (fs != null) {
					// The database record is removed first, then the repository entry is looked up
					// by display name; if that lookup finds nothing, only the record goes.
					FSManagement.deleteFS(fs.id);
					delete(fs.display);
				}
			}
			else if (Actions.REFRESH.equals(action) || "Refresh".equals(action)) {
				FSManagement.FS fs = FSManagement.getFilesystem(getId(cxt));
				
				if (fs != null)
					refresh(fs.display);
			}
			else if (Actions.REFRESH_ALL.equals(action) || "RefreshAll".equals(action)) {
				refreshAll();
			}
			
			return "/tool/admin/filesystems.html";
		}
		catch (SQLException ex) {
			log.error("Database error in file system table", ex);
			Writer w = cxt.getWriter();
			w.append("Database error<br>");
			return null;
		}
	}

	/**
	 * The repository entry is removed unless it is a user file system. The ContentEngine step
	 * depends only on whether the entry is a ContentFileSystem.
	 */
	protected static void delete(String display) {
		
		Repository r = Elixir.get(Repository.class);
		
		FileSystem fs = r.getFileSystem(display);

		if (fs != null && !UserFS.isUserFS(fs))
			((ERRepository) r).removeFileSystem(fs);
		
		if (fs instanceof ContentFileSystem)
			ContentEngine.deleteFileSystem((ContentFileSystem) fs);
	}

	protected static void refresh(String display) {
		
		Repository r = Elixir.get(Repository.class);
		
		FileSystem fs = r.getFileSystem(display);
		
		if (fs != null) {
			// After FileUtil.refresh, the entry's name is set back to display, the same string
			// used to look it up here.
			FileUtil.refresh(fs);
		
			((ERFileSystem) fs).setName(display);
		}
	}

	/**
	 * Only LocalFileSystem entries are compacted; any other type, or no match, does nothing.
	 */
	protected static void compact(String display) {
		
		Repository r = Elixir.get(Repository.class);
		
		FileSystem fs = r.getFileSystem(display);

		if (fs instanceof LocalFileSystem) {
			((LocalFileSystem)fs).compact();
		}
	}

	/**
	 * Refreshes every database record by display name; records with no repository entry are
	 * skipped by refresh's null check. A SQLException propagates to post's handler.
	 */
	protected static void refreshAll() throws SQLException {
		
		for (FSManagement.FS fs : FSManagement.getFilesystems())
			
			refresh(fs.display);
	}

	/**
	 * A missing parameter makes parseInt(null) throw too, so any absent or malformed id becomes
	 * IOException("Invalid id"). post does not catch that exception, because it handles only
	 * SQLException.
	 */
	private static int getId(WebContext cxt) throws IOException {
		
		try {
			return Integer.parseInt(cxt.getParameter("id"));
		}
		catch (Throwable ex) {
			
			throw new IOException("Invalid id");
		}
	}

	static Logger log = Logger.getLogger(FSTable.class);
}
