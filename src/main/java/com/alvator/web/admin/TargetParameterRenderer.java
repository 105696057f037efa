/*
 * Manages the admin page for global target parameters, which are named values with an enabled
 * flag. get renders every parameter as an editable table row inside a single form, followed by
 * fields for adding a new one. post applies a create, update or delete and returns the path to go
 * to next. All rows share the one form and a hidden selected-parameter field. Each row's buttons
 * pass the row's id to a selectParameter script call on click, and post reads the id from
 * selected-parameter and then reads only the fields suffixed with that id. Field names in get and
 * post must therefore stay in step.
 */
package com.alvator.web.admin;

import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.db.TargetParameter;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.util.StringUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLButton;
import com.alvator.web.html.HTMLCheckbox;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLInput;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;
import com.alvator.web.html.Style;
import com.alvator.web.html.StyleElement;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class TargetParameterRenderer extends AbstractRenderer
{
    @Override
    public String post(WebContext cxt, String name) throws IOException
    {
        // Successful actions return to the Constants anchor on the targets page; failures return
        // an /error.html path carrying an id code.
        String defaultReturnPage = "/tool/admin/targets.html#Constants";

        String action = cxt.getParameter("action");
        try {
            // Both the Actions constant and the literal English label are accepted, so either
            // submitted value selects this branch.
            if (Actions.CREATE.equals(action) || "Create".equals(action))
            {
                String paramName = cxt.getParameter("new-param-name");
                if (StringUtil.isEmpty(paramName))
                    return "/error.html?id=emptytargetpropertyname";
                
                String paramValue = cxt.getParameter("new-param-value");
                // A missing value is stored as an empty string; only the name must be non-empty.
                if (paramValue == null)
                    paramValue = "";
                
                String paramEnabled = cxt.getParameter("new-param-enabled");
                // Browsers send a checkbox only when it is ticked, so the field's presence with
                // any value means enabled and its absence means disabled.
                boolean enabled = false;
                if (paramEnabled != null)
                    enabled = true;
                
                TargetManagement.addGlobalTargetParameter(new TargetParameter(paramName, paramValue, enabled));
                
                return defaultReturnPage;
            }

            if (Actions.UPDATE.equals(action) || "Update".equals(action))
            {
                String paramId = cxt.getParameter("selected-parameter");
                if (StringUtil.isEmpty(paramId))
                    return "/error.html?id=targetpropertynotspecified";
                
                // Integer.valueOf throws NumberFormatException for a non-numeric id. That
                // exception is not a SQLException, so it propagates out of post.
                TargetParameter param = TargetManagement.getGlobalTargetParameter(Integer.valueOf(paramId));
                if (param == null)
                {
                    m_Log.warn("There is not global target parameter with ID '" + paramId + "'.");
                    return "/error.html?id=targetpropertynotfound";
                }
                
                // Fields are read by id suffix: for id 7 this reads param-name-7, param-value-7
                // and param-status-7, the names get gives that row's inputs.
                String paramName = cxt.getParameter("param-name-" + paramId);
                if (StringUtil.isEmpty(paramName))
                    return "/error.html?id=emptytargetpropertyname";
                
                String paramValue = cxt.getParameter("param-value-" + paramId);
                if (paramValue == null)
                    paramValue = "";
                
                String paramEnabled = cxt.getParameter("param-status-" + paramId);
                boolean enabled = false;
                if (paramEnabled != null)
                    enabled = true;
                
                // The loaded parameter is changed in place and then saved, so its id stays the
                // same while its name, value and flag are replaced.
                param.setName(paramName);
                param.setValue(paramValue);
                param.setEnabled(enabled);
                TargetManagement.saveGlobalTargetParameter(param);
                
                return defaultReturnPage;
            }

            if (Actions.DELETE.equals(action) || "Delete".equals(action))
            {
                String paramId = cxt.getParameter("selected-parameter");
                if (StringUtil.isEmpty(paramId))
                    return "/error.html?id=targetpropertynotspecified";
                
                // The lookup matches the update branch, so a missing or unknown id fails the same
                // way before anything is deleted.
                TargetParameter param = TargetManagement.getGlobalTargetParameter(Integer.valueOf(paramId));
                if (param == null)
                {
                    m_Log.warn("There is not global target parameter with ID '" + paramId + "'.");
                    return "/error.html?id=targetpropertynotfound";
                }
                
                TargetManagement.deleteGlobalTargetParameter(param);
                
                return defaultReturnPage;
            }

            // Reached when action is null or matches none of the three branches.
            m_Log.warn("Unsupported action on target parameters '" + action + "'.");
            return "/error.html?id=unknownaction";
        }
        catch (SQLException ex)
        {
            // The stack trace is logged and also printed into the response writer before the error
            // path is returned.
            m_Log.warn(ex);
            Writer w = cxt.getWriter();
            ex.printStackTrace(new PrintWriter(w));
            return "/error.html?id=sqlerror";
        }
    }
    
    @Override
    public void get(WebContext cxt, String name) throws IOException
    {
        Writer w = cxt.getWriter();
        
        List<TargetParameter> parameters = null;
        try
        {
            // If loading fails, only the exception message is written and no form is rendered.
            parameters = TargetManagement.getGlobalTargetParameters();
        }
        catch (SQLException ex)
        {
            w.append("SQLException: " + ex.getMessage() + "<br>");
            return;
        }
        
        HTMLForm form = new HTMLForm("/tool/admin/target-parameter.html", "post");
        // The hidden field starts at 0; the row buttons' onclick calls receive the real row id.
        form.addRawText("<input type=\"hidden\" id=\"selected-parameter\" name=\"selected-parameter\" value=\"0\">");
        
        HTMLTable paramTable = new HTMLTable();
        paramTable.setAttribute("id", "global-parameters-table");
        Style tableStyle = new Style();
        tableStyle.add(new StyleElement("width", "500px"));
        paramTable.addStyle(tableStyle);
        
        // The header row has five columns: name, value, status, and two blank headers above the
        // Update and Delete button columns.
        paramTable.addRow();
        paramTable.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Target.Properties.Name")));
        paramTable.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Target.Properties.Value")));
        paramTable.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Target.Properties.Status")));
        paramTable.addHeader(new HTMLText(""));
        paramTable.addHeader(new HTMLText(""));
        
        // Counting starts at 1, so the first data row gets row-1, the second row-2, and so on
        // alternately.
        int rowCount = 1;
        for (TargetParameter param : parameters)
        {
            int paramId = param.getID();
            
            HTMLElement row = paramTable.addRow();
            row.setAttribute("class", ((rowCount % 2 == 0) ? "row-2" : "row-1"));
            row.setAttribute("id", "param-" + paramId);
            
            // Name and value are passed through safeOutput before they become input values; each
            // input is named with the parameter id so post can find it.
            HTMLInput nameInput = new HTMLInput("param-name-" + paramId, HTMLUtil.safeOutput(param.getName()));
            HTMLElement nameCol = paramTable.addCell(nameInput);
            nameCol.setAttribute("align", "left");
            
            HTMLInput valueInput = new HTMLInput("param-value-" + paramId, HTMLUtil.safeOutput(param.getValue()));
            HTMLElement valueCol = paramTable.addCell(valueInput);
            valueCol.setAttribute("align", "left");
            
            HTMLElement statusDiv = new HTMLElement("div");
            Style widthStyle = new Style();
            widthStyle.add(new StyleElement("width", "100px"));
            statusDiv.addStyle(widthStyle);
            // A ticked checkbox submits "1", but post only tests whether the field is present.
            HTMLCheckbox status = new HTMLCheckbox("param-status-" + paramId, "1", param.isEnabled());
            statusDiv.addChild(status);
            statusDiv.addRawText(I18N.SERVER.getString("Common.Enabled"));
            HTMLElement statusCol = paramTable.addCell(statusDiv);
            statusCol.setAttribute("align", "left");
            
            // Both row buttons submit as "action" with the constant label, which post dispatches
            // on. The onclick passes the row id and returns true so the form still submits.
            HTMLButton updateButton = new HTMLButton("action", Actions.UPDATE);
            updateButton.setAttribute("name", "action");
            updateButton.setAttribute("value", Actions.UPDATE);
            updateButton.setAttribute("onclick", "selectParameter(" + paramId + "); return true");
            updateButton.setAttribute("type", "submit");
            HTMLElement updateCol = paramTable.addCell(updateButton);
            updateCol.setAttribute("align", "right");
            
            HTMLButton deleteButton = new HTMLButton("action", Actions.DELETE);
            deleteButton.setAttribute("name", "action");
            deleteButton.setAttribute("value", Actions.DELETE);
            deleteButton.setAttribute("onclick", "selectParameter(" + paramId + "); return true");
            deleteButton.setAttribute("type", "submit");
            HTMLElement deleteCol = paramTable.addCell(deleteButton);
            deleteCol.setAttribute("align", "right");
            
            rowCount++;
        }
        
        form.addChild(paramTable);
        
        // The add-new fields sit in the same form under the new-param-* names that the create
        // branch reads. The enabled checkbox starts ticked, so a new constant is enabled unless
        // the box is cleared.
        form.addRawText("<h3>" + I18N.SERVER.getString("Admin.Target.AddNewConstant") + "</h3>");
        form.addRawText("<p><label style=\"width:100px\" for=\"new-param-name\">" + I18N.SERVER.getString("Admin.Target.Properties.Name") + ":</label><input name=\"new-param-name\"></p>");
        form.addRawText("<p><label style=\"width:100px\" for=\"new-param-value\">" + I18N.SERVER.getString("Admin.Target.Properties.Value") + ":</label><input name=\"new-param-value\"></p>");
        form.addRawText("<p><label style=\"width:100px\" for=\"new-param-enabled\">" + I18N.SERVER.getString("Common.Enabled") + ":</label><input type=\"checkbox\" checked name=\"new-param-enabled\"></p>");
        // The create button has no onclick, and the create branch ignores selected-parameter.
        form.addRawText("<p><input type=\"submit\" name=\"action\" value=\"" + Actions.CREATE+ "\"></p>");
        
        // The table and the add-new section are written out together as one form.
        form.write(w);
    }
    
    // Members

    private static final Logger m_Log = Logger.getLogger(TargetParameterRenderer.class);
}
