/*
 * Renders and processes the admin page for one user account. A GET without an id writes an empty
 * creation form. With an id it loads that user and writes an edit form, plus a second form to
 * create or delete the user's folder when the repository's User filesystem is a ContentFileSystem.
 * A POST dispatches on the action parameter to create, save, delete or folder handling and returns
 * the path to redirect to, or null after a database error was written to the response. Group
 * membership moves between form and database as a BitSet of group ids, one id per checkbox named
 * group.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.ers2.Main;
import com.alvator.ers2.db.FSManagement;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.dbfs.UserFS;
import com.alvator.ers2.security.PasswordValidator;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.repository.ISecureRepository;
import com.alvator.repository.dbfs.ContentFileSystem;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLCheckbox;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLElements;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLInput;
import com.alvator.web.html.HTMLPassword;
import com.alvator.web.html.HTMLSafeText;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.apache.log4j.Logger;

public class UserEdit extends AbstractRenderer {

	static Logger log = Logger.getLogger(UserEdit.class);

	/**
	 * Writes HTML straight to the context writer; an unparseable id makes getId throw IOException,
	 * and a SQL failure while loading writes the escaped message and stops before any form.
	 */
	@Override
	public void get( WebContext cxt , String name ) throws IOException {

		Writer w = cxt.getWriter();
		User user = null;
		String idString = cxt.getParameter("id");
		int id = -1;
		if ( idString != null ) {
			id = getId(cxt);
			try {
				user = UserManagement.getUser(id);
			} catch ( SQLException ex ) {
				w.append("SQLException: " + HTMLUtil.safeOutput(ex.getMessage()) + "<br>");
				return;
			}
		}

		// Taken both when no id was given and when getUser returned null for it, so that case also
		// gets the creation form.
		if ( user == null ) {                         
			HTMLForm form = new HTMLForm("user.html"); 
			HTMLTable table = new HTMLTable();
			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.Name")));
			table.addCell(new HTMLInput("name", ""));

			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.Password")));
			table.addCell(new HTMLPassword("pass", ""));

			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.Status")));
			HTMLElements e = new HTMLElements();
			e.add(new HTMLCheckbox("resetPassword", "1", false));
			e.add(new HTMLText(I18N.SERVER.getString("Admin.User.ResetPassword")));
			table.addCell(e);

			table.addRow();
			stripeBackground(table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.Groups"))));
			try {
				// An empty BitSet leaves every group checkbox unticked.
				HTMLElement groups = stripeBackground(buildGroupTable(new BitSet()));
				table.addCell(groups);
			} catch ( SQLException ex ) {
				// A failure here only replaces the groups cell; the rest of the form is still
				// written.
				table.addCell(new HTMLText("Error reading groups"));
			}

			try {
				// The folder checkbox is offered only when Main.isDaCapo() is false and the User
				// filesystem row exists, is enabled and passes UserFS.isUserFS; its value is
				// empty, so post acts on the parameter merely being present.
				if (!Main.isDaCapo()) {
					FSManagement.FS fs = FSManagement.getFilesystemByName("User");
					if ((fs != null) && fs.enabled) { // user filesystem may have no value or be disabled in database
						//is userfs
						if (UserFS.isUserFS(fs)) {
							table.addRow();
							table.addCell(new HTMLText(I18N.SERVER.getString("User.Folder.Create")));
							HTMLCheckbox createFolder =  new HTMLCheckbox("userfolder", "", false);
							table.addCell(createFolder);
						}
					}
				}
			} catch ( SQLException ex ) {
				// A lookup failure here just omits the folder row instead of aborting the page.
				ex.printStackTrace();
			}

			form.addChild(table);
			form.addSubmit("action", Actions.CREATE);
			form.write(w);
		} else {

			HTMLTable tableAll = new HTMLTable();
			tableAll.addRow();

			HTMLForm form = new HTMLForm("user.html");
			// The hidden id ties the submitted form to this user; post reads it through getId for
			// save and delete.
			form.addHidden("id", String.valueOf(user.id));
			HTMLTable table = new HTMLTable();
			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.Id")));
			table.addCell(new HTMLText(String.valueOf(user.id)));

			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.Name")));
			if (cxt.isAdmin()) {
				// Only admins may rename; others see the name as escaped read-only text, and their
				// save leaves user.name unset.
				table.addCell(new HTMLInput("name", HTMLUtil.safeOutput(user.name)));
			} else {
				table.addCell(new HTMLSafeText(user.name));
			}

			// This id should match elsewhere
			if (id != 1) {
				table.addRow();
				table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.Password")));
				table.addCell(new HTMLPassword("pass", ""));
			}

			table.addRow();
			table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.Status")));
			HTMLElements e = new HTMLElements();
			// An unticked checkbox posts nothing, and post's save turns a missing enabled value
			// into false.
			e.add(new HTMLCheckbox("enabled", "1", user.enabled));
			e.add(new HTMLText(I18N.SERVER.getString("Common.Enabled")));
			table.addCell(e);

			// Non-admins get no reset-password checkbox, so their save posts no resetPassword and
			// post stores false.
			if (cxt.isAdmin()) {           
				table.addRow();
				table.addCell(new HTMLText("")); // just align right
				HTMLElements e2 = new HTMLElements();
				e2.add(new HTMLCheckbox("resetPassword", "1", user.resetPassword));
				e2.add(new HTMLText(I18N.SERVER.getString("Admin.User.ResetPassword")));
				table.addCell(e2);
			}

			table.addRow();
			stripeBackground(table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.Groups"))));

			try {
				// Ticks the checkboxes of the groups the user already belongs to.
				HTMLElement groups = stripeBackground(buildGroupTable(user.id));
				table.addCell(groups);
			} catch ( SQLException ex ) {
				table.addCell(new HTMLText(I18N.SERVER.getString("Admin.User.ErrorReadingGroups")));
			}

			form.addChild(table);
			form.addSubmit("action", Actions.SAVE);
			if (user.id != 1) {
				form.addSubmit("action", Actions.DELETE);
			}

			// tableAll holds the edit form in its first row and, when built, the folder form in a
			// second row.
			tableAll.addCell(form);
			ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
			FileSystem cfs = r.getFileSystem("User");
			// The folder form posts user name and userid itself, so post's userfolder branch works
			// without the id parameter.
			if( cfs != null && (cfs instanceof ContentFileSystem)) {
				boolean  folderexist = UserFS.isFolderExist(user.name);
				HTMLForm formUserFolder = new HTMLForm("user.html");
				formUserFolder.addHidden("user", user.name);
				formUserFolder.addHidden("userid", String.valueOf(user.id));
				HTMLElement span = new HTMLElement("span");
				// An existing folder offers deletion except for id 1, whose folder form then
				// carries only hidden fields; a missing folder offers creation.
				if ( folderexist == true ) {
					if (user.id != 1) {
						formUserFolder.addHidden("action", "userfolder-delete");
						span.addText(I18N.SERVER.getString("User.Folder.Delete"));
						formUserFolder.addChild(span);
						formUserFolder.addSubmit("Submit", Actions.DELETE);
					}
				} else {
					formUserFolder.addHidden("action", "userfolder-create");
					span.addText(I18N.SERVER.getString("User.Folder.Create"));
					formUserFolder.addChild(span);
					formUserFolder.addSubmit("Submit", Actions.CREATE);
				}
				tableAll.addRow();
				tableAll.addCell(formUserFolder);
			}

			tableAll.write( w );
		}
	}

	/**
	 * Each branch returns a redirect path; a SQLException from any branch is logged and a short
	 * message is written, and null is returned.
	 */
	@Override
	public String post( WebContext cxt , String name ) throws IOException {
		String action = cxt.getParameter("action");

		try {
			// Both the Actions constant and the literal label are accepted as the action value.
			if ( Actions.CREATE.equals(action) || "Create".equals(action) ) {
				User user = new User();
				user.name = cxt.getParameter("name");
				user.pass = cxt.getParameter("pass");

				// Name and password are both required at creation; either one empty stops before
				// any database lookup.
				if (StringUtil.isEmpty(user.name) || StringUtil.isEmpty(user.pass)) {
					return "/error.html?id=userdatamissing";
				}

				User oldUser = UserManagement.getUserByName(user.name);

				if( oldUser != null) {
					return "/error.html?id=userexists";
				}

				// A non-zero code rejects the password; the code, and the advice if any, go to the
				// error page in the query string.
				PasswordValidator.Result valid = PasswordValidator.validate(user.name, user.pass);
				if ( valid.code != 0 ) {
					log.info("Password set rejected for user name=" + user.name + ", id=" + user.id);
					if ( valid.advice != null ) {
						String txt = URLUtil.encodeExcept( "+", valid.advice );
						// The '+' left unencoded by encodeExcept is rewritten as %2B, because
						// query decoding would otherwise read it as a space.
						txt = txt.replace("+", "%2B");
						return "/error.html?id=passwordvalidatecode" + valid.code + "&advice=" + txt;
					}
					return "/error.html?id=passwordvalidatecode" + valid.code;
				}
				// New users always start enabled; the reset flag is set only when the posted value
				// is "1".
				user.enabled = true;
				user.resetPassword = "1".equals(cxt.getParameter("resetPassword"));
				BitSet groups = buildGroups(cxt);
				UserManagement.createUser( user, groups );
				log.info("Create user name=" + user.name + ", id=" + user.id + ", enable=" + user.enabled +
						 ", groups=" + getGroups(user));

				// create folder
				String folder = cxt.getParameter("userfolder");
				if( folder != null ) {
					// The stored row is read back by name to get the id used for the folder.
					User u1 = UserManagement.getUserByName(user.name);
					UserFS.createFolder(user.name, u1.id);
				}
				return "/tool/admin/users.html";

			}

			if ( Actions.SAVE.equals(action) || "Save".equals(action) ) {
				User user = new User();
				user.id = getId(cxt);
				if ( cxt.isAdmin() ) {
					user.name = cxt.getParameter("name");
					if (StringUtil.isEmpty(user.name)) {
						return "/error.html?id=userdatamissing";
					}
				}

				User existing = UserManagement.getUserByName(user.name);
				// A match with the same id is the user itself, so saving without renaming passes.
				if ((existing != null) && (existing.id != user.id)) { // user names have to be unique
					return "/error.html?id=userexists";
				}

				user.pass = cxt.getParameter("pass");
				// An empty password field keeps the current password; only a non-empty one is
				// validated.
				if ( StringUtil.notEmpty(user.pass) ) {             
					PasswordValidator.Result valid = PasswordValidator.validate(user.name, user.pass);
					if ( valid.code != 0 ) {
						log.info("Unable to change password for " + user.getName() + ", id=" + user.id);
						if ( valid.advice != null ) {
							String txt = URLUtil.encodeExcept( "+", valid.advice );
							txt = txt.replace("+", "%2B");
							return "/error.html?id=passwordvalidatecode" + valid.code + "&advice=" + txt;
						}
						return "/error.html?id=passwordvalidatecode" + valid.code;
					}
				}
				user.enabled = "1".equals(cxt.getParameter("enabled"));
				user.resetPassword = "1".equals(cxt.getParameter("resetPassword"));
				BitSet groups = buildGroups(cxt);
				// The old row and group list are read before editUser so the log line can show the
				// state before and after.
				User oldUser = UserManagement.getUser(user.id);
				String oldGroups = getGroups(user);
				UserManagement.editUser( user, groups );
				String newGroups = getGroups(user);
				logSave(oldUser, oldGroups, user, newGroups);
				return "/tool/admin/users.html";
			}

			if ( Actions.DELETE.equals(action) || "Delete".equals(action) ) {
				int id = getId(cxt);
				User user = UserManagement.getUser(id);
				// Deleting an id with no user just redirects, without an error.
				if (user == null) {
					return "/tool/admin/users.html";
				}
				UserManagement.deleteUser(id);
				log.info("Delete user name=" + user.getName() + ", id=" + user.id);
				return "/tool/admin/users.html";
			}

			// Handles userfolder-delete; any other value starting with userfolder, such as
			// userfolder-create, creates the folder.
			if ( action.startsWith("userfolder") ) {
				String username = cxt.getParameter("user");
				try {
					int userid = Integer.parseInt(cxt.getParameter("userid"));
					if( "userfolder-delete".equals(action) ) { 
						UserFS.deleteFolder(username);
						return "/tool/admin/users.html";
					}
					UserFS.createFolder(username, userid); 
					return "/tool/admin/users.html";
				} catch ( NumberFormatException ex ) {
					// A missing or non-numeric userid surfaces as IOException.
					throw new IOException("Invalid id");
				}
			}
			// Unrecognised actions simply return to the user list.
			return "/tool/admin/users.html";
		} catch ( SQLException ex ) {
			log.error("Database error in user edit", ex);
			Writer w = cxt.getWriter();
			w.append("Database error<br>");
		}

		return null;
	}

	/**
	 * Logs the new state followed by the old one, or "no old user" when no old row was found.
	 */
	private void logSave(User oldUser, String oldGroups, User newUser, String newGroups) {
		
		String oldInfo = oldUser == null ? "no old user" : "old name=" + oldUser.getName() + ", old id=" + oldUser.id + ", old enable=" + oldUser.enabled + ", old groups=" + oldGroups;
		String newInfo = "name=" + newUser.getName() + ", id=" + newUser.id + ", enable=" + newUser.enabled + ", groups=" + newGroups;
		log.info("Saved user information " + newInfo + ", " + oldInfo);
	}

	/**
	 * Joins the names of the user's groups with ", ": groups A, B, C give "A, B, C", and none
	 * gives the empty string.
	 */
	private String getGroups(User user) throws SQLException {
		
		List<UserManagement.Group> groups = UserManagement.getGroups(user.id);
		String gps = "";
		int sz = groups.size();
		for (int i=0; i<sz; i++) {
			gps += groups.get(i).name;
			if (i<sz-1) {
				gps += ", ";
			}
		}
		return gps;
	}
	
	/**
	 * Sets one bit per submitted group value: values "2" and "5" give bits 2 and 5, and a
	 * non-numeric value raises IOException.
	 */
	private BitSet buildGroups( WebContext cxt ) throws IOException {
		try {
			BitSet bits = new BitSet();
			String[] groups = cxt.getParameterValues("group");
			for ( int i = 0; i < groups.length; ++i ) {
				bits.set(Integer.parseInt(groups[i]));
			}
			return bits;
		} catch ( NumberFormatException ex ) {
			throw new IOException("Invalid group id");
		}
	}


	private HTMLElement buildGroupTable( int uid ) throws SQLException {
		List<UserManagement.Group> groups = UserManagement.getGroups(uid) ;
		BitSet sel = UserManagement.getGroupIds( groups );
		return buildGroupTable(sel);
	}                                         

	/**
	 * Lists every group except those named "*" in two columns, ticking a checkbox when its id is
	 * set in sel.
	 */
	private HTMLElement buildGroupTable( BitSet sel ) throws SQLException {
		List<UserManagement.Group> gs = filterStar(UserManagement.getGroups());
		HTMLTable groups = new HTMLTable();
		// Rounding up puts the extra group in the left column: 5 groups give len 3 and rows (0,3),
		// (1,4), (2).
		int len = (gs.size() + 1) / 2;
		for ( int i = 0; i < len; ++i ) {
			groups.addRow();
			int id = gs.get(i).id;
			HTMLElements e = new HTMLElements();
			e.add(new HTMLCheckbox("group", String.valueOf(id), sel.get(id)));
			e.add(new HTMLSafeText(gs.get(i).name));
			groups.addCell(e);
			// On the last row of an odd count there is no right-hand group, so that cell is
			// skipped.
			if ( i + len < gs.size() ) {
				int id2 = gs.get(i + len).id;
				HTMLElements e2 = new HTMLElements();
				e2.add(new HTMLCheckbox("group", String.valueOf(id2), sel.get(id2) ));
				e2.add(new HTMLSafeText(gs.get(i + len).name));
				groups.addCell(e2);
			}
		}
		return groups;
	}

	/**
	 * Returns a new list holding, in order, the groups whose name is not exactly "*"; the input
	 * list is left unchanged.
	 */
	public static List<UserManagement.Group> filterStar (List<UserManagement.Group> gs) {

		List<UserManagement.Group> ret = new ArrayList<UserManagement.Group>();
		for ( UserManagement.Group g : gs ) {
			if (!"*".equals(g.name)) {
				ret.add(g);
			}
		}
		return ret;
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

	/**
	 * Returns the same element so the call can wrap an addCell or a builder call inline.
	 */
	private static HTMLElement stripeBackground(HTMLElement e) {
		e.setAttribute("style", "background-color: #E9F0F9;");
		return e;
	}
}
