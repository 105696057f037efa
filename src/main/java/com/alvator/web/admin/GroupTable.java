/*
 * Lists user groups and deletes them on request. get takes the groups from UserManagement, passes
 * them through UserEdit.filterStar and renders a table of id, a name link to group.html and a
 * per-row form. That form carries the group id and a Delete button, which is left out for group 1.
 * post handles only the Delete action: it parses the id, deletes the group, logs its name and
 * redirects back to the list. A database error writes a short message and returns null.
 */
package com.alvator.web.admin;

import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.db.UserManagement.Group;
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

public class GroupTable extends AbstractRenderer {
	
	public void get(WebContext cxt, String name) throws IOException {
		
		Writer w = cxt.getWriter();
		
		List<Group> groups = null;
		
		try {
			groups = UserEdit.filterStar(UserManagement.getGroups());
		}
		catch (SQLException ex) {
			// If loading fails, an error line replaces the whole table.
			w.append("SQLException: " + ex.getMessage() + "<br>");
			return;
		}
		
		HTMLTable table = new HTMLTable();
		
		table.addRow();
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Groups.Id")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Groups.Name")));
		table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Groups.Actions")));

		for (Group g: groups) {
			
			table.addRow();
			
			table.addCell(new HTMLText(String.valueOf(g.id)));
	
			HTMLElement a = new HTMLElement("a");
			a.setAttribute("href", "group.html?id=" + g.id);
			a.addText(g.name);
			table.addCell(a);
			
			// Each row's form posts back to this page with its own hidden id.
			HTMLForm form = new HTMLForm("groups.html");
			
			form.addHidden("id", String.valueOf(g.id));
			
			// Not allowed to delete group 1
			
			if (g.id != 1)
				form.addSubmit("action", Actions.DELETE);

			table.addCell(form);
		}

		table.write(w);
	}
	
	public String post(WebContext cxt, String name) throws IOException {
		
		String action = cxt.getParameter("action");
		
		try {
			if (Actions.DELETE.equals(action) || "Delete".equals(action)) {
				
				try {
					// A missing or non-numeric id turns into IOException("Invalid group id").
					int id = Integer.parseInt(cxt.getParameter("id"));
					
					// The group is read before deletion only for its name in the log line.
					Group group = UserManagement.getGroup(id);
					
					UserManagement.deleteGroup(id);		
					
					log.info("Delete group name=" + (group != null ? group.getName() : null) + ", id=" + id);
				}
				catch (NumberFormatException ex) {
					
					throw new IOException("Invalid group id");
				}
			}
			
			// Any other action redirects without changes.
			return "/tool/admin/groups.html";
		}
		catch (SQLException ex) {
			log.error("Database error in group table", ex);
			Writer w = cxt.getWriter();
			w.append("Database error<br>");
			return null;
		}
	}

	static Logger log = Logger.getLogger(GroupTable.class);

}
