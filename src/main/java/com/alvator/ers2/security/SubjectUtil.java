/*
 * Builds a JAAS Subject for a stored user, looked up by numeric ID or by name. The Subject carries
 * a user principal, an ID principal and one role principal per group the user belongs to. Database
 * errors and unknown users are both turned into SecurityException, with any SQLException kept as
 * the cause, so callers handle a single exception type.
 */
package com.alvator.ers2.security;

import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.RolePrincipal;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;

import java.sql.SQLException;
import java.util.List;

import javax.security.auth.Subject;

public final class SubjectUtil {

  public static Subject getSubjectByUserId(int id) throws SecurityException {
    User user = null;
    try {
      user = UserManagement.getUser(id);
    } catch (SQLException ex) {
      throw new SecurityException("Unable to find user with ID '" + id + "'.", ex);
    }
    // A null user means no row matched, which is reported separately from a failed query above.
    if (user == null)
      throw new SecurityException("Unknown user with ID '" + id + "'.");
    
    List<UserManagement.Group> groups = null;
    try {
      groups = UserManagement.getGroups(id);
    } catch (SQLException ex) {
      throw new SecurityException("Unable to find groups for user '" + user.getName() + "'.", ex);
    }
    
    return createSubject(user, groups);
  }

  public static Subject getSubjectByUserName(String name) throws SecurityException {
    User user = null;
    try {
      user = UserManagement.getUserByName(name);
    } catch (SQLException ex) {
      throw new SecurityException("Unable to find user '" + name + "'.", ex);
    }
    if (user == null)
      throw new SecurityException("Unknown user '" + name + "'.");
    
    List<UserManagement.Group> groups = null;
    try {
      // Groups are fetched by the ID read from the user row, not by the name passed in.
      groups = UserManagement.getGroups(user.getID());
    } catch (SQLException ex) {
      throw new SecurityException("Unable to find groups for user '" + name + "'.", ex);
    }
    
    return createSubject(user, groups);
  }
  
  /**
   * Principals are added as name, then ID, then one per group, so a user with no groups gets only
   * the first two.
   */
  private static Subject createSubject(User user, List<UserManagement.Group> groups) {
    Subject subject = new Subject();
    subject.getPrincipals().add(new UserPrincipal(user.getName()));
    subject.getPrincipals().add(new IdPrincipal(user.getID()));
    for (UserManagement.Group g : groups)
      subject.getPrincipals().add(new RolePrincipal(g.getID(), g.getName()));

    return subject;
  }
}
