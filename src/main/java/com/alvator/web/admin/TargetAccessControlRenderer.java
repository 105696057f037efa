/*
 * Serves the admin page for target access-control policies. Each policy is a type letter ('U'
 * user, 'A' any user, 'G' group), a subject id, a target name and an enabled flag. get loads every
 * policy, user, group and target name, then buckets the policies by subject and target. It writes
 * a user table and a group table, each with its own grant form. Every table row carries buttons
 * whose onclick passes type, subject and target to a page script, and submits an action value.
 * post reads selected-type, selected-subject and selected-target, acts on the matching policy, and
 * returns the path to redirect to.
 */
package com.alvator.web.admin;

import com.alvator.ers2.db.TargetAccessControl;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.util.HTMLUtil;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The renderer keeps no per-request state; everything it needs comes from the WebContext and the
 * static TargetManagement and UserManagement calls, and its only field is the logger.
 */
public class TargetAccessControlRenderer extends AbstractRenderer {
    /**
     * Handles form submissions. It dispatches on the action parameter and returns a path; that
     * path is an error page whenever a required parameter is empty, the policy is missing, the
     * action is unknown or the database throws.
     */
    @Override
    public String post(WebContext cxt, String name) throws IOException {
        String defaultReturnPage = "/tool/admin/targets.html";

        String action = cxt.getParameter("action");
        try {
            // Each branch accepts either the Actions constant or the literal label, so a request
            // carrying either spelling reaches the same code.
            if (Actions.GRANT_USER_TARGET.equals(action) || ("GrantUserTargetAccess".equals(action))) {
                //Add
                String subjectId = cxt.getParameter("user-id");
                // Required fields are checked before any database call, so an incomplete form
                // never creates a partial policy.
                if (StringUtil.isEmpty(subjectId)) {
                    return "/error.html?id=useridnotspecified";
                }
                String targetName = cxt.getParameter("target-name");
                if (StringUtil.isEmpty(targetName)) {
                    return "/error.html?id=targetnotspecified";
                }
                // A browser sends an unchecked checkbox not at all, so the parameter's presence
                // alone means enabled and its value is ignored.
                String paramEnabled = cxt.getParameter("policy-enabled");
                boolean enabled = false;
                if (paramEnabled != null) {
                    enabled = true;
                }
                char type = 0;
                // The "*" option from the grant form is stored with type 'A' instead of 'U'. For
                // example, user-id "*" with target "web" becomes the policy ('A', "*", "web"),
                // while user-id "5" becomes ('U', "5", "web").
                if (subjectId.equals("*")) {
                    type = 'A'; /* Any */
                }
                else {
                    type = 'U';
                }
                // If a policy already exists for the same triple, nothing is written; its enabled
                // flag is left as it was and the redirect still happens.
                addAccessControlPolicy(type, subjectId, targetName, enabled);
                // The fragment matches the anchor name written by get, so the browser lands back
                // on the user section.
                return "/tool/admin/targets.html#UserAccessControl";
            }
            else if (Actions.GRANT_GROUP_TARGET.equals(action) || ("GrantGroupTargetAccess".equals(action))) {
                String subjectId = cxt.getParameter("group-id");
                if (StringUtil.isEmpty(subjectId)) {
                    return "/error.html?id=groupidnotspecified";
                }
                String targetName = cxt.getParameter("target-name");
                if (StringUtil.isEmpty(targetName)) {
                    return "/error.html?id=targetnotspecified";
                }
                String paramEnabled = cxt.getParameter("policy-enabled");
                boolean enabled = false;
                if (paramEnabled != null) {
                    enabled = true;
                }
                char type = 'G';
                // Group grants always use type 'G'; the group id from the select is stored as the
                // subject.
                addAccessControlPolicy('G', subjectId, targetName, enabled);
                return "/tool/admin/targets.html#GroupAccessControl";
            }
            else if (Actions.ENABLE.equals(action) || ("Enable".equals(action)) ||
                     Actions.DISABLE.equals(action) || ("Disable".equals(action)) ||
                     Actions.DELETE.equals(action) || "Delete".equals(action)) {
                // These three values come from the hidden fields in the table forms. Only the
                // first character of selected-type is used when looking the policy up.
                String subjectType = cxt.getParameter("selected-type");
                if (StringUtil.isEmpty(subjectType)) {
                    return "/error.html?id=useridnotspecified";
                }
                String subjectId = cxt.getParameter("selected-subject");
                if (StringUtil.isEmpty(subjectId)) {
                    return "/error.html?id=useridnotspecified";
                }
                String targetName = cxt.getParameter("selected-target");
                if (StringUtil.isEmpty(targetName)) {
                    return "/error.html?id=targetnotspecified";
                }
                // The lookup needs the exact triple that was stored. For example, the "*" user row
                // sends type 'A', so ('A', "*", "web") is found, whereas ('U', "*", "web") would
                // not be.
                TargetAccessControl policy = TargetManagement.getAccessControlPolicy(subjectType.charAt(0),
                                                                                     subjectId, targetName);
                // The policy may no longer exist, for example if it was deleted after the page was
                // rendered; this returns an error page instead of acting on null.
                if (policy == null) {
                    return "/error.html?id=policynotfound";
                }
                // The outer condition admitted three actions; this re-tests which one was sent.
                // Enable and disable update the loaded policy and save it back.
                if (Actions.ENABLE.equals(action) || ("Enable".equals(action))) {
                    policy.setEnabled(true);
                    TargetManagement.saveAccessControlPolicy(policy);
                }
                else if (Actions.DISABLE.equals(action) || ("Disable".equals(action))) {
                    policy.setEnabled(false);
                    TargetManagement.saveAccessControlPolicy(policy);
                }
                else if (Actions.DELETE.equals(action) || ("Delete".equals(action))) {
                    // After the delete, the in-memory policy object is still read below to pick
                    // the redirect section.
                    TargetManagement.deleteAccessControlPolicy(policy);
                }
                // The redirect follows the policy's stored type. 'A' and 'U' both go to the user
                // section, matching how get files them.
                if (policy.getType() == 'G') {
                    return "/tool/admin/targets.html#GroupAccessControl";
                }
                else {
                    return "/tool/admin/targets.html#UserAccessControl";
                }
            }
            else {
                // This covers a null action as well as unrecognised ones.
                m_Log.warn("Unsupported action on target access control '" + action + "'.");
                return "/error.html?id=unknownaction";
            }
        }
        catch (SQLException ex) {
            // The exception is logged and its stack trace is also printed to the context's writer
            // before the error path is returned.
            m_Log.warn(ex);
            Writer w = cxt.getWriter();
            ex.printStackTrace(new PrintWriter(w));
            return "/error.html?id=sqlerror";
        }
    }

    /**
     * Does a check and then an insert, so repeated grants of the same type, subject and target
     * never produce a second row.
     */
    private void addAccessControlPolicy(char type, String subjectId, String targetName, boolean enabled) throws SQLException {
        TargetAccessControl policy = TargetManagement.getAccessControlPolicy(type, subjectId, targetName);
        if (policy == null) {
            TargetManagement.addAccessControlPolicy(new TargetAccessControl(type, subjectId, targetName, enabled));
        }
    }

    /**
     * Renders the page in a fixed order: notes, user policies, user grant form, group policies,
     * group grant form.
     */
    @Override
    public void get(WebContext cxt, String name) throws IOException {
        Writer w = cxt.getWriter();

        // All four lists must load before anything is drawn. An SQLException from any of them
        // stops rendering after a one-line message.
        List<TargetAccessControl> policies = null;
        List<User> allUsers = null;
        List<String> allTargetNames = null;
        List<UserManagement.Group> allGroups = null;
        try {
            policies = TargetManagement.getAccessControlPolicies();
            allUsers = UserManagement.getUsers();
            allGroups = UserManagement.getGroups();
            allTargetNames = TargetManagement.getTargetNames();
        }
        catch (SQLException ex) {
            w.append("SQLException: " + ex.getMessage() + "<br>");
            return;
        }

        // The two maps are keyed subject id, then target name, then policy. Anything not typed 'G'
        // goes into userPolicies, including the 'A' policies whose subject is "*". For example,
        // (U,"5","web"), (A,"*","*") and (G,"3","db") give userPolicies {"5":{"web"}, "*":{"*"}}
        // and groupPolicies {"3":{"db"}}.
        Map<String, Map<String, TargetAccessControl>> userPolicies =
            new HashMap<String, Map<String, TargetAccessControl>>();
        Map<String, Map<String, TargetAccessControl>> groupPolicies =
            new HashMap<String, Map<String, TargetAccessControl>>();
        for (TargetAccessControl policy : policies) {
            char type = policy.getType();
            String subject = policy.getSubjectID();
            String target = policy.getTargetName();
            if (type == 'G') {
                // The inner map is created only when the first policy for that subject arrives, so
                // every inner map built here holds at least one entry.
                Map<String, TargetAccessControl> grantedTargets = groupPolicies.get(subject);
                if (grantedTargets == null) {
                    grantedTargets = new HashMap<String, TargetAccessControl>();
                    groupPolicies.put(subject, grantedTargets);
                }
                // If two policies share the same subject and target, the later one in the list
                // replaces the earlier one in the map.
                grantedTargets.put(target, policy);
            }
            else {
                Map<String, TargetAccessControl> grantedTargets = userPolicies.get(subject);
                if (grantedTargets == null) {
                    grantedTargets = new HashMap<String, TargetAccessControl>();
                    userPolicies.put(subject, grantedTargets);
                }
                grantedTargets.put(target, policy);
            }
        }

        w.append("<p>" + I18N.SERVER.getString("Admin.Target.AccessControl.Notes") + "</p>");
        // The anchor names UserAccessControl and GroupAccessControl are the fragments that post
        // appends to its redirect paths.
        w.append("<a name=\"UserAccessControl\"><h3>" + I18N.SERVER.getString("Admin.Target.AccessControl.User") + "</h3></a>");
        showUserPolicies(w, userPolicies);
        w.append("<h3>" + I18N.SERVER.getString("Admin.Target.AccessControl.GrantUserAccess") + "</h3>");
        grantUserTargetAccess(w, allUsers, allTargetNames);

        w.append("<a name=\"GroupAccessControl\"><h3>" + I18N.SERVER.getString("Admin.Target.AccessControl.Group") + "</h3></a>");
        showGroupPolicies(w, groupPolicies);
        w.append("<h3>" + I18N.SERVER.getString("Admin.Target.AccessControl.GrantGroupAccess") + "</h3>");
        grantGroupTargetAccess(w, allGroups, allTargetNames);
    }

    /**
     * Builds the group grant form as raw HTML strings. It posts group-id, target-name,
     * policy-enabled and an action equal to Actions.GRANT_GROUP_TARGET, which is what post
     * matches.
     */
    private void grantGroupTargetAccess(Writer w, List<UserManagement.Group> allGroups, List<String> allTargetNames)
        throws IOException {
        HTMLForm addGroupPolicyForm = new HTMLForm("/tool/admin/target-access-control.html", "post");
        addGroupPolicyForm.setAttribute("id", "add-group-target-access");
        String groupSelection = "<select name=\"group-id\">";
        for (UserManagement.Group group : allGroups) {
            // Groups with id 1 or 2 are left out of the selection.
            if (group.id == 1 || group.id == 2) {
                continue;
            }
            // The option value is the numeric group id, which post stores as the subject; only the
            // displayed name is passed through safeOutput.
            groupSelection += "<option value=\"" + group.id + "\">" + HTMLUtil.safeOutput(group.name) + "</option>";
        }
        groupSelection += "</select>";
        String targetSelection = "<select name=\"target-name\">";
        String ANY_TARGET = I18N.SERVER.getString("Admin.Target.AccessControl.AnyTarget");
        // The "*" any-target option comes first, so it is the preselected choice.
        targetSelection += "<option value=\"*\">" + ANY_TARGET + "</option>";
        for (String targetName : allTargetNames) {
            targetSelection += "<option value=\"" + HTMLUtil.safeOutput(targetName) + "\">" + HTMLUtil.safeOutput(targetName) + "</option>";
        }
        targetSelection += "</select>";
        addGroupPolicyForm.addRawText("<p><label style=\"width:100px\" for=\"group-id\">" +
                               I18N.SERVER.getString("Admin.Group") + ":</label>" + groupSelection + "</p>");
        addGroupPolicyForm.addRawText("<p><label style=\"width:100px\" for=\"target-name\">" +
                               I18N.SERVER.getString("Admin.Target") + ":</label>" + targetSelection + "</p>");
        addGroupPolicyForm.addRawText("<p><label style=\"width:100px\" for=\"policy-enabled\">" +
                               I18N.SERVER.getString("Common.Enabled") + ":</label>" + 
                               "<input type=\"checkbox\" checked name=\"policy-enabled\"></p>");
        // The button's name is action and its value is the constant post compares against first.
        addGroupPolicyForm.addRawText("<p><input type=\"submit\" name=\"action\" value=\"" +
                               Actions.GRANT_GROUP_TARGET + "\"></p>");
        addGroupPolicyForm.write(w);
    }

    /**
     * Same layout as the group form. The user select starts with a "*" any-user option, which post
     * turns into type 'A', and it leaves out the user whose id is 1.
     */
    private void grantUserTargetAccess(Writer w, List<User> allUsers, List<String> allTargetNames) throws IOException {
        HTMLForm addUserPolicyForm = new HTMLForm("/tool/admin/target-access-control.html", "post");
        addUserPolicyForm.setAttribute("id", "add-user-target-access");
        String userSelection = "<select name=\"user-id\">";
        String ANY_USER = I18N.SERVER.getString("Admin.Target.AccessControl.AnyUser");
        userSelection += "<option value=\"*\">" + ANY_USER + "</option>";
        for (User user : allUsers) {
            if (user.id == 1) {
                continue;
            }
            userSelection += "<option value=\"" + user.id + "\">" + HTMLUtil.safeOutput(user.name) + "</option>";
        }
        userSelection += "</select>";
        String targetSelection = "<select name=\"target-name\">";
        String ANY_TARGET = I18N.SERVER.getString("Admin.Target.AccessControl.AnyTarget");
        targetSelection += "<option value=\"*\">" + ANY_TARGET + "</option>";
        for (String targetName : allTargetNames) {
            targetSelection += "<option value=\"" + HTMLUtil.safeOutput(targetName) + "\">" + HTMLUtil.safeOutput(targetName) + "</option>";
        }
        targetSelection += "</select>";
        addUserPolicyForm.addRawText("<p><label style=\"width:100px\" for=\"user-id\">" +
                               I18N.SERVER.getString("Admin.User") + ":</label>" + userSelection + "</p>");
        addUserPolicyForm.addRawText("<p><label style=\"width:100px\" for=\"target-name\">" +
                               I18N.SERVER.getString("Admin.Target") + ":</label>" + targetSelection + "</p>");
        addUserPolicyForm.addRawText("<p><label style=\"width:100px\" for=\"policy-enabled\">" +
                               I18N.SERVER.getString("Common.Enabled") + ":</label>" + 
                               "<input type=\"checkbox\" checked name=\"policy-enabled\"></p>");
        addUserPolicyForm.addRawText("<p><input type=\"submit\" name=\"action\" value=\"" +
                               Actions.GRANT_USER_TARGET + "\"></p>");
        addUserPolicyForm.write(w);
    }

    /**
     * Writes the group policy table inside a form. The hidden inputs use group-prefixed ids, so
     * they are distinct elements from the user form's, but they share the names that post reads.
     */
    private void showGroupPolicies(Writer w, Map<String, Map<String, TargetAccessControl>> groupPolicies) throws IOException {
        HTMLForm form = new HTMLForm("/tool/admin/target-access-control.html", "post");
        form.setAttribute("id", "group-target-table");
        form.addRawText("<input type=\"hidden\" id=\"group-selected-type\" name=\"selected-type\" value=\"\">");
        form.addRawText("<input type=\"hidden\" id=\"group-selected-subject\" name=\"selected-subject\" value=\"\">");
        form.addRawText("<input type=\"hidden\" id=\"group-selected-target\" name=\"selected-target\" value=\"\">");
        HTMLTable groupTable = new HTMLTable();
        groupTable.setAttribute("id", "group-access-control-table");
        Style tableStyle = new Style();
        tableStyle.add(new StyleElement("width", "500px"));
        groupTable.addStyle(tableStyle);
        // This first row holds the four header cells. The last header is empty and sits over the
        // delete button column.
        HTMLElement row = groupTable.addRow();
        groupTable.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Group")));
        groupTable.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Target")));
        groupTable.addHeader(new HTMLText(I18N.SERVER.getString("Action")));
        groupTable.addHeader(new HTMLText(""));
        // Group ids are sorted as strings, so the order is lexical: "10" sorts before "9".
        Set<String> groups = groupPolicies.keySet();
        String[] groupArray = new String[groups.size()];
        groupArray = groups.toArray(groupArray);
        Arrays.sort(groupArray);
        int rowCount = 0;
        for (String groupId : groupArray) {
            // A group id that no longer resolves to a name is logged, and its policies are not
            // shown at all.
            String groupName = getGroupName(groupId);
            if (groupName == null) {
                m_Log.warn("Cannot find group with ID = '" + groupId + "'.");
                continue;
            }
            Map<String, TargetAccessControl> grantedTargets = groupPolicies.get(groupId);
            row = groupTable.addRow();
            row.setAttribute("id", "policies-for-" + groupName);
            rowCount ++;
            // rowCount advances on every row, including the extra rows for a group's other
            // targets, so the stripes alternate per table row. For example, a group with two
            // targets gets row-1 then row-2, and the next group starts on row-1.
            row.setAttribute("class", rowCount % 2 == 0 ? "row-2" : "row-1");
            HTMLElement nameCol = groupTable.addCell(new HTMLSafeText(groupName));
            nameCol.setAttribute("align", "center");
            if (grantedTargets.size() > 0) {
                // The name cell spans one row per target. For example, three targets give rowspan
                // 3, and the two following rows then hold only the target, toggle and delete
                // cells.
                nameCol.setAttribute("rowspan", String.valueOf(grantedTargets.size()));
            }
            // For an empty target map, a single placeholder cell spans the three remaining
            // columns.
            if (grantedTargets.size() == 0) {
                HTMLElement targetCol = groupTable.addCell(new HTMLText(I18N.SERVER.getString("Admin.Target.AccessControl.NoTargetAssigned")));
                targetCol.setAttribute("align", "center");
                targetCol.setAttribute("colspan", "3");
                continue;
            }
            String[] targets = new String[grantedTargets.size()];
            targets = grantedTargets.keySet().toArray(targets);
            Arrays.sort(targets);
            // Targets are sorted by name. The first one shares the row that already holds the
            // group name cell; each further target opens a new row.
            String currentTarget = targets[0];
            boolean policyEnabled = grantedTargets.get(currentTarget).isEnabled();
            showGroupPolicy(groupTable, groupId, currentTarget, policyEnabled);
            for (int i = 1; i < targets.length; i++) {
                row = groupTable.addRow();
                rowCount ++;
                row.setAttribute("class", rowCount % 2 == 0 ? "row-2" : "row-1");
                currentTarget = targets[i];
                policyEnabled = grantedTargets.get(currentTarget).isEnabled();
                showGroupPolicy(groupTable, groupId, currentTarget, policyEnabled);
            }
        }
        form.addChild(groupTable);
        form.write(w);
    }

    /**
     * Mirrors showGroupPolicies for user and 'A' policies. The "*" subject gets a row labelled
     * "*", because getUserName returns it unchanged.
     */
    private void showUserPolicies(Writer w, Map<String, Map<String, TargetAccessControl>> userPolicies) throws IOException {
        HTMLForm form = new HTMLForm("/tool/admin/target-access-control.html", "post");
        form.setAttribute("id", "user-target-table");
        form.addRawText("<input type=\"hidden\" id=\"selected-type\" name=\"selected-type\" value=\"\">");
        form.addRawText("<input type=\"hidden\" id=\"selected-subject\" name=\"selected-subject\" value=\"\">");
        form.addRawText("<input type=\"hidden\" id=\"selected-target\" name=\"selected-target\" value=\"\">");
        HTMLTable userTable = new HTMLTable();
        userTable.setAttribute("id", "user-access-control-table");
        Style tableStyle = new Style();
        tableStyle.add(new StyleElement("width", "500px"));
        userTable.addStyle(tableStyle);
        HTMLElement row = userTable.addRow();
        userTable.addHeader(new HTMLText(I18N.SERVER.getString("Admin.User")));
        userTable.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Target")));
        userTable.addHeader(new HTMLText(I18N.SERVER.getString("Action")));
        userTable.addHeader(new HTMLText(""));
        Set<String> users = userPolicies.keySet();
        String[] userArray = new String[users.size()];
        userArray = users.toArray(userArray);
        Arrays.sort(userArray);
        int rowCount = 0;
        for (String userId : userArray) {
            // A user id that cannot be resolved, whether missing or not a number, is logged and
            // its row is skipped.
            String userName = getUserName(userId);
            if (userName == null) {
                m_Log.warn("Cannot find user with ID = '" + userId + "'.");
                continue;
            }
            Map<String, TargetAccessControl> grantedTargets = userPolicies.get(userId);
            row = userTable.addRow();
            row.setAttribute("id", "policies-for-" + userName);
            rowCount ++;
            // The stripe class follows the same per-row counter as in the group table.
            row.setAttribute("class", rowCount % 2 == 0 ? "row-2" : "row-1");
            HTMLElement nameCol = userTable.addCell(new HTMLSafeText(userName));
            nameCol.setAttribute("align", "center");
            if (grantedTargets.size() > 0) {
                nameCol.setAttribute("rowspan", String.valueOf(grantedTargets.size()));
            }
            if (grantedTargets.size() == 0) {
                HTMLElement targetCol = userTable.addCell(new HTMLText(I18N.SERVER.getString("Admin.Target.AccessControl.NoTargetAssigned")));
                targetCol.setAttribute("align", "center");
                targetCol.setAttribute("colspan", "3");
                continue;
            }
            String[] targets = new String[grantedTargets.size()];
            targets = grantedTargets.keySet().toArray(targets);
            // Target names sort lexically, and "*" sorts before letters and digits.
            Arrays.sort(targets);
            String currentTarget = targets[0];
            boolean policyEnabled = grantedTargets.get(currentTarget).isEnabled();
            showUserPolicy(userTable, userId, currentTarget, policyEnabled);
            for (int i = 1; i < targets.length; i++) {
                row = userTable.addRow();
                rowCount ++;
                row.setAttribute("class", rowCount % 2 == 0 ? "row-2" : "row-1");
                currentTarget = targets[i];
                policyEnabled = grantedTargets.get(currentTarget).isEnabled();
                showUserPolicy(userTable, userId, currentTarget, policyEnabled);
            }
        }
        form.addChild(userTable);
        form.write(w);
    }

    /**
     * Returns null for any failure, whether the id is not a number, the lookup throws or no group
     * matches. That null is the caller's signal to skip the row.
     */
    private String getGroupName(String groupId) {
        UserManagement.Group group = null;
        try {
            group = UserManagement.getGroup(Integer.parseInt(groupId));
        }
        catch(Throwable e) {
            m_Log.warn("Exception happened when loading group information.", e);
        }
        if (group == null) {
            return null;
        }
        return group.name;
    }

    /**
     * Takes the same approach as getGroupName, but "*" is returned as its own display name because
     * it cannot be parsed as an id.
     */
    private String getUserName(String userId) {
        if (userId.equals("*")) {
            return userId;
        }
        User user = null;
        try {
            user = UserManagement.getUser(Integer.parseInt(userId));
        }
        catch(Throwable e) {
            m_Log.warn("Exception happened when loading user information.", e);
        }
        if (user == null) {
            return null;
        }
        return user.name;
    }

    /**
     * Appends three cells to the row in progress: the target name, a toggle button and a delete
     * button. Both buttons are submit buttons named action, so the form posts Enable, Disable or
     * Delete to post.
     */
    private void showGroupPolicy(HTMLTable groupTable, String groupId, String currentTarget, boolean policyEnabled) {
        HTMLElement targetCol = groupTable.addCell(new HTMLSafeText(currentTarget));
        targetCol.setAttribute("align", "center");
        // The toggle shows the opposite of the current state: an enabled policy gets a Disable
        // button, and a disabled one gets Enable.
        String statusLabel = Actions.ENABLE;
        if (policyEnabled) {
            statusLabel = Actions.DISABLE;
        }
        char type = 'G';
        // Both buttons share this handler. For group "3" and target "db" it reads
        // selectGroupPolicy('G', '3','db');return true, and returning true lets the submit go
        // ahead.
        String onclick = "selectGroupPolicy(" + escapeJS('G') + ", " + escapeJS(groupId) + "," + escapeJS(currentTarget) + ");return true";
        HTMLButton statusButton = new HTMLButton("action", statusLabel, onclick);
        statusButton.setAttribute("value", statusLabel);
        statusButton.setAttribute("type", "submit");
        HTMLElement statusCol = groupTable.addCell(statusButton);
        statusCol.setAttribute("align", "center");
        HTMLButton deleteButton = new HTMLButton("action", Actions.DELETE, onclick);
        deleteButton.setAttribute("value", Actions.DELETE);
        deleteButton.setAttribute("type", "submit");
        HTMLElement deleteCol = groupTable.addCell(deleteButton);
        deleteCol.setAttribute("align", "center");
    }

    /**
     * Works the same way as showGroupPolicy, but calls selectUserPolicy and derives the type
     * letter from the subject.
     */
    private void showUserPolicy(HTMLTable userTable, String userId, String currentTarget, boolean policyEnabled) {
        HTMLElement targetCol = userTable.addCell(new HTMLSafeText(currentTarget));
        targetCol.setAttribute("align", "center");
        String statusLabel = Actions.ENABLE;
        if (policyEnabled) {
            statusLabel = Actions.DISABLE;
        }
        char type = 'U';
        // The "*" subject must send 'A', the type post stored it under, or the lookup in post
        // would return no policy.
        if (userId.equals("*")) {
            type = 'A'; /* Any */
        }
        String onclick = "selectUserPolicy(" + escapeJS(type) + ", " + escapeJS(userId) + "," + escapeJS(currentTarget) + ");return true";
        HTMLButton statusButton = new HTMLButton("action", statusLabel, onclick);
        statusButton.setAttribute("value", statusLabel);
        statusButton.setAttribute("type", "submit");
        HTMLElement statusCol = userTable.addCell(statusButton);
        statusCol.setAttribute("align", "center");
        HTMLButton deleteButton = new HTMLButton("action", Actions.DELETE, onclick);
        deleteButton.setAttribute("value", Actions.DELETE);
        deleteButton.setAttribute("type", "submit");
        HTMLElement deleteCol = userTable.addCell(deleteButton);
        deleteCol.setAttribute("align", "center");
    }

    /**
     * Wraps a value as a single-quoted script string literal. It first applies safeOutput for the
     * HTML attribute, then backslash-escapes any remaining single quotes; for example "db" becomes
     * 'db'.
     */
    private static String escapeJS(String s) {
        return "'" + HTMLUtil.safeOutput(s).replace("'", "\\'") + "'";
    }

    /**
     * Wraps a type letter in single quotes, so 'G' becomes the four characters 'G' including
     * quotes. A quote character itself is returned as a backslash-escaped quote inside quotes.
     */
    private static String escapeJS(char ch) {
        if (ch == '\'') {
            return "'\\''";
        }
        return "'" + ch + "'";
    }

    /**
     * A single static logger is shared by post, the table builders and the name lookups.
     */
    private static final Logger m_Log = Logger.getLogger(TargetAccessControlRenderer.class);
}
