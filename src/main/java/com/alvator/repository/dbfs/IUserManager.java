/*
 * Maps a JAAS Subject to numeric user and role IDs and a user name, and identifies the root user
 * and group.
 */
package com.alvator.repository.dbfs;

import javax.security.auth.Subject;

public interface IUserManager
{
  public int getRootUserID();

  public int getRootGroupID();

  public boolean isRootUser(int uid);

  public int getUserID(Subject user);

  public String getUserName(Subject user);

  public int[] getRoleIDs(Subject user);

}
