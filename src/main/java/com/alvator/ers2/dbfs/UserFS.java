/*
 * Manages the "User" dbfs file system, which holds one folder per user. initUserFolders runs as
 * admin: it creates the file system and its FS record if they are missing, and otherwise adds a
 * folder for each user who lacks one. createFolder and deleteFolder add or remove a single folder,
 * and isFolderExist checks for one. A user folder gives full rights to its owner and the root
 * group and none to others.
 */
package com.alvator.ers2.dbfs;

import com.alvator.arch.Elixir;
import com.alvator.ers2.Main;
import com.alvator.ers2.db.FSManagement;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.security.SubjectUtil;
import com.alvator.repository.ISecureRepository;
import com.alvator.repository.acl.AccessType;
import com.alvator.repository.acl.DefaultAccessControlList;
import com.alvator.repository.acl.UserType;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.repository.dbfs.ContentFileSystem;
import com.alvator.repository.dbfs.IUserManager;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public class UserFS
{
    public static final String USER_FS = "User";

    public static final Logger m_Log = Logger.getLogger(UserFS.class);

    /**
     * True only for a repository file system named User that is a ContentFileSystem.
     */
    public static boolean isUserFS(FileSystem fs)
    {
        return fs.getName().equals(USER_FS) && (fs instanceof ContentFileSystem);
    }

    public static boolean isUserFS(FSManagement.FS fs)
    {
        // Checks an FS record without throwing on null: its display must be User and its type
        // dbfs.
        return fs != null && USER_FS.equals(fs.display) && "dbfs".equals(fs.type);
    }

    /**
     * Edits the folder's current ACL so that the owner userid and the root group from IUserManager
     * get every AccessType and others get none, then sets the ACL back on the folder.
     */
    private static void setAccess(int userid, ContentFileObject fo)
        throws IOException
    {
        DefaultAccessControlList acl = (DefaultAccessControlList) fo
                .getAccessControlList();
        acl.setOwner(userid);
        acl.setAccessControl(UserType.Owner, EnumSet.allOf(AccessType.class));

        IUserManager um = Elixir.get(IUserManager.class);
        acl.setGroup(um.getRootGroupID());
        acl.setAccessControl(UserType.Group, EnumSet.allOf(AccessType.class));
        acl.setAccessControl(UserType.Others, EnumSet.noneOf(AccessType.class));

        fo.setAccessControlList(acl);
    }

    public static void initUserFolders()
    {
        ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
        FileSystem userfs = r.getFileSystem(USER_FS);

        // A missing filesystem does not return here, so it can be created below.
        if (userfs != null && userfs instanceof ContentFileSystem == false)
            return;

        // get admin information
        Subject adminSubject = SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER);
        // The previous subject is kept so the finally block can restore it.
        Subject oldSubject = r.setSubject(adminSubject);

        try
        {
            ContentFileSystem fs = (ContentFileSystem) userfs;

            // When the User file system is missing, only the file system is created; folders for
            // existing users are not added in this call.
            if (fs == null)
            {
                // create userfs
                createUserFS(r);
            }
            else
            {
                FileObject[] fos = fs.getRoot().getChildren();

                List<String> listofUserFolders = new ArrayList<String>();

                for (FileObject fo : fos)
                {
                    listofUserFolders.add(fo.getName());
                }

                List<User> users = null;
                users = UserManagement.getUsers();

                for (User user : users)
                {
                    int id = user.getID();
                    String name = user.getName();

                    // Folders are matched to users by name, so a user whose name already has a
                    // folder is skipped.
                    if (listofUserFolders.contains(name))
                        continue;

                    setAccess(id, (ContentFileObject) fs.getRoot().createFolder(name));
                }
            }
        }
        catch (SQLException e)
        {
            m_Log.error("Unable to generate new user folders in User filesystem", e);
        }
        catch (IOException e)
        {
            m_Log.error("Unable to generate new user folders in User filesystem", e);
        }
        finally
        {
            r.setSubject(oldSubject);
        }
    }

    /**
     * Writes a dbfs FS record named User on the local store, granted to the group named "*", then
     * builds the file system into the repository through Main.buildFileSystem. The "*" group must
     * exist, because getID is called on the lookup result directly.
     */
    private static void createUserFS(Repository r)
        throws SQLException
    {
        FSManagement.FS fs = new FSManagement.FS();
        fs.type = "dbfs";
        fs.display = USER_FS;
        fs.config = "store=local";
        fs.enabled = true;

        BitSet groups = new BitSet();
        int id = UserManagement.getGroupByName("*").getID();
        groups.set(id);

        FSManagement.createFS(fs, groups);

        Main.buildFileSystem(r, fs);
    }

    /**
     * Does nothing unless the repository's User file system is a ContentFileSystem, and runs under
     * the caller's current subject rather than admin. Rights match setAccess, but the owner is set
     * through setUserID. IO errors are logged.
     */
    public static void createFolder(String name, final int userid)
    {
        ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
        FileSystem cfs = r.getFileSystem(USER_FS);

        if (isUserFS(cfs))
        {
            IUserManager um = Elixir.get(IUserManager.class);
            try
            {
                FileObject root = cfs.getRoot();

                ContentFileObject fo = (ContentFileObject) root.createFolder(name);
                DefaultAccessControlList ac = (DefaultAccessControlList) fo
                        .getAccessControlList();
                ac.setUserID(UserType.Owner, userid);
                ac.setAccessControl(UserType.Owner, EnumSet.allOf(AccessType.class));

                ac.setGroup(um.getRootGroupID());
                ac.setAccessControl(UserType.Group, EnumSet.allOf(AccessType.class));
                ac.setAccessControl(UserType.Others, EnumSet.noneOf(AccessType.class));

                fo.setAccessControlList(ac);
            }
            catch (IOException e)
            {
                m_Log.error("User File System create folder, " + name + ", id" + userid
                        + " " + e.getMessage(), e);
            }
        }
    }

    /**
     * Finds the folder at /User/<name>, locks it and deletes it with that lock, releasing the lock
     * in finally. A FileNotFoundException is logged apart from other IO errors.
     */
    public static void deleteFolder(String name)
    {
        ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
        FileSystem fs = r.getFileSystem(USER_FS);

        try
        {
            FileObject fo = fs.find("/" + USER_FS + "/" + name);
            FileLock fl = fo.lock();
            try
            {
                fo.delete(fl);
            }
            finally
            {
                fl.releaseLock();
            }
        }
        catch (FileNotFoundException e)
        {
            m_Log.error("User File System cannot locate user folder, " + name + ", "
                    + e.getMessage(), e);
        }
        catch (IOException e)
        {
            m_Log.error("User File System delete user folder, " + name + ", "
                    + e.getMessage(), e);
        }

    }

    /**
     * Looks up /User/<name> and returns whether the result is non-null; when find throws
     * FileNotFoundException it logs an error and returns false.
     */
    public static boolean isFolderExist(String name)
    {
        ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
        FileSystem fs = r.getFileSystem(USER_FS);
        FileObject fo;
        try
        {
            fo = fs.find("/" + USER_FS + "/" + name);
            return fo != null;
        }
        catch (FileNotFoundException e)
        {
            m_Log.error("User File System  cannot locate user folder, " + name + ", "
                    + e.getMessage(), e);
            return false;
        }
    }
}
