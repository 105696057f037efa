package com.alvator.arch.repository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import com.alvator.arch.Elixir;
import com.alvator.arch.security.AllPrincipal;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileSystemFactory;
import com.alvator.repository.ISecureRepository;
import com.alvator.repository.RepositoryUtil;
import com.alvator.v2.repository.Repository;

/**
 * The repository explorer of a desktop application that has its repository to itself. The
 * registered repository is loaded in the background: its file systems come from
 * "repository.xml" in the configuration folder when there is one, else every folder in the
 * user's home folder whose name ends in "Workspace" is mounted under its name. Until then the
 * explorer shows that it is loading; work that needs the repository waits with afterLoaded.
 */
public class StandaloneRepositoryExplorer extends RepositoryExplorer
{
    private static final long serialVersionUID = 1L;
    private static final Logger m_Log = Logger.getLogger(StandaloneRepositoryExplorer.class);

    /** The repository description in the configuration folder. */
    public static final String CONFIG_FILE = "repository.xml";

    public StandaloneRepositoryExplorer()
    {
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                load();
            }
        }, "Repository loader");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Runs the task on the event thread once the repository has loaded (at once when it has).
     */
    public void afterLoaded(Runnable task)
    {
        synchronized (this)
        {
            if (!m_Loaded)
            {
                m_Waiting.add(task);
                return;
            }
        }
        SwingUtilities.invokeLater(task);
    }

    public synchronized boolean isLoaded()
    {
        return m_Loaded;
    }

    private void load()
    {
        final Repository r = Elixir.get(Repository.class);
        try
        {
            if (r instanceof ERRepository && r.getFileSystems().isEmpty())
            {
                mount((ERRepository) r);
            }
        }
        catch (RuntimeException ex)
        {
            m_Log.error("Cannot load the repository: " + ex, ex);
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setRepository(r);
                List<Runnable> tasks;
                synchronized (StandaloneRepositoryExplorer.this)
                {
                    m_Loaded = true;
                    tasks = new ArrayList<Runnable>(m_Waiting);
                    m_Waiting.clear();
                }
                for (Runnable task : tasks)
                {
                    try
                    {
                        task.run();
                    }
                    catch (RuntimeException ex)
                    {
                        m_Log.error("After loading the repository: " + ex, ex);
                    }
                }
            }
        });
    }

    private void mount(ERRepository r)
    {
        File config = new File(Elixir.getConfigDir(), CONFIG_FILE);
        if (config.isFile())
        {
            try
            {
                Document doc = new SAXBuilder().build(config);
                RepositoryUtil.loadFileSystems(doc, r);
                return;
            }
            catch (JDOMException ex)
            {
                m_Log.error("Cannot read " + config + ": " + ex);
            }
            catch (IOException ex)
            {
                m_Log.error("Cannot read " + config + ": " + ex);
            }
        }
        File home = new File(System.getProperty("user.home"));
        File[] dirs = home.listFiles();
        if (dirs == null)
        {
            return;
        }
        for (File dir : dirs)
        {
            if (!dir.isDirectory() || !dir.getName().endsWith("Workspace") || r.getFileSystem(dir.getName()) != null)
            {
                continue;
            }
            ERFileSystem fs = FileSystemFactory.newFileSystem("local");
            if (fs == null)
            {
                return;
            }
            try
            {
                fs.setName(dir.getName());
                fs.setConfiguration(dir.getAbsolutePath());
                r.addFileSystem(fs);
                if (r instanceof ISecureRepository)
                {
                    ((ISecureRepository) r).addAccess(fs, new AllPrincipal());
                }
            }
            catch (IOException ex)
            {
                m_Log.error("Cannot mount " + dir + ": " + ex);
            }
        }
    }

    private final List<Runnable> m_Waiting = new ArrayList<Runnable>();
    private boolean m_Loaded;
}
