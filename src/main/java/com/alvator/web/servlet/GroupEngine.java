/*
 * Exposes groups and their member users as XML over GET, PUT and DELETE, keyed by the request path
 * with its leading slash removed. Each method reads the "admin" flag from the session, and only a
 * Boolean.TRUE value grants access. GET with no name lists every group, while GET with a name, PUT
 * and DELETE act on one group. Group XML comes from buildGroup, which reads members from
 * UserManagement, so both GET and the PUT reply show the stored state. SQL failures are logged and
 * returned as a localized 400 error.
 */
package com.alvator.web.servlet;

import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.util.StringUtil;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GroupEngine extends HttpServlet {
  //------------------------------------------------------------------------
  //  doGet
  //------------------------------------------------------------------------
  /**
   * request single group or return all group list details.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    // getSession(true) creates a session when none exists, so a new session has no "admin"
    // attribute. isAdmin is then null, which counts as not admin.
    HttpSession session = request.getSession(true);

    Boolean isAdmin = (Boolean) session.getAttribute("admin");

    request.setCharacterEncoding("UTF-8");
    String groupName = ServletUtil.getPathInfo(request);
    // A path of "/editors" becomes the group name "editors", while "/" alone becomes empty and
    // falls into the list-all case.
    if (groupName != null && groupName.startsWith("/")) {
      groupName = groupName.substring(1);
    }
    if (StringUtil.isEmpty(groupName)) {
      if (Boolean.TRUE.equals(isAdmin)) {
        listAllGroups(request, response);
      }
      else {
        ServletUtil.sendLocalizedError(
          request, response,
          HttpServletResponse.SC_UNAUTHORIZED,
          "Error.AccessDenied.ListAllGroups"
        );
      }
      return;
    }

    try {
      UserManagement.Group group = UserManagement.getGroupByName(groupName);

      if (group != null) {
        if (Boolean.TRUE.equals(isAdmin)) {
          Element root = buildGroup(group);
          ServletUtil.writeDocument(response, new Document(root));
        }
        else {
          // Unlike the other denials, this sends a plain 401 without a localized message.
          response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        }
      }
      else {
        ServletUtil.sendLocalizedError(
          request, response,
          HttpServletResponse.SC_NOT_FOUND,
          "Error.GroupNotFound",
          groupName
        );
      }
    }
    catch (SQLException ex) {
      m_Log.error("Error reading user \"" + groupName + "\": " + ex, ex);
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_BAD_REQUEST,
        "Error.InternalServerError",
        ex.getMessage()
      );
    }
  }

  // build Element for Group
  private static Element buildGroup(UserManagement.Group group) throws SQLException {
    // Produces <group id name> with one <user id name> child for each member that getUsers returns
    // for the group's id.
    Element root = new Element("group");
    root.setAttribute("id",   String.valueOf(group.id));
    root.setAttribute("name", group.name);
    List<User> users = UserManagement.getUsers(group.id);
    for (User user : users) {
      Element u = new Element("user");
      u.setAttribute("id",   String.valueOf(user.id));
      u.setAttribute("name", user.name);
      root.addContent(u);
    }
    return root;
  }

  // list details of all groups
  private static void listAllGroups(
    HttpServletRequest request,
    HttpServletResponse response)
  throws javax.servlet.ServletException, java.io.IOException {
    try {
      // Each group triggers its own member query through buildGroup.
      List<UserManagement.Group> groups = UserManagement.getGroups();
      Element root = new Element("groups");
      for (UserManagement.Group group : groups) {
        root.addContent(buildGroup(group));
      }
      ServletUtil.writeDocument(response, new Document(root));
    }
    catch (SQLException ex) {
      m_Log.error("Error reading users: " + ex, ex);
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_BAD_REQUEST,
        "Error.InternalServerError",
        ex.getMessage()
      );
    }
  }

  //------------------------------------------------------------------------
  //  doPut
  //------------------------------------------------------------------------
  /**
   * update group details
   */
  public void doPut(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    // Only admins may create or change groups, and this check runs before the body is read.
    HttpSession session = request.getSession(true);
    Boolean isAdmin = (Boolean) session.getAttribute("admin");
    if (!Boolean.TRUE.equals(isAdmin)) {
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_UNAUTHORIZED,
        "Error.AccessDenied.UpdateGroup"
      );
      return;
    }

    request.setCharacterEncoding("UTF-8");
    String groupName = ServletUtil.getPathInfo(request);
    if (groupName != null && groupName.startsWith("/")) {
      groupName = groupName.substring(1);
    }
    try {
      // Collects the member ids from the body into a bit set. The group name comes from the path,
      // or from the root's name attribute if the path is empty.
      BitSet users = new BitSet();
      Document doc = ServletUtil.readDocument(request.getInputStream());
      if (doc == null) {
        ServletUtil.sendLocalizedError(
          request, response,
          HttpServletResponse.SC_PRECONDITION_FAILED,
          "Error.MissingGroupName"
        );
        return;
      }
      Element root = doc.getRootElement();
      if (root.getName().equals("group") == false) {
        ServletUtil.sendLocalizedError(
          request, response,
          HttpServletResponse.SC_PRECONDITION_FAILED,
          "Error.MissingGroupName"
        );
        return;
      }
      // Ids that are non-numeric, negative or not set in the known user id set are silently
      // dropped. For example, ids "3", "x", "-1" and an unknown 9999 yield just {3} when user 3
      // exists.
      BitSet validUserIds = UserManagement.getUserIds();
      List<Element> userData = root.getChildren("user");
      for (Element user : userData) {
        String id = user.getAttributeValue("id");
        if (StringUtil.notEmpty(id)) {
          try {
            int userId = Integer.parseInt(id);
            if (userId >= 0 && validUserIds.get(userId)) {
              users.set(userId);
            }
          }
          catch (NumberFormatException e) {
          }
        }
      }
      if (StringUtil.isEmpty(groupName)) {
        // name in the document
        groupName = root.getAttributeValue("name");
      }
      if (StringUtil.isEmpty(groupName)) {
        ServletUtil.sendLocalizedError(
          request, response,
          HttpServletResponse.SC_PRECONDITION_FAILED,
          "Error.MissingGroupName"
        );
        return;
      }
      // look up an existing group of that name
      UserManagement.Group group = UserManagement.getGroupByName(groupName);
      // A new group is created under the resolved name, and its member list is always set, even
      // when it is empty.
      if (group == null) {
        group      = new UserManagement.Group();
        group.name = groupName;
        UserManagement.createGroup(group);
        // set the users
        UserManagement.setGroupUsers(group, users);
      }
      else {
        // For an existing group, a name attribute that differs from the stored name renames it,
        // but only if no other group already has the new name. Otherwise 412 is returned before
        // editGroup runs.
        String name = root.getAttributeValue("name");
        if (StringUtil.notEmpty(name) && name.equals(group.name) == false) {
          group.name = name;
          if (UserManagement.getGroupByName(group.name) != null) {
            ServletUtil.sendLocalizedError(
              request, response,
              HttpServletResponse.SC_PRECONDITION_FAILED,
              "Error.GroupAlreadyExists",
              name
            );
            return;
          }
        }
        UserManagement.editGroup(group);
        // An existing group's members are replaced only when the body lists at least one <user>
        // element; with none, membership stays as it is.
        if (userData.isEmpty() == false) {
          // only change the users if any have been defined
          UserManagement.setGroupUsers(group, users);
        }
      }

      // The reply is rebuilt through buildGroup, which reads members from the database, so it
      // shows the group's name and its saved members.
      ServletUtil.writeDocument(response, new Document(buildGroup(group)));
    }
    catch (SQLException ex) {
      m_Log.error("Error setting group: " + ex, ex);
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_BAD_REQUEST,
        "Error.InternalServerError",
        ex.getMessage()
      );
    }
  }

  //------------------------------------------------------------------------
  //  doDelete
  //------------------------------------------------------------------------
  public void doDelete(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    HttpSession session = request.getSession(true);
    Boolean isAdmin = (Boolean) session.getAttribute("admin");
    if (!Boolean.TRUE.equals(isAdmin)) {
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_UNAUTHORIZED,
        "Error.AccessDenied.UpdateGroup"
      );
      return;
    }

    request.setCharacterEncoding("UTF-8");
    String groupName = ServletUtil.getPathInfo(request);
    if (groupName != null && groupName.startsWith("/")) {
      groupName = groupName.substring(1);
    }
    // An empty name would address every group, which this method refuses with 405.
    if (StringUtil.isEmpty(groupName)) {
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_METHOD_NOT_ALLOWED,
        "Error.AccessDenied.DeleteAllGroups"
      );
      return;
    }

    try {
      UserManagement.Group group = UserManagement.getGroupByName(groupName);

      // Deleting a group that does not exist finishes quietly with no error status.
      if (group == null) {
        // no need to do anything
        return;
      }
      
      UserManagement.deleteGroup(group.id);
    }
    catch (SQLException ex) {
      m_Log.error("Error deleting group: " + ex, ex);
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_BAD_REQUEST,
        "Error.InternalServerError",
        ex.getMessage()
      );
    }
  }

  /**
   * Shared by all requests; it records SQL failures together with the exception.
   */
  private static final Logger m_Log = 
    Logger.getLogger(GroupEngine.class);
}
