/*
 * Manages user accounts over HTTP using XML user documents and the session attributes "subject",
 * "admin" and "user". GET returns one user named in the path (admins may read anyone, others only
 * the user ServletUtil.isCurrent matches to their subject) or, for admins with no name, every
 * user. PUT branches on the admin flag: a non-admin may only change their own password, while an
 * admin can create a user or edit name, password, enabled flag and groups. DELETE is admin-only
 * and removes a user by name. All changes go through the static UserManagement calls, replies are
 * built with buildUser, and SQL errors become localized 400 responses.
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

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class UserEngine extends HttpServlet {

  //--------------------------------------------------------------------
  // doGet
  //
  // either get user information or list of user information of all users.
  // 
  //--------------------------------------------------------------------
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    // getSession(true) creates an empty session when none exists; subject and admin are then null
    // and the caller is handled as a non-admin.
    HttpSession session = request.getSession(true);
    Subject subject = (Subject) session.getAttribute("subject");
    // Only Boolean.TRUE counts as admin; a missing or false attribute leads to the restricted
    // paths.
    Boolean isAdmin = (Boolean) session.getAttribute("admin");
    request.setCharacterEncoding("UTF-8");

    String userName = ServletUtil.getPathInfo(request);
    if (userName != null && userName.startsWith("/")) {
      userName = userName.substring(1);
    }
    if (!StringUtil.isEmpty(userName)) {
      try {
        User user = UserManagement.getUserByName(userName);
        if (user != null) {
          // A non-admin may only read the user isCurrent matches to their own subject; any other
          // existing user yields 401.
          if (!Boolean.TRUE.equals(isAdmin)) {
            if (!ServletUtil.isCurrent(subject, user)) {
              response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
              return;
            }
          }
          Element root = buildUser(user);
          ServletUtil.writeDocument(response, new Document(root));
        } else {
          ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND,
                                         "Error.UserNotFound", userName);
          return;
        }
      } catch (SQLException ex) {
        m_Log.error("Error reading user \"" + userName + "\": " + ex, ex);
        ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_BAD_REQUEST,
                                       "Error.InternalServerError", ex.getMessage());
        return;
      }
    } else if (Boolean.TRUE.equals(isAdmin)) {
      // get list of all the users
      listAllUsers(request, response);
    }
    else {
      // A non-admin who names no user is refused, since listing every user needs the admin flag.
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED,
                                     "Error.AccessDenied.ListAllUsers");
      return;
    }
  }

  /**
   * Builds a user element with id, name and enabled as yes or no plus one group child per group;
   * the password is never copied into it. Each call queries the groups, so listing all users costs
   * one getGroups call per user.
   */
  private static Element buildUser(User user) throws SQLException {
    Element root = new Element("user");
    root.setAttribute("id", String.valueOf(user.id));
    root.setAttribute("name", user.name);
    root.setAttribute("enabled", user.enabled ? "yes" : "no");

    // Process groups
    List<UserManagement.Group> groups = UserManagement.getGroups(user.id);
    for (UserManagement.Group group : groups) {
      Element g = new Element("group");
      g.setAttribute("id", String.valueOf(group.id));
      g.setAttribute("name", group.name);
      root.addContent(g);
    }

    return root;
  }

  private static void listAllUsers(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    try {
      // Any SQL failure, from the user list or from a group lookup inside buildUser, abandons the
      // whole list and sends a single 400.
      List<User> users = UserManagement.getUsers();
      Element root = new Element("users");

      for (User user : users) {
        root.addContent(buildUser(user));
      }

      ServletUtil.writeDocument(response, new Document(root));
    } catch (SQLException ex) {
      m_Log.error("Error reading users: " + ex, ex);
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_BAD_REQUEST,
                                     "Error.InternalServerError", ex.getMessage());
      return;
    }
  }

  //--------------------------------------------------------------------
  // doPut
  //
  // a user is allowed to edit their own information, but only if you are the current
  // active user, otherwise the request fails.  An administrator can edit anyone.
  //
  // the user document carries the attributes name, password, enabled=[yes/no]
  //--------------------------------------------------------------------
  public void doPut(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    HttpSession session = request.getSession(true);
    request.setCharacterEncoding("UTF-8");
    
    // Admins go to the full create-or-edit path; everyone else, including sessions with no admin
    // attribute, may only change their own password.
    Boolean isAdmin = (Boolean) session.getAttribute("admin");
    if (Boolean.TRUE.equals(isAdmin)) {
      doPutAdmin(request, response);
    } else {
      doPutUser(session, request, response);
    }
  }

  /**
   * Only the password attribute of the document is used; name, enabled and groups are ignored, and
   * editUser receives null groups, the value doPutAdmin uses to leave a user's groups unchanged.
   */
  private void doPutUser(HttpSession session, HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    // User can only edit their own details.
    String currentUser = (String) session.getAttribute("user");
    // A session with no user name cannot own any account, so the update is refused with 401.
    if (StringUtil.isEmpty(currentUser)) {
      m_Log.debug("doPutUser: no current user defined");
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED,
                                     "Error.AccessDenied.UpdateUser");
      return;
    }

    String userName = ServletUtil.getPathInfo(request);
    if (userName != null && userName.startsWith("/")) {
      userName = userName.substring(1);
    }

    // The session user must equal the path name exactly, case included; for example session
    // "alice" with path "/Alice" is refused.
    if (currentUser.equals(userName)) {
      Element root = buildXML(request, response);
      if (root == null) {
        // buildXML has already sent the error response when it returns null.
        return;
      }

      try {
        User user = UserManagement.getUserByName(userName);

        user.pass = root.getAttributeValue("password");
        // An empty or absent password is rejected with 412 before anything is saved.
        if (StringUtil.isEmpty(user.pass)) {
          ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_PRECONDITION_FAILED, "Error.MissingPassword");
          return;
        }
        // When isPasswordReused reports true the change is refused with 412; otherwise the user is
        // saved and the updated element returned.
        if (!user.isPasswordReused(user.pass)) {
          UserManagement.editUser(user, null);
          Element ret = buildUser(user);
          ServletUtil.writeDocument(response, new Document(ret));
        } else {
          ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_PRECONDITION_FAILED, "Error.PasswordAlreadyUsed");
          return;
        }
      } catch (SQLException ex) {
        m_Log.error("doPutUser error setting user: " + ex, ex);
        ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_BAD_REQUEST,
                                       "Error.InternalServerError", ex.getMessage());
        return;
      }
    } else {
      m_Log.debug("doPutUser: Attempt to edit user " + userName + " from session owned by " + currentUser);
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED,
                                     "Error.AccessDenied.UpdateUser");
    }
  }

  private void doPutAdmin(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    // The name comes from the path, or from the document's name attribute when the path has none;
    // an unknown name creates the user and a known one is edited.
    String userName = ServletUtil.getPathInfo(request);
    if (userName != null && userName.startsWith("/")) {
      userName = userName.substring(1);
    }

    try {
      Element root = buildXML(request, response);
      if (root == null) {
        return;
      }

      List<Element> groupData = root.getChildren("group");
      // Group ids are filtered once before branching, so creating and editing use the same
      // validated set.
      BitSet groups = buildGroups(groupData);

      if (StringUtil.isEmpty(userName)) {
        userName = root.getAttributeValue("name");
      }
      if (StringUtil.isEmpty(userName)) {
        ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_PRECONDITION_FAILED, "Error.MissingUserName");
        return;
      }
      User user = UserManagement.getUserByName(userName);
      if (user == null) {
        user = createUser(request, response, userName, groups, root);
        if (user == null) {
          return;
        }
      } else {
        //
        // if no group data has been sent then make sure we don't edit the
        // groups for this user
        //
        if (groupData.isEmpty()) {
          groups = null;
        }

        // editUser and createUser send their own error response and signal it by returning false
        // or null, so this method just stops.
        if (!editUser(request, response, groups, root, user)) {
          return;
        }
      }

      Element ret = buildUser(user);
      ServletUtil.writeDocument(response, new Document(ret));
    } catch (SQLException ex) {
      m_Log.error("Error setting user: " + ex, ex);
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_BAD_REQUEST,
                                     "Error.InternalServerError", ex.getMessage());
    }

  }

  /**
   * Returns the root element of the request body, or sends 412 and returns null when no document
   * could be read or its root is not named user; every caller must stop on null.
   */
  private Element buildXML(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    Document doc = ServletUtil.readDocument(request.getInputStream());
    if (doc == null) {
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_PRECONDITION_FAILED, "Error.UserDocumentMissing");
      return null;
    }

    Element root = doc.getRootElement();
    if (!root.getName().equals("user")) {
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_PRECONDITION_FAILED, "Error.UserDocumentWrong");
      return null;
    }

    return root;
  }

  private BitSet buildGroups(List<Element> groupData) throws SQLException {
    // The database's valid group ids arrive as a BitSet indexed by id, so membership is a single
    // bit test.
    BitSet validGroupIds = UserManagement.getGroupIds();
    BitSet groups = new BitSet();
    for (Element group : groupData) {
      String id = group.getAttributeValue("id");
      if (StringUtil.notEmpty(id)) {
        try {
          int groupId = Integer.parseInt(id);
          // Only ids that parse as non-negative integers and are set in the valid set are kept;
          // for example "2", "x", "-1" and "99" with valid ids {1, 2} give {2}, and duplicates
          // collapse into one bit.
          if (groupId >= 0 && validGroupIds.get(groupId)) {
            groups.set(groupId);
          }
        } catch (NumberFormatException ne) {
          // Ignore invalid group ids.
        }
      }
    }
    return groups;
  }

  /**
   * Applies the document's name, password and enabled attributes to an existing user, then saves
   * them with the given groups; returns false after sending a 412 when the new name is taken or
   * the password is reused.
   */
  private boolean editUser(HttpServletRequest request, HttpServletResponse response,
                           BitSet groups, Element root, User user) throws SQLException, IOException {
    // Allow edit of user name
    String name = root.getAttributeValue("name");
    // A rename is checked against existing names; for example renaming "bob" to "carol" while
    // "carol" exists is refused with UserAlreadyExists.
    if (StringUtil.notEmpty(name) && !name.equals(user.name)) {
      user.name = name;
      // Make sure the user name does not already exist.
      if (UserManagement.getUserByName(user.name) != null) {
        ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_PRECONDITION_FAILED, "Error.UserAlreadyExists", name);
        return false;
      }
    }

    // The password attribute is copied as sent and then passed to isPasswordReused before anything
    // is saved.
    user.pass = root.getAttributeValue("password");

    String enabled = root.getAttributeValue("enabled");
    // Only "yes" in any case enables the user; any other non-empty value such as "no" or "true"
    // disables it, and an absent attribute keeps the current flag.
    if (StringUtil.notEmpty(enabled)) {
      user.enabled = "yes".equalsIgnoreCase(enabled);
    }

    if (user.isPasswordReused(user.pass)) {
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_PRECONDITION_FAILED, "Error.PasswordAlreadyUsed");
      return false;
    }

    UserManagement.editUser(user, groups);
    return true;
  }

  /**
   * Creates a user with the given name and filtered groups; enabled defaults to true when the
   * attribute is absent, and a missing password sends 412 and returns null without creating
   * anything.
   */
  private User createUser(HttpServletRequest request, HttpServletResponse response,
                          String userName, BitSet groups, Element root)
    throws IOException, SQLException
  {
    User user = new User();
    user.name = userName;
    user.pass = root.getAttributeValue("password");

    String enabled = root.getAttributeValue("enabled");
    if (StringUtil.isEmpty(enabled)) {
      user.enabled = true;
    } else {
      user.enabled = "yes".equalsIgnoreCase(enabled);
    }
    if (StringUtil.isEmpty(user.pass)) {
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_PRECONDITION_FAILED, "Error.MissingPassword");
      return null;
    }
    UserManagement.createUser(user, groups);
    return user;
  }

  //--------------------------------------------------------------------
  // doDelete
  //
  // Only the admin user can do this 
  //--------------------------------------------------------------------
  public void doDelete(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    HttpSession session = request.getSession(true);
    Boolean isAdmin = (Boolean) session.getAttribute("admin");

    // Only Boolean.TRUE in the admin attribute allows deletion; anyone else gets 401 before the
    // path is read.
    if (!Boolean.TRUE.equals(isAdmin)) {
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED,
                                     "Error.AccessDenied.DeleteUser");
      return;
    }

    request.setCharacterEncoding("UTF-8");

    String userName = ServletUtil.getPathInfo(request);
    if (userName != null && userName.startsWith("/")) {
      userName = userName.substring(1);
    }
    // An empty name is refused with 405, so a delete request never applies to all users.
    if (StringUtil.isEmpty(userName)) {
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                                     "Error.AccessDenied.DeleteAllUsers");
      return;
    }

    try {
      User user = UserManagement.getUserByName(userName);
      // An unknown name deletes nothing and sends no error, so the caller cannot tell it apart
      // from a successful delete.
      if (user != null) {
        UserManagement.deleteUser(user.id);
      }
    } catch (SQLException ex) {
      m_Log.error("Error deleting user: " + ex, ex);
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_BAD_REQUEST,
                                     "Error.CannotDeleteUser", userName, ex.getMessage());
    }
  }

  //--------------------------------------------------------------------
  // Data
  //--------------------------------------------------------------------
  private static final Logger m_Log = Logger.getLogger(UserEngine.class);
}
