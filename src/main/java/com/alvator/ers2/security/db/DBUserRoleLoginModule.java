/*
 * Authenticates a login against the users table of the system database, applies a licence user
 * cap, and can defer to or fall back on a secondary authentication service. verify stores the
 * matched user's ID in m_Id, which getRoles and buildExtras then read, so verify must succeed on
 * the same instance before those are called. Each database access opens its own connection from
 * the system URL and closes the statement and connection in finally blocks.
 */
package com.alvator.ers2.security.db;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.RolePrincipal;
import com.alvator.ers2.db.EncryptedString;
import com.alvator.ers2.db.SystemDBInstaller;
import com.alvator.ers2.db.UserManagementUtil;
import com.alvator.ers2.security.ERS2LoginModule;
import com.alvator.ers2.security.ISecondaryAuthentication;
import com.alvator.ers2.util.HTMLUtil;

import java.security.Principal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class DBUserRoleLoginModule extends ERS2LoginModule {

  /**
   * Stand-alone check that loads the embedded Derby driver, verifies one fixed account and prints
   * the roles found for it.
   */
  public static void main(String[] args) throws Exception {
    BasicConfigurator.configure();

    Class.forName("org.apache.derby.jdbc.EmbeddedDriver");

    DBUserRoleLoginModule db = new DBUserRoleLoginModule();

    boolean ok = db.verify("admin", new char[]{'s', 'a'});
    System.out.println("Verify: " + ok);

    List<RolePrincipal> ps = db.getRoles();
    for (RolePrincipal p : ps) {
      System.out.println(p);
    }
  }

  @Override
  protected boolean verify(String name, char[] pass) {
    // The cap is checked before any password work, so a capped name fails even with correct
    // credentials.
    if (isCapped(name)) return false;

    ISecondaryAuthentication ldap = Elixir.get(ISecondaryAuthentication.class);
    // When the secondary service is enabled and marked required, the local table is not consulted
    // at all.
    if (ldap != null && ldap.isSecondaryAuthenticationEnabled() && ldap.isRequired())
      return secondaryVerification(name, pass);

    Connection conn = null;
    PreparedStatement stmt = null;

    try {
      String url = SystemDBInstaller.getSystemURL();
      m_Log.info("Connecting to " + url);

      conn = DriverManager.getConnection(url);

      stmt = conn.prepareStatement("SELECT id,pass,enabled,reset FROM repertoire.users WHERE name=?");
      // Only the first 32 characters of the name are used in the lookup, while the password below
      // is encrypted with the full name.
      stmt.setString(1, limitName(name));
      ResultSet rs = stmt.executeQuery();

      if (rs.next()) {
        int id = rs.getInt(1);
        String dbpass = rs.getString(2);
        short enabled = rs.getShort(3);
        short reset = rs.getShort(4);

        String encpass = UserManagementUtil.encryptToMatch(new EncryptedString(dbpass), name, new String(pass)).value;

        // A local login needs the reset flag clear, the account enabled and the re-encrypted
        // password equal to the stored value.
        if (reset == 0 && enabled == 1 && encpass.equals(dbpass)) {
          m_Id = id;
          return true;
        }

        // Setting the elx.debug.login system property to any value adds warning logs for failed
        // local logins.
        boolean debugLogin = System.getProperty("elx.debug.login") != null;

        if (debugLogin) {
          m_Log.warn("Login failed. name: " + name);
          m_Log.warn("id: " + id + " encpass: " + encpass + " dbpass: " + dbpass + " enabled: " + enabled + " reset: " + reset);
        }
         
        if (enabled != 1)
          return false; // usual failure case - disabled user
        
        // Users with ID up to 2 never reach the secondary service. A name missing from the table,
        // a set reset flag, or a wrong password for an enabled user with a higher ID all fall
        // through to it.
        if (id <= 2)
          return false; // built-in accounts don't fall back to secondary authentication
      }
    }
    catch (SQLException ex) {
      handleException("Can't read user data", ex);
      // A failed query denies the login without trying the secondary service.
      return false;
    }
    finally {
      if (stmt != null)
        try { stmt.close(); } catch (SQLException ex) {}
      if (conn != null)
        try { conn.close(); } catch (SQLException ex) {}
    }
    
    // finally see if secondary authentication may be applied

    return secondaryVerification(name, pass);
  }

  /**
   * The cap comes from the licence property user-cap, and a missing or non-numeric value leaves it
   * at 0, which disables the cap. A name passes if it is among the first userCap enabled users by
   * ID, or if fewer than userCap enabled users exist. Example: with a cap of 3 and enabled users
   * a, b and c, a is allowed and d is refused; with only a and b enabled, d is allowed.
   */
  private static boolean isCapped(String name) {
    ILicence lic = Elixir.get(ILicenceHolder.class).getLicence();
    int userCap = 0;
    try {
      userCap = Integer.parseInt(lic.getProperty("user-cap"));
    } catch (Throwable ex) {
    }
    if (userCap > 0) {
      Set<String> users = topUsers(userCap);
      // if exists or room left 
      if (!(users.contains(name) || users.size() < userCap)) {
        m_Log.warn("User " + HTMLUtil.safeOutput(name) + " excluded by user-cap (user-cap=" + userCap + ")");
        return true;
      }
    }

    return false;
  }

  /** try secondary authentication if possible, ignore otherwise
   */
  private boolean secondaryVerification(String name, char[] pass) {
    // Returns the service's verdict even if copying the credentials locally fails, in which case
    // m_Id keeps its earlier value.
    ISecondaryAuthentication ldap = Elixir.get(ISecondaryAuthentication.class);
    if (ldap != null && ldap.isSecondaryAuthenticationEnabled()) {
      boolean valid = ldap.isNamePasswordValid(name, pass);
      if (valid) {
        try {
          m_Id = SecondaryAuthenticationRoleSync.setupLocalCredentials(name, pass);
        } catch (SQLException ex) {
          m_Log.error("Error in setup of local credentials: " + ex, ex);
        }
      }
      return valid;
    }

    return false;
  }

  private static Set<String> topUsers(int userCap) {
    Set<String> ret = new HashSet<String>();

    Connection conn = null;
    Statement stmt = null;

    try {
      String url = SystemDBInstaller.getSystemURL();
      m_Log.info("Connecting to " + url);

      conn = DriverManager.getConnection(url);

      stmt = conn.createStatement();
      // The row limit combined with ORDER BY id keeps only the lowest-ID enabled accounts.
      stmt.setMaxRows(userCap);

      ResultSet rs = stmt.executeQuery("SELECT name FROM repertoire.users WHERE enabled=1 ORDER BY id");

      while (rs.next()) {
        ret.add(rs.getString(1));
      }
    }
    catch (SQLException ex) {
      handleException("Can't read top user data", ex);
      // After a failed read, the set is padded with placeholder names up to the cap, so any name
      // not already read counts as outside the cap and is refused.
      while (ret.size() < userCap) {
        ret.add("@filler." + ret.size());
      }
    }
    finally {
      if (stmt != null)
        try { stmt.close(); } catch (SQLException ex) {}
      if (conn != null)
        try { conn.close(); } catch (SQLException ex) {}
    }

    return ret;
  }

  /**
   * Logs the exception and then each cause in its chain, numbering them from 1.
   */
  private static void handleException(String msg, SQLException ex) {
    Throwable t = ex;
    int count = 1;
    while (t != null) {
      m_Log.error(msg + " (" + count + "): " + t, t);
      t = t.getCause();
      ++count;
    }
  }

  @Override
  protected List<RolePrincipal> getRoles() {
    List<RolePrincipal> roles = new ArrayList<RolePrincipal>();

    Connection conn = null;
    PreparedStatement stmt = null;

    try {
      conn = DriverManager.getConnection(SystemDBInstaller.getSystemURL());
      // Joins group IDs and names to the memberships of m_Id; on a query error, the roles read so
      // far are returned.
      stmt = conn.prepareStatement("SELECT repertoire.groups.id, repertoire.groups.name FROM repertoire.groups, repertoire.usergroups " + "WHERE id=repertoire.usergroups.groupid " + "AND repertoire.usergroups.userid=?");
      stmt.setInt(1, m_Id);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        roles.add(new RolePrincipal(rs.getInt(1), rs.getString(2)));
      }
    }
    catch (SQLException ex) {
      Throwable t = ex;
      int count = 1;
      while (t != null) {
        m_Log.error("Can't read group data (" + count + "): " + t, t);
        t = t.getCause();
        ++count;
      }
    }
    finally {
      if (stmt != null)
        try { stmt.close(); } catch (SQLException ex) {}
      if (conn != null)
        try { conn.close(); } catch (SQLException ex) {}
    }

    return roles;
  }

  @Override
  protected void buildExtras(List<Principal> principals) {
    // Adds the ID principal taken from the last successful verification.
    principals.add(new IdPrincipal(m_Id));
  }

  private static String limitName(String s) {
    if (s.length() > 32) return (s.substring(0, 32));
    return (s);
  }

  /**
   * ID of the authenticated user, set by local or secondary verification and 0 until then.
   */
  private int m_Id;
  private static final Logger m_Log = Logger.getLogger(DBUserRoleLoginModule.class);
}
