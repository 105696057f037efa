package com.alvator.arch;

import com.alvator.v2.repository.Repository;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * Application-wide service registry and bootstrap base class.
 * <p>
 * A service is registered under a key class, either as an implementation class (created on first
 * use and then kept; constructor parameters are filled with other registered services) or as a
 * ready instance. Applications extend
 * this class and register their services in their constructor; ArchLauncher creates them and then
 * passes the command line to {@link #setArgs(String[])}.
 * <p>
 * The static helpers also locate the installation folders (home, config, db, ext) from system
 * properties and report errors to the log and to the registered {@link IErrorHandler}.
 */
public class Elixir
{
    /** Prefix of the system properties read here, such as PROPERTY_PREFIX + ".home". */
    public static final String PROPERTY_PREFIX = "elixir";

    public static final String HOME_PROPERTY = PROPERTY_PREFIX + ".home";
    public static final String CONFIG_PROPERTY = PROPERTY_PREFIX + ".config";
    public static final String DB_PROPERTY = PROPERTY_PREFIX + ".db";
    /** Any value, even an empty one, starts the application in safe mode. */
    public static final String SAFE_MODE_PROPERTY = PROPERTY_PREFIX + ".safe.mode";

    /** Manifest attribute naming the extension classes of a jar in the ext folder. */
    public static final String EXTENSION = "Elixir-Extension";

    public Elixir()
    {
    }

    /**
     * Receives the command-line arguments after construction. The default ignores them.
     */
    public void setArgs(String[] args)
    {
    }

    //
    // Registration
    //

    /**
     * Registers the class as its own implementation.
     */
    public static void register(Class<?> cls)
    {
        register(cls, cls);
    }

    /**
     * Registers impl as the implementation of key. The instance is created on the first get and
     * kept; a registration under the same key replaces the previous one.
     */
    public static void register(Class<?> key, Class<?> impl)
    {
        if (key == null || impl == null)
        {
            throw new IllegalArgumentException("register(" + key + ", " + impl + ")");
        }
        if (!key.isAssignableFrom(impl))
        {
            m_Log.warn(impl.getName() + " registered for " + key.getName() + " but is not a " + key.getSimpleName());
        }
        synchronized (m_Registry)
        {
            m_Registry.put(key, new Entry(impl, null));
        }
    }

    /**
     * Registers a ready instance under key, replacing any previous registration.
     */
    public static void registerInstance(Class<?> key, Object instance)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("registerInstance(null)");
        }
        synchronized (m_Registry)
        {
            if (instance == null)
            {
                m_Registry.remove(key);
            }
            else
            {
                m_Registry.put(key, new Entry(instance.getClass(), instance));
            }
        }
    }

    /**
     * Registers the repository as the application's repository service.
     */
    public static void repo2Elixir(Repository repository)
    {
        registerInstance(Repository.class, repository);
    }

    /**
     * True when something is registered under exactly this key.
     */
    public static boolean isRegistered(Class<?> key)
    {
        synchronized (m_Registry)
        {
            return m_Registry.containsKey(key);
        }
    }

    /**
     * Returns the service registered under cls, creating it on first use. Without a registration
     * under that key, the first registered service whose implementation is a cls is returned, and
     * null when there is none.
     *
     * @throws IllegalStateException when the implementation cannot be created
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> cls)
    {
        Entry entry = findEntry(cls);
        if (entry == null)
        {
            return null;
        }
        return (T) entry.getInstance();
    }

    /**
     * The registration under key cls, else the first whose implementation is a cls, else null.
     */
    private static Entry findEntry(Class<?> cls)
    {
        if (cls == null)
        {
            return null;
        }
        synchronized (m_Registry)
        {
            Entry entry = m_Registry.get(cls);
            if (entry == null)
            {
                for (Entry e : m_Registry.values())
                {
                    if (cls.isAssignableFrom(e.m_Impl))
                    {
                        return e;
                    }
                }
            }
            return entry;
        }
    }

    /**
     * Returns the services whose key or implementation is a cls, in registration order, each
     * created on first use. The returned list is a new list.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getAll(Class<T> cls)
    {
        List<Entry> entries = new ArrayList<Entry>();
        synchronized (m_Registry)
        {
            for (Map.Entry<Class<?>, Entry> me : m_Registry.entrySet())
            {
                Entry e = me.getValue();
                if ((cls.isAssignableFrom(me.getKey()) || cls.isAssignableFrom(e.m_Impl)) && !entries.contains(e))
                {
                    entries.add(e);
                }
            }
        }
        List<T> ret = new ArrayList<T>();
        for (Entry e : entries)
        {
            Object obj = e.getInstance();
            if (cls.isInstance(obj) && !ret.contains(obj))
            {
                ret.add((T) obj);
            }
        }
        return ret;
    }

    //
    // Folders
    //

    /**
     * The installation folder: the HOME_PROPERTY system property, else the working folder.
     */
    public static File getHomeDir()
    {
        return absolute(System.getProperty(HOME_PROPERTY, "."));
    }

    /**
     * The configuration folder: the CONFIG_PROPERTY system property, else "config" under the home folder.
     */
    public static File getConfigDir()
    {
        String config = System.getProperty(CONFIG_PROPERTY);
        if (config != null && config.length() > 0)
        {
            return absolute(config);
        }
        return new File(getHomeDir(), "config");
    }

    /**
     * The database folder: the DB_PROPERTY system property, else "db" under the home folder.
     */
    public static File getDbDir()
    {
        String db = System.getProperty(DB_PROPERTY);
        if (db != null && db.length() > 0)
        {
            return absolute(db);
        }
        return new File(getHomeDir(), "db");
    }

    private static File absolute(String path)
    {
        return new File(path).getAbsoluteFile().toPath().normalize().toFile();
    }

    /**
     * The extension folder, "ext" under the home folder.
     */
    public static File getExtDir()
    {
        return new File(getHomeDir(), "ext");
    }

    /**
     * Opens the named file of the configuration folder. The caller closes the stream.
     */
    public static InputStream getConfigStream(String name) throws IOException
    {
        return new FileInputStream(new File(getConfigDir(), name));
    }

    //
    // Modes
    //

    public static boolean isSafeMode()
    {
        return System.getProperty(SAFE_MODE_PROPERTY) != null;
    }

    /**
     * True when there is no display, or when the application registered no frame (servers and
     * embedded runtimes).
     */
    public static boolean isHeadless()
    {
        return GraphicsEnvironment.isHeadless() || !isRegistered(ElixirFrame.class);
    }

    //
    // Error reporting
    //

    public static void error(String msg)
    {
        m_Log.error(msg);
        IErrorHandler eh = getErrorHandler();
        if (eh != null)
        {
            try
            {
                eh.error(msg);
            }
            finally
            {
                m_Reporting.set(Boolean.FALSE);
            }
        }
    }

    /**
     * A titled error of the application itself; a designer overrides it to show the message.
     */
    protected void error(String title, String msg)
    {
        error(title + " : " + msg);
    }

    public static void error(String msg, Throwable t)
    {
        m_Log.error(msg, t);
        IErrorHandler eh = getErrorHandler();
        if (eh != null)
        {
            try
            {
                eh.error(msg, t);
            }
            finally
            {
                m_Reporting.set(Boolean.FALSE);
            }
        }
    }

    /**
     * An error caused by the user's input rather than by the program.
     */
    public static void userError(String msg)
    {
        m_Log.warn(msg);
        IErrorHandler eh = getErrorHandler();
        if (eh != null)
        {
            try
            {
                eh.userError(msg);
            }
            finally
            {
                m_Reporting.set(Boolean.FALSE);
            }
        }
    }

    public static void warn(String msg)
    {
        m_Log.warn(msg);
        IErrorHandler eh = getErrorHandler();
        if (eh != null)
        {
            try
            {
                eh.warn(msg);
            }
            finally
            {
                m_Reporting.set(Boolean.FALSE);
            }
        }
    }

    /**
     * Returns the registered handler and marks this thread as reporting, or null when none is
     * registered, it cannot be created, or this thread is already reporting (a handler that
     * reports through this class again only reaches the log).
     */
    private static IErrorHandler getErrorHandler()
    {
        if (Boolean.TRUE.equals(m_Reporting.get()))
        {
            return null;
        }
        IErrorHandler eh;
        try
        {
            eh = get(IErrorHandler.class);
        }
        catch (RuntimeException ex)
        {
            m_Log.error("No error handler: " + ex, ex);
            return null;
        }
        if (eh != null)
        {
            m_Reporting.set(Boolean.TRUE);
        }
        return eh;
    }

    //
    // Extensions
    //

    /**
     * Loads the extensions of every jar in the ext folder and its sub-folders whose manifest names
     * classes under the EXTENSION attribute.
     */
    public static void loadExtensions()
    {
        File ext = getExtDir();
        if (ext.isDirectory())
        {
            loadExtensions(ext);
        }
    }

    private static void loadExtensions(File dir)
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
                loadExtensions(f);
            }
            else if (f.getName().toLowerCase().endsWith(".jar"))
            {
                loadExtension(f, EXTENSION);
            }
        }
    }

    /**
     * Creates each class that the jar's manifest lists under the given main attribute (names
     * separated by spaces or commas). The classes are looked up through the context class loader,
     * and through a loader over the jar when not found there; their constructors register whatever
     * they provide. Failures are logged.
     */
    public static void loadExtension(File jar, String attribute)
    {
        String names;
        try
        {
            JarFile jf = new JarFile(jar);
            try
            {
                Manifest mf = jf.getManifest();
                if (mf == null)
                {
                    return;
                }
                Attributes attrs = mf.getMainAttributes();
                names = attrs.getValue(attribute);
            }
            finally
            {
                jf.close();
            }
        }
        catch (IOException ex)
        {
            m_Log.error("Unable to read extension " + jar.getAbsolutePath() + ": " + ex, ex);
            return;
        }
        if (names == null || names.trim().length() == 0)
        {
            return;
        }
        for (String name : names.trim().split("[\\s,]+"))
        {
            try
            {
                Class<?> cls = loadClass(jar, name);
                Constructor<?> ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                ctor.newInstance();
                m_Log.info("Loaded extension " + name + " from " + jar.getName());
            }
            catch (InvocationTargetException ex)
            {
                m_Log.error("Unable to load extension " + name + " from " + jar.getAbsolutePath() + ": "
                    + ex.getCause(), ex.getCause());
            }
            catch (Exception ex)
            {
                m_Log.error("Unable to load extension " + name + " from " + jar.getAbsolutePath() + ": " + ex, ex);
            }
            catch (LinkageError ex)
            {
                m_Log.error("Unable to load extension " + name + " from " + jar.getAbsolutePath() + ": " + ex, ex);
            }
        }
    }

    private static Class<?> loadClass(File jar, String name) throws ClassNotFoundException, IOException
    {
        ClassLoader parent = Thread.currentThread().getContextClassLoader();
        if (parent == null)
        {
            parent = Elixir.class.getClassLoader();
        }
        try
        {
            return Class.forName(name, true, parent);
        }
        catch (ClassNotFoundException ex)
        {
            ClassLoader cl;
            synchronized (m_ExtLoaders)
            {
                String path = jar.getCanonicalPath();
                cl = m_ExtLoaders.get(path);
                if (cl == null)
                {
                    cl = new URLClassLoader(new URL[] { jar.toURI().toURL() }, parent);
                    m_ExtLoaders.put(path, cl);
                }
            }
            return Class.forName(name, true, cl);
        }
    }

    //
    // Registry entries
    //

    /**
     * One registration: the implementation class and, once created, its instance.
     */
    private static final class Entry
    {
        Entry(Class<?> impl, Object instance)
        {
            m_Impl = impl;
            m_Instance = instance;
        }

        synchronized Object getInstance()
        {
            if (m_Instance == null)
            {
                Set<Class<?>> creating = m_Creating.get();
                if (!creating.add(m_Impl))
                {
                    throw new IllegalStateException("Circular creation of " + m_Impl.getName());
                }
                try
                {
                    m_Instance = create(m_Impl);
                }
                finally
                {
                    creating.remove(m_Impl);
                }
            }
            return m_Instance;
        }

        final Class<?> m_Impl;
        private Object m_Instance;
    }

    private static Object create(Class<?> impl)
    {
        return Injector.create(impl, GLOBAL);
    }

    /** Resolves constructor parameters from the registry. */
    static final Injector.Resolver GLOBAL = new Injector.Resolver()
    {
        @Override
        public boolean canResolve(Class<?> type)
        {
            return findEntry(type) != null;
        }

        @Override
        public Object resolve(Class<?> type)
        {
            return get(type);
        }
    };

    private static final Logger m_Log = Logger.getLogger(Elixir.class);

    /** Registrations in registration order; the map itself is the lock for all access. */
    private static final Map<Class<?>, Entry> m_Registry = new LinkedHashMap<Class<?>, Entry>();

    /** Implementation classes being created on this thread, to stop circular creation. */
    private static final ThreadLocal<Set<Class<?>>> m_Creating = new ThreadLocal<Set<Class<?>>>()
    {
        @Override
        protected Set<Class<?>> initialValue()
        {
            return new HashSet<Class<?>>();
        }
    };

    /** True while this thread is inside the error handler. */
    private static final ThreadLocal<Boolean> m_Reporting = new ThreadLocal<Boolean>();

    /** Class loaders of extension jars not already on the class path, by canonical path. */
    private static final Map<String, ClassLoader> m_ExtLoaders = new HashMap<String, ClassLoader>();
}
