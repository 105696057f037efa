/*
 * Shows and processes the page for creating or editing one user group. GET without an id, or with
 * a numeric id that matches no group, renders a create form holding only a name field. For an
 * existing group, GET renders its id, an editable name, a read-only member list and Save and
 * Delete buttons, with Delete left out for group 1. POST dispatches on "action": Create and Save
 * both reject empty names and names already held by another group by redirecting to an error page,
 * and Delete removes the group by id. Successful actions are logged and redirect to the groups
 * list. A database error writes a message and returns null.
 */
package com.alvator.web.admin;

import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.db.UserManagement.Group;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.util.StringUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLElements;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLInput;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class GroupEdit extends AbstractRenderer {
	
	public void get(WebContext cxt, String name) throws IOException {
		
		Writer w = cxt.getWriter();
		
		Group group = null;
		
		String idString = cxt.getParameter("id");
		
		// With no id parameter, group stays null and the create form is shown.
		if (idString != null) {
			
			int id;
			
			try {
				// A non-numeric id aborts with IOException. A numeric id with no matching group
				// leaves group null, which also leads to the create form.
				id = Integer.parseInt(cxt.getParameter("id"));
			}
			catch (Throwable t) {
				
				throw new IOException("Invalid id");
			}

			try {
				group = UserManagement.getGroup(id);
			}
			catch (SQLException ex) {
				// The exception message goes through HTMLUtil.safeOutput before it is written into
				// the page.
				w.append("SQLException: " + HTMLUtil.safeOutput(ex.getMessage()) + "<br>");
				return;
			}
		}
		
		if (group == null) {
		
			// The create form carries no hidden id; it posts only name and the CREATE action.
			HTMLForm form = new HTMLForm("group.html");
			
			HTMLTable table = new HTMLTable();

			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Group.Name")));
			table.addCell(new HTMLInput("name", ""));
			
			form.addChild(table);
			
			form.addSubmit("action", Actions.CREATE);
			
			form.write(w);
		}
		else {
			
			HTMLForm form = new HTMLForm("group.html");
			
			// The hidden id tells post which group Save or Delete applies to.
			form.addHidden("id", String.valueOf(group.id));

			HTMLTable table = new HTMLTable();
			
			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Group.Id")));
			table.addCell(new HTMLText(String.valueOf(group.id)));

			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Group.Name")));
			table.addCell(new HTMLInput("name", group.name));

			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Group.Members")));
			
			// If the member lookup fails, only this cell shows an error; the rest of the form
			// still renders.
			try {
			
				List<User> users = UserManagement.getUsers(group.id);
				
				HTMLElements e = new HTMLElements();
				
				for (User user : users) {
					
					HTMLElement div = new HTMLElement("div");
					div.addText(user.name);
					
					e.add(div);
				}

				table.addCell(e);
			}
			catch (SQLException ex) {
				table.addCell(new HTMLText("SQLException reading users"));
			}
			
			form.addChild(table);
			
			form.addSubmit("action", Actions.SAVE);
			
			// Not allowed to delete group 1
			
			if (group.id != 1)
				form.addSubmit("action", Actions.DELETE);
			
			form.write(w);
		}

	}
	
	public String post(WebContext cxt, String name) throws IOException {
		
		String action = cxt.getParameter("action");
		
		try {
			if (Actions.CREATE.equals(action) || "Create".equals(action)) {
				
				Group group = new Group();
				group.name = cxt.getParameter("name");

				if (StringUtil.isEmpty(group.name))

					return "/error.html?id=groupdatamissing";
				
				// Uniqueness is checked with an exact name lookup before the group is created. For
				// example, creating "ops" when "ops" exists redirects to groupexists.
				Group existing = UserManagement.getGroupByName(group.name);
				
				if (existing != null)
					
					return "/error.html?id=groupexists";
				
				UserManagement.createGroup(group);
				
				// group.id is read for the log after createGroup has run.
				log.info("Create group name= " + group.getName() + ", id=" + group.id);

				return "/tool/admin/groups.html";
			}
			else if (Actions.SAVE.equals(action) || "Save".equals(action)) {
				
				Group group = new Group();
					
				try {
					// parseInt(null) also throws NumberFormatException, so a missing id ends here
					// as well.
					group.id = Integer.parseInt(cxt.getParameter("id"));
				}
				catch (NumberFormatException ex) {
					
					throw new IOException("Invalid group id");
				}

				group.name = cxt.getParameter("name");
				
				if (StringUtil.isEmpty(group.name))

					return "/error.html?id=groupdatamissing";
				
				Group existing = UserManagement.getGroupByName(group.name);
				
				// A match on the group's own id is allowed, so saving an unchanged name passes.
				// For example, group 5 saved as "ops" finds existing.id 5 and continues.
				if (existing != null && existing.id != group.id)
					
					return "/error.html?id=groupexists";

				// The old record is read before editGroup so that the log can show the previous
				// name.
				Group oldGroup = UserManagement.getGroup(group.id);
								
				UserManagement.editGroup(group);
				
				log.info("Save group information new name= " + group.getName() + ", id=" + group.id
						+ ", old name=" + (oldGroup != null ? oldGroup.name : null));
							
				return "/tool/admin/groups.html";
			}
			else if (Actions.DELETE.equals(action) || "Delete".equals(action)) {
				
				try {
					int id = Integer.parseInt(cxt.getParameter("id"));
					
					// The group is fetched before deletion only so its name can be logged; a
					// missing group logs null.
					Group group = UserManagement.getGroup(id);
					
					UserManagement.deleteGroup(id);
					
					log.info("Delete group name=" + (group != null ? group.getName() : null) + ", id=" + id);
				}
				catch (NumberFormatException ex) {
					
					throw new IOException("Invalid group id");
				}
			}
			
			// A missing or unrecognised action falls through to here and redirects without any
			// change.
			return "/tool/admin/groups.html";
		}
		catch (SQLException ex) {
			log.error("Database error in group edit", ex);
			Writer w = cxt.getWriter();
			w.append("Database error<br>");
			return null;
		}
	}

	static Logger log = Logger.getLogger(GroupEdit.class);

}
