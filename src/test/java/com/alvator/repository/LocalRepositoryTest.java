package com.alvator.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A temporary folder mounted as "local" in a BasicRepository.
 */
public class LocalRepositoryTest
{
    @Before
    public void mount() throws IOException
    {
        m_Folder = Files.createTempDirectory("repo").toFile();
        Files.write(new File(m_Folder, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        new File(m_Folder, "sub").mkdir();

        m_Repository = new BasicRepository();
        LocalFileSystem fs = new LocalFileSystem(m_Folder);
        fs.setName("local");
        m_Repository.addFileSystem(fs);
        m_Repository.addFileChangeListener(m_Listener);
    }

    @After
    public void unmount()
    {
        m_Repository.dispose();
        com.alvator.util.FileUtil.deleteDir(m_Folder);
    }

    @Test
    public void listsFolder()
    {
        FileObject root = m_Repository.getFile("/local");
        assertNotNull(root);
        assertTrue(root.isFolder());
        assertEquals("/local", root.getPath());
        FileObject[] children = root.getChildren();
        assertEquals(2, children.length);
        assertEquals("a.txt", children[0].getName());
        assertTrue(children[0].isData());
        assertEquals("/local/a.txt", children[0].getPath());
        assertEquals("txt", children[0].getExtension());
        assertEquals("sub", children[1].getName());
        assertTrue(children[1].isFolder());
        assertSame(root, children[1].getParent());
        assertEquals(5L, children[0].getAttribute(FileObject.ATTR_LENGTH));
    }

    @Test
    public void readsFile() throws IOException
    {
        FileObject fo = m_Repository.getFile("/local/a.txt");
        assertNotNull(fo);
        assertEquals("alpha", FileUtil.getString(fo));
    }

    @Test
    public void writesNewFile() throws IOException
    {
        FileObject fo = m_Repository.createData("/local/sub/deeper/b.txt");
        assertEquals("/local/sub/deeper/b.txt", fo.getPath());
        write(fo, "bravo");

        assertEquals("bravo", FileUtil.getString(m_Repository.getFile("/local/sub/deeper/b.txt")));
        assertArrayEquals("bravo".getBytes(StandardCharsets.UTF_8),
            Files.readAllBytes(new File(m_Folder, "sub/deeper/b.txt").toPath()));
        assertEquals("folder:/local/sub/deeper", m_Listener.events.get(0));
        assertEquals("data:/local/sub/deeper/b.txt", m_Listener.events.get(1));
        assertEquals("changed:/local/sub/deeper/b.txt", m_Listener.events.get(2));
    }

    @Test
    public void renamesFile() throws IOException
    {
        FileObject fo = m_Repository.getFile("/local/a.txt");
        Recorder own = new Recorder();
        ((ERFileObject) fo).addFileChangeListener(own);
        FileLock lock = fo.lock();
        fo.rename(lock, "c.txt");
        lock.releaseLock();

        assertNull(m_Repository.getFile("/local/a.txt"));
        assertSame(fo, m_Repository.getFile("/local/c.txt"));
        assertEquals("alpha", FileUtil.getString(fo));
        assertTrue(new File(m_Folder, "c.txt").exists());
        assertEquals("renamed:/local/a.txt>/local/c.txt", m_Listener.events.get(0));
        assertEquals(m_Listener.events, own.events);
    }

    @Test
    public void renameKeepsAttributes() throws IOException
    {
        FileObject fo = m_Repository.getFile("/local/a.txt");
        fo.setAttribute("colour", "red");
        FileLock lock = fo.lock();
        fo.rename(lock, "c.txt");
        lock.releaseLock();

        assertEquals("red", fo.getAttribute("colour"));
    }

    @Test
    public void deletesFile() throws IOException
    {
        FileObject fo = m_Repository.getFile("/local/a.txt");
        FileLock lock = fo.lock();
        fo.delete(lock);

        assertFalse(new File(m_Folder, "a.txt").exists());
        assertNull(m_Repository.getFile("/local/a.txt"));
        assertEquals("deleted:/local/a.txt", m_Listener.events.get(0));
        try
        {
            fo.getInputStream();
            fail("deleted file was read");
        }
        catch (FileNotFoundException expected)
        {
            // the file is gone
        }
    }

    @Test
    public void writeNeedsTheLock() throws IOException
    {
        FileObject fo = m_Repository.getFile("/local/a.txt");
        FileLock lock = fo.lock();
        try
        {
            fo.lock();
            fail("second lock granted");
        }
        catch (IOException expected)
        {
            // already locked
        }
        lock.releaseLock();
        try
        {
            fo.getOutputStream(lock);
            fail("released lock accepted");
        }
        catch (IOException expected)
        {
            // lock no longer valid
        }
    }

    @Test
    public void missingPathFails() throws IOException
    {
        assertNull(m_Repository.getFile("/local/missing.rml"));
        assertNull(m_Repository.getFile("/nofs/a.txt"));
        try
        {
            m_Repository.getFileSystem("local").find("missing.rml");
            fail("missing file found");
        }
        catch (FileNotFoundException expected)
        {
            // as callers expect
        }
        try
        {
            FileUtil.getString(m_Repository.getFile("/local/missing.rml"));
            fail("missing file read");
        }
        catch (FileNotFoundException expected)
        {
            // as callers expect
        }
    }

    @Test
    public void findsFromTheHoldingFolderOrTheRepository() throws IOException
    {
        FileObject a = m_Repository.getFile("/local/a.txt");
        FileObject sub = m_Repository.getFile("/local/sub");
        // a relative path starts from the folder holding a file, or from a folder itself
        assertSame(sub, a.find("sub"));
        assertSame(a, sub.find("../a.txt"));
        // a path from the root is the repository's
        assertSame(a, sub.find("/local/a.txt"));
        try
        {
            a.find("/nofs/a.txt");
            fail("file system found");
        }
        catch (FileNotFoundException expected)
        {
            // as callers expect
        }
    }

    private static void write(FileObject fo, String text) throws IOException
    {
        FileLock lock = fo.lock();
        try
        {
            OutputStream os = fo.getOutputStream(lock);
            try
            {
                os.write(text.getBytes(StandardCharsets.UTF_8));
            }
            finally
            {
                os.close();
            }
        }
        finally
        {
            lock.releaseLock();
        }
    }

    private static class Recorder implements FileChangeListener
    {
        public void fileFolderCreated(FileEvent fe)
        {
            events.add("folder:" + fe.getFile().getPath());
        }

        public void fileDataCreated(FileEvent fe)
        {
            events.add("data:" + fe.getFile().getPath());
        }

        public void fileChanged(FileEvent fe)
        {
            events.add("changed:" + fe.getFile().getPath());
        }

        public void fileDeleted(FileDeletedEvent fe)
        {
            events.add("deleted:" + fe.getPath());
        }

        public void fileRenamed(FileRenameEvent fe)
        {
            events.add("renamed:" + fe.getOldPath() + ">" + fe.getNewPath());
        }

        public void fileAttributeChanged(FileAttributeEvent fe)
        {
            events.add("attribute:" + fe.getName());
        }

        final List<String> events = new ArrayList<String>();
    }

    private File m_Folder;
    private BasicRepository m_Repository;
    private final Recorder m_Listener = new Recorder();
}
