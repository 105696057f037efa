/*
 * Runs an embedded Jetty web server whose settings are held on this launcher until start() builds
 * it. The constructor pulls the runtime configurator and system-property settings and registers
 * the instance. start() then configures the session manager, picks a plain or SSL connector and
 * assembles a HandlerList of request logging, static files, the servlet context and a default
 * fallback. The servlet context is made of fixed servlet mappings, optional ones found by
 * reflection and entries from config/jetty.xml, with a catch-all Controller last. That context is
 * wrapped in security, session, context and optional accept-filter handlers. One ServletHandler
 * and one SessionHandler per launcher are shared by all of these steps.
 */
package com.alvator.jetty;

import com.alvator.arch.Elixir;
import com.alvator.arch.IServer;
import com.alvator.arch.licence.LicenceException;
import com.alvator.data2.ArgumentMap;
import com.alvator.ers2.Main;
import com.alvator.ers2.model.ERSModel;
import com.alvator.http.IFileType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import com.alvator.jetty.handler.AcceptFilter;
import com.alvator.jetty.handler.CallWrapper;
import com.alvator.jetty.handler.ClientServerSecurityHandler;
import com.alvator.jetty.handler.LocalSecurityHandler;
import com.alvator.jetty.handler.LogHandler;
import com.alvator.jetty.handler.ResourceHandler;
import com.alvator.report2.runtime.IRuntimeConfigurator;
import com.alvator.util.ClassUtil;
import com.alvator.util.StringUtil;
import com.alvator.web.Controller;
import com.alvator.web.tool.tree.RepositoryTree;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.SessionCookieConfig;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Dispatcher;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.session.AbstractSessionManager;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.server.ssl.SslSocketConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * This is the class which governs the behaviour of the embedded jetty, and establishes the default servlets.
 *
 */
public class JettyLauncher
    implements
        JettyLauncherMBean,
        IJettyLauncher
{
    /**
     * Context attribute name under which wrapContext stores the Jetty temp directory; it matches
     * the servlet spec's standard temp-dir attribute.
     */
    public static final String TEMPDIR = "javax.servlet.context.tempdir";
    /**
     * Type tag passed to Elixir.loadExtension for every jar that loadExtensions finds under the
     * ext directory.
     */
    public static final String WEB_EXTENSION = "Elixir-Web-Extension";
    public static final boolean DACAPO_PROXY = false;
    private static final Logger m_Log = Logger.getLogger(JettyLauncher.class);

    /**
     * Throws IllegalStateException when no IRuntimeConfigurator is registered, because the queue
     * and render limit accessors delegate to it. Registration as IJettyLauncher is the last step,
     * so no instance is registered when that check throws.
     */
    public JettyLauncher()
    {
        //store the runtime configurator
        m_Configurator = Elixir.get(IRuntimeConfigurator.class);
        
        if(null == m_Configurator)
        {
            throw new IllegalStateException("JettyLauncher requires IRuntimeConfigurator");
        }
        
        // elixir.web.root overrides the web root only when non-empty; otherwise getWebRootDir
        // falls back to the Elixir home dir. Boolean.getBoolean is true only when elixir.web.local
        // equals "true", ignoring case.
        String webRoot = System.getProperty("elixir.web.root");
        m_LocalMode = Boolean.getBoolean("elixir.web.local");

        if(StringUtil.notEmpty(webRoot))
            setWebRoot(webRoot);

        Elixir.registerInstance(IJettyLauncher.class, this);
    }

    /**
     * Queue and render limits are not stored here; each getter and setter reads or writes the
     * runtime configurator directly.
     */
    @Override
    public int getMaxQueueCount()
    {
        return m_Configurator.getMaxQueueCount();
    }

    @Override
    public void setMaxQueueCount(int maxQueueCount)
    {
        m_Configurator.setMaxQueueCount(maxQueueCount);
    }

    @Override
    public int getMaxRenderCount()
    {
        return m_Configurator.getMaxRenderCount();
    }

    @Override
    public void setMaxRenderCount(int maxRenderCount)
    {
        m_Configurator.setMaxRenderCount(maxRenderCount);
    }

    /**
     * When non-empty at start, addContextHandler builds an AcceptFilter from this value around the
     * servlet context. The filter takes the string once, so changing it after start does not
     * affect the running chain.
     */
    @Override
    public void setAccept(String accept)
    {
        m_Accept = accept;
    }

    @Override
    public String getAccept()
    {
        return m_Accept;
    }

    /**
     * A null or empty host leaves both connector kinds without a host, since they call setHost
     * only for a non-empty value.
     */
    @Override
    public void setHost(String host)
    {
        m_Host = host;
    }

    @Override
    public String getHost()
    {
        return m_Host;
    }

    /**
     * Must be non-zero before start(), which throws IllegalStateException for 0.
     */
    @Override
    public void setPort(int port)
    {
        m_Port = port;
    }

    @Override
    public int getPort()
    {
        return m_Port;
    }

    /**
     * Read by start(): true selects the SSL connector and marks the session cookie secure.
     */
    @Override
    public void setSecure(boolean b)
    {
        m_Secure = b;
    }

    @Override
    public boolean isSecure()
    {
        return m_Secure;
    }

    /**
     * The same password is used for the keystore, the key and the truststore in
     * setupSecureConnector.
     */
    @Override
    public void setPassword(String pass)
    {
        m_Password = pass;
    }

    @Override
    public String getPassword()
    {
        return m_Password;
    }

    /**
     * Initialised from the elx.machine system property; this class only stores and returns it.
     */
    @Override
    public void setMachineName(String machine)
    {
        m_MachineName = machine;
    }

    @Override
    public String getMachineName()
    {
        return m_MachineName;
    }

    @Override
    public void setNotifyMaxQueueCountExceeded(boolean b)
    {
        m_Configurator.setNotifyMaxQueueCountExceeded(b);
    }

    @Override
    public boolean isNotifyMaxQueueCountExceeded()
    {
        return m_Configurator.isNotifyMaxQueueCountExceeded();
    }

    @Override
    public void setNotifyThresholdQueueCountExceededPercentage(int percentage)
    {
        m_Configurator.setNotifyThresholdQueueCountExceededPercentage(percentage);
    }

    @Override
    public int getNotifyThresholdQueueCountExceededPercentage()
    {
        return m_Configurator.getNotifyThresholdQueueCountExceededPercentage();
    }

    @Override
    public void setAdminRestriction(String pattern)
    {
        m_AdminRestriction = pattern;
    }

    @Override
    public String getAdminRestriction()
    {
        return m_AdminRestriction;
    }

    /**
     * Null until the first start or stop. After that it is "Running", "Error: " followed by the
     * exception text, or "Idle".
     */
    @Override
    public String getStatus()
    {
        return m_Status;
    }

    public void setWebRoot(String dir)
    {
        // A relative path is resolved against the working directory when getWebRoot or the handler
        // setup calls getAbsolutePath.
        m_WebRoot = new File(dir);
    }

    public String getWebRoot()
    {
        return getWebRootDir().getAbsolutePath();
    }

    @Override
    public File getWebRootDir()
    {
        //by default the web root is the Elixir home dir.
        //It is still possible, by setting elixir.web.root on the java
        //command line, to put it anywhere you like
        if(m_WebRoot != null)
            return m_WebRoot;
        return Elixir.getHomeDir();
    }

    /**
     * Read during start by wrapElxSecurity to choose LocalSecurityHandler (true) or
     * ClientServerSecurityHandler (false).
     */
    public boolean isLocalMode()
    {
        return m_LocalMode;
    }

    public void setLocalMode(boolean b)
    {
        m_LocalMode = b;
    }

    @Override
    public boolean isJSPEnabled()
    {
        return m_IsJSPEnabled;
    }

    @Override
    public boolean isAnonAllowed()
    {
        return m_AllowAnonymous;
    }

    @Override
    public String getAnonUser()
    {
        return m_AnonUser;
    }

    @Override
    public String getAnonPass()
    {
        return m_AnonPass;
    }

    /**
     * Looks up the map filled from jetty.xml's mime-types element. Keys are matched exactly, and
     * an unknown extension gives null.
     */
    @Override
    public String getMimeTypeForExtension(String ext)
    {
        return m_MimeTypes.get(ext);
    }

    /**
     * Returns null when the servlet handler has no servlet under that name, so callers can test
     * for it. The dispatcher is built on m_ContextHandler, which stays null until start has run
     * wrapContext.
     */
    @Override
    public RequestDispatcher getRequestDispatcher(String name)
    {
        if(m_ServletHandler.getServlet(name) == null)
        {
            return null;
        }
        return new Dispatcher(m_ContextHandler, name);
    }

    @Override
    public void start()
    {
        m_Log.info("Starting...");
        // Fetched here rather than in the constructor; addContextHandler hands it to the catch-all
        // Controller.
        m_ERSModel = Elixir.get(ERSModel.class);

        // This check sits before the try, so the exception reaches the caller instead of being
        // recorded in m_Status.
        if(m_Port == 0)
            throw new IllegalStateException("Port not initialised");
        try
        {
            m_Server = new Server();
            // Enhanced mode drops the server version header and marks the session cookie HttpOnly,
            // both on the session manager and on the servlet 3 cookie config.
            if ( m_IsJettyInEnchanceSecureMode  ) {
                
                m_Log.info("Repertoire Web Server in enhance security mode.");
                
                m_Server.setSendServerVersion(false);  //secure mode  
                                        
                AbstractSessionManager sessionManager = (AbstractSessionManager) m_SessionHandler.getSessionManager();
                sessionManager.setHttpOnly( true );
                
                m_Log.info("sendServerVersion: " +  m_Server.getSendServerVersion() );
                m_Log.info("setHttpOnly: " +        sessionManager.getHttpOnly() );
                
                /* servlet spec 3 session cookie config : http-only */ 
                SessionCookieConfig config = sessionManager.getSessionCookieConfig();
                config.setHttpOnly( true );
                
            }
            
            // Replaces the session id manager before the server starts, so every session id comes
            // from ServerInfoHashSessionIdManager.
            if(m_EnableServerAffinity)
            {
                m_SessionHandler.getSessionManager().setSessionIdManager(new ServerInfoHashSessionIdManager());
            }

            // The secure cookie flag is set together with the SSL connector, so the session cookie
            // is only sent over HTTPS.
            if(m_Secure)
            {
                AbstractSessionManager sessionManager = (AbstractSessionManager) m_SessionHandler.getSessionManager();
                SessionCookieConfig config = sessionManager.getSessionCookieConfig();
                config.setSecure(true);
                m_Log.debug("Set secure cookie.");
                setupSecureConnector();
            }
            else
            {
                setupPlainConnector();
            }

            // A HandlerList passes each request to its handlers in order until one marks it
            // handled. Static files under web-resources are therefore tried before any servlet,
            // and DefaultHandler is reached only when nothing else handled the request.
            HandlerList handlers = new HandlerList();
            addLogHandler(handlers);
            addResourceHandler(handlers);
            addContextHandler(handlers);
            addDefaultHandler(handlers);

            m_Server.setHandler(handlers);

            // The session listener is optional and loaded by name. If it is absent, only a debug
            // line is logged, and an instantiation failure is logged without stopping startup.
            Class<?> cls = ClassUtil.getClassSilent("com.alvator.adhoc.session.StoreSessionListener");
            if (cls!= null)
            {
                try
                {
                    HttpSessionListener listener =(HttpSessionListener) cls.newInstance();
                    m_SessionHandler.addEventListener(listener);
                }
                catch (Throwable t)
                {
                    m_Log.error("Can't instantiate StoreSessionListener: "+t);
                }
            }
            else
            {
                m_Log.debug("StoreSessionListener not available");
            }

            m_Server.start();

            //Set server info format - "host:port"
            try
            {
                // Any failure here, such as an unresolvable local host, is only printed to stderr;
                // the server stays up and the status still becomes "Running".
                InetAddress addr = InetAddress.getLocalHost();
                String ip = null;
                
                if(StringUtil.notEmpty(m_AffinityIP))
                {
                    ip = m_AffinityIP;
                }
                else
                {
                    ip = addr.getHostAddress();
                }
                
                if(m_ServerInfo == null)
                {
                    m_ServerInfo = ip+":"+ m_Port;
                }
                Elixir.get(IServer.class).setHost(m_ServerInfo);
                m_Log.info("Server information: "+m_ServerInfo);
            }
            catch (Throwable ex)
            {
                System.err.println(ex.getMessage());
            }

            m_Log.info("Listening on port "+m_Port);
    
            m_Status = "Running";
        }
        catch(Throwable ex)
        {
            // Every setup or startup failure ends here. It is logged and recorded in m_Status, the
            // server reference is dropped, and nothing is rethrown.
            m_Log.error("Error launching Jetty: " + ex, ex);
            m_Status = "Error: " + ex;
            m_Server = null;
        }
    }

    /**
     * Set up plain connector.
     */
    private void setupPlainConnector()
    {
        Connector connector = new SocketConnector();

        if(StringUtil.notEmpty(m_Host))
        {
            connector.setHost(m_Host);
        }
        connector.setPort(m_Port);

        // On the plain connector the configured header size is applied as the request and response
        // buffer sizes.
        connector.setRequestBufferSize(m_SocketConnectorHeaderBufferSize);
        connector.setResponseBufferSize(m_SocketConnectorHeaderBufferSize);
        
        m_Log.info("Plain connector: " + m_Host + ":" + m_Port + ", http header size:" + m_SocketConnectorHeaderBufferSize);

        m_Server.setConnectors(new Connector[] { connector});
    }

    /**
     * Splits on commas and trims each entry: " SSLv3 , TLSv1" stores ["SSLv3","TLSv1"] and logs
     * "SSLv3,TLSv1". The list is read only when start builds the SSL connector, so it must be set
     * before start.
     */
    @Override
    public void setExcludeSSLProtocols(String protocols)
    {
        String[] tmpListOfProtocols = protocols.trim().split(",");
        m_ExcludeProtocols = new String[tmpListOfProtocols.length];
        
        StringBuffer sb = new StringBuffer();
        
        for (int i=0; i < tmpListOfProtocols.length; i++) {
            m_ExcludeProtocols[i] = tmpListOfProtocols[i].trim();
            sb.append(m_ExcludeProtocols[i]);
            if (i < (tmpListOfProtocols.length -1 )) {
                sb.append(",");
            }
        }
        if ( m_ExcludeProtocols.length > 0 ) {
            m_Log.info("SSL Protocols excluded: "+ sb.toString());
        }
    }
    
    /**
     * Setup secure connector.
     */
    private void setupSecureConnector()
    {
        SslSocketConnector connector = new SslSocketConnector();
        
        // With the default empty array nothing is excluded and the context factory keeps its own
        // protocol set.
        if ( m_ExcludeProtocols.length > 0 ) {
            SslContextFactory scf = connector.getSslContextFactory();
            scf.addExcludeProtocols( m_ExcludeProtocols );
            m_Log.info("Excluded SSL protocols set "+ Arrays.toString(m_ExcludeProtocols));
        }
        
        if(StringUtil.notEmpty(m_Host))
            connector.setHost(m_Host);

        connector.setPort(m_Port);
        connector.setPassword(m_Password);

        // The keystore must be config/ssl/keystore. A missing file throws RuntimeException, which
        // start's catch turns into an "Error:" status.
        File ssl = new File(Elixir.getConfigDir(),"ssl");
        File keystore = new File(ssl,"keystore");

        if(!keystore.exists())
        {
            throw new RuntimeException("config/ssl/keystore not found");
        }

        // Unlike the plain connector, here the configured size is applied as header sizes.
        connector.setRequestHeaderSize(m_SocketConnectorHeaderBufferSize);
        connector.setResponseHeaderSize(m_SocketConnectorHeaderBufferSize);
        
        connector.setKeystore(keystore.getAbsolutePath());
        connector.setKeyPassword(m_Password);

        // The same keystore file and password also serve as the truststore.
        connector.setTruststore(keystore.getAbsolutePath());
        connector.setTrustPassword(m_Password);
        
        m_Log.info("Secure connector: " + m_Host + ":" + m_Port + ", http header size:" + m_SocketConnectorHeaderBufferSize);

        m_Server.setConnectors(new Connector[] { connector });
    }

    @Override
    public void stop()
    {
        try
        {
            // m_Server is cleared only when stop succeeds. The status becomes "Idle" in either
            // case, and a failure is only logged.
            m_Server.stop();
            m_Server = null;
        }
        catch (Exception ex)
        {
            m_Log.error("Error stopping Jetty: " + ex, ex);
        }
        m_Status = "Idle";
    }

    private void addLogHandler(HandlerList handlers)
    {
        LogHandler logHandler = new LogHandler();
        handlers.addHandler(logHandler);
    }

    /**
     * Serves static resources from the web-resources folder under the web root.
     */
    private void addResourceHandler(HandlerList handlers)
    {
        // Resolved at start time, so a later setWebRoot does not move the static resource base of
        // a running server.
        File webRootDir = getWebRootDir();
        File webDir = new File(webRootDir, "web-resources");

        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setResourceBase(webDir.getAbsolutePath());
        handlers.addHandler(resourceHandler);
    }

    private void addContextHandler(HandlerList handlers) throws LicenceException
    {
        m_ServletHandler.addServletWithMapping("com.alvator.jetty.jnlp.ContentTypeServlet", "/jnlp/*");
        
        addRESTServlets();
        addToolServlets();
        addRemoteServlets();
        addAccoladesServlets();
        addV2Servlets();
        addExtServlets();
        addSearchServlet();

        // Must run before wrapElxSecurity: m_MaxInactiveInterval is passed by value, so a session
        // setting from jetty.xml read later would be ignored. The unsecured URL list is passed by
        // reference.
        processJettyConfigFile(handlers);

        ServletHolder holder = new ServletHolder(new Controller(m_ERSModel));
        m_ServletHandler.addServletWithMapping(holder, "/");
        m_ServletHandler.addServletWithMapping(holder, "/*");

        // The nesting from the outside in is context, session, security, CallWrapper, servlet
        // handler, so the security handler runs inside the session handler.
        Handler elxSecurity = wrapElxSecurity(m_ServletHandler, m_UnsecuredURLs, m_MaxInactiveInterval);
        SessionHandler sessionHandler = wrapSession(elxSecurity);
        ServletContextHandler sch = wrapContext(sessionHandler, elxSecurity);
        
        Handler handler = sch;

        // When set, the accept filter becomes the outermost handler of the servlet context, ahead
        // of all session and security handling.
        if(StringUtil.notEmpty(m_Accept))
        {
            AcceptFilter filter = new AcceptFilter(m_Accept);
            filter.setHandler(handler);
            handler = filter;
        }
        handlers.addHandler(handler);
    }

    /**
     * Sections are read in a fixed order. Any exception, such as a missing or malformed jetty.xml,
     * is logged and skips the remaining sections, which keep their defaults.
     */
    private void processJettyConfigFile(HandlerList handlers)
    {
        try
        {
            File config = new File(Elixir.getConfigDir(),"jetty.xml");
            SAXBuilder sb = new SAXBuilder();
            Document doc = sb.build(config);
            Element jetty = doc.getRootElement();

            processSession(jetty);
            processCookie(jetty);
            processJSP(jetty);
            processWar(jetty,handlers);
            processAnonymous(jetty);
            processUserHandlers(jetty);
            processUnsecured(jetty);
            processMimeTypes(jetty);
        }
        catch (Exception ex)
        {
            m_Log.error("Can't load custom jetty config: "+ex, ex);
        }
    }

    /**
     * Used when jetty.xml has no session element or an unparsable value; handed to the security
     * handler in wrapElxSecurity.
     */
    private int m_MaxInactiveInterval = 6000;

    /**
     * Reads the maxInactiveInterval attribute of the session element. A non-integer value is
     * logged as a warning and the previous value is kept.
     */
    private void processSession(Element jetty)
    {
        Element session = jetty.getChild("session");

        if(session != null)
        {
            String interval = session.getAttributeValue("maxInactiveInterval");

            if(StringUtil.notEmpty(interval))
            {
                try
                {
                    m_MaxInactiveInterval = Integer.parseInt(interval);
                }
                catch(NumberFormatException ex)
                {
                    m_Log.warn("Can't parse maxInactiveInterval \"" + interval + "\" as an integer");
                }
            }
        }
    }

    /**
     * Sets the session cookie name on the shared session manager. m_CookieName is static, so the
     * name read here is the one every launcher instance reports.
     */
    private void processCookie(Element jetty)
    {
        AbstractSessionManager sessionManager = (AbstractSessionManager) m_SessionHandler.getSessionManager();
        Element cookie = jetty.getChild("cookie");

        if(cookie != null)
        {
            String cookieName = cookie.getAttributeValue("name");

            if(StringUtil.notEmpty(cookieName))
            {
                m_CookieName = cookieName;
                sessionManager.setSessionCookie(m_CookieName);
            }
        }
    }

    /**
     * These servlets are mapped by class name, so ServletHandler creates them itself rather than
     * taking built instances.
     */
    private void addRESTServlets()
    {
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.ConfigEngine", "/config/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.EnsembleEngine", "/data/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.ExtEngine", "/ext/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.GlintEngine", "/glint/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.GoogleSpreadsheetEngine", "/google/spreadsheet/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.GroupEngine", "/group/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.JobEngine", "/job/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.JDBCEngine", "/jdbc/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.LogFileEngine", "/log/file/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.PoolEngine", "/pool/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.RemoteEngine", "/remote/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.ReportEngine", "/report/*");

        if ( Main.isDaCapo() ) {
        }
        
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.RepositoryEngine", "/repository/*");
        
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.MonitorServlet", "/monitor");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.TargetEngine", "/target/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.UserEngine", "/user/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.ContentEngine", "/content/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.SecureDataRowColServlet", "/secure/data/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.TaskManagerServlet", "/tasks/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.RepositoryFileArchiveEngine", "/repository-archive/*");
    }

    private void addRemoteServlets()
    {
        m_ServletHandler.addServletWithMapping("com.alvator.jetty.jnlp.RemoteDeployerJNLPServlet","/remote/remote.jnlp");        
        m_ServletHandler.addServletWithMapping("com.alvator.web.remote.RemoteLicenseEngine", "/remote/license");
        m_ServletHandler.addServletWithMapping("com.alvator.web.remote.RemoteJavaPolicyServlet", "/remote/java2-remote.policy");
    }

    /**
     * Each module is optional; addAccolades skips any whose file-type class cannot be found.
     */
    private void addAccoladesServlets()
    {
        addAccolades("cube", "CubeFileType", "CubeEngine");
        addAccolades("report", "ReportFileType", "ReportEngine");
        addAccolades("chart", "ChartFileType", "ChartEngine");
        // The engine name may carry a subpackage: this maps
        // com.alvator.adhoc.dashboard.web.DashboardEngine.
        addAccolades("dashboard", "DashboardFileType", "web.DashboardEngine");
    }
    
    /* DaCapo specific servlets */
    private void addV2Servlets()
    {
        if ( Main.isDaCapo() )  {        
          v2("com.alvator.v2.core.UrlServlet", "/url/*");
          
          // - Identity servlets
          v2("com.alvator.v2.identity.LoginServlet", "/v2/id/login.api");
          v2("com.alvator.v2.identity.LogoutServlet", "/v2/id/logout.api");
          
          // - Core servlets
          v2("com.alvator.v2.core.RecentFilesServlet", "/v2/core/recent-files");

          // - userGroup DB entities (zk user/group servlets)
          v2("com.alvator.ers2.zk.UserServlet", "/v2/usergroupdb/user/*");
          v2("com.alvator.ers2.zk.GroupServlet", "/v2/usergroupdb/group/*");
          
          // - DaCapo content end-point
          v2("com.alvator.v2.dacapo.ZookStoreServlet", "/dacapo/content/*"); 
    
          // - DaCapo tool end-point
          v2("com.alvator.v2.dacapo.tool.ToolServlet", "/dacapo/tool/*");
          
          // - DaCapo monitor servlet
          v2("com.alvator.v2.core.MonitorServlet", "/dacapo/monitor/*");
          
          // URL's that do not require authentication
          m_UnsecuredURLs.add("/v2/id/login.api");
          // The login and logout paths go into the list that wrapElxSecurity passes to the
          // security handler.
          m_UnsecuredURLs.add("/v2/id/logout.api");
        }
        else  {
            m_ServletHandler.addServletWithMapping("com.alvator.jetty.FixedUrlServlet", "/url/*");    
        }
            
    }
    
    /**
     * Returns null and maps nothing when the class cannot be loaded; otherwise returns the holder
     * created for the mapping.
     */
    private ServletHolder v2(String clsName, String path)
    {
        // a class that is not there would stop the whole context from starting
        if (ClassUtil.getClassSilent(clsName) == null)
        {
            m_Log.warn("No " + clsName + " for " + path);
            return null;
        }
        ServletHolder sh = m_ServletHandler.addServletWithMapping(clsName, path);
        // the domain of the v2 servlets (-Dzk.domain), whose tree DomainKeeper keeps
        String domain = System.getProperty("zk.domain");
        // The init parameter is set only when the zk.domain system property exists.
        if (domain != null)
            sh.setInitParameter("zk.domain", domain);
        return sh;
    }

    private void addExtServlets()
    {
        File ext = Elixir.getExtDir();

        // Extensions are loaded only when the ext directory exists and is a directory.
        if(ext.exists() && ext.isDirectory())
        {
            loadExtensions(ext);
        }
    }

    /**
     * Walks the tree depth first and loads every file ending in ".jar" at any depth. A null from
     * listFiles, as for an unreadable directory, is skipped. An exception stops the scan of the
     * directory where it occurs; exceptions from a subdirectory are caught inside that recursive
     * call.
     */
    private static void loadExtensions(File dir)
    {
        try
        {
            m_Log.debug("loadExtensions(" + dir + ")");
            File[] files = dir.listFiles();
            if (files != null)
            {
                for(int i = 0; i < files.length; i++)
                {
                    if(files[i].isDirectory()) //if directory, make recursive calls
                    {
                        loadExtensions(files[i]);
                    }
                    else //if a file, make call to load a jar
                    {
                        String name = files[i].getName();
                        if(name.endsWith(".jar"))  //we will take anything ending in .jar
                        {
                            Elixir.loadExtension(files[i],WEB_EXTENSION);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            m_Log.warn("Load Extensions(dir=" + dir + ") failed");
        }
    }

    private void addAccolades(String name, String filetype, String engine)
    {
        Class<?> cls = ClassUtil.getClassSilent("com.alvator.adhoc." + name + "." + filetype);

        if(cls != null)
        {
            try
            {
                // add the filetype
                IFileType type = (IFileType)cls.newInstance();
                RepositoryTree.addFileType(type);

                if(engine != null)
                {
                    m_ServletHandler.addServletWithMapping(
                        Class.forName("com.alvator.adhoc." + name + "." + engine, false, cls.getClassLoader()).asSubclass(javax.servlet.Servlet.class),
                        "/accolades/" + name + "/*");
                }
                m_Log.debug("Added accolades " + name);
            }
            catch(Throwable t)
            {
                m_Log.error("Unable to initialise Accolades " + name + ": " + t);
                m_Log.error("from addAccolades(" + name + ","+filetype+"," +engine + ")");
            }
        }
    }

    private void addSearchServlet()
    {
        try
        {
            // Presence of the SearchConfig class decides whether both search servlets are mapped.
            Class<?> cls = ClassUtil.getClassSilent("com.alvator.search.manage.SearchConfig");
            if(cls != null)
            {
                m_ServletHandler.addServletWithMapping("com.alvator.search.web.SearchEngine", "/search/*");
                m_ServletHandler.addServletWithMapping("com.alvator.search.web.SearchWebPages", "/search-pages/*");
                m_Log.info("Search Servlet, SearchEngine, added.");
            }
        }
        catch (Exception ex)
        {
            m_Log.warn("Unable to add search", ex);
        }
    }

    private void addToolServlets()
    {
        // Tool servlets.
        m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.Store", "/tool/store/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.EnsembleEngine", "/tool/data");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.GlintEngine", "/tool/glint");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.JobEngine", "/tool/job");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.PoolEngine", "/tool/pool");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.ReportEngine", "/tool/report");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardEngine", "/tool/dashboard/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardCardEngine", "/tool/dashboard-card/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardDataEngine", "/tool/dashboard-data/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardViewEngine", "/tool/dashboard-view/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardReportEngine", "/tool/dashboard-report/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardEventEngine", "/tool/dashboard-event/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardActionEngine", "/tool/dashboard-action/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardDataProcessEngine", "/tool/dashboard-data-process/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard.ChartEngine", "/tool/chart");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard.ImageEngine", "/tool/image");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard.GlintEngine", "/tool/dashboard-glint");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard.MapEngine", "/tool/map");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.tree.RepositoryEngine", "/tool/repository/*");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.tree.UserFolderRedirector", "/tool/user-repository");
        m_ServletHandler.addServletWithMapping("com.alvator.web.tool.tree.FileManagementEngine", "/tool/file/*");
    }

    /**
     * Filled by addV2Servlets and processUnsecured and passed to the security handler by
     * reference. Duplicates are kept.
     */
    private final List<String> m_UnsecuredURLs = new ArrayList<String>();

    private void processUnsecured(Element jetty)
    {
        // Each unsecured element adds its url attribute; a missing or empty url is skipped.
        for (Element unsecured : jetty.getChildren("unsecured"))
        {
            String url = unsecured.getAttributeValue("url");
            if(StringUtil.notEmpty(url))
                m_UnsecuredURLs.add(url);
        }
    }

    private void processMimeTypes(Element jetty)
    {
        Element types = jetty.getChild("mime-types");
        if(types != null)
        {
            // An entry needs both ext and type. A later entry with the same ext replaces an
            // earlier one.
            for (Element type : types.getChildren("mime-type"))
            {
                String ext = type.getAttributeValue("ext");
                String content = type.getAttributeValue("type");
                if(StringUtil.notEmpty(ext) && StringUtil.notEmpty(content))
                    m_MimeTypes.put(ext, content);
            }
        }
    }

    private void processUserHandlers(Element jetty)
    {
        // Each handler element maps a servlet class to a url. If either attribute is missing, a
        // warning is logged and that entry is skipped.
        for (Element handler : jetty.getChildren("handler"))
        {
            String cls = handler.getAttributeValue("class");
            String url = handler.getAttributeValue("url");

            if(StringUtil.notEmpty(cls) && StringUtil.notEmpty(url))
            {
                m_ServletHandler.addServletWithMapping(cls, url);
            }
            else
            {
                m_Log.warn("jetty.config: bad handler defined class=" + cls + " url=" + url);
            }
        }
    }

    private void processAnonymous(Element jetty)
    {
        Element anon = jetty.getChild("anonymous");
        if(anon != null)
        {
            String enabled = anon.getAttributeValue("enabled");
            // Only "true" or "yes", in any case, enable anonymous access. The user and pass stay
            // null when those attributes are absent. Without an anonymous element, access stays
            // disabled.
            if("true".equalsIgnoreCase(enabled) || "yes".equalsIgnoreCase(enabled))
            {
                m_AllowAnonymous = true;
                m_AnonUser = anon.getAttributeValue("user");
                m_AnonPass = anon.getAttributeValue("pass");
            }
        }
    }

    private void processJSP(Element jetty)
    {
        Element jsp = jetty.getChild("jsp");

        if(jsp != null)
        {
            String enabled = jsp.getAttributeValue("enabled");
            if("true".equalsIgnoreCase(enabled) || "yes".equalsIgnoreCase(enabled))
            {
                // The generated servlet name is kept so getJSPServletName and getRequestDispatcher
                // can reach the JSP servlet.
                ServletHolder sh = m_ServletHandler.addServletWithMapping("org.apache.jasper.servlet.JspServlet", "*.jsp");
                m_JSPServletName = sh.getName(); //store the name of the JSPServlet
                m_Log.info("JSP support is enabled");
                m_IsJSPEnabled = true;                              
            }
            else
            { m_Log.info("JSP support is disabled"); }
        }
    }

    /**
     * Each war element needs both file and url attributes; a missing one is logged and that entry
     * skipped.
     */
    private void processWar(Element jetty, HandlerList handlers)
    {
        for (Element handler : jetty.getChildren("war"))
        {
            String file = handler.getAttributeValue("file");
            if(StringUtil.isEmpty(file))
            {
                m_Log.warn("<war> missing file attribute");
                continue;
            }
            String url = handler.getAttributeValue("url");
            if(StringUtil.isEmpty(url))
            {
                m_Log.warn("<war> missing url attribute");
                continue;
            }

            // Placeholders in the file path are expanded by ArgumentMap before the web app is
            // created.
            file = ArgumentMap.substitute(file,new ArgumentMap.CallbackMap());
            WebAppContext webapp = new WebAppContext(file,url);
            m_Log.info("Configuring <war> " + url + " from " + file);
            // These web apps go straight into the top-level HandlerList. Because this runs inside
            // addContextHandler before the servlet context is added, they are tried after static
            // resources but before the servlet context.
            handlers.addHandler(webapp);
        }
    }

    /**
     * CallWrapper sits directly around the servlet handler in both modes. Only the client-server
     * handler also gets a reference to the shared session handler and to this launcher.
     */
    private Handler wrapElxSecurity(Handler h, List<String> unsecuredURLs, int maxInactiveInterval) throws LicenceException
    {
        final Handler wrapper;
        
        CallWrapper callWrapper = new CallWrapper();
        callWrapper.setHandler(h);
        
        if(isLocalMode())
        {
            LocalSecurityHandler securityHandler = new LocalSecurityHandler();
            securityHandler.setUnsecuredURLs(unsecuredURLs);
            securityHandler.setMaxInactiveInterval(maxInactiveInterval);
            securityHandler.setHandler(callWrapper);
            wrapper = securityHandler;
        }
        else
        {
            ClientServerSecurityHandler securityHandler = new ClientServerSecurityHandler(this);
            securityHandler.setUnsecuredURLs(unsecuredURLs);
            securityHandler.setMaxInactiveInterval(maxInactiveInterval);
            securityHandler.setHandler(callWrapper);
            securityHandler.setSessionHandler(m_SessionHandler);
            wrapper = securityHandler;
        }
        return wrapper;
    }

    private SessionHandler wrapSession(Handler h)
    {
        // The single session handler created with the launcher is reused, so settings made earlier
        // by start and processCookie carry into the chain.
        m_SessionHandler.setHandler(h);
        return m_SessionHandler;
    }

    private ServletContextHandler wrapContext(SessionHandler sessionHandler, Handler elxSecurity)
    {
        // Mounted at "/" with the session, security and servlet handlers passed in, so the whole
        // servlet tree hangs under one context.
        m_ContextHandler = new ElxServletContextHandler("/", sessionHandler, elxSecurity, m_ServletHandler);

        File webRootDir = getWebRootDir();
        File webDir = new File(webRootDir,"web-pages");
        // The context's resource base is web-pages under the web root, separate from the
        // web-resources folder served by the top-level ResourceHandler.
        m_ContextHandler.setResourceBase(webDir.getAbsolutePath());

        // Context temp dir is EmbeddedJetty under java.io.tmpdir
        File tempDir = new File(System.getProperty("java.io.tmpdir"));
        // The EmbeddedJetty directory under java.io.tmpdir is only named here and stored as the
        // temp-dir attribute; this code does not create it.
        File jettyTempDir = new File(tempDir, "EmbeddedJetty");
        m_ContextHandler.setAttribute(TEMPDIR, jettyTempDir);

        return m_ContextHandler;
    }

    private void addDefaultHandler(HandlerList handlers)
    {
        DefaultHandler def = new DefaultHandler();
        handlers.addHandler(def);
    }

    @Override
    public String getCookieName()
    {
        return m_CookieName;
    }

    @Override
    public String getServerInfo()
    {
        return m_ServerInfo;
    }

    /**
     * Static access to the server info recorded by start; null until a start has set it.
     */
    public static String getServerInformation()
    {
        return m_ServerInfo;
    }

    @Override
    public String getJSPServletName()
    {
        return m_JSPServletName;
    }

    @Override
    public boolean isServerAffinityEnabled()
    {
        return m_EnableServerAffinity;
    }

    @Override
    public void setServerAffinityEnabled(boolean b)
    {
        m_EnableServerAffinity = b;
    }
    
    @Override
    public void setAffinityIP(String ip)
    {
        m_AffinityIP = ip;
    }
    
    @Override
    public String getAffinityIP()
    {
        return m_AffinityIP;
    }

    @Override
    public void setSocketConnectorHeaderBufferSize( int bufferSz )
    {
        // Read by whichever connector start builds, so it must be set before start; the default is
        // 4096.
        m_SocketConnectorHeaderBufferSize = Integer.valueOf(bufferSz);
    }

    @Override
    public int getSocketConnectorHeaderBufferSize( )
    {
        return m_SocketConnectorHeaderBufferSize;
    }
    
    @Override
    public void setWebServerEnchancedSecureMode(boolean secure) {
        m_IsJettyInEnchanceSecureMode = secure;
    }

    @Override
    public boolean isWebServerEnchancedSecureMode() {
        return m_IsJettyInEnchanceSecureMode;
    }
        
    /** Private fields **/
    
    //Runtime configurator
    private IRuntimeConfigurator m_Configurator;

    private String m_Host;
    private int m_Port;
    private String m_Accept;
    private Server m_Server;
    private ERSModel m_ERSModel;
    private boolean m_Secure;
    private String m_Password;
    private String m_Status;
    private File m_WebRoot;
    private boolean m_LocalMode;

    /**
     * Static, so its value is shared by every instance and survives restarts.
     */
    private static String m_ServerInfo;

    public String m_JSPServletName = null;
    /**
     * Created once per launcher; every servlet mapping from the built-in lists, v2, extensions and
     * jetty.xml collects here.
     */
    private final ServletHandler m_ServletHandler = new ServletHandler();
    /**
     * The same instance is configured in start, processCookie and wrapSession and is handed to the
     * client-server security handler.
     */
    private final SessionHandler m_SessionHandler = new SessionHandler();
    private boolean m_IsJSPEnabled;
    private ServletContextHandler m_ContextHandler = null;
    private final Map<String, String> m_MimeTypes = new HashMap<String, String>();

    /**
     * Static, so a cookie name set through jetty.xml by any instance is the one every instance
     * reports.
     */
    private static String m_CookieName = "JSESSIONID"; //set default to JSESSIONID
    private boolean m_EnableServerAffinity;
    
    private String m_AffinityIP;

    private boolean m_AllowAnonymous;
    private String m_AnonUser;
    private String m_AnonPass;
    private String m_MachineName = System.getProperty("elx.machine");
    private String m_AdminRestriction;

    private int m_SocketConnectorHeaderBufferSize = 4096;  //default to 4096
    private boolean m_IsJettyInEnchanceSecureMode = false;
    /**
     * Empty until setExcludeSSLProtocols is called; setupSecureConnector applies it only when
     * non-empty.
     */
    private String[] m_ExcludeProtocols = new String[0];
    
}
