/*
 * Admin page that lists MIME types and lets them be created, enabled, disabled or deleted. get
 * loads all types, sorts them by name ignoring case and renders a single POST form. In that form
 * each table row has a toggle button and a Delete button, and both call the page script
 * selectMimeType with the escaped type name. A hidden selected-type input is the field post reads
 * to learn which row was chosen. Below the table, raw HTML adds fields for a new type. post
 * dispatches on "action": Create reads new-type, while Enable, Disable and Delete read
 * selected-type. Unknown actions, missing names and database errors each redirect to a different
 * error page.
 */
package com.alvator.web.admin;

import com.alvator.ers2.db.MimeType;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.util.StringUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLButton;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLSafeText;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;
import com.alvator.web.html.Style;
import com.alvator.web.html.StyleElement;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

public class MimeTypesRenderer extends AbstractRenderer {

	@Override
	public String post(WebContext cxt, String name) throws IOException {

		String defaultReturnPage = "/tool/admin/mimetypes.html";

		String action = cxt.getParameter("action");

		try {

			// Both the Actions constant and the literal English label select each branch.
			if (Actions.CREATE.equals(action) || "Create".equals(action)) {
				
				String typeName = cxt.getParameter("new-type");
				
				if (StringUtil.isEmpty(typeName))
					return "/error.html?id=mimetypenotspecified";
				
				String typeEnabled = cxt.getParameter("new-type-enabled");
				
				boolean enabled = false;
				
				// Browsers send a checkbox only when it is ticked, so any value present, even an
				// empty one, means enabled.
				if (typeEnabled != null)
					enabled = true;
				
				// Creating a name that already exists changes nothing but still returns to the
				// list.
				if (TargetManagement.getMimeType(typeName) == null) {

					TargetManagement.addMimeType(new MimeType(typeName, enabled));
				}
				
				return defaultReturnPage;				
			}
			else if (Actions.ENABLE.equals(action) || "Enable".equals(action)
				|| Actions.DISABLE.equals(action) || "Disable".equals(action)
				|| Actions.DELETE.equals(action) || "Delete".equals(action)) {
				
				// The name comes from the hidden input, not from the button, since every row's
				// buttons share the name "action".
				String typeName = cxt.getParameter("selected-type");

				if (StringUtil.isEmpty(typeName))
					return "/error.html?id=mimetypenotspecified";
				
				MimeType type = TargetManagement.getMimeType(typeName);
				
				// A name that no longer matches a stored type leads to mimetypenotfound.
				if (type == null)
					return "/error.html?id=mimetypenotfound";
				
				if (Actions.ENABLE.equals(action) || "Enable".equals(action)) {
					
					type.setEnabled(true);
					TargetManagement.saveMimeType(type);
				}
				else if (Actions.DISABLE.equals(action) || "Disable".equals(action)) {
					
					type.setEnabled(false);
					TargetManagement.saveMimeType(type);
				}
				else if (Actions.DELETE.equals(action) || "Delete".equals(action)) {
					
					TargetManagement.deleteMimeType(type);				
				}
				
				return defaultReturnPage;				
			} 
			else {
				m_Log.warn("Unsupported action on MIME types '" + action + "'.");
				return "/error.html?id=unknownaction";
			}
		} 
		catch (SQLException ex) {
			
			// The stack trace is printed into the response writer as well as logged, and the error
			// page path is still returned.
			m_Log.warn(ex);
			
			Writer w = cxt.getWriter();
			
			ex.printStackTrace(new PrintWriter(w));
			
			return "/error.html?id=sqlerror";
		}
	}

	@Override
	public void get(WebContext cxt, String name) throws IOException {
	
		Writer w = cxt.getWriter();
		
		List<MimeType> mimeTypes = new ArrayList<MimeType>();
		
		try {
			
			mimeTypes.addAll(TargetManagement.getMimeTypes());
		}
		catch (SQLException ex) {
			w.append("SQLException: " + ex.getMessage() + "<br>");
			return;
		}

		// Sorts case-insensitively, so "Text/plain" follows "application/pdf" even though 'T'
		// precedes 'a' in plain string order.
		Comparator<MimeType> mimeComparator = new Comparator<MimeType>() {

			@Override
			public int compare(MimeType o1, MimeType o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
			
		};
		
		Collections.sort(mimeTypes, mimeComparator);
				
		HTMLForm form = new HTMLForm("/tool/admin/mimetypes.html", "post");
		
		// The hidden input starts empty; it has the id and name selected-type that post reads.
		form.addRawText("<input type=\"hidden\" id=\"selected-type\" name=\"selected-type\" value=\"\">");
		
		HTMLTable mimeTable = new HTMLTable();
		mimeTable.setAttribute("id", "mime-types-table");
		
		Style tableStyle = new Style();
		tableStyle.add(new StyleElement("width", "500px"));
		mimeTable.addStyle(tableStyle);
		
		mimeTable.addRow();
		mimeTable.addHeader(new HTMLText(I18N.SERVER.getString("Admin.MimeTypes.Title")));
		mimeTable.addHeader(new HTMLText(I18N.SERVER.getString("Action")));
		mimeTable.addHeader(new HTMLText(""));
		
		int rowCount = 0;
		
		for (MimeType mime : mimeTypes) {
			
			HTMLElement row = mimeTable.addRow();
			
			rowCount++;
			
			// rowCount is incremented before use, so the first data row gets "row-1", the second
			// "row-2", and so on alternately.
			row.setAttribute("class", rowCount%2==0 ? "row-2" : "row-1");
			
			HTMLElement nameCol = mimeTable.addCell(new HTMLSafeText(mime.getName()));
			nameCol.setAttribute("align", "left");
			
			// The button shows the opposite of the current state: an enabled type gets Disable and
			// a disabled one gets Enable.
			String statusLabel = Actions.ENABLE;
			
			if (mime.isEnabled())
				statusLabel = Actions.DISABLE;
			
			// Returning true from onclick lets the submit go ahead after the script call.
			String onclick = "selectMimeType('" + escapeJsString(mime.getName()) + "');return true";
		
			// The button's value is its label, so post receives the Actions constant it compares
			// against.
			HTMLButton statusButton = new HTMLButton("action", statusLabel, onclick);
			statusButton.setAttribute("value",  statusLabel);
			statusButton.setAttribute("type",  "submit");
			
			HTMLElement statusCol = mimeTable.addCell(statusButton);
			statusCol.setAttribute("align", "center");
			
			HTMLButton deleteButton = new HTMLButton("action", Actions.DELETE, onclick);
			deleteButton.setAttribute("value", Actions.DELETE);
			deleteButton.setAttribute("type", "submit");
			
			HTMLElement deleteCol = mimeTable.addCell(deleteButton);
			deleteCol.setAttribute("align", "center");
		}
		
		form.addChild(mimeTable);
		
		form.addRawText("<h3>" + I18N.SERVER.getString("Admin.MimeTypes.AddNewType") + "</h3>");
		
		form.addRawText("<p>"
				+ "<label style=\"width:100px\" for=\"new-type\">" + I18N.SERVER.getString("Admin.MimeTypes.Name") + ":</label>"
				+ "<input name=\"new-type\">"				
				+ "</p>");
	
		form.addRawText("<p>"
				+ "<label style=\"width:100px\" for=\"new-type-enabled\">" + I18N.SERVER.getString("Common.Enabled") + ":</label>"
				+ "<input type=\"checkbox\" checked name=\"new-type-enabled\">"				
				+ "</p>");
		
		form.addRawText("<p>"
				+ "<input type=\"submit\" name=\"action\" value=\"" + Actions.CREATE + "\">"				
				+ "</p>");

		form.write(w);
}
	
	private static String escapeJsString(String s) {
		
		StringBuilder sb = new StringBuilder();
		
		for (char c : String.valueOf(s).toCharArray()) {
			
			if ((c < 128 && Character.isLetterOrDigit(c)) || c == '/' || c == '-' || c == '.' || c == '+' || c == '_')
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		
		return sb.toString();
	}
	
	private static final Logger m_Log = Logger.getLogger(MimeTypesRenderer.class);
}
