/*
 * Builds, starts and stops an embedded Jetty server, with settings held in fields and exposed
 * through the MBean accessors. start() builds connectors filtered by the HTTP and HTTPS flags,
 * then fills a HandlerList in this order: log handler, static resources, then the servlet context,
 * then a default handler. The servlet context registers fixed servlet classes on one shared
 * ServletHandler and reads jetty.xml for session, cookie, JSP, war, anonymous, handler, unsecured
 * and MIME settings. It then wraps the servlets in a call wrapper, a security handler, the shared
 * session handler and a context handler. Most flags are read only inside start(), so they must be
 * set before it runs.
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
import java.util.HashMap;
import java.util.Iterator;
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
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.session.AbstractSessionManager;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

public class AdvancedJettyLauncher implements AdvancedJettyLauncherMBean, IJettyLauncher
{
	//~ Static resources/initializers /////////////////////////////////////////

	public static final String TEMPDIR = "javax.servlet.context.tempdir";

	/**
	 * Extension type tag passed to Elixir.loadExtension for each jar found under the extension
	 * directory tree.
	 */
	public static final String WEB_EXTENSION = "Elixir-Web-Extension";

	public static final boolean DACAPO_PROXY = false;

	//~ Ctors /////////////////////////////////////////////////////////////////

	public AdvancedJettyLauncher()
	{
		// The queue and render count accessors delegate to this configurator, so construction
		// fails at once with IllegalStateException when Elixir has none.
		m_Configurator = Elixir.get(IRuntimeConfigurator.class);
		if (m_Configurator == null)
		{
			throw new IllegalStateException("JettyLauncher requires IRuntimeConfigurator");
		}

		// System properties can preset the web root and local security mode. An empty or absent
		// elixir.web.root leaves m_WebRoot null, so getWebRootDir falls back to the Elixir home
		// directory. Boolean.getBoolean is true only when the property equals "true", ignoring
		// case.
		String webRoot = System.getProperty("elixir.web.root");
		m_LocalMode = Boolean.getBoolean("elixir.web.local");
		if (StringUtil.notEmpty(webRoot))
		{
			setWebRoot(webRoot);
		}

		// Registration happens last, after the configurator check, so a constructor that throws
		// never registers itself under IJettyLauncher.
		Elixir.registerInstance(IJettyLauncher.class, this);
	}

	//~ Methods ///////////////////////////////////////////////////////////////

	@Override
	public int getMaxQueueCount()
	{
		// No copy is kept here; each call reads through to the shared configurator, so changes
		// made elsewhere are seen at once.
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

	@Override
	public void setAccept(String accept)
	{
		// Read only during start(), where a non-empty value wraps the servlet context in an
		// AcceptFilter; a null or empty value means no filter.
		m_Accept = accept;
	}

	@Override
	public String getAccept()
	{
		return m_Accept;
	}

	@Override
	public void setHttpsEnabled(boolean b)
	{
		// Consulted only when start() picks connectors, so a change after start takes effect on
		// the next start.
		m_HttpsEnabled = b;
	}

	@Override
	public boolean isHttpsEnabled()
	{
		return m_HttpsEnabled;
	}

	@Override
	public void setHttpEnabled(boolean b)
	{
		m_HttpEnabled = b;
	}

	@Override
	public boolean isHttpEnabled()
	{
		return m_HttpEnabled;
	}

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
	public void setAdminRestriction(String pattern)
	{
		// Stored for callers of getAdminRestriction; nothing in this class applies it.
		m_AdminRestriction = pattern;
	}

	@Override
	public String getAdminRestriction()
	{
		return m_AdminRestriction;
	}

	@Override
	public String getStatus()
	{
		// Null until start() or stop() first runs; start sets "Running" or "Error: ..." and stop
		// sets "Idle".
		return m_Status;
	}

	public void setWebRoot(String dir)
	{
		// A relative path resolves against the working directory when getWebRoot calls
		// getAbsolutePath.
		m_WebRoot = new File(dir);
	}

	public String getWebRoot()
	{
		return getWebRootDir().getAbsolutePath();
	}

	@Override
	public File getWebRootDir()
	{
		// The resource handler and the context both derive their subdirectories (web-resources,
		// web-pages) from this directory.
		if (m_WebRoot != null)
		{
			return m_WebRoot;
		}
		return Elixir.getHomeDir();
	}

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

	@Override
	public String getMimeTypeForExtension(String ext)
	{
		// Filled only from jetty.xml mime-type entries, so an unknown or null extension returns
		// null.
		return m_MimeTypes.get(ext);
	}

	@Override
	public RequestDispatcher getRequestDispatcher(String name)
	{
		// Before start() no servlets are registered, so this returns null. It also returns null
		// for a name not registered, such as the JSP servlet name when JSP was not enabled.
		// Otherwise a Jetty Dispatcher is bound to the context handler built during start.
		if (m_ServletHandler.getServlet(name) == null)
		{
			return null;
		}
		return new Dispatcher(m_ContextHandler, name);
	}

	@Override
	public int getPort()
	{
		// Port of the first connector built in start(), or 0 before a successful start.
		return m_FirstPort;
	}

	@Override
	public void start()
	{
		m_Log.info("Starting...");

		// The model is fetched at start time rather than in the constructor and is handed to the
		// catch-all Controller servlet in addContextHandler.
		m_ERSModel = Elixir.get(ERSModel.class);

		try
		{
			// Each start creates a new Server, while the servlet handler, session handler, MIME
			// map and unsecured list are fields kept across starts.
			m_Server = new Server();

			// Enhanced secure mode hides the server version header and marks the session cookie
			// Secure and HttpOnly. The cast requires the session handler's manager to be an
			// AbstractSessionManager.
			if (m_IsJettyInEnchanceSecureMode)
			{
				m_Log.info("Repertoire Web Server in enhance sercurity mode.");
				m_Server.setSendServerVersion(false);

				AbstractSessionManager sessionManager = (AbstractSessionManager) m_SessionHandler.getSessionManager();

				SessionCookieConfig config = sessionManager.getSessionCookieConfig();
				config.setSecure(true);

				sessionManager.setHttpOnly(true);
			}

			// Session ids come from ServerInfoHashSessionIdManager when affinity is on; this must
			// be set before the server starts.
			if (m_EnableServerAffinity)
			{
				m_SessionHandler.getSessionManager().setSessionIdManager(new ServerInfoHashSessionIdManager());
			}

			// Secure connectors are built only when HTTPS is enabled, plain ones only when HTTP is
			// enabled. Both flags default to false, so at least one must be set before start or no
			// connector survives.
			List<Connector> all = new ArrayList<>();

			/*
			 * Process the connector element
			 */
			for (BaseConnector c : BaseConnector.getConnectors())
			{
				if (c.isSecure())
				{
					if (m_HttpsEnabled)
					{
						all.add(c.buildConnector());
					}
				}
				else
				{
					if (m_HttpEnabled)
					{
						all.add(c.buildConnector());
					}
				}
			}

			// This exception is caught below, which sets status to "Error: ..." and resets
			// m_Server to null.
			if (all.isEmpty())
			{
				throw new RuntimeException("No connectors found");
			}
			// The first connector in BaseConnector order supplies getPort's value and the default
			// affinity port.
			m_FirstPort = all.get(0).getPort();

			m_Server.setConnectors(all.toArray(new Connector[0]));

			// The HandlerList passes each request to its handlers in turn until one handles it.
			// The order is log handler, static web-resources, any jetty.xml war contexts, the
			// servlet context, then DefaultHandler. War contexts are added inside
			// addContextHandler, so they come before the main context.
			HandlerList handlers = new HandlerList();

			addLogHandler(handlers);

			addResourceHandler(handlers);

			addContextHandler(handlers);

			addDefaultHandler(handlers);

			m_Server.setHandler(handlers);

			// The session listener is optional and looked up by class name. A missing class logs
			// only at debug level, and an instantiation failure is logged without aborting start.
			Class<?> cls = ClassUtil.getClassSilent("com.alvator.adhoc.session.StoreSessionListener");
			if (cls != null)
			{
				try
				{
					HttpSessionListener listener = (HttpSessionListener) cls.newInstance();
					m_SessionHandler.addEventListener(listener);
				}
				catch (Throwable t)
				{
					m_Log.error("Can't instantiate StoreSessionListener: " + t);
				}
			}
			else
			{
				m_Log.debug("StoreSessionListener not available");
			}

			// Starting Jetty opens the connectors; a failure here goes to the outer catch, and the
			// status becomes an error.
			m_Server.start();

			try
			{
				if (m_ServerInfo == null)
				{
					InetAddress addr = InetAddress.getLocalHost();

					String ip = null;
					if (StringUtil.notEmpty(m_AffinityIP))
					{
						ip = m_AffinityIP;
					}
					else
					{
						ip = addr.getHostAddress();
					}

					// A zero affinity port is replaced by the first connector port, and the field
					// keeps that value afterwards.
					if (m_AffinityPort == 0)
					{
						m_AffinityPort = m_FirstPort;
					}

					m_ServerInfo = ip + ":" + m_AffinityPort;
				}

				// Failures in the host lookup or registration are only printed to standard error;
				// start still goes on to report "Running".
				Elixir.get(IServer.class).setHost(m_ServerInfo);
				m_Log.info("Server information: " + m_ServerInfo);
			}
			catch (Throwable ex)
			{
				System.err.println(ex.getMessage());
			}

			for (Connector c : all)
			{
				m_Log.info("Listening on port " + c.getHost() + ":" + c.getPort());
			}

			// Reached only when the server started and every required step above succeeded.
			m_Status = "Running";
		}
		catch (Throwable ex)
		{
			m_Log.error("Error launching Jetty: " + ex, ex);

			m_Status = "Error: " + ex;

			// The server reference is dropped after any failure during start, including a failure
			// in Server.start itself.
			m_Server = null;
		}
	}

	@Override
	public void stop()
	{
		try
		{
			// m_Server is cleared only after a successful stop, while status becomes "Idle" even
			// when stopping threw.
			m_Server.stop();
			m_Server = null;
		}
		catch (Exception ex)
		{
			m_Log.error("Error stopping Jetty: " + ex, ex);
		}

		m_Status = "Idle";
	}

	//~ Private Methods ///////////////////////////////////////////////////////

	private void addLogHandler(HandlerList handlers)
	{
		// Placed first in the list, so it receives each request before any other handler.
		LogHandler logHandler = new LogHandler();
		handlers.addHandler(logHandler);
	}

	private void addResourceHandler(HandlerList handlers)
	{
		// Static files come from web-resources under the web root. For example, a web root of /app
		// gives /app/web-resources; this is separate from web-pages, the context resource base.
		File webRootDir = getWebRootDir();
		File webDir = new File(webRootDir, "web-resources");

		ResourceHandler resourceHandler = new ResourceHandler();
		resourceHandler.setResourceBase(webDir.getAbsolutePath());
		handlers.addHandler(resourceHandler);
	}

	private void addContextHandler(HandlerList handlers) throws LicenceException
	{
		/* add jnlp handler */
		m_ServletHandler.addServletWithMapping("com.alvator.jetty.jnlp.ContentTypeServlet", "/jnlp/*");

		// Fixed mappings are registered first, then jetty.xml user handlers, then the catch-all
		// Controller, all on the one shared ServletHandler.
		addRESTServlets();

		addToolServlets();

		addRemoteServlets();

		addAccoladesServlets();

		addV2Servlets();

		addExtServlets();

		addSearchServlet();

		// jetty.xml must be read before the security wrapping below, because it fills
		// m_UnsecuredURLs and m_MaxInactiveInterval, which wrapElxSecurity consumes.
		processJettyConfigFile(handlers);

		ServletHolder holder = new ServletHolder(new Controller(m_ERSModel));
		m_ServletHandler.addServletWithMapping(holder, "/");
		m_ServletHandler.addServletWithMapping(holder, "/*");

		// The handler nesting, from outermost to innermost, is context handler, session handler,
		// security handler, call wrapper, then servlet handler. A request therefore passes session
		// and security handling before it reaches any servlet.
		Handler elxSecurity = wrapElxSecurity(m_ServletHandler, m_UnsecuredURLs, m_MaxInactiveInterval);
		SessionHandler sessionHandler = wrapSession(elxSecurity);
		ServletContextHandler sch = wrapContext(sessionHandler, elxSecurity);

		Handler handler = sch;
		// The AcceptFilter becomes the outermost handler for the servlet context only when an
		// accept pattern was set.
		if (StringUtil.notEmpty(m_Accept))
		{
			AcceptFilter filter = new AcceptFilter(m_Accept);
			filter.setHandler(handler);
			handler = filter;
		}

		handlers.addHandler(handler);
	}

	private void processJettyConfigFile(HandlerList handlers)
	{
		try
		{
			// A missing or malformed jetty.xml is logged by the catch and leaves defaults in
			// place. If a later step throws, the steps after it are skipped, but effects from
			// earlier steps remain.
			File config = new File(Elixir.getConfigDir(), "jetty.xml");
			SAXBuilder sb = new SAXBuilder();
			Document doc = sb.build(config);

			Element jetty = doc.getRootElement();

			/* <session maxInactiveInterval="6000" /> */
			processSession(jetty);

			/* <cookie name="JSESSIONID" /> */
			processCookie(jetty);

			/* <jsp enabled="false"/> */
			processJSP(jetty);

			/* <war file="" url=""> */
			processWar(jetty, handlers);

			/* <anonymous enabled="true" user="..." pass="..." /> */
			processAnonymous(jetty);

			/* <handler class="" url=""> */
			processUserHandlers(jetty);

			/* <unsecured url="/blah/blah/"> */
			processUnsecured(jetty);

			/* <mime-type ext="foo" type="bar/car">
			<mime-type ext="pdf" type="application/pdf">
			*/
			processMimeTypes(jetty);
		}
		catch (Exception ex)
		{
			m_Log.error("Can't load custom jetty config: " + ex, ex);
		}
	}

	/**
	 * Session timeout in seconds, passed to the security handler. For example,
	 * maxInactiveInterval="1800" sets 1800; a non-numeric value is logged and the default of 6000
	 * is kept.
	 */
	private void processSession(Element jetty)
	{
		Element session = jetty.getChild("session");
		if (session != null)
		{
			String interval = session.getAttributeValue("maxInactiveInterval");
			if (StringUtil.notEmpty(interval))
			{
				try
				{
					m_MaxInactiveInterval = Integer.parseInt(interval);
				}
				catch (NumberFormatException ex)
				{
					m_Log.warn("Can't parse maxInactiveInterval \"" + interval + "\" as an integer");
				}
			}
		}
	}

	private void processCookie(Element jetty)
	{
		// A non-empty name updates both the static m_CookieName and the session manager's cookie;
		// otherwise "JSESSIONID" stays.
		Element cookie = jetty.getChild("cookie");
		if (cookie != null)
		{
			String cookieName = cookie.getAttributeValue("name");
			if (StringUtil.notEmpty(cookieName))
			{
				m_CookieName = cookieName;
				((AbstractSessionManager) m_SessionHandler.getSessionManager()).setSessionCookie(m_CookieName);
			}
		}
	}

	private void addRESTServlets()
	{
		/* add Config servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.ConfigEngine", "/config/*");

		/* add Data servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.EnsembleEngine", "/data/*");

		/* add Ext servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.ExtEngine", "/ext/*");

		/* add Glint servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.GlintEngine", "/glint/*");

		/* add Group servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.GroupEngine", "/group/*");

		/* add Job servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.JobEngine", "/job/*");

		/* add JDBC servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.JDBCEngine", "/jdbc/*");

		/* add LogFile servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.LogFileEngine", "/log/file/*");

		/* add Pool servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.PoolEngine", "/pool/*");

		/* add Remote Servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.RemoteEngine", "/remote/*");

		/* add Report Servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.ReportEngine", "/report/*");

		if(Main.isDaCapo()) {
		}

		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.RepositoryEngine", "/repository/*");
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.MonitorServlet", "/monitor");

		/* add Target servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.TargetEngine", "/target/*");

		/* add User servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.UserEngine", "/user/*");

		/* add content servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.ContentEngine", "/content/*");

		/* add secure data servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.SecureDataRowColServlet", "/secure/data/*");

		/* add TaskManager servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.TaskManagerServlet", "/tasks/*");
	}

	private void addRemoteServlets()
	{
		m_ServletHandler.addServletWithMapping("com.alvator.jetty.jnlp.RemoteDeployerJNLPServlet",
												"/remote/remote.jnlp");
		m_ServletHandler.addServletWithMapping("com.alvator.web.remote.RemoteLicenseEngine", "/remote/license");
		m_ServletHandler.addServletWithMapping("com.alvator.web.remote.RemoteJavaPolicyServlet",
												"/remote/java2-remote.policy");
	}

	private void addAccoladesServlets()
	{
		addAccolades("cube", "CubeFileType", "CubeEngine");
		addAccolades("report", "ReportFileType", "ReportEngine");
		addAccolades("chart", "ChartFileType", "ChartEngine");
		addAccolades("dashboard", "DashboardFileType", "web.DashboardEngine");
	}

	private void addV2Servlets()
	{
		if (Main.isDaCapo())
		{
			v2("com.alvator.v2.core.UrlServlet", "/url/*");

			v2("com.alvator.v2.identity.LoginServlet", "/v2/id/login.api");
			v2("com.alvator.v2.identity.LogoutServlet", "/v2/id/logout.api");
			v2("com.alvator.v2.core.RecentFilesServlet", "/v2/core/recent-files");

			v2("com.alvator.ers2.zk.UserServlet", "/v2/usergroupdb/user/*");
			v2("com.alvator.ers2.zk.GroupServlet", "/v2/usergroupdb/group/*");

			v2("com.alvator.v2.dacapo.ZookStoreServlet", "/dacapo/content/*");
			v2("com.alvator.v2.dacapo.tool.ToolServlet", "/dacapo/tool/*");
			v2("com.alvator.v2.core.MonitorServlet", "/dacapo/monitor/*");

			// These URLs are added here so they are already in the list when wrapElxSecurity
			// receives it later in addContextHandler.
			m_UnsecuredURLs.add("/v2/id/login.api");
			m_UnsecuredURLs.add("/v2/id/logout.api");
		}
		else
		{
			/* add Url servlet */
			m_ServletHandler.addServletWithMapping("com.alvator.jetty.FixedUrlServlet", "/url/*");
		}
	}

	/**
	 * Returns the holder created by the ServletHandler; the calls shown ignore it.
	 */
	private ServletHolder v2(String clsName, String path)
	{
		return m_ServletHandler.addServletWithMapping(clsName, path);
	}

	private void addExtServlets()
	{
		// Extensions load only when the ext path exists and is a directory.
		File ext = Elixir.getExtDir();
		if (ext.exists() && ext.isDirectory())
		{
			loadExtensions(ext);
		}
	}

	/**
	 * Recurses into subdirectories and loads only names ending in ".jar". An exception is caught
	 * at the directory where it occurs and ends that directory's loop with a warning. The parent
	 * level then continues with its remaining entries.
	 */
	private static void loadExtensions(File dir)
	{
		try
		{
			m_Log.debug("loadExtensions(" + dir + ")");

			File[] files = dir.listFiles();
			// listFiles returns null when the path cannot be listed, so such a directory is
			// silently skipped.
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					if (files[i].isDirectory())
					{
						loadExtensions(files[i]);
					}
					else
					{
						String name = files[i].getName();
						if (name.endsWith(".jar"))
						{
							Elixir.loadExtension(files[i], WEB_EXTENSION);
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

	/**
	 * 	Add accolades
	 */
	private void addAccolades(String name, String filetype, String engine)
	{
		// A null class means the module is absent, and it is skipped without any log message.
		Class<?> cls = ClassUtil.getClassSilent("com.alvator.adhoc." + name + "." + filetype);
		if(cls != null)
		{
			try
			{
				/* register file type */
				IFileType fileType = (IFileType) cls.newInstance();
				// The file type is registered before the servlet mapping, so if the mapping
				// throws, the file type stays registered in RepositoryTree.
				RepositoryTree.addFileType(fileType);

				/* register servlet */
				if(engine != null)
				{
					m_ServletHandler.addServletWithMapping("com.alvator.adhoc." + name + "." + engine, "/accolades/" + name + "/*");
				}
				m_Log.debug("Added accolades " + name);
			}
			catch(Throwable t)
			{
				// Catching Throwable keeps one broken module from stopping the remaining modules
				// and server startup.
				m_Log.error("Unable to initialise Accolades " + name + ": " + t);
				m_Log.error("from addAccolades(" + name + "," + filetype + "," + engine + ")");
			}
		}
	}

	private void addSearchServlet()
	{
		try
		{
			Class<?> cls = ClassUtil.getClassSilent("com.alvator.search.manage.SearchConfig");
			// Search servlets are mapped only when the SearchConfig class exists and Elixir
			// returns an instance for it.
			if (cls != null && Elixir.get(cls) != null)
			{

				/* add SearchEngine */
				m_ServletHandler.addServletWithMapping("com.alvator.search.web.SearchEngine", "/search/*");

				/* add SearchWebPages */
				m_ServletHandler.addServletWithMapping("com.alvator.search.web.SearchWebPages", "/search-pages/*");

				m_Log.info("Search Servlet, SearchEngine, added.");
			}
		}
		catch (Exception ex)
		{
			m_Log.warn("Unable to add search", ex);
		}
	}

	/**
	 * Adds tool servlets
	 */
	private void addToolServlets()
	{
		// register store servlet
		m_ServletHandler.addServletWithMapping("com.alvator.web.servlet.Store", "/tool/store/*");

		/* add tool Data servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.EnsembleEngine", "/tool/data");

		/* add tool Glint servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.GlintEngine", "/tool/glint");

		/* add tool Job servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.JobEngine", "/tool/job");

		/* add tool Pool servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.PoolEngine", "/tool/pool");

		/* add tool Report servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.ReportEngine", "/tool/report");

		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardEngine", "/tool/dashboard/*");
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardCardEngine", "/tool/dashboard-card/*");
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardDataEngine", "/tool/dashboard-data/*");
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardViewEngine", "/tool/dashboard-view/*");
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardReportEngine", "/tool/dashboard-report/*");
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardEventEngine", "/tool/dashboard-event/*");
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardActionEngine", "/tool/dashboard-action/*");
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard2.DashboardDataProcessEngine", "/tool/dashboard-data-process/*");

		/* add dashboard Chart servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard.ChartEngine", "/tool/chart");

		/* add dashboard Image servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard.ImageEngine", "/tool/image");

		/* add dashboard Glint servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard.GlintEngine", "/tool/dashboard-glint");

		/* add dashboard Map servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.dashboard.MapEngine", "/tool/map");

		/* add tool repository servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.tree.RepositoryEngine","/tool/repository/*");

		/* add file management servlet */
		m_ServletHandler.addServletWithMapping("com.alvator.web.tool.tree.FileManagementEngine","/tool/file/*");
	}

	/**
	 *	Process unsecured
	 */
	private void processUnsecured(Element jetty)
	{
		// Every unsecured element with a non-empty url is appended, in document order; duplicates
		// are kept.
		List<Element> urls = jetty.getChildren("unsecured");
		Iterator<Element> it = urls.iterator();

		while (it.hasNext())
		{
			Element ue = it.next();
			String url = ue.getAttributeValue("url");

			if (StringUtil.notEmpty(url))
			{
				m_UnsecuredURLs.add(url);
			}
		}
	}

	private void processMimeTypes(Element jetty)
	{
		// The container element is mime-types, with mime-type children. A later entry for the same
		// extension overwrites the earlier one, and entries missing ext or type are ignored.
		Element types = jetty.getChild("mime-types");
		if (types != null)
		{
			List<Element> mimeTypes = types.getChildren("mime-type");
			Iterator<Element> mit = mimeTypes.iterator();
			while (mit.hasNext())
			{
				Element type = mit.next();

				String ext = type.getAttributeValue("ext");
				String content = type.getAttributeValue("type");

				if (StringUtil.notEmpty(ext) && StringUtil.notEmpty(content))
				{
					m_MimeTypes.put(ext, content);
				}
			}
		}
	}

	private void processUserHandlers(Element jetty)
	{
		// Each handler element maps a servlet class name to a url pattern; an element missing
		// either attribute is logged and skipped.
		List<Element> handlers = jetty.getChildren("handler");

		Iterator<Element> it = handlers.iterator();

		while (it.hasNext())
		{
			Element handler = it.next();

			String cls = handler.getAttributeValue("class");
			String url = handler.getAttributeValue("url");

			if (StringUtil.notEmpty(cls) && StringUtil.notEmpty(url))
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
		if (anon != null)
		{
			String enabled = anon.getAttributeValue("enabled");
			// Only "true" or "yes", in any case, enables anonymous access. User and pass are taken
			// as written and stay null if absent.
			if ("true".equalsIgnoreCase(enabled) || "yes".equalsIgnoreCase(enabled))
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
		if (jsp != null)
		{
			String enabled = jsp.getAttributeValue("enabled");
			// The JSP servlet's generated holder name is stored so callers can obtain it through
			// getJSPServletName and getRequestDispatcher.
			if ("true".equalsIgnoreCase(enabled) || "yes".equalsIgnoreCase(enabled))
			{
				ServletHolder sh = m_ServletHandler.addServletWithMapping("org.apache.jasper.servlet.JspServlet", "*.jsp");
				m_JSPServletName = sh.getName();

				m_Log.info("JSP support is enabled");
				m_IsJSPEnabled = true;
			}
			else
			{
				m_Log.info("JSP support is disabled");
			}
		}
	}

	private void processWar(Element jetty, HandlerList handlers)
	{
		List<Element> wars = jetty.getChildren("war");
		Iterator<Element> it = wars.iterator();
		while (it.hasNext())
		{
			Element handler = it.next();

			String file = handler.getAttributeValue("file");
			// Both file and url are required; a war missing either is skipped with a warning, and
			// later wars are still processed.
			if (StringUtil.isEmpty(file))
			{
				m_Log.warn("<war> missing file attribute");
				continue;
			}

			String url = handler.getAttributeValue("url");
			if (StringUtil.isEmpty(url))
			{
				m_Log.warn("<war> missing url attribute");
				continue;
			}

			// The file path goes through ArgumentMap substitution before use, while url becomes
			// the web application's context path.
			String file2 = ArgumentMap.substitute(file, new ArgumentMap.CallbackMap());

			WebAppContext webapp = new WebAppContext(file2, url);
			m_Log.info("Configuring <war> " + url + " from " + file2);

			// Wars are added directly to the top-level list, ahead of the main servlet context
			// added later in addContextHandler.
			handlers.addHandler(webapp);
		}
	}

	/**
	 * Wrap the call handler with security.
	 * @param h the call handler
	 * @param unsecuredURLs a list of URLs which will bypass security
	 * @param maxInactiveInterval maximum user session interval (in seconds)
	 */
	private Handler wrapElxSecurity(Handler h, List<String> unsecuredURLs, int maxInactiveInterval) throws LicenceException
	{
		CallWrapper callWrapper = new CallWrapper();
		callWrapper.setHandler(h);

		// Local mode uses LocalSecurityHandler; otherwise ClientServerSecurityHandler gets this
		// launcher and the shared session handler. Both receive the same unsecured URL list and
		// timeout.
		if (isLocalMode())
		{
			LocalSecurityHandler securityHandler = new LocalSecurityHandler();
			securityHandler.setUnsecuredURLs(unsecuredURLs);
			securityHandler.setMaxInactiveInterval(maxInactiveInterval);
			securityHandler.setHandler(callWrapper);
			return securityHandler;
		}
		else
		{
			ClientServerSecurityHandler securityHandler = new ClientServerSecurityHandler(this);
			securityHandler.setUnsecuredURLs(unsecuredURLs);
			securityHandler.setMaxInactiveInterval(maxInactiveInterval);
			securityHandler.setHandler(callWrapper);
			securityHandler.setSessionHandler(m_SessionHandler);
			return securityHandler;
		}
	}

	private SessionHandler wrapSession(Handler h)
	{
		// The single session handler field gets its inner handler replaced on each start.
		m_SessionHandler.setHandler(h);
		return m_SessionHandler;
	}

	private ServletContextHandler wrapContext(SessionHandler sessionHandler, Handler elxSecurity)
	{
		// The context is rooted at "/" and combines the session, security and servlet handlers,
		// with web-pages under the web root as its resource base.
		m_ContextHandler = new ElxServletContextHandler("/", sessionHandler, elxSecurity, m_ServletHandler);

		File webRootDir = getWebRootDir();
		File webDir = new File(webRootDir, "web-pages");

		m_ContextHandler.setResourceBase(webDir.getAbsolutePath());

		// Points the servlet temp directory attribute at EmbeddedJetty under java.io.tmpdir; this
		// method does not create it.
		File tempDir = new File(System.getProperty("java.io.tmpdir"));
		File jettyTempDir = new File(tempDir, "EmbeddedJetty");
		m_ContextHandler.setAttribute(TEMPDIR, jettyTempDir);

		return m_ContextHandler;
	}

	private void addDefaultHandler(HandlerList handlers)
	{
		// Added last, so it answers only requests that no earlier handler handled.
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
	 * Returns the same static value as getServerInfo, null until a start computes it.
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
	public void setAffinityPort(int port)
	{
		m_AffinityPort = port;
	}

	@Override
	public int getAffinityPort()
	{
		return m_AffinityPort;
	}

	@Override
	public void setWebServerEnchancedSecureMode(boolean secure)
	{
		// Read at the beginning of start(), so a change applies from the next start.
		m_IsJettyInEnchanceSecureMode = secure;
	}

	@Override
	public boolean isWebServerEnchancedSecureMode()
	{
		return m_IsJettyInEnchanceSecureMode;
	}

	//~ Fields ////////////////////////////////////////////////////////////////
	private boolean m_IsJettyInEnchanceSecureMode = false;

	private IRuntimeConfigurator m_Configurator;

	private String m_Accept;

	/** jetty server */
	private Server m_Server;

	/** ers model */
	private ERSModel m_ERSModel;

	/** Flag http enabled */
	private boolean m_HttpEnabled;

	/** Flag https enabled */
	private boolean m_HttpsEnabled;

	/** current status */
	private String m_Status;

	/** web root resources directory */
	private File m_WebRoot;

	/** local security mode */
	private boolean m_LocalMode;

	/** JSP enabled */
	private boolean m_IsJSPEnabled;

	/** max inactive interval */
	private int m_MaxInactiveInterval = 6000; // 100 minutes

	/** server information */
	private static String m_ServerInfo;

	/** list of unsecured URLs */
	private final List<String> m_UnsecuredURLs  = new ArrayList<String>();

	/**
	 * Null unless jetty.xml enabled JSP, in which case it holds the JSP servlet holder's name.
	 */
	public String m_JSPServletName = null;

	/**
	 * The one ServletHandler shared by every registration method, getRequestDispatcher and the
	 * context handler.
	 */
	private final ServletHandler m_ServletHandler = new ServletHandler();

	/**
	 * Created with the launcher and configured by secure mode, affinity and the cookie name before
	 * being wrapped around security during start.
	 */
	private final SessionHandler m_SessionHandler = new SessionHandler();

	private  ServletContextHandler m_ContextHandler = null;

	/** MIME types */
	private final Map<String, String> m_MimeTypes = new HashMap<String, String>();

	/** Standard cookie name holding session ID */
	private static String m_CookieName  = "JSESSIONID";

	/**
	 * An affinity port of 0 means start() substitutes the first connector's port; an empty
	 * affinity IP means the local host address.
	 */
	private boolean m_EnableServerAffinity;
	private String m_AffinityIP;
	private int m_AffinityPort;

	private boolean m_AllowAnonymous;
	private String m_AnonUser;
	private String m_AnonPass;

	/**
	 * Defaults from the elx.machine system property and is null when that property is unset.
	 */
	private String m_MachineName = System.getProperty("elx.machine");
	private String m_AdminRestriction;

	/**
	 * Stays 0 until start builds at least one connector.
	 */
	private int m_FirstPort;

	private String m_ZKDomain = "localhost";

	//~ Static fields/initializers ////////////////////////////////////////////

	private static final Logger m_Log = Logger.getLogger(AdvancedJettyLauncher.class);

}
