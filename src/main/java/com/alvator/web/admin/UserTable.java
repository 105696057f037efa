/*
 * Shows all users in a table with id, a link to the user's edit page, enabled status and a delete
 * button, and handles the delete and LDAP-reset posts. The reset button is written above the table
 * only when a secondary authentication service is registered, enabled and not required. Both POST
 * actions redirect back to the user list, or return null after a database error.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.security.ISecondaryAuthentication;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class UserTable extends AbstractRenderer {

	static Logger log = Logger.getLogger(UserTable.class);

	@Override
	public void get( WebContext cxt , String name ) throws IOException {

		Writer w = cxt.getWriter();

		List<User> users = null;

		try {
			users = UserManagement.getUsers();
		} catch ( SQLException ex ) {
			w.append("SQLException: " + ex.getMessage() + "<br>");
			return;
		}

		// lookup reset ldap users button
		ISecondaryAuthentication ldap = Elixir.get(ISecondaryAuthentication.class);
		// Elixir may return no secondary authentication service, and then no reset button is
		// written.
		if (ldap != null) {
			if (ldap.isSecondaryAuthenticationEnabled() && !ldap.isRequired()) { // only when secondary authentication is enabled but not required
				HTMLForm form = new HTMLForm("users.html");
				form.addSubmit("action", Actions.RESET_LDAP_USERS);
				form.write( w );
			}
		}

		HTMLTable table = new HTMLTable();
		table.addRow();
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Users.Id")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Users.Name")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Users.Status")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Users.Actions")));
		for ( User u : users ) {
			table.addRow();
			table.addCell(new HTMLText(String.valueOf(u.id)));
			HTMLElement a = new HTMLElement("a");
			a.setAttribute("href", "user.html?id=" + u.id);
			a.addText(u.name);
			table.addCell(a);
			if (u.enabled) {
				table.addCell(new HTMLText(I18N.SERVER.getString("Common.Enabled")));
			} else {
				table.addCell(new HTMLText(I18N.SERVER.getString("Common.Disabled")));
			}
			HTMLForm form = new HTMLForm("users.html");
			form.addHidden("id", String.valueOf(u.id));
			// Id 1 gets a form with only the hidden id and no Delete button.
			if (u.id != 1) {
				form.addSubmit("action", Actions.DELETE);
			}
			table.addCell(form);
		}

		table.write( w );
	}

	@Override
	public String post( WebContext cxt , String name ) throws IOException {
		String action = cxt.getParameter("action");

		try {
			// An id with no user returns early; a found user is deleted and logged.
			if ( Actions.DELETE.equals(action) || "Delete".equals(action) ) {
				int id = getId(cxt);
				User user = UserManagement.getUser(id);
				if (user == null) {
					return "/tool/admin/users.html";
				}
				UserManagement.deleteUser(id);
				log.info("Delete user name=" + user.getName() + ", id=" + user.id);
			}

			// Checked without else, so a request runs whichever branch its action value matches.
			if ( Actions.RESET_LDAP_USERS.equals(action) || "ResetLDAPUsers".equals(action) ) {
				UserManagement.resetUsers();
			}

			return "/tool/admin/users.html";
		} catch ( SQLException ex ) {
			log.error("Database error in user table", ex);
			Writer w = cxt.getWriter();
			w.append("Database error<br>");
		}

		return null;
	}

	/**
	 * Any failure, including a missing parameter, becomes IOException("Invalid id").
	 */
	private static int getId( WebContext cxt ) throws IOException {
		try {
			return Integer.parseInt(cxt.getParameter("id"));
		} catch ( Throwable ex ) {
			throw new IOException("Invalid id");
		}
	}
}
