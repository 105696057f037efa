/*
 * Gives the dbfs layer its user information. The root user and root group are both fixed at id 1,
 * and a user's name, id and role ids are read from the principals of a JAAS Subject.
 */
package com.alvator.ers2.dbfs;

import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.RolePrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.ers2.db.UserManagement;
import com.alvator.repository.dbfs.IUserManager;

import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public class UserManager
    implements IUserManager
{
    public static final Logger m_Log = Logger.getLogger(UserManager.class);
    
    @Override
    public int getRootUserID()
    {
        return 1;
    }

    @Override
    public int getRootGroupID()
    {
        return 1;
    }

    /**
     * Looks up group 1 and returns its name, or logs and returns null when the group is missing or
     * the query fails.
     */
    public static String getRootGroupName()
    {
        try
        {
            UserManagement.Group group = UserManagement.getGroup(1);
            if (group == null)
            {
                m_Log.error("UserManager Admin group missing");
                return null;
            }
            return group.getName();
        }
        catch (SQLException e)
        {
            m_Log.error("UserManager Admin user name error, "+e.getMessage(), e);
            return null;
        }
    }
    @Override
    public boolean isRootUser(int userid)
    {
        return userid == getRootUserID();
    }

    @Override
    public String getUserName(Subject subject)
    {
        // The subject must carry an IdPrincipal; both the user name and the user id come from it.
        IdPrincipal p = SecurityUtil.getPrincipal(subject, IdPrincipal.class);
        return p.getName();
    }

    @Override
    public int getUserID(Subject subject)
    {
        IdPrincipal p = SecurityUtil.getPrincipal(subject, IdPrincipal.class);
        return p.getId(); 
    }

    @Override
    public int[] getRoleIDs(Subject subject)
    {
        // Collects the id of every RolePrincipal in the subject, in set iteration order, into an
        // int array; a subject with no roles gives an empty array.
        List<Integer> list = new ArrayList<Integer>();
        for (Principal p : subject.getPrincipals())
            if (p instanceof RolePrincipal)
                list.add( ((RolePrincipal)p).getId() );
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i);
        return ret;
    }

}
