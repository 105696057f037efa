/*
 * Moves file systems registered with type "jdbc" into new "dbfs" content file systems in the local
 * store. migrate first checks that a reserved file system (JobOutput or Scheduler) is registered
 * as jdbc. It then zips the dbfs folder under elixir.db as a backup and loads every jdbc file
 * system into m_JDBCFileSystem, keyed by display name. Finally migrateFileSystem copies each
 * selected tree into a new dbfs system, swaps it into the repository and rewrites its FS record.
 * loadSourceFS must run before migrateFileSystem, because it fills the map that migrateFileSystem
 * reads.
 */
package com.alvator.ers2.dbfs;

import com.alvator.arch.Elixir;
import com.alvator.arch.security.AllPrincipal;
import com.alvator.content.Node;
import com.alvator.content.persist.AccessException;
import com.alvator.content.service.ContentManager;
import com.alvator.ers2.db.FSManagement;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.security.SubjectUtil;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.FileSystemFactory;
import com.alvator.repository.ISecureRepository;
import com.alvator.repository.acl.DefaultAccessControlList;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.repository.dbfs.ContentFileSystem;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public class Migration
{
    public static final Logger m_Log = Logger.getLogger(Migration.class);

    public static final String JDBCURL = "jdbc:derby:";
    /**
     * Configuration string given to every dbfs file system created here and written into its FS
     * record.
     */
    public static final String CONTENTCONFIG = "store=local";

    /**
     * True only when the property elixir.jdbcfs.migrate.all parses as true; if the property is
     * unset this is false, and only reserved file systems are migrated.
     */
    protected boolean m_MigrateAll;

    /**
     * Value of elixir.db; the three paths below are its fs, dbfs and system subfolders, made
     * absolute.
     */
    protected String m_PathDB;

    protected String m_PathJDBCFS;

    protected String m_PathDBFS;

    protected String m_PathSystem;

    public static void main(String[] args)
    {
    }

    public Migration()
    {
        m_MigrateAll = Boolean.parseBoolean(System
                .getProperty("elixir.jdbcfs.migrate.all"));

        // The reserved names decide whether migration runs at all and, by default, which file
        // systems are moved.
        m_ReservedFS.add("JobOutput");
        m_ReservedFS.add("Scheduler");

        m_PathDB = System.getProperty("elixir.db");
        File fs = new File(m_PathDB, "fs");
        File dbfs = new File(m_PathDB, "dbfs");
        File system = new File(m_PathDB, "system");
        m_PathJDBCFS = fs.getAbsolutePath();
        m_PathDBFS = dbfs.getAbsolutePath();
        m_PathSystem = system.getAbsolutePath();
    }

    /**
     * Returns true as soon as one reserved name is registered with type jdbc. A lookup that throws
     * SQLException is logged and the next name is tried, so an error counts as no match.
     */
    public boolean canMigrate()
    {
        boolean existFs = false;
        for (String fsname : m_ReservedFS)
        {
            FSManagement.FS fs;
            try
            {
                fs = FSManagement.getFilesystemByName(fsname);
                if (fs == null)
                    continue;
                if ("jdbc".equals(fs.type))
                {
                    existFs = true;
                    break;
                }
            }
            catch (SQLException e)
            {
                m_Log.error("canMigrate sql exception :" + e.getMessage());
            }
        }
        return existFs;
    }

    public void migrate()
    {
        if (!canMigrate())// skip if jdbcfs does not exist
            return;

        m_Log.info("migration of jdbc fs to dbfs");

        try
        {
            // Resets the timestamp so the backup archive name reflects the start of this run
            // rather than construction time.
            m_MigrateTime = System.currentTimeMillis();

            m_Log.info("start migration");
            m_Log.debug("backup target db");
            // The target dbfs folder is zipped before anything is written; an IOException here
            // ends the migration through the catch below.
            backupTargetFS();

            m_Log.debug("load source information");
            // Null means a SQL or IO error while reading FS records; an empty map is not null and
            // still proceeds.
            if (loadSourceFS() == null)
            {
                m_Log.error("unable to migrate, source filesystems could not be loaded");
                return;
            }

            m_Log.debug("migrate filesystem");
            migrateFileSystem();

            m_Log.info("end migration");
        }
        catch (Exception e)
        {
            // Every failure is logged here and not rethrown, so callers cannot tell from migrate
            // whether it succeeded.
            m_Log.error("unable to migrate " + e.getMessage(), e);
        }
    }

    /**
     * Builds a jdbc file system for each FS record of type jdbc, named and configured from its
     * display and config fields, and stores it by display name; a later record with the same
     * display replaces an earlier one. Returns the map's values view, or null after an error,
     * which is printed to stderr. Entries added before the error stay in the map.
     */
    public Collection<FileSystem> loadSourceFS()
    {

        FSManagement.FS[] fss;
        try
        {
            fss = FSManagement.getFilesystems();

            for (FSManagement.FS fms : fss)
            {
                if ("jdbc".equals(fms.type))
                {
                    ERFileSystem fs = FileSystemFactory
                            .newFileSystem("jdbc");
                    fs.setName(fms.display);
                    fs.setConfiguration(fms.config);

                    m_JDBCFileSystem.put(fms.display, fs);
                }
            }
            return m_JDBCFileSystem.values();

        }
        catch (SQLException e)
        {
            System.err.println("loadSourceFS() error:" + e.getMessage());
        }
        catch (IOException e)
        {
            System.err.println("loadSourceFS() error:" + e.getMessage());
        }

        return null;

    }

    public void migrateFileSystem() throws AccessException, IOException
    {
        // The same ACL object, owned by the root user and root group from UserManager, is passed
        // to every file system, folder and file created below.
        DefaultAccessControlList dacl = new DefaultAccessControlList();
        dacl.setOwner(m_UserManager.getRootUserID());
        dacl.setGroup(m_UserManager.getRootGroupID());

        dacl.setAccessControl(65535);

        ContentManager cm = Elixir.get(ContentManager.class);

        com.alvator.content.service.Store store = cm.getStore("local");

        // Names of the store's existing root nodes are collected so that a migrated file system
        // does not take a name already in use.
        List<Node> nodes = store.listRootNodes();

        ArrayList<String> listOfDBFSNames = new ArrayList(nodes.size());

        for (Node node : nodes)
        {
            listOfDBFSNames.add(node.getName());
        }

        Set<String> keys = m_JDBCFileSystem.keySet();

        ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);

        // Repository calls below run as the admin subject; the finally block removes it even when
        // copying fails.
        Subject admin = SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER);

        r.setSubject(admin);

        try
        {
        for (String key : keys)
        {
            FileSystem fs = m_JDBCFileSystem.get(key);

            String fsName = fs.getName();

            assert (fsName != null);

            // Skipped systems are disposed of at once but stay in m_JDBCFileSystem.
            if (!m_MigrateAll)
            {
                if (!m_ReservedFS.contains(fsName))
                {
                    fs.dispose();
                    continue;
                }
            }

            String cfsName = fsName;
            // For example, if the local store already has a root node "Scheduler", the migrated
            // copy is named "Scheduler_copied_from_jdbc_fs".
            if (listOfDBFSNames.contains(cfsName))
            {
                cfsName = fsName + "_copied_from_jdbc_fs";
            }

            ContentFileSystem cfs = (ContentFileSystem) FileSystemFactory
                    .newFileSystem("dbfs");
            assert (cfs != null);
            m_DBFSFileSystem.add(cfs);

            cfs.setUserManagement(m_UserManager);

            cfs.setName(cfsName);
            cfs.setConfiguration(CONTENTCONFIG);

            cfs.setAccessControlList(dacl);

            // The whole jdbc tree is copied into the new root before the repository entry is
            // swapped.
            copy(m_JDBCFileSystem.get(fsName).getRoot(),
                    (ContentFileObject) cfs.getRoot(), dacl);

            // Finds the registered file system with the old name; f stays null if none matches,
            // and it is disposed of only when found.
            List<FileSystem> fss = r.getFileSystems();

            FileSystem f = null;

            for (FileSystem fileSystem : fss)
            {
                if (fileSystem.getName().equals(fsName))
                {
                    f = fileSystem;
                    break;
                }
            }

            // The old system leaves the repository, then the FS record named cfsName is created or
            // updated to dbfs, and then the new system is registered and opened to all principals.
            // When the name was suffixed, the old record is left as it was and a new one is
            // created.
            r.removeFileSystem(f);
            updateSystemFS(cfsName);
            r.addFileSystem(cfs);

            r.addAccess(cfs, new AllPrincipal());

            if (f != null)
            {
                f.dispose();
            }

            fs.dispose();
        }
        }
        finally
        {
            r.removeSubject();
        }

    }

    /**
     * Recursively mirrors the children of from under to, depth-first. Data entries become new data
     * files whose bytes are streamed while the target is locked; other entries become folders.
     * Each created object gets dacl. Streams are closed and the lock is released in finally, and
     * an IOException still propagates.
     */
    private void copy(FileObject from, ContentFileObject to,
            DefaultAccessControlList dacl) throws IOException
    {
        FileObject[] fos = from.getChildren();
        for (FileObject fileObject : fos)
        {
            if (fileObject.isData())
            {
                ContentFileObject toDataFO = (ContentFileObject) to
                        .createData(fileObject.getName());
                toDataFO.setAccessControlList(dacl);
                InputStream isto = null;
                FileLock lock = null;
                OutputStream os = null;
                try
                {
                    lock = toDataFO.lock();
                    isto = fileObject.getInputStream();
                    os = toDataFO.getOutputStream(lock);
                    FileUtil.copyStream(isto, os);
                }
                finally
                {
                    FileUtil.close(isto);
                    FileUtil.close(os);
                    if (lock != null)
                        lock.releaseLock();
                }
            }
            else
            {
                ContentFileObject toFolderFO = (ContentFileObject) to
                        .createFolder(fileObject.getName());
                toFolderFO.setAccessControlList(dacl);
                copy(fileObject, toFolderFO, dacl);
            }
        }
    }

    /**
     * Creates the FS record for name if none exists, otherwise edits it. Either way the record
     * becomes an enabled dbfs using CONTENTCONFIG, granted to every group that
     * UserManagement.getGroupIds returns. SQL errors are printed to stdout and not rethrown.
     */
    public void updateSystemFS(String name)
    {
        try
        {
            FSManagement.FS fs = FSManagement.getFilesystemByName(name);
            boolean bCreate = false;
            if (fs == null)
            {
                fs = new FSManagement.FS();
                bCreate = true;
            }
            fs.config = CONTENTCONFIG;
            fs.display = name;
            fs.enabled = true;
            fs.type = "dbfs";
            BitSet validGroupIds = UserManagement.getGroupIds();
            if (bCreate)
                FSManagement.createFS(fs, validGroupIds);
            else
                FSManagement.editFS(fs, validGroupIds);
        }
        catch (SQLException e)
        {
            System.out.println("Error " + e.getMessage());
        }
    }

    /**
     * Zips the dbfs folder into backup-target-<time>_dbfs.zip next to that folder, reached through
     * ".." from it. Entry names start with the folder name, for example dbfs/a/b.txt. Returns the
     * archive's absolute path.
     */
    public String backupTargetFS() throws IOException
    {
        File archiveDBFS = new File(m_PathDBFS + "/../backup-target-"
                + m_MigrateTime + "_dbfs.zip");

        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(archiveDBFS)));
        File fSource = new File(m_PathDBFS);

        try
        {
            zip(fSource, out, new StringBuffer(fSource.getName()));
        }
        finally
        {
            if (out != null) out.close();
        }

        return archiveDBFS.getAbsolutePath();
    }

    /**
     * Does the same as backupTargetFS for the jdbc fs folder, writing
     * backup-source-<time>_jdbcfs.zip; migrate does not call it.
     */
    public String backupSourceFS() throws IOException
    {
        File archiveDBFS = new File(m_PathJDBCFS + "/../backup-source-"
                + m_MigrateTime + "_jdbcfs.zip");

        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(archiveDBFS)));
        File fSource = new File(m_PathJDBCFS);

        try
        {
            zip(fSource, out, new StringBuffer(fSource.getName()));
        }
        finally
        {
            if (out != null) out.close();
        }
        return archiveDBFS.getAbsolutePath();
    }

    /**
     * Walks source depth-first and adds one zip entry per regular file, named filePath/child.
     * Directories get no entry of their own, so empty ones are left out. source must be an
     * existing directory, since listFiles gives null otherwise.
     */
    private void zip(File source, ZipOutputStream out, StringBuffer filePath)
            throws IOException
    {
        StringBuffer newFilePath = new StringBuffer(filePath.toString());

        File[] files = source.listFiles();
        for (File file : files)
        {
            InputStream in = null;
            StringBuffer fp = new StringBuffer(newFilePath.toString())
                    .append('/').append(file.getName());

            if (file.isDirectory())
            {
                zip(file, out, fp);
            }
            else
            {
                try
                {
                    in = new FileInputStream(file);
                    ZipEntry entry = new ZipEntry(fp.toString());
                    out.putNextEntry(entry);
                    FileUtil.copyStream(in, out);
                }
                finally
                {
                    if (in != null) in.close();
                }
            }
        }
    }

    /**
     * Source jdbc file systems keyed by display name; loadSourceFS fills this map and
     * migrateFileSystem reads it.
     */
    private HashMap<String, FileSystem> m_JDBCFileSystem = new HashMap<String, FileSystem>();

    /**
     * Every dbfs file system created during migration is appended here.
     */
    private List<FileSystem> m_DBFSFileSystem = new ArrayList<FileSystem>();

    private ArrayList<String> m_ReservedFS = new ArrayList<String>();

    /**
     * Timestamp used in backup archive names; migrate sets it again when it starts.
     */
    private long m_MigrateTime = System.currentTimeMillis();

    /**
     * Supplies the root user and group ids for the migration ACL, and is handed to each new dbfs
     * file system.
     */
    private UserManager m_UserManager = new UserManager();
}
