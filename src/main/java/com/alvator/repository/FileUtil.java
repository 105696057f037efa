package com.alvator.repository;

import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for repository file objects and file systems. The file system helpers answer for any
 * FileSystem, using defaults for those that are not ERFileSystems.
 */
public class FileUtil
{
    private FileUtil()
    {
    }

    /**
     * Rereads an ERFileSystem from its source; other file systems are left alone.
     */
    public static void refresh(FileSystem fs)
    {
        if (fs instanceof ERFileSystem)
        {
            ((ERFileSystem) fs).refresh();
        }
    }

    /**
     * The configuration string; "" for file systems that have none.
     */
    public static String getConfiguration(FileSystem fs)
    {
        String config = fs instanceof ERFileSystem ? ((ERFileSystem) fs).getConfiguration() : null;
        return config != null ? config : "";
    }

    /**
     * True for read-only ERFileSystems and for every other kind of file system.
     */
    public static boolean isReadOnly(FileSystem fs)
    {
        return !(fs instanceof ERFileSystem) || ((ERFileSystem) fs).isReadOnly();
    }

    /**
     * The type name; "" for file systems that are not ERFileSystems.
     */
    public static String getType(FileSystem fs)
    {
        String type = fs instanceof ERFileSystem ? ((ERFileSystem) fs).getType() : null;
        return type != null ? type : "";
    }

    public static boolean hasACL(FileSystem fs)
    {
        return fs instanceof ERFileSystem && ((ERFileSystem) fs).hasACL();
    }

    /**
     * The whole content of the file.
     *
     * @throws FileNotFoundException when fo is null
     */
    public static byte[] getBytes(FileObject fo) throws IOException
    {
        if (fo == null)
        {
            throw new FileNotFoundException("No file");
        }
        InputStream is = fo.getInputStream();
        try
        {
            return com.alvator.util.FileUtil.loadBytes(is);
        }
        finally
        {
            com.alvator.util.FileUtil.close(is);
        }
    }

    /**
     * The content of the file read as UTF-8 text.
     *
     * @throws FileNotFoundException when fo is null
     */
    public static String getString(FileObject fo) throws IOException
    {
        return new String(getBytes(fo), StandardCharsets.UTF_8);
    }

    /**
     * True when child is parent itself or lies anywhere beneath it.
     */
    public static boolean isParentChild(FileObject parent, FileObject child)
    {
        if (parent == null || child == null || parent.getFileSystem() != child.getFileSystem())
        {
            return false;
        }
        String pp = parent.getPath();
        String cp = child.getPath();
        return cp.equals(pp) || cp.startsWith(pp.endsWith("/") ? pp : pp + "/");
    }

    /**
     * Copies from (data, or a folder with everything beneath it) into the target folder under
     * its own name, and returns the copy.
     */
    public static FileObject deepCopy(FileObject from, FileObject targetFolder) throws IOException
    {
        if (isParentChild(from, targetFolder))
        {
            throw new IOException("Cannot copy " + from.getPath() + " into itself");
        }
        return from.copy(targetFolder, from.getName());
    }
}
