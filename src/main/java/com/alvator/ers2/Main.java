/*
 * Boots the server by running a fixed sequence of startup steps from the constructor. The steps
 * cover logging, the embedded Derby database, an extension class map written under the web pages,
 * the report engine and its registered services, optional modules, repository file systems,
 * transforms, validators, the MBean server, file-system migration, startup logging, a shutdown
 * hook and the optional document processor. Most steps register classes or instances with Elixir,
 * where later steps and other classes look them up. Setting the elx.dacapo property skips loading
 * the repository file systems and also chooses which MBean config file is read. buildFileSystem
 * and removeFileSystem are public and static, so rebuilding one configured file system needs no
 * Main instance.
 */
package com.alvator.ers2;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.arch.IMimeInfo;
import com.alvator.arch.IServer;
import com.alvator.arch.MimeTypeInfo;
import com.alvator.arch.ServerMarker;
import com.alvator.arch.security.RolePrincipal;
import com.alvator.data2.datasource.cache2.CacheManager;
import com.alvator.data2.datasource.cache2.ICacheManager;
import com.alvator.data2.datasource.jdbc.IJDBCDrivers;
import com.alvator.data2.datasource.jdbc.JDBCDrivers;
import com.alvator.data2.validator.DSValidator;
import com.alvator.document.processor.ProcessorConfig;
import com.alvator.ensemble.ds.DataAccess;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.ers2.db.FSManagement;
import com.alvator.ers2.db.RepertoireDBInstaller;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.dbfs.Migration;
import com.alvator.ers2.dbfs.UserManager;
import com.alvator.ers2.ext.ExtTreeBuilder;
import com.alvator.ers2.jmx.MBeanLoader;
import com.alvator.ers2.model.ERSModel;
import com.alvator.ers2.notification.ServerNotification;
import com.alvator.ers2.target.ChainTarget;
import com.alvator.ers2.target.FileTarget;
import com.alvator.ers2.target.JDBCTarget;
import com.alvator.ers2.target.JMSTarget;
import com.alvator.ers2.target.MailTarget;
import com.alvator.ers2.target.PDFSignerTarget;
import com.alvator.ers2.target.PrintTarget;
import com.alvator.ers2.target.RepositoryTarget;
import com.alvator.ers2.target.RepositoryUserHomeTarget;
import com.alvator.ers2.target.SFTPTarget;
import com.alvator.ers2.target.SocketTarget;
import com.alvator.ers2.target.SplitTarget;
import org.jdom2.Document;
import org.jdom2.output.XMLOutputter;
import com.alvator.perspective.view.IReportBuilder;
import com.alvator.perspective.view.report.ReportBuilder;
import com.alvator.report2.runtime.ReportEngineFactory;
import com.alvator.report2.runtime.impl.ReportRuntimeConfig;
import com.alvator.report2.validator.RMLValidator;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileSystemFactory;
import com.alvator.repository.ISecureRepository;
import com.alvator.repository.SecureRepository;
import com.alvator.repository.Validator;
import com.alvator.repository.dbfs.ContentFileSystem;
import com.alvator.repository.dbfs.IUserManager;
import com.alvator.task.ITaskManager;
import com.alvator.task.TaskManager;
import com.alvator.util.ClassUtil;
import com.alvator.util.FileUtil;
import com.alvator.util.Logging;
import com.alvator.util.StringUtil;
import com.alvator.v2.notifier.INotifier;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.target.ITargetDefinitions;
import com.alvator.web.target.TargetDefinitions;
import com.alvator.web.tool.dashboard.PerspectiveDSM;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

import scala.Option;

/**
 * Main class for the Server.
 */ 
public class Main {
    /**
     * Instantiate and initialize the object.
     */
    public Main() throws Throwable {
        // This must run first, because every later step logs through the static m_Log, which stays
        // null until this call sets it.
        startLogger();
        
        // A failure to load the database driver is rethrown from here, which aborts the
        // constructor and so the whole startup.
        initDB();
        
        buildExtTree();
        
        startEngine();
        
        loadAccolades();
        
        // When the DaCapo property is set, no file systems are added to the repository.
        if (!isDaCapo()) {
            loadRepository();
        }
        
        loadTransforms();
        
        loadValidators();
        
        // When its config file is missing, this step ends the process with code -1, so the steps
        // below it only run when that file exists.
        startMBeanServer();
        
        initMigrateDBFS();
        
        printStartupData();
        
        // The hook is added only after every earlier step has succeeded, so an early failure or
        // exit leaves no hook registered.
        prepareShutdownHook();

        loadDocument();
    }

    /**
     * This is true when the elx.dacapo system property is set to any value.
     */
    public static boolean isDaCapo() {
        return System.getProperty("elx.dacapo") != null;
    }
    
    /**
     * ShutdownManager calls this to end the process after it unregisters its MBeans.
     */
    static public void exit(int code) {
        System.exit(code);
    }
    
    protected void startLogger() {
        Logging.initLogger(true);
        m_Log = Logger.getLogger(Main.class);
    }
    
    protected void printStartupData() {
        logProperty("os.name");
        logProperty("os.version");
        logProperty("os.arch");
        logProperty("user.home");
        logProperty("java.version");
        logProperty("java.home");
        logProperty("java.class.path");
        // This reports whether AWT finds no display, keyboard or mouse, which decides the mode
        // that is logged.
        if (GraphicsEnvironment.isHeadless()) {
            m_Log.info("Headless Mode");
        } else {
            m_Log.info("Graphical Mode");
        }
        printInfo();
    }

    private void loadValidators() {
        // The instances are created and then discarded, so any effect comes from their
        // constructors.
        new DSValidator();
        new RMLValidator();
    }

    private void printInfo() {
        IApplication app = Elixir.get(IApplication.class);
        System.out.println(app.getBuild());
        m_Log.info(app.getBuild());
        System.out.println(app.getCopyright());
        m_Log.info(app.getCopyright());
    }
    
    protected void logProperty(String name) {
        // A missing property is logged as "name: null", because string concatenation turns null
        // into "null".
        String value = name + ": " + System.getProperty(name);
        m_Log.info(value);
    }

    protected void initDB() throws Throwable {
        m_Log.debug("initDB");
        
        File logDir = new File(Elixir.getHomeDir(), "log");
        File logFile = new File(logDir, "derby.log");
        // Derby's error log goes to log/derby.log under the Elixir home directory. The property is
        // set before the driver loads so that Derby sees it when it boots.
        System.setProperty("derby.stream.error.file", logFile.getAbsolutePath());
        
        // Initialize derby embedded driver
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // Loading the class with initialization set to true runs its static initializer, which
            // registers the embedded driver with DriverManager.
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver", true, cl);
        } catch (Throwable ex) {
            m_Log.error("Can't initialize database: " + ex, ex);
            // The exception is rethrown so that startup stops instead of going on without a
            // database.
            throw ex;
        }
        
        installDB();
    }
    
    protected void installDB() throws SQLException, IOException {
        m_Log.debug("installDB");
        File dbDir = Elixir.getDbDir();
        // The absolute database directory is published as the elixir.db system property for code
        // that reads it.
        System.setProperty("elixir.db", dbDir.getAbsolutePath());
        File config = Elixir.getConfigDir();
        File configDB = new File(config, "db");
        RepertoireDBInstaller dbInstaller = new RepertoireDBInstaller(dbDir, configDB);
        // Databases that don't yet exist are created from the config/db directory, and only then
        // does upgrade run.
        dbInstaller.installMissingDBs();
        dbInstaller.upgrade();
    }
    
    private void initMigrateDBFS() {
        // Migration runs only when an fs directory exists under the database directory; otherwise
        // this step does nothing.
        if (new File(Elixir.getDbDir(), "fs").exists()) {
            m_Log.debug("migrate jdbc fs");
            new Migration().migrate();
        }
    }
    
    protected void buildExtTree() {
        m_Log.debug("buildExtTree");
        Document doc = ExtTreeBuilder.buildExtTree();
        XMLOutputter out = new XMLOutputter();
        File webDir = new File(Elixir.getHomeDir(), "web-pages");
        File extWebDir = new File(webDir, "ext");
        // The ext directory is created if needed. If it still can't be written, the
        // FileOutputStream fails and the IOException branch below handles it.
        extWebDir.mkdirs();
        File classMapFile = new File(extWebDir, "class-map.xml");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(classMapFile);
            out.output(doc, fos);
        } catch(IOException ex) {
            m_Log.error("Unable to write " + classMapFile.getAbsolutePath(), ex);
            // A write failure is logged and startup goes on without the class map; the finally
            // block still closes the stream.
            return;
        } finally {
            FileUtil.close(fos);
        }
    }
    
    protected void startEngine() {
        m_Log.debug("startEngine");
        
        ReportRuntimeConfig config = new ReportRuntimeConfig();
        config.repository = SecureRepository.class;
        config.application = Application.class;
        config.dsm = PerspectiveDSM.class;
        // The report engine is started with the repository, application and data-source manager
        // classes before any of the registrations below.
        ReportEngineFactory.init(new ERSReportHost(), config);
        
        // registerInstance receives an object that is already built, while register receives
        // classes.
        Elixir.registerInstance(INotifier.class, new ServerNotification());
        Elixir.registerInstance(ERSModel.class, new ERSModel());
        Elixir.register(IJDBCDrivers.class, JDBCDrivers.class);
        Elixir.register(IServer.class, ServerImpl.class);
        Elixir.register(ServerMarker.class, ServerMarker.class);
        Elixir.register(IReportBuilder.class, ReportBuilder.class);
        Elixir.register(ITaskManager.class, TaskManager.class);
        Elixir.register(ICacheManager.class, CacheManager.class);
        Elixir.register(IDataAccess.class, DataAccess.class);
        Elixir.register(Validator.class);
        
        Elixir.register(ITargetDefinitions.class, TargetDefinitions.class);
        Elixir.registerInstance(IUserManager.class, new UserManager());
        
        Elixir.registerInstance(IMimeInfo.class, new MimeTypeInfo());

        // This maps the type string "dbfs" to ContentFileSystem. buildFileSystem later resolves
        // each configured fs.type through FileSystemFactory.newFileSystem.
        FileSystemFactory.register("dbfs", ContentFileSystem.class);
        
        registerTargetImplementations();
        
        // Extensions are loaded only after every service and target above has been registered.
        Elixir.loadExtensions();
    }
    
    private void registerTargetImplementations() {
        Elixir.register(FileTarget.class);
        Elixir.register(JDBCTarget.class);
        Elixir.register(MailTarget.class);
        Elixir.register(PrintTarget.class);
        Elixir.register(JMSTarget.class);
        Elixir.register(RepositoryTarget.class);
        Elixir.register(RepositoryUserHomeTarget.class);
        Elixir.register(SplitTarget.class);
        Elixir.register(SocketTarget.class);
        Elixir.register(SFTPTarget.class);
        Elixir.register(ChainTarget.class);
        Elixir.register(PDFSignerTarget.class);
    }
    
    protected void loadAccolades() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        
        try {
            // Class.forName with initialization set to true runs the static initializer of
            // RepositoryTree.
            Class.forName("com.alvator.web.tool.tree.RepositoryTree", true, cl);
        } catch (Exception ex) {
            System.out.println("Can't instantiate RepositoryTree");
            ex.printStackTrace();
        }
        
        // Each of the three optional modules is loaded in its own try, so a failure in one doesn't
        // stop the others. Failures are printed to standard output and standard error, not to the
        // log.
        Class<?> cube = ClassUtil.getClass("com.alvator.adhoc.cube.Extension");
        try {
            cube.newInstance();
        } catch (Exception ex) {
            System.out.println("Can't instantiate AdHoc Cube");
            ex.printStackTrace();
        }
        
        Class<?> report = ClassUtil.getClass("com.alvator.adhoc.report.Extension");
        try {
            report.newInstance();
        } catch (Exception ex) {
            System.out.println("Can't instantiate AdHoc Report");
            ex.printStackTrace();
        }
    }
    
    protected void loadTransforms() {
        // The class is created by name and the instance is discarded.
        ClassUtil.newInstance("com.alvator.data.transform.TransformConfigurator");
    }
    
    protected void doNothing(Object obj) {
        // do nothing
    }
    
    protected void loadRepository() {
        m_Log.debug("loadRepository");
        try {
            // Each configured file system is rebuilt through buildFileSystem. An SQLException can
            // come only from reading the list, since buildFileSystem handles its own errors, and
            // in that case no file system is built.
            FSManagement.FS[] fss = FSManagement.getFilesystems();
            Repository r = Elixir.get(Repository.class);
            for(FSManagement.FS fs : fss) {
                buildFileSystem(r, fs);
            }
        } catch(SQLException ex) {
            m_Log.error("Can't load filesystems: " + ex, ex);
        }
    }

    public static void removeFileSystem(Repository r, FSManagement.FS fs) {
        // The lookup uses the display name, which is the name buildFileSystem gives each file
        // system. The file system is removed from the repository before it is disposed.
        FileSystem theFS = r.getFileSystem(fs.display);
        if (theFS != null) {
            ((ERRepository) r).removeFileSystem(theFS);
            theFS.dispose();
        }
    }

    public static void buildFileSystem(Repository r, FSManagement.FS fs) {
        // Any existing file system with the same display name is removed and disposed first, so a
        // rebuild replaces it instead of adding a duplicate. For a disabled entry, this removal is
        // the whole effect.
        FileSystem oldFS = r.getFileSystem(fs.display);
        if (oldFS != null) {
            ((ERRepository) r).removeFileSystem(oldFS);
            oldFS.dispose();
        }
        if (fs.enabled) {
            // newFileSystem resolves fs.type to a registered class, for example "dbfs" to
            // ContentFileSystem. A null result is skipped silently.
            ERFileSystem f = FileSystemFactory.newFileSystem(fs.type);
            try {
                if (f != null) {
                    f.setName(fs.display);
                    // If setConfiguration throws, the file system is never added, and the error is
                    // logged below.
                    f.setConfiguration(fs.config);
                    ((ERRepository) r).addFileSystem(f);
                    setGroups(r, fs, f);
                }
            } catch(IOException ex) {
                m_Log.error("Can't load " + fs.type + " filesystem: " + ex, ex);
            }
        }
    }
    
    protected static void setGroups(Repository r, FSManagement.FS fs, FileSystem f) {
        // Access entries are applied only when the repository is an ISecureRepository; otherwise
        // nothing happens.
        if (r instanceof ISecureRepository) {
            ISecureRepository sr = (ISecureRepository) r;
            try {
                // Existing access is cleared first, so the file system ends up with only the
                // groups stored for fs.id. If reading those groups then fails, the file system is
                // left with no access entries.
                sr.clearAccess(f);
                List<UserManagement.Group> groups = FSManagement.getGroups(fs.id);
                for(UserManagement.Group g : groups) {
                    // Groups with an empty name are skipped. Every other group becomes a
                    // RolePrincipal built from its id and name.
                    if (StringUtil.notEmpty(g.name)) {
                        sr.addAccess(f, new RolePrincipal(g.id, g.name));
                    }
                }
            } catch(SQLException ex) {
                m_Log.error("Can't read filesystem groups: " + ex, ex);
            }
        }
    }
    
    protected void startMBeanServer() {
        m_Log.debug("Starting MBeanServer.");
        File config = Elixir.getConfigDir();
        // Both file names are resolved in the config directory, and the MBeanLoader constructor
        // does all the loading work.
        String filename = isDaCapo() ? "ERS2-DaCapo.xml" : "ERS2.xml";
        File ers2 = new File(config, filename);
        if (ers2.exists()) {
            new MBeanLoader(ers2);
        } else {
            m_Log.error("No " + filename + " found at " + ers2.getAbsolutePath());
            // At this point in the constructor order the shutdown hook is not yet registered.
            exit(-1);
        }
    }

    protected static void loadDocument() {
        // When the processor is unlicensed, this returns after a debug message only, before any
        // class or config lookup.
        boolean isDocXProcessLicensed = ProcessorConfig.isDocXProcessorLicensed();
        if (!isDocXProcessLicensed) {
            String message = "DocX processor is not licensed.";
            m_Log.debug(message);
            return;
        }
        try {
            // This checks that the document library is on the classpath. A ClassNotFoundException
            // lands in the catch below and is logged at info level.
            Class.forName("com.aspose.words.Document");
            m_Log.info("Document processor loading");
            // load configuration
            File configDir = Elixir.getConfigDir();
            File configFile = new File(configDir, "document.config.xml");
            // When the config file is absent, nothing is registered and no message is logged.
            if ( configFile.exists()) {
                String path = configFile.getAbsolutePath();
                Option<ProcessorConfig> acp = ProcessorConfig.load(path);
                // An empty Option means no config was produced from the file, so nothing is
                // registered.
                if (acp.isDefined()) {
                    m_Log.info("DocX processor config loaded, " + path);
                    ProcessorConfig ac = acp.get();
                    Elixir.registerInstance(ProcessorConfig.class, ac);
                } else {
                    m_Log.info("DocX processor not loaded ");
                }
            }
        } catch (Exception ex) {
            m_Log.info("DocX processor not loaded ");
            m_Log.debug("DocX processor not loaded " + ex.getMessage());
        }
    }

    protected void prepareShutdownHook() {
        // Shutdown is an inner class, so each hook instance is tied to this Main object.
        Runtime.getRuntime().addShutdownHook(new Shutdown());
    }

    final class Shutdown extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                // The lookup uses the TaskManager class as its key. The null check covers the case
                // where that lookup finds nothing.
                TaskManager tm = Elixir.get(TaskManager.class);
                if (tm != null)
                {
                    tm.killAll();
                }
            }
            catch (Throwable e)
            { 
                // do nothing
            }
        }
    }
    
    /**
     * This is shared by the instance methods and the static ones (buildFileSystem, setGroups and
     * loadDocument), and it is null until some Main constructor has run startLogger.
     */
    private static Logger m_Log;
}
