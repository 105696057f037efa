package com.alvator.arch;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Starts an application: resolves the home and config folders, creates the named application
 * class (on the Swing event thread for GUI applications) and hands it the command line.
 * <p>
 * The launchers may first call {@link #installPlugins()}, {@link #configAuthentication()} and
 * {@link #installSecurityManager()}.
 */
public class ArchLauncher
{
    /** Name of the JAAS login configuration file in the config folder. */
    public static final String LOGIN_CONFIG = "login.config";

    /** Name of the Java security policy file in the config folder. */
    public static final String SECURITY_POLICY = "security.policy";

    private ArchLauncher()
    {
    }

    /**
     * Starts a GUI application.
     */
    public static void main(String title, String className, String[] args)
    {
        main(title, className, args, true);
    }

    /**
     * Starts the application class named className. A GUI application is created and given its
     * arguments on the Swing event thread; any other on the calling thread. Applications that
     * extend the registry class receive the arguments through setArgs. A failure to start is
     * reported (in a dialog for GUI applications) and ends the process with status -1.
     */
    public static void main(final String title, final String className, final String[] args, final boolean gui)
    {
        setupFolders();
        m_Log.info("Starting " + title);
        final String[] arguments = args != null ? args : new String[0];
        try
        {
            if (gui)
            {
                // the event thread loads through the same loader, plugins included
                final ClassLoader loader = Thread.currentThread().getContextClassLoader();
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (loader != null)
                            {
                                Thread.currentThread().setContextClassLoader(loader);
                            }
                            start(className, arguments);
                        }
                        catch (Throwable t)
                        {
                            failed(title, t, true);
                        }
                    }
                });
            }
            else
            {
                start(className, arguments);
            }
        }
        catch (InvocationTargetException ex)
        {
            failed(title, ex.getCause(), gui);
        }
        catch (Throwable t)
        {
            failed(title, t, gui);
        }
    }

    /**
     * Sets the home and config folder properties when they are not given, as absolute paths, and
     * creates the log folder under home.
     */
    private static void setupFolders()
    {
        File home = Elixir.getHomeDir();
        System.setProperty(Elixir.HOME_PROPERTY, home.getAbsolutePath());
        File config = Elixir.getConfigDir();
        System.setProperty(Elixir.CONFIG_PROPERTY, config.getAbsolutePath());
        if (!config.isDirectory())
        {
            m_Log.warn("Config folder not found: " + config.getAbsolutePath());
        }
        File log = new File(home, "log");
        if (!log.exists() && !log.mkdirs())
        {
            m_Log.warn("Unable to create " + log.getAbsolutePath());
        }
    }

    private static Object start(String className, String[] args) throws Throwable
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
        {
            cl = ArchLauncher.class.getClassLoader();
        }
        Class<?> cls = Class.forName(className, true, cl);
        Constructor<?> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object app;
        try
        {
            app = ctor.newInstance();
        }
        catch (InvocationTargetException ex)
        {
            throw ex.getCause();
        }
        if (app instanceof Elixir)
        {
            ((Elixir) app).setArgs(args);
        }
        return app;
    }

    private static void failed(String title, Throwable t, boolean gui)
    {
        m_Log.fatal("Unable to start " + title + ": " + t, t);
        t.printStackTrace();
        if (gui && !java.awt.GraphicsEnvironment.isHeadless())
        {
            try
            {
                JOptionPane.showMessageDialog(null, "Unable to start: " + t, title, JOptionPane.ERROR_MESSAGE);
            }
            catch (Throwable ignore)
            {
                // the dialog is only a courtesy; the exit below still happens
            }
        }
        System.exit(-1);
    }

    /**
     * Installs a security manager with the config folder's security policy, when the file exists,
     * no security manager is installed yet and the JVM permits installing one. Otherwise nothing
     * changes.
     */
    @SuppressWarnings("removal")
    public static void installSecurityManager()
    {
        if (System.getSecurityManager() != null)
        {
            return;
        }
        File policy = new File(Elixir.getConfigDir(), SECURITY_POLICY);
        if (!policy.isFile())
        {
            m_Log.debug("No security policy at " + policy.getAbsolutePath());
            return;
        }
        if (System.getProperty("java.security.policy") == null)
        {
            System.setProperty("java.security.policy", policy.getAbsolutePath());
        }
        try
        {
            java.security.Policy.getPolicy().refresh();
            System.setSecurityManager(new SecurityManager());
            m_Log.info("Security manager installed with " + System.getProperty("java.security.policy"));
        }
        catch (UnsupportedOperationException ex)
        {
            m_Log.warn("The JVM does not allow a security manager (start with -Djava.security.manager=allow): " + ex);
        }
        catch (SecurityException ex)
        {
            m_Log.warn("Unable to install security manager: " + ex);
        }
    }

    /**
     * Puts the jars of the ext folder (and its sub-folders) on a class loader that becomes the
     * context class loader of the calling thread, so the application and its extensions are
     * loaded with them.
     */
    public static void installPlugins()
    {
        File ext = Elixir.getExtDir();
        List<File> jars = new ArrayList<File>();
        collectJars(ext, jars);
        if (jars.isEmpty())
        {
            return;
        }
        List<URL> urls = new ArrayList<URL>();
        for (File jar : jars)
        {
            try
            {
                urls.add(jar.toURI().toURL());
            }
            catch (MalformedURLException ex)
            {
                m_Log.warn("Ignoring plugin " + jar + ": " + ex);
            }
        }
        ClassLoader parent = Thread.currentThread().getContextClassLoader();
        if (parent == null)
        {
            parent = ArchLauncher.class.getClassLoader();
        }
        URLClassLoader cl = new URLClassLoader(urls.toArray(new URL[urls.size()]), parent);
        Thread.currentThread().setContextClassLoader(cl);
        m_Log.info("Installed " + urls.size() + " plugin jar(s) from " + ext.getAbsolutePath());
    }

    private static void collectJars(File dir, List<File> jars)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        Arrays.sort(files);
        for (File f : files)
        {
            if (f.isDirectory())
            {
                collectJars(f, jars);
            }
            else if (f.getName().toLowerCase().endsWith(".jar"))
            {
                jars.add(f);
            }
        }
    }

    /**
     * Points JAAS at the config folder's login configuration, unless the JVM was given one.
     */
    public static void configAuthentication()
    {
        String key = "java.security.auth.login.config";
        if (System.getProperty(key) != null)
        {
            return;
        }
        File login = new File(Elixir.getConfigDir(), LOGIN_CONFIG);
        if (login.isFile())
        {
            try
            {
                System.setProperty(key, login.getCanonicalPath());
            }
            catch (IOException ex)
            {
                System.setProperty(key, login.getAbsolutePath());
            }
        }
        else
        {
            m_Log.warn("No login configuration at " + login.getAbsolutePath());
        }
    }

    private static final Logger m_Log = Logger.getLogger(ArchLauncher.class);
}
