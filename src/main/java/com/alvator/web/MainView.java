/*
 * Routes web requests by servlet path info to page templates and IRenderer handlers held in three
 * static tables that are built once when the class loads. GET requests resolve a path to a
 * template file rendered through Reply.doReply, or hand /query/ paths to a QueryProcessor. POST,
 * PUT and DELETE share one path-to-handler table, and getRenderer looks up handlers in a
 * name-keyed table. Each HTTP method handler first drops a request with no path info, then refuses
 * any /tool/admin/ path for a non-admin context with a 401 before any table lookup.
 */
package com.alvator.web;

import com.alvator.arch.Elixir;
import com.alvator.ers2.Main;
import com.alvator.ers2.security.ISecondaryAuthentication;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.web.admin.AdminLogList;
import com.alvator.web.admin.ChangePassword;
import com.alvator.web.admin.DBSchemaStatus;
import com.alvator.web.admin.FSEdit;
import com.alvator.web.admin.FSTable;
import com.alvator.web.admin.GroupEdit;
import com.alvator.web.admin.GroupTable;
import com.alvator.web.admin.Message;
import com.alvator.web.admin.MimeTypesRenderer;
import com.alvator.web.admin.QuartzTable;
import com.alvator.web.admin.ServerClasspath;
import com.alvator.web.admin.ServerLicense;
import com.alvator.web.admin.ServerStatus;
import com.alvator.web.admin.Shutdown;
import com.alvator.web.admin.TargetAccessControlRenderer;
import com.alvator.web.admin.TargetExportImporter;
import com.alvator.web.admin.TargetListRenderer;
import com.alvator.web.admin.TargetParameterRenderer;
import com.alvator.web.admin.TargetRenderer;
import com.alvator.web.admin.TaskTable;
import com.alvator.web.admin.UserEdit;
import com.alvator.web.admin.UserFSTable;
import com.alvator.web.admin.UserTable;
import com.alvator.web.query.QueryProcessor;
import com.alvator.web.tool.tree.RepositoryTree;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MainView
{
	/**
	 * Maps path info to a template path relative to the web root directory; Reply.getContents
	 * resolves it from there.
	 */
	private static Map<String,String> m_GetMap = new HashMap<>();
	/**
	 * m_PostMap serves POST, PUT and DELETE by exact path, while m_RenderMap is keyed by bare
	 * names for getRenderer; both are filled only in the static block below.
	 */
	private static Map<String,IRenderer> m_PostMap, m_RenderMap;

	static {
		m_GetMap.put("/index.html", "web-pages/index.html");
		m_GetMap.put("/login.html", "web-pages/logon.html");
		m_GetMap.put("/nosession.html", "web-pages/nosession.html");
		m_GetMap.put("/top-menu.html", "web-pages/top-menu.html");
		m_GetMap.put("/main.html", "web-pages/main.html");
		m_GetMap.put("/help/index.html", "web-pages/help/index.html");
		m_GetMap.put("/style/parameters.xsl", "web-pages/style/parameters.xsl");

		m_GetMap.put("/tool/user/system.html", "web-pages/user/system.html");
		// The secondary authentication service may be absent, so a null lookup falls back to the
		// ordinary password page; the POST handler for this path is ChangePassword either way.
		ISecondaryAuthentication ldap = Elixir.get(ISecondaryAuthentication.class);
		if (ldap != null && ldap.isSecondaryAuthenticationEnabled())
			m_GetMap.put("/tool/user/password.html", "web-pages/user/ldap-password.html");
		else
			m_GetMap.put("/tool/user/password.html", "web-pages/user/password.html");

		// When Main.isDaCapo() is true, the two filesystem pages switch to their dacapo-
		// templates, while their POST handlers stay FSTable and FSEdit.
		if (Main.isDaCapo()) {
			m_GetMap.put("/tool/admin/filesystems.html", "web-pages/admin/dacapo-filesystems.html");
			m_GetMap.put("/tool/admin/filesystem.html", "web-pages/admin/dacapo-filesystem.html");
		}
		else {
			m_GetMap.put("/tool/admin/filesystems.html", "web-pages/admin/filesystems.html");
			m_GetMap.put("/tool/admin/filesystem.html", "web-pages/admin/filesystem.html");
		}

		m_GetMap.put("/tool/admin/targets.html", "web-pages/admin/targets.html");
		m_GetMap.put("/tool/admin/target.html", "web-pages/admin/target.html");
		m_GetMap.put("/tool/admin/mimetypes.html", "web-pages/admin/mimetypes.html");
		m_GetMap.put("/tool/admin/groups.html", "web-pages/admin/groups.html");
		m_GetMap.put("/tool/admin/group.html", "web-pages/admin/group.html");

		m_GetMap.put("/tool/admin/jobs.html", "web-pages/admin/jobs.html");
		m_GetMap.put("/tool/admin/logs.html", "web-pages/admin/logs.html");
		m_GetMap.put("/tool/admin/scheduler.html", "web-pages/admin/scheduler.html");
		m_GetMap.put("/tool/admin/server.html", "web-pages/admin/server.html");
		m_GetMap.put("/tool/admin/dbschema.html", "web-pages/admin/dbschema.html");
		m_GetMap.put("/tool/admin/users.html", "web-pages/admin/users.html");
		m_GetMap.put("/tool/admin/user.html", "web-pages/admin/user.html");
		m_GetMap.put("/tool/admin/tasks.html", "web-pages/admin/tasks.html");
		
		m_GetMap.put("/tool/tree.html", "web-pages/tool/tree.html");

		m_GetMap.put("/error.html", "web-pages/error.html");
		m_GetMap.put("/message.html", "web-pages/message.html");
		// The empty key is the fallback that get uses for any unmapped path; head does not use it
		// and reports 404 instead.
		m_GetMap.put("", "web-pages/default.html");

		// Each key holds a single handler object, so one instance serves every request to that
		// path.
		m_PostMap = new HashMap<>();
		m_PostMap.put("/tool/user/password.html", new ChangePassword());
		m_PostMap.put("/tool/admin/filesystems.html", new FSTable());
		m_PostMap.put("/tool/admin/filesystem.html", new FSEdit());
		m_PostMap.put("/tool/admin/targets.html", new TargetListRenderer());
		m_PostMap.put("/tool/admin/target.html", new TargetRenderer());
		m_PostMap.put("/tool/admin/target-parameter.html", new TargetParameterRenderer());
		m_PostMap.put("/tool/admin/target-access-control.html", new TargetAccessControlRenderer());
		// One instance answers both the export and import paths; the handler receives the path as
		// its second argument.
		TargetExportImporter tei = new TargetExportImporter();
		m_PostMap.put("/tool/admin/targets/export", tei);
		m_PostMap.put("/tool/admin/targets/import", tei);
		m_PostMap.put("/tool/admin/mimetypes.html", new MimeTypesRenderer());
		m_PostMap.put("/tool/admin/groups.html", new GroupTable());
		m_PostMap.put("/tool/admin/group.html", new GroupEdit());

		m_PostMap.put("/tool/admin/server.html", new ServerStatus());
		m_PostMap.put("/tool/admin/dbschema.html", new DBSchemaStatus());
		m_PostMap.put("/tool/admin/scheduler.html", new QuartzTable());
		m_PostMap.put("/tool/admin/shutdown.html", new Shutdown());
		m_PostMap.put("/tool/admin/users.html", new UserTable());
		m_PostMap.put("/tool/admin/user.html", new UserEdit());
		m_PostMap.put("/tool/user/system.html", new UserFSTable());

		// These are distinct instances from those in m_PostMap, even for the same classes, so
		// instance fields are not shared between the two tables.
		m_RenderMap = new HashMap<>();
		m_RenderMap.put("FSTable", new FSTable());
		m_RenderMap.put("FSEdit", new FSEdit());
		m_RenderMap.put("GroupTable", new GroupTable());
		m_RenderMap.put("GroupEdit", new GroupEdit());
		m_RenderMap.put("AdminLogList", new AdminLogList());
		m_RenderMap.put("Message", new Message());
		m_RenderMap.put("QuartzTable", new QuartzTable());
		m_RenderMap.put("RepositoryTree", new RepositoryTree());
		m_RenderMap.put("ServerClasspath", new ServerClasspath());
		m_RenderMap.put("ServerLicense", new ServerLicense());
		m_RenderMap.put("DBSchemaStatus", new DBSchemaStatus());
		m_RenderMap.put("ServerStatus", new ServerStatus());
		m_RenderMap.put("UserTable", new UserTable());
		m_RenderMap.put("UserEdit", new UserEdit());
		m_RenderMap.put("UserFSTable", new UserFSTable());
		m_RenderMap.put("TaskTable", new TaskTable());

		m_RenderMap.put("TargetListRenderer", new TargetListRenderer());
		m_RenderMap.put("TargetRenderer", new TargetRenderer());
		m_RenderMap.put("TargetParameterRenderer", new TargetParameterRenderer());
		m_RenderMap.put("TargetAccessControlRenderer", new TargetAccessControlRenderer());
		m_RenderMap.put("MimeTypesRenderer", new MimeTypesRenderer());
	}
	/**
	 * Unlike the static tables, each MainView has its own QueryProcessor.
	 */
	private QueryProcessor m_QueryProcessor = new QueryProcessor();

	public void head(WebContext cxt, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		String pathInfo = ServletUtil.getPathInfo(req);
		// A request without path info gets no response body and no error status from here.
		if (pathInfo == null)
			return;
		
		// Example: a non-admin HEAD for /tool/admin/users.html gets a 401 that carries the escaped
		// path.
		if (pathInfo.startsWith("/tool/admin/") && !cxt.isAdmin())
			ServletUtil.sendLocalizedError(req, resp, HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied", HTMLUtil.safeOutput(pathInfo));
		else {
			// HEAD only validates the request: a mapped path writes nothing, and an unmapped one
			// gets a 404.
			String file = m_GetMap.get(pathInfo);
			if (file == null)
				ServletUtil.sendLocalizedError(req, resp, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", HTMLUtil.safeOutput(pathInfo));
		}
	}

	public void get(WebContext cxt, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		String pathInfo = ServletUtil.getPathInfo(req);
		if (pathInfo == null)
			return;

		if (pathInfo.startsWith("/tool/admin/") && !cxt.isAdmin()) {
			ServletUtil.sendLocalizedError(req, resp, HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied", HTMLUtil.safeOutput(pathInfo));
			return;
		}
		// Paths under /query/ skip m_GetMap entirely and are answered by the QueryProcessor.
		if (pathInfo.startsWith("/query/")) {
			m_QueryProcessor.get(cxt, pathInfo);
			return;
		}

		String file = m_GetMap.get(pathInfo);
		// Example: /nothing.html is not mapped, so it renders web-pages/default.html through the
		// empty key.
		if (file == null)
			file = m_GetMap.get("");
		if (file != null) {
			// PAGE records the requested path, not the resolved template file, before the template
			// is rendered.
			cxt.setProperty("PAGE", pathInfo);
			Reply.doReply(cxt, file);
		}
	}

	public void post(WebContext cxt, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		String pathInfo = ServletUtil.getPathInfo(req);
		if (pathInfo == null)
			return;
		if (pathInfo.startsWith("/tool/admin/") && !cxt.isAdmin()) {
			ServletUtil.sendLocalizedError(req, resp, HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied", HTMLUtil.safeOutput(pathInfo));
			return;
		}
		IRenderer r = m_PostMap.get(pathInfo);
		// An unmapped path gets an error message in the body, with the path escaped; no error
		// status is set here.
		if (r == null)
			cxt.getWriter().write("Error: no post instructions for " + HTMLUtil.safeOutput(pathInfo));
		else {
			// A non-null return sends a redirect to that location; null leaves the response as the
			// handler left it.
			String redirect = r.post(cxt, pathInfo);
			if (redirect != null)
				HTMLUtil.redirect(resp, redirect);
		}
	}

	public void put(WebContext cxt, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		String pathInfo = ServletUtil.getPathInfo(req);
		if (pathInfo == null)
			return;
		if (pathInfo.startsWith("/tool/admin/") && !cxt.isAdmin()) {
			ServletUtil.sendLocalizedError(req, resp, HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied", HTMLUtil.safeOutput(pathInfo));
			return;
		}
		// PUT uses the POST table, so only paths with a POST handler accept PUT, and any value the
		// handler returns is not used for a redirect.
		IRenderer r = m_PostMap.get(pathInfo);
		if (r == null)
			cxt.getWriter().write("Error: no put instructions for " + HTMLUtil.safeOutput(pathInfo));
		else
			r.put(cxt, pathInfo);
	}

	public void delete(WebContext cxt, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		String pathInfo = ServletUtil.getPathInfo(req);
		if (pathInfo == null)
			return;
		if (pathInfo.startsWith("/tool/admin/") && !cxt.isAdmin()) {
			ServletUtil.sendLocalizedError(req, resp, HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied", HTMLUtil.safeOutput(pathInfo));
			return;
		}
		// DELETE is routed through the same POST table as PUT.
		IRenderer r = m_PostMap.get(pathInfo);
		if (r == null)
			cxt.getWriter().write("Error: no delete instructions for " + HTMLUtil.safeOutput(pathInfo));
		else
			r.delete(cxt, pathInfo);
	}

	public IRenderer getRenderer(String name)
	{
		// Returns null for a name that is not registered.
		return m_RenderMap.get(name);
	}
}
