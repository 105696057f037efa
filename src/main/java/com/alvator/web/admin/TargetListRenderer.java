/*
 * Renders the admin page that lists stored targets grouped by target type, followed by a form for
 * creating a new target. get collects every registered ERSTarget implementation from Elixir, sorts
 * them by type display name, and maps each implementation's class to an empty list; targets loaded
 * from TargetManagement are then placed in the list for their exact class. Each type then gets an
 * anchored heading, and listTargets renders its targets as fieldsets with buttons that post to
 * target.html. The closing select offers the same sorted implementations, keyed by class name, as
 * a create request.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.util.StringUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLText;
import com.alvator.web.html.Style;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TargetListRenderer extends AbstractRenderer
{
    @Override
    public void get(WebContext cxt, String name) throws IOException
    {
        Writer w = cxt.getWriter();
        
        // Elixir.getAll's result is added to a new ArrayList, so the sort below reorders only this
        // local list.
        List<ERSTarget> targetImpls = new ArrayList<ERSTarget>();
        targetImpls.addAll(Elixir.getAll(ERSTarget.class));
        // Types are ordered with case-sensitive String.compareTo, so "Zeta" sorts before "alpha"
        // because uppercase letters compare lower.
        Comparator<ERSTarget> targetComparator = new Comparator<ERSTarget>() {
            public int compare(ERSTarget o1, ERSTarget o2)
            {
                return o1.getTypeDisplayName().compareTo(o2.getTypeDisplayName());
            }
        };
        Collections.sort(targetImpls, targetComparator);
        
        // Every registered class is given an empty list up front, so each type gets a heading and
        // a list even when nothing is stored for it. Keys are exact runtime classes, so a stored
        // target only matches when its getClass equals a registered implementation's class.
        Map<Class<? extends ERSTarget>, List<ERSTarget>> targetMapping = new HashMap<Class<? extends ERSTarget>, List<ERSTarget>>();
        for (ERSTarget targetImpl : targetImpls)
            targetMapping.put(targetImpl.getClass(), new ArrayList<ERSTarget>());
        
        try
        {
            List<ERSTarget> targets = TargetManagement.getAllTargets();
            for (ERSTarget target : targets)
            {
                Class<? extends ERSTarget> targetClass = target.getClass();
                // A null list means no registered implementation has this target's class; the
                // target is logged and left off the page.
                List<ERSTarget> targetList = targetMapping.get(targetClass);
                if (targetList == null)
                {
                    String targetName = target.getName();
                    m_Log.warn("Target '" + targetName + "' cannot be displayed because the renderer does not handle target of type '" + targetClass.getName() + "'.");
                    continue;
                }
                targetList.add(target);
            }
        }
        catch (SQLException ex)
        {
            // On a database failure only the message is written and the method stops, so no
            // headings and no create form appear.
            w.append("SQLException: " + ex.getMessage() + "<br>");
            return;
        }
        
        for (ERSTarget targetImpl : targetImpls)
        {
            // The anchor name is the raw type display name, which TargetRenderer.post uses as the
            // fragment when it redirects back to targets.html.
            w.write("<a name=\"" + targetImpl.getTypeDisplayName() + "\"><h3>" + HTMLUtil.safeOutput(targetImpl.getTypeDisplayName()) + "</h3></a>");
            listTargets(w, targetMapping, targetImpl.getClass());
        }
        
        w.write("<a name=\"NewTarget\"><h2>" + I18N.SERVER.getString("Admin.Target.NewTarget") + "</h2></a>");
        w.write("<form action=\"target.html\" method=\"get\">");
        w.write("<select id=\"target-class\" name=\"target-class\">");
        for (ERSTarget targetImpl : targetImpls)
            w.write("<option value=\"" + targetImpl.getClass().getName() + "\" >" + HTMLUtil.safeOutput(targetImpl.getTypeDisplayName()) + "</option>");
        w.write("</select>");
        w.write("<input type=\"submit\" name=\"create-target\" value=\"" + Actions.CREATE + "\" >");
        w.write("</form>");
    }
    
    /**
     * Sorts the type's list in place (the list stored in the map) by name, ignoring case, so
     * "beta" comes before "Gamma". The type must be a key of the map; get only passes classes from
     * the seeded implementations.
     */
    private void listTargets(Writer w, Map<Class<? extends ERSTarget>, List<ERSTarget>> targetMapping, Class<? extends ERSTarget> type) throws IOException
    {
        List<ERSTarget> targetList = targetMapping.get(type);
        Comparator<ERSTarget> targetComparator = new Comparator<ERSTarget>() {
            public int compare(ERSTarget o1, ERSTarget o2)
            {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        };
        Collections.sort(targetList, targetComparator);
        
        // A type with no stored targets shows the localized "none" paragraph instead of any
        // fieldsets.
        if (targetList.size() == 0)
        {
            w.write("<p>" + I18N.SERVER.getString("Admin.Target.None") + "</p>");
            return;
        }

        for (ERSTarget target : targetList)
        {
            HTMLElement fieldSet = new HTMLElement("fieldset");
            fieldSet.setAttribute("name", HTMLUtil.safeOutput(target.getName()));
            
            Style fieldSetStyle = new Style();
            fieldSetStyle.add("width", "500px");
            fieldSetStyle.add("display", "block");
            fieldSet.addStyle(fieldSetStyle);
            
            fieldSet.addRawText("<p>");
            fieldSet.addChild(new HTMLText(I18N.SERVER.getString("Admin.Target.Name") + ": " + HTMLUtil.safeOutput(target.getName())));
            fieldSet.addRawText("</p>");
            
            fieldSet.addRawText("<p>");
            if (target.isEnabled())
                fieldSet.addChild(new HTMLText(I18N.SERVER.getString("Admin.Target.Status") + ": " + I18N.SERVER.getString("Common.Enabled")));
            else
                fieldSet.addChild(new HTMLText(I18N.SERVER.getString("Admin.Target.Status") + ": " + I18N.SERVER.getString("Common.Disabled")));
            fieldSet.addRawText("</p>");
            
            String targetNotes = target.getNotes();
            // When StringUtil.isEmpty reports the notes empty, the localized placeholder is shown
            // instead, and it is escaped like real notes.
            if (StringUtil.isEmpty(targetNotes))
                targetNotes = I18N.SERVER.getString("Admin.Target.Notes.None");
            fieldSet.addRawText("<p>" + I18N.SERVER.getString("Admin.Target.Notes") + ": " + HTMLUtil.safeOutput(targetNotes) + "</p>");
            
            // Each target has its own form. Hidden target-id and target-class fields identify it,
            // and every submit button is named "action", so TargetRenderer.post can tell which
            // button was pressed. Only one toggle is offered: Disable for an enabled target,
            // Enable for a disabled one.
            HTMLForm form = new HTMLForm("target.html", "post");
            form.addHidden("target-id", String.valueOf(target.getID()));
            form.addHidden("target-class", type.getName());
            if (target.isEnabled())
                form.addSubmit("action", Actions.DISABLE);
            else
                form.addSubmit("action", Actions.ENABLE);
            form.addSubmit("action", Actions.EDIT);
            form.addSubmit("action", Actions.DELETE);
            fieldSet.addChild(form);
            
            // Each fieldset is written to the response as soon as it is built, one per target in
            // sorted order.
            fieldSet.write(w);
        }
    }
    
    // Data-members
    
    private static final Logger m_Log = Logger.getLogger(TargetListRenderer.class);
}
