/*
 * Mirrors a user confirmed by the secondary authentication service into the local user tables, so
 * later local logins and role lookups can use that data. The user's group names from the service
 * are mapped to local group IDs, and missing groups are created. The user is then created or
 * updated with the given password and those groups.
 */
package com.alvator.ers2.security.db;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.security.ISecondaryAuthentication;

import java.sql.SQLException;
import java.util.BitSet;
import java.util.List;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class SecondaryAuthenticationRoleSync {
   
  /**Sets up local credential for user as necessary.
   * 
   * @param name user name
   * @param pass user password
   * @return id of local user id.
   * @throws SQLException
   */
  public static int setupLocalCredentials(String name, char[] pass) 
  throws SQLException {
   m_Log.debug("Setting up local credentials for " + name);
   
    
    ISecondaryAuthentication ldap = Elixir.get(ISecondaryAuthentication.class);
    
    if (ldap != null && ldap.isSecondaryAuthenticationEnabled()) {
      
      BitSet groupIds = null;
      try {
        // If the service cannot return roles, groupIds stays null and is passed on unchanged.
        List<String> groups = ldap.getRoles(name, pass);
        groupIds = getGroups(groups);      
      }
      catch(NamingException ex) {
        m_Log.warn("Unable to find user, " + name + ", roles in ldap service, " + ex.getMessage());
      }
      
      
      
      User user = UserManagement.getUserByName(name);
     
      // A new user is stored enabled with the supplied password, and the ID returned by createUser
      // is passed back.
      if (user == null) {
        user = new User();
        user.name = name;
        user.pass = new String(pass);
        user.enabled = true;
      
        return UserManagement.createUser(user, groupIds);
      }
      else {
        // An existing user's password is overwritten and the reset flag cleared, so the next local
        // login can match without a reset.
        user.pass = new String(pass);
        user.reset = false;
        UserManagement.editUser(user, groupIds);
        return user.id;
      }      
    } 
        
    // Zero means the secondary service was unavailable and nothing was stored.
    return 0;
  }  
  
  private static BitSet getGroups(List<String> groups)  
  throws SQLException {
    
    // Each local group ID becomes a set bit, so groups with IDs 2 and 5 give bits {2, 5}.
    BitSet ret = new BitSet();
    
    for(String name : groups) {
      UserManagement.Group group = UserManagement.getGroupByName(name);
      // Groups unknown locally are created by name before their ID is read.
      if (group == null) {
        group = new UserManagement.Group();
        group.name = name;
        UserManagement.createGroup(group);
      }         
      
      try {
        ret.set(group.id);
      }
      catch(NumberFormatException e) {
        m_Log.error("Group " + name + " has invalid id (" + group.id + ")");
      }
    }
    
    return ret;
  } 
  
  private static final Logger m_Log = Logger.getLogger(SecondaryAuthenticationRoleSync.class); 
}
