/*
 * Handles viewing, creating and changing a single target. post dispatches on the action parameter,
 * accepting either the Actions constant or its English label, and returns the path to go to next.
 * Edit redirects to the target page with the id; Delete, Enable and Disable load the stored target
 * and change it; Save builds or loads a target, lets its ITargetHTMLRenderer adapter fill it from
 * the request, then stores it. get loads a target by id, or creates a new enabled instance from a
 * class name when no id is given, and hands page output to the same adapter's showTarget. The
 * newTarget and getTarget helpers serve both methods.
 */
package com.alvator.web.admin;

import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.target.ITargetHTMLRenderer;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.WebContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class TargetRenderer extends AbstractRenderer
{
    @Override
    public String post(WebContext cxt, String name) throws IOException
    {
        String defaultReturnPage = "/tool/admin/targets.html";

        String targetId = cxt.getParameter("target-id");
        String targetClass = cxt.getParameter("target-class");
        String action = cxt.getParameter("action");
        try
        {
            if (Actions.EDIT.equals(action) || "Edit".equals(action))
            {
                if (StringUtil.isEmpty(targetId))
                    return "/error.html?id=targetnotspecified";
                
                // Edit only checks that an id is present and redirects to the GET view; the target
                // is not looked up here.
                return "/tool/admin/target.html?target-id=" + targetId;
            }
            else if (Actions.DELETE.equals(action) || "Delete".equals(action))
            {
                if (StringUtil.isEmpty(targetId))
                    return "/error.html?id=targetnotspecified";
                
                // getTarget throws IOException for a non-numeric id, which leaves post because
                // only SQLException is caught. A null result means no stored target has that id.
                ERSTarget target = getTarget(targetId);
                if (target == null)
                    return "/error.html?id=targetnotexist";
                TargetManagement.deleteTarget(target);
                
                // The redirect goes back to the list page's anchor for this target's type, which
                // the listing writes with the same display name.
                return "/tool/admin/targets.html#" + target.getTypeDisplayName();
            }
            else if (Actions.ENABLE.equals(action) || "Enable".equals(action))
            {
                if (StringUtil.isEmpty(targetId))
                    return "/error.html?id=targetnotspecified";
                
                ERSTarget target = getTarget(targetId);
                if (target == null)
                    return "/error.html?id=targetnotexist";
                // The whole target is saved after its enabled flag is changed.
                target.setEnabled(true);
                TargetManagement.saveTarget(target);

                return "/tool/admin/targets.html#" + target.getTypeDisplayName();
            }
            else if (Actions.DISABLE.equals(action) || "Disable".equals(action))
            {
                if (StringUtil.isEmpty(targetId))
                    return "/error.html?id=targetnotspecified";

                ERSTarget target = getTarget(targetId);
                if (target == null)
                    return "/error.html?id=targetnotexist";
                target.setEnabled(false);
                TargetManagement.saveTarget(target);

                return "/tool/admin/targets.html#" + target.getTypeDisplayName();
            }
            else if (Actions.SAVE.equals(action) || "Save".equals(action))
            {
                ERSTarget target = null;
                // An empty id means Save is creating a new target from the submitted class name.
                // If loading or instantiating fails, the exception message is URL-encoded and then
                // escaped before it goes into the error path.
                if (StringUtil.isEmpty(targetId))
                {
                    if (StringUtil.isEmpty(targetClass))
                        return "/error.html?id=targetclassnotspecified";
                    try
                    {
                        target = newTarget(targetClass);
                    }
                    catch (Exception e)
                    {
                        return "/error.html?id=targetclassnotloaded&ex=" + HTMLUtil.safeOutput(URLUtil.encodePath(e.getMessage()));
                    }
                }
                else
                {
                    target = getTarget(targetId);
                    if (target == null)
                    {
                        m_Log.warn("There is no target with ID '" + targetId + "'.");
                        return "/error.html?id=targetnotexist";
                    }
                }
                
                // The adapter both fills the target from the request and reports problems. A
                // non-null return from updateTarget is used directly as the error page id.
                ITargetHTMLRenderer renderer = target.getAdapter(ITargetHTMLRenderer.class);
                if (renderer == null)
                    return "/error.html?id=notargetrenderer";

                String error = renderer.updateTarget(cxt, target);
                if (error != null)
                    return "/error.html?id=" + error;
                
                // The name check runs after the adapter has filled the fields; a target named "*"
                // is rejected and nothing is saved.
                if (target.getName().equals("*"))
                    return "/error.html?id=invalidtargetname";
                
                TargetManagement.saveTarget(target);
                
                return "/tool/admin/targets.html#" + target.getTypeDisplayName();
            }
            else if (Actions.CANCEL.equals(action) || "Cancel".equals(action))
            {
                // Cancel changes nothing and returns to the List anchor.
                return "/tool/admin/targets.html#List";
            }
            else
            {
                m_Log.warn("Unsupported action on target definitions '" + action + "'.");
                return "/error.html?id=unknownaction";
            }
        }
        catch (SQLException ex)
        {
            m_Log.warn(ex);
            Writer w = cxt.getWriter();
            ex.printStackTrace(new PrintWriter(w));
            return "/error.html?id=sqlerror";
        }
    }
    
    /**
     * Loads the class by name through this class's loader without initializing it. asSubclass
     * throws ClassCastException if the class is not an ERSTarget, and newInstance needs an
     * accessible no-argument constructor. Every failure reaches the caller as a plain Exception.
     */
    private static ERSTarget newTarget(String className) throws Exception
    {
        Class<?> cls = Class.forName(className, false, TargetRenderer.class.getClassLoader());
        return cls.asSubclass(ERSTarget.class).newInstance();
    }
    
    /**
     * Turns a NumberFormatException into IOException("Invalid targetId"), so "abc" fails as an I/O
     * error rather than as a number-format error. A numeric id with no stored target returns
     * whatever TargetManagement.getTarget returns.
     */
    private static ERSTarget getTarget(String targetId) throws IOException, SQLException
    {
        try
        {
            return TargetManagement.getTarget(Integer.valueOf(targetId));
        }
        catch (NumberFormatException ex)
        {
            throw new IOException("Invalid targetId");
        }
    }
    
    @Override
    public void get(WebContext cxt, String name) throws IOException
    {
        Writer w = cxt.getWriter();

        String targetClassName = cxt.getParameter("target-class");
        String targetId = cxt.getParameter("target-id");
        ERSTarget target = null;
        // A target id takes precedence; the class name is only used when the id is empty.
        if (StringUtil.isEmpty(targetId))
        {
            if (StringUtil.isEmpty(targetClassName))
            {
                w.append("Target class name is not provided.<br>");
                return;
            }
            try
            {
                target = newTarget(targetClassName);
                // A newly created target is shown as enabled before the form is first displayed.
                target.setEnabled(true);
            }
            catch (Exception e)
            {
                w.append("Cannot create instances for class " + HTMLUtil.safeOutput(targetClassName) + "." + HTMLUtil.safeOutput(e.getMessage()) + "<br>");
                return;
            }
        }
        else
        {
            try
            {
                target = getTarget(targetId);
            }
            catch (IOException e)
            {
                // The IOException here comes from getTarget's conversion of a non-numeric id.
                w.append("Invalid target ID: " + HTMLUtil.safeOutput(targetId) + "<br>");
                return;
            }
            catch (SQLException e)
            {
                w.append("SQLException: " + HTMLUtil.safeOutput(e.getMessage()) + "<br>");
                return;
            }
            if (target == null)
            {
                w.append("There is no target with ID " + HTMLUtil.safeOutput(targetId) + ".<br>");
                return;
            }
        }

        ITargetHTMLRenderer renderer = target.getAdapter(ITargetHTMLRenderer.class);
        if (renderer == null)
        {
            w.append("There is no renderer implementation for target class " + HTMLUtil.safeOutput(target.getClass().getName()) + ".");
            return;
        }
        
        // The adapter writes the target's page itself; this method adds no surrounding markup.
        renderer.showTarget(w, target);
    }
    
    private static final Logger m_Log = Logger.getLogger(TargetRenderer.class);
}
