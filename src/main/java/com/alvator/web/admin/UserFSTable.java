/*
 * Lists the database file systems that are enabled and whose display name matches a file system
 * registered in the repository, each with a refresh button, plus one button that refreshes all. A
 * POST refreshes either the file system picked by the posted id or every repository file system
 * through FileUtil.refresh, then redirects to the system page.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.FSManagement;
import com.alvator.repository.FileUtil;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLSafeText;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class UserFSTable extends AbstractRenderer {

	@Override
	public void get( WebContext cxt , String name ) throws IOException {

		Writer w = cxt.getWriter();

		FSManagement.FS[] fss = null;

		try {
			fss = FSManagement.getFilesystems();
		} catch ( SQLException ex ) {
			w.append("SQLException: " + ex.getMessage() + "<br>");
			return;
		}

		// Names the repository knows; a database row whose display name is missing here is left
		// out of the listing.
		Set<String> available = new HashSet<String>();
		Repository r = Elixir.get(Repository.class);
		for ( FileSystem fs: r.getFileSystems() ) {
			available.add(fs.getName());
		}

		HTMLTable table = new HTMLTable();
		table.addRow();
		table.addHeader(new HTMLText(I18N.SERVER.getString("UserFSTable.Id")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("UserFSTable.DisplayName")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("UserFSTable.Actions")));
		for ( FSManagement.FS fs :  fss ) {
			if ( fs.enabled && available.contains(fs.display) ) {
				table.addRow();
				table.addCell(new HTMLText(String.valueOf(fs.id)));
				table.addCell(new HTMLSafeText(fs.display));
				HTMLForm form = new HTMLForm( "system.html" );
				form.addHidden("id", String.valueOf(fs.id));
				form.addSubmit("action", Actions.REFRESH);
				table.addCell(form);
			}
		}
		table.addRow();
		// The last row's cell spans two columns and holds the centred refresh-all form.
		table.colSpan(2);
		HTMLForm form2 = new HTMLForm( "system.html" );
		form2.addSubmit("action", Actions.REFRESH_ALL);
		HTMLElement center = new HTMLElement("center");
		center.addChild(form2);
		table.addCell(center);


		table.write( w );
	}


	@Override
	public String post( WebContext cxt , String name ) throws IOException {
		String action = cxt.getParameter("action");

		try {
			if ( Actions.REFRESH.equals(action) || "Refresh".equals(action) ) {
				// The posted id picks the database row, whose display name is then used as the
				// repository file system name.
				FSManagement.FS fs = FSManagement.getFilesystem(getId(cxt));
				refresh(fs.display);
			}

			else if( Actions.REFRESH_ALL.equals(action) || "RefreshAll".equals(action) ) {
				refreshAll();
			}

			// Every action, an unknown one included, redirects to the system page; only a
			// SQLException leads to the null return.
			return "/tool/user/system.html";
		} catch ( SQLException ex ) {
			log.error("Database error in user file system table", ex);
			Writer w = cxt.getWriter();
			w.append("Database error<br>");
		}

		return null;
	}

	protected static void refresh(String display) {
		Repository r = Elixir.get(Repository.class);
		FileSystem fs = r.getFileSystem(display);
		FileUtil.refresh(fs);
	}

	/**
	 * Refreshes each file system the repository holds, without the enabled check the listing
	 * applies.
	 */
	protected static void refreshAll() {
		Repository r = Elixir.get(Repository.class);
		for ( FileSystem fs: r.getFileSystems() ) {
			FileUtil.refresh(fs);
		}
	}

	/**
	 * Any failure, including a missing id, becomes IOException("Invalid id").
	 */
	private static int getId( WebContext cxt ) throws IOException {
		try {
			return Integer.parseInt(cxt.getParameter("id"));
		} catch ( Throwable ex ) {
			throw new IOException("Invalid id");
		}
	}

	static Logger log = Logger.getLogger(UserFSTable.class);
}
