/*
 * Answers questions about the current user and the server for IServer callers. It gets the Subject
 * from the object registered under Repository in Elixir, which it casts to ISecureRepository. The
 * user id and name come from the Subject's IdPrincipal and UserPrincipal, the group names and ids
 * from its RolePrincipal entries, and the admin check from LocalSecurityHandler. The full user and
 * group lists are read from the user database, and an SQLException there yields an empty array.
 * The host is a plain field that is unset until setHost is called.
 */
package com.alvator.ers2;

import com.alvator.arch.Elixir;
import com.alvator.arch.IServer;
import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.RolePrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.ers2.db.SystemDBInstaller;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.jetty.handler.LocalSecurityHandler;
import com.alvator.repository.FileUtil;
import com.alvator.repository.ISecureRepository;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public class ServerImpl implements IServer {
    public ServerImpl() {
    }
    
    public int getUserId() {
        ISecureRepository sr = (ISecureRepository) Elixir.get(Repository.class);
        Subject subject = sr.getSubject();
        IdPrincipal p = SecurityUtil.getPrincipal(subject, IdPrincipal.class);
        if (p != null) {
            return p.getId();
        }
        // When the Subject holds no IdPrincipal, the result is 0.
        return 0;
    }
    
    public String getUserName() {
        ISecureRepository sr = (ISecureRepository) Elixir.get(Repository.class);
        Subject subject = sr.getSubject();
        UserPrincipal p = SecurityUtil.getPrincipal(subject, UserPrincipal.class);
        if (p != null) {
            return p.getName();
        }
        // When the Subject holds no UserPrincipal, this returns null, and getRepositoryUserHome
        // relies on that.
        return null;
    }
    
    public String[] getGroupNames() {
        ISecureRepository sr = (ISecureRepository) Elixir.get(Repository.class);
        Subject subject = sr.getSubject();
        List<String> list = new ArrayList<String>();
        // Principals of any type other than RolePrincipal are ignored, so a Subject without roles
        // yields an empty array.
        for(Principal p : subject.getPrincipals()) {
            if (p instanceof RolePrincipal) {
                list.add(((RolePrincipal) p).getName());
            }
        }
        String[] ret = new String[list.size()];
        list.toArray(ret);
        return ret;
    }
    
    public int[] getGroupIds() {
        ISecureRepository sr = (ISecureRepository) Elixir.get(Repository.class);
        Subject subject = sr.getSubject();
        List<Integer> list = new ArrayList<Integer>();
        for(Principal p : subject.getPrincipals()) {
            if (p instanceof RolePrincipal) {
                list.add(((RolePrincipal) p).getId());
            }
        }
        int[] ret = new int[list.size()];
        // Each boxed id is unboxed into the array at the same index it has in the list.
        for(int i = 0; i < ret.length; i++) {
            try {
                ret[i] = (int) list.get(i);
            } catch(NumberFormatException ex) {
                // do nothing
            }
        }
        return ret;
    }
    
    public boolean isAdmin() {
        ISecureRepository sr = (ISecureRepository) Elixir.get(Repository.class);
        Subject subject = sr.getSubject();
        // The decision is left entirely to LocalSecurityHandler, based on the current Subject.
        return LocalSecurityHandler.isAdmin(subject);
    }
    
    public String getDBSystemURL() {
        if (isAdmin()) {
            return SystemDBInstaller.getSystemURL();
        } else {
            // A non-admin caller gets this fixed message string in place of a URL, not null.
            return "Unauthorised call to getDBSystemURL()";
        }
    }
    
    public String getRepositoryUserHome() {
        String userName = getUserName();
        if (StringUtil.isEmpty(userName)) {
            return null;
        } else {
            // For example, the user name "report" gives "/User/report". A null or empty name gives
            // null instead.
            return "/User/" + userName;
        }
    }
    
    public void refreshRepository() {
        Repository r = Elixir.get(Repository.class);
        for(FileSystem fs : r.getFileSystems()) {
            // Each file system currently in the repository is refreshed in turn.
            FileUtil.refresh(fs);
        }
    }

    public String getHost() {
        return m_Host;
    }
    
    public void setHost(String host) {
        m_Host = host;
    }
    
    public String[] getAllUserNames() {
        try {
            List<User> users = UserManagement.getUsers();
            String[] ret = new String[users.size()];
            for(int i = 0; i < ret.length; i++) {
                // The array follows the order of the list returned by getUsers.
                ret[i] = users.get(i).getName();
            }
            return ret;
        } catch(SQLException ex) {
            m_Log.error("Error reading all users: " + ex, ex);
            // After logging, the SQL failure is reported to the caller as an empty array, not as
            // an exception.
            return new String[0];
        }
    }
    
    public String[] getAllGroupNames() {
        try {
            List<UserManagement.Group> groups = UserManagement.getGroups();
            String[] ret = new String[groups.size()];
            for(int i = 0; i < ret.length; i++) {
                // The group names follow the order returned by getGroups; a failure is handled the
                // same way as in getAllUserNames.
                ret[i] = groups.get(i).getName();
            }
            return ret;
        } catch(SQLException ex) {
            m_Log.error("Error reading all groups: " + ex, ex);
            return new String[0];
        }
    }

    private static final Logger m_Log = Logger.getLogger(ServerImpl.class);
    
    private String m_Host;
}
