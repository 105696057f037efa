/*
 * Lets a request reach the wrapped handler only when its session holds an authenticated Subject
 * under "subject", or when its target starts with an unsecured prefix. Three targets are handled
 * here: "/authenticate-session.html" copies an existing session's login into a new session,
 * "/login.html" checks posted credentials, and "/logout.html" invalidates the session and the
 * sessions it authenticated. A request without a subject can still log in through a Basic
 * Authorization header or as the launcher's anonymous user. Otherwise it is redirected to
 * "/nosession.html" with its own URL as the return address. handle wraps all of this and writes
 * any final status other than 200 or 302 to the activity log.
 */
package com.alvator.jetty.handler;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceException;
import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.security.Authentication;
import com.alvator.ers2.security.LogonFailureTracker;
import com.alvator.ers2.util.HTMLUtil;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import com.alvator.jetty.IJettyLauncher;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.util.base64.Base64Decoder;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.server.session.SessionHandler;

/**
 * Checks for an authenticated user Subject.
 * The session is checked for an existing subject associated with a real user call.
 * If none exists, basic authentication information is looked for in the request
 * headers. If none exists, automatic anonymous login is checked (configurable).
 * A configurable list of unsecured URLs allows users to bypass this security
 * check.
 * <p>
 * The login and logout URLs are handled here.
 */
public class ClientServerSecurityHandler extends HandlerWrapper
{
    /**
     * Session idle limit in seconds, given to each session this handler authenticates; 6000
     * seconds is 100 minutes. LocalSecurityHandler uses it too.
     */
    public static final int DEFAULT_MAX_INACTIVE_INTERVAL = 6000;
    /**
     * Characters handed to URLUtil.encodeExcept with every redirect URL built here; they are the
     * separators of a path with a query string, as in "/a.html?b=1&c=2".
     */
    private static final String EXCEPTIONS = "/?=:&";

    /**
     * Create the handler.
     */
    public ClientServerSecurityHandler(IJettyLauncher launcher) throws LicenceException
    {
        // The launcher says whether anonymous login is allowed and supplies the anonymous user
        // name and password.
        m_Launcher = launcher;
        ILicence lic = Elixir.get(ILicenceHolder.class).getLicence();
        // Only a licence property value of exactly "Yes" restricts clients to the local address,
        // and so does a LicenceException while reading the property; any other value allows remote
        // clients.
        try {
            m_RestrictedToLocalClient = "Yes".equals(lic.getProperty("LocalClientRestriction"));
        } catch (LicenceException ex) {
            m_RestrictedToLocalClient = true; // no valid licence: local clients only
        }
        // "/nosession.html" is always unsecured, so the page that clients without a subject are
        // redirected to can be served to them; configured entries are added after it.
        m_UnsecuredURLs.add("/nosession.html");
    }

    /**
     * Set the list of URLs that do not require a user session.
     */
    public void setUnsecuredURLs(List<String> unsecuredURLs)
    {
        // Appends, so repeated calls accumulate and the built-in "/nosession.html" entry stays;
        // isUnsecured matches each entry as a prefix of the target.
        m_UnsecuredURLs.addAll(unsecuredURLs);
    }

    /**
     * Set the server session handler.
     */
    public void setSessionHandler(SessionHandler sh)
    {
        // Must be set before any request to "/authenticate-session.html" or any logout of a
        // session with nested sessions, because getHttpSession dereferences it to look sessions up
        // by id.
        m_SessionHandler = sh;
    }

    /**
     * Set the max idle time in seconds. Default is 6000.
     */
    public void setMaxInactiveInterval(int secs)
    {
        // Takes effect only for sessions authenticated after the call; sessions that already hold
        // a subject keep their limit.
        m_MaxInactiveInterval = secs;
    }

    /**
     * Handle the HTTP request. If the target is the login target, then perform login.
     */
    @Override
    public void handle(
        String target,
        Request baseRequest,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException
    {
        // The try/finally makes the status log run even when doHandle throws, using whatever
        // status the response holds at that point.
        try
            {
                doHandle(target, baseRequest, request, response);
            }
        finally
            {
                if (ACTIVITY_LOG.isInfoEnabled())
                    {
                        // The cast requires the response to be Jetty's own Response, which
                        // provides the reason phrase logged below.
                        Response resp = (Response)response;
                        int status = resp.getStatus();
                        // Plain pages (200) and redirects (302) are not logged; a failed Basic
                        // login, for example, leaves 401 and logs the code, reason, request URI
                        // and remote address.
                        if (status != 200 && status != 302)
                            {
                                Subject subject = null;
                                // getSession(false) keeps logging from creating a session; the
                                // subject is read after doHandle, so a user who has just logged in
                                // is named in the line.
                                HttpSession session = request.getSession(false);
                                if (session != null)
                                    {
                                        subject = (Subject)session.getAttribute("subject");
                                    }
                                if (subject != null)
                                    {
                                        // The MDC entries exist only for this one log line and are
                                        // removed straight after, so they do not stay on the
                                        // thread.
                                        CallWrapper.addSubjectMDC(subject);
                                    }
                                ACTIVITY_LOG.info("Code: " + status + ": \"" + resp.getReason() +"\" " + request.getRequestURI() +
                                    " (" + request.getRemoteAddr() + ")");
                                if (subject != null)
                                    {
                                        CallWrapper.removeSubjectMDC();
                                    }
                            }
                    }
            }
    }

    /**
     * Internal handle API.
     */
    private void doHandle(
        String target,
        Request baseRequest,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException
    {
        // The local-only restriction comes before everything else, including login, so remote
        // clients of a restricted server get only the 403 error.
        if (m_RestrictedToLocalClient)
            {
                if (!LocalUtil.isLocalRequest(request))
                    {
                        LocalUtil.sendNonLocalError(request, response);
                        return;
                    }
            }
        // Must come before the first parameter is read so that form and query parameters are
        // decoded as UTF-8.
        request.setCharacterEncoding("UTF-8");
        // Locale.ENGLISH makes the upper-casing independent of the default locale; only the login
        // branch compares the method.
        String method = request.getMethod().toUpperCase(Locale.ENGLISH);
        // Handled before a session is forced and before the unsecured check: a client that passes
        // the id of an authenticated session in "session" gets a new session carrying the same
        // user, subject and admin flag. The new id is recorded in the other session so that
        // logging out of it also ends this one.
        if ("/authenticate-session.html".equals(target))
            {
                {
                    String sessionId = request.getParameter("session");
                    // Null when no session with that id exists, which leads to the failure
                    // redirect below.
                    HttpSession other = getHttpSession(sessionId);
                    if (other != null)
                        {
                            // Any session this request already has is invalidated first, so
                            // getSession(true) issues a fresh session and id.
                            HttpSession existingSession = request.getSession(false);
                            if (existingSession != null)
                                {
                                    existingSession.invalidate();
                                    ACTIVITY_LOG.debug("Existing session invalidated: " + existingSession.getId());
                                }
                            HttpSession session = request.getSession(true);
                            Subject otherSubject = (Subject)other.getAttribute("subject");
                            CallWrapper.addSubjectMDC(otherSubject);
                            ACTIVITY_LOG.debug("session: " + sessionId + " used to authenticate nested session: " + session.getId());
                            CallWrapper.removeSubjectMDC();
                            // Only "user", "subject" and "admin" are copied; "anon" is not set on
                            // the nested session.
                            session.setAttribute("user", other.getAttribute("user"));
                            session.setAttribute("subject", otherSubject);
                            session.setAttribute("admin", other.getAttribute("admin"));
                            // The list is created on first use and stored in the other session;
                            // the id is then added to the same list object the attribute holds, so
                            // no second setAttribute is needed.
                            List<String> auth = getAuthenticatedSessions(other);
                            if (auth == null)
                                {
                                    auth = new ArrayList<String>();
                                    other.setAttribute("authenticated", auth);
                                }
                            auth.add(session.getId());
                            session.setMaxInactiveInterval(m_MaxInactiveInterval);
                            String ret = request.getParameter("return");
                            response.setContentLength(0);
                            String redirect;
                            if (StringUtil.isEmpty(ret) || !isLocalPath(ret))
                                {
                                    redirect = "/index.html";
                                }
                            else
                                {
                                    redirect = URLUtil.encodeExcept(EXCEPTIONS, ret);
                                }
                            ACTIVITY_LOG.debug("POST authenticate-session Redirecting to " + redirect);
                            HTMLUtil.redirect(response, redirect);
                        }
                    else
                        {
                            ACTIVITY_LOG.warn("authenticate-session failed for sessionid \"" + sessionId + "\"");
                            response.setContentLength(0);
                            HTMLUtil.redirect(response, "/login.html?FAIL");
                        }
                }
                // Both branches end here, so this target never reaches the wrapped handler.
                return;
            }
        // Every request past this point has a session, created if needed, even for unsecured
        // targets; the subject stays null until a login stores one.
        HttpSession session = request.getSession(true);
        Subject subject = (Subject)session.getAttribute("subject");
        // Only a POST checks credentials; any other method goes to the wrapped handler without a
        // subject check.
        if ("/login.html".equals(target))
            {
                if ("POST".equals(method))
                    {
                        String username = ServletUtil.getParameter(request, "username");
                        String password = ServletUtil.getParameter(request, "password");
                        String ret = ServletUtil.getParameter(request, "return");
                        // A missing field or a failed admin address check redirects just like a
                        // wrong password, but Authentication.login is not called and no failure is
                        // counted in LogonFailureTracker.
                        if (username == null ||
                            password == null ||
                            adminCheckFails(username, request))
                            {
                                ACTIVITY_LOG.warn("login failed for \"" + username + "\"");
                                response.setContentLength(0);
                                // With return "/a.html?x=1" the URL is
                                // "/login.html?FAIL&return=/a.html?x=1" before encoding, so the
                                // login page can carry the address into the next attempt.
                                String url = "/login.html?FAIL";
                                if (StringUtil.notEmpty(ret))
                                    {
                                        url += "&return=" + ret;
                                    }
                                url = URLUtil.encodeExcept(EXCEPTIONS, url);
                                HTMLUtil.redirect(response, url);
                                return;
                            }
                        // The value "api" selects an XML reply instead of a redirect.
                        String mode = ServletUtil.getParameter(request, "mode");
                        // A null result means the credentials were rejected; the branches below
                        // depend on that.
                        subject = Authentication.login(username, password);
                        if (subject != null)
                            {
                                assert(SecurityUtil.getPrincipal(subject, IdPrincipal.class) != null);
                                // The MDC entries are set only around this log line, so the line
                                // carries the new user's id and name.
                                CallWrapper.addSubjectMDC(subject);
                                LogonFailureTracker.logonSuccess(username);
                                ACTIVITY_LOG.info("login from " + request.getRemoteAddr());
                                CallWrapper.removeSubjectMDC();
                                // Runs before the attributes are set: the pre-login session is
                                // replaced by one with a new id holding copies of its attributes,
                                // and the local variable now refers to the new session.
                                session = renewSession(request, session);
                                session.setAttribute("user", username);
                                session.setAttribute("subject", subject);
                                // The admin flag is worked out once, at login, from the subject's
                                // principals by LocalSecurityHandler.isAdmin.
                                session.setAttribute("admin", LocalSecurityHandler.isAdmin(subject));
                                session.setAttribute("anon", Boolean.FALSE);
                                session.setMaxInactiveInterval(m_MaxInactiveInterval);
                                if ("api".equals(mode))
                                    {
                                        // API clients get an XML document whose root element is
                                        // "ok" and status 200, which keeps the request out of the
                                        // activity error log; this mode skips both the redirect
                                        // and the forced password check.
                                        response.setContentType("text/xml");
                                        OutputStream os = response.getOutputStream();
                                        Element root = new Element("ok");
                                        Document doc = new Document(root);
                                        XMLOutputter out = new XMLOutputter();
                                        out.output(doc, os);
                                        os.flush();
                                        response.setStatus(HttpServletResponse.SC_OK);
                                    }
                                else
                                    {
                                        response.setContentLength(0);
                                        String redirect;
                                        // Same return-address rule as for authenticate-session.
                                        if (StringUtil.isEmpty(ret) || !isLocalPath(ret))
                                            {
                                                redirect = "/index.html";
                                            }
                                        else
                                            {
                                                redirect = URLUtil.encodeExcept(EXCEPTIONS, ret);
                                            }
                                        // A required password change overrides the return address;
                                        // if the user lookup throws SQLException, only a warning
                                        // is logged and the redirect chosen above is kept.
                                        try
                                            {
                                                User user = UserManagement.getUserByName(username);
                                                if (user.forceChangePassword())
                                                    {
                                                        redirect = "/tool/user/password.html?FORCE";
                                                    }
                                            }
                                        catch (SQLException ex)
                                            {
                                                m_Log.warn("check force password change failed: " + ex, ex);
                                            }
                                        ACTIVITY_LOG.debug("POST login.html Redirecting to " + redirect);
                                        HTMLUtil.redirect(response, redirect);
                                    }
                            }
                        else
                            {
                                // Only a rejected password reaches
                                // LogonFailureTracker.logonFailed; the early rejections above do
                                // not.
                                LogonFailureTracker.logonFailed(username);
                                ACTIVITY_LOG.warn("login failed for \"" + username + "\"");
                                response.setContentLength(0);
                                String url = "/login.html?FAIL";
                                if (StringUtil.notEmpty(ret))
                                    {
                                        url += "&return=" + ret;
                                    }
                                url = URLUtil.encodeExcept(EXCEPTIONS, url);
                                HTMLUtil.redirect(response, url);
                            }
                    }
                else
                    {
                        super.handle(target, baseRequest, request, response);
                    }
                return;
            }
        else if ("/logout.html".equals(target))
            {
                // Logout does not return: once the session is invalidated and the subject cleared,
                // control falls through, and the code below either passes an unsecured target on
                // or chooses the redirect (the index when anonymous login is allowed, the login
                // page otherwise).
                if (subject != null)
                    {
                        CallWrapper.addSubjectMDC(subject);
                    }
                ACTIVITY_LOG.info("logout from " + request.getRemoteAddr());
                ACTIVITY_LOG.debug("logout invalidating session " + session.getId());
                // Each nested session recorded by authenticate-session is invalidated too; an id
                // whose session no longer exists yields null and is skipped.
                List<String> auth = getAuthenticatedSessions(session);
                if (auth != null)
                    {
                        for (String id : auth)
                            {
                                HttpSession other = getHttpSession(id);
                                if (other != null)
                                    {
                                        try
                                            {
                                                ACTIVITY_LOG.debug("logout invalidating nested session " + id);
                                                other.invalidate();
                                            }
                                        catch (IllegalStateException ex)
                                            {
                                                // Ignore. Session already invalid.
                                            }
                                    }
                            }
                    }
                if (subject != null)
                    {
                        CallWrapper.removeSubjectMDC();
                    }
                // The local variable still refers to the invalidated session; clearing the subject
                // makes the code below treat the request as not logged in.
                session.invalidate();
                subject = null;
            }
        // A prefix match against the configured list, reached only after login and
        // authenticate-session have returned; a matching request passes with or without a subject.
        if (isUnsecured(target))
            {
                super.handle(target, baseRequest, request, response);
                return;
            }
        // Without a subject there are three outcomes, tried in order: Basic credentials from the
        // Authorization header, anonymous login if the launcher allows it, or a redirect.
        if (subject == null)
            {
                String auth = request.getHeader("Authorization");
                // A logout request ignores the header, so Basic credentials the client resends do
                // not log it back in on the logout request itself.
                if (StringUtil.notEmpty(auth) && !"/logout.html".equals(target))
                    {
                        // Only the Basic scheme is accepted; any other scheme gets 401 with the
                        // header value in the message.
                        if (auth.startsWith("Basic "))
                            {
                                m_Log.info("Basic Authentication for " + target);
                                // Strips the six characters of "Basic "; the decoded text is split
                                // at the first ':', so "user1:a:b" gives user "user1" and password
                                // "a:b".
                                auth = auth.substring(6);
                                byte[] bytes = Base64Decoder.decode(auth);
                                String s = new String(bytes, "UTF-8");
                                int idx = s.indexOf(':');
                                String username = s.substring(0, idx);
                                String password = s.substring(idx + 1);
                                // The admin address restriction is checked before the credentials
                                // and gives the same 401 as a wrong password.
                                if (adminCheckFails(username, request))
                                    {
                                        ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED, "Error.Authentication.Failed");
                                        return;
                                    }
                                subject = Authentication.login(username, password);
                                if (subject != null)
                                    {
                                        assert(SecurityUtil.getPrincipal(subject, IdPrincipal.class) != null);
                                        LogonFailureTracker.logonSuccess(username);
                                        // As for a form login, the session id is renewed; the
                                        // request then goes on to the wrapped handler in the same
                                        // call, and later requests are recognised by the session
                                        // subject without the header.
                                        session = renewSession(request, session);
                                        session.setAttribute("user", username);
                                        session.setAttribute("subject", subject);
                                        session.setAttribute("admin", LocalSecurityHandler.isAdmin(subject));
                                        session.setAttribute("anon", Boolean.FALSE);
                                        session.setMaxInactiveInterval(m_MaxInactiveInterval);
                                        super.handle(target, baseRequest, request, response);
                                    }
                                else
                                    {
                                        LogonFailureTracker.logonFailed(username);
                                        ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED, "Error.Authentication.Failed");
                                    }
                            }
                        else
                            {
                                ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED, "Error.Authentication.NotSupportedMechanism", auth);
                            }
                    }
                else if (m_Launcher.isAnonAllowed())
                    {
                        // Logout and the no-session page redirect to the index instead, where the
                        // next request logs in anonymously.
                        if ("/logout.html".equals(target) || "/nosession.html".equals(target))
                            {
                                response.setContentLength(0);
                                response.sendRedirect("/index.html");
                            }
                        else
                            {
                                // Anonymous sessions keep their id, since no renewal happens here,
                                // and are marked "anon" TRUE.
                                subject = Authentication.login(m_Launcher.getAnonUser(), m_Launcher.getAnonPass());
                                if (subject != null)
                                    {
                                        assert(SecurityUtil.getPrincipal(subject, IdPrincipal.class) != null);
                                        session.setAttribute("user", m_Launcher.getAnonUser());
                                        session.setAttribute("subject", subject);
                                        session.setAttribute("admin", LocalSecurityHandler.isAdmin(subject));
                                        session.setAttribute("anon", Boolean.TRUE);
                                        session.setMaxInactiveInterval(m_MaxInactiveInterval);
                                        super.handle(target, baseRequest, request, response);
                                    }
                            }
                    }
                else
                    {
                        // With neither credentials nor anonymous login, logout goes to the login
                        // page and any other request is sent to "/nosession.html" with its own
                        // address.
                        response.setContentLength(0);
                        if ("/logout.html".equals(target))
                            {
                                HTMLUtil.redirect(response, "/login.html");
                            }
                        else
                            {
                                StrBuffer path = new StrBuffer();
                                String url = request.getRequestURI();
                                if (StringUtil.notEmpty(url))
                                    {
                                        path.append(url);
                                        String queryStr = request.getQueryString();
                                        if (StringUtil.notEmpty(queryStr))
                                            {
                                                path.append('?');
                                                path.append(queryStr);
                                            }
                                    }
                                // URI "/reports/a.html" with query "id=3" gives
                                // "/nosession.html?return=/reports/a.html?id=3" before encoding;
                                // an empty URI leaves the return value empty.
                                String redirect = "/nosession.html?return=" + path.toString();
                                redirect = URLUtil.encodeExcept(EXCEPTIONS, redirect);
                                HTMLUtil.redirect(response, redirect);
                            }
                    }
            }
        else
            {
                // Already authenticated; every login path above stores a subject expected to carry
                // an IdPrincipal.
                assert(SecurityUtil.getPrincipal(subject, IdPrincipal.class) != null);
                super.handle(target, baseRequest, request, response);
            }
    }

    /**
     * Ids of the sessions authenticated from this one through "/authenticate-session.html", or
     * null if there are none; the attribute is cast unchecked.
     */
    public static List<String> getAuthenticatedSessions(HttpSession session)
    {
        return (List<String>)session.getAttribute("authenticated");
    }

    /**
     * Check that the remote address is in the list of allowed addresses
     * for the administrator user.
     *
     * @return true if the login fails
     */
    private boolean adminCheckFails(String username, HttpServletRequest request)
    {
        // Only the exact user name "admin" is restricted, and only when the launcher fetched
        // through Elixir.get returns a restriction; any other name, or a null restriction, passes.
        if ("admin".equals(username))
            {
                IJettyLauncher launcher = Elixir.get(IJettyLauncher.class);
                String restriction = launcher.getAdminRestriction();
                if (restriction != null)
                    {
                        String remoteAddress = request.getRemoteAddr();
                        Pattern regExp = Pattern.compile(restriction);
                        boolean ret = regExp.matcher(remoteAddress).matches();
                        m_Log.info("Admin Restriction Check. Remote=" + remoteAddress + " Pattern=" + regExp + " Allowed=" + ret);
                        return !ret;
                    }
            }
        return false;
    }

    /**
     * Replaces the session with a new one holding the same attributes, so that a session id
     * given out before login is not the one that becomes authenticated.
     */
    private static HttpSession renewSession(HttpServletRequest request, HttpSession session)
    {
        // The attributes are copied before invalidate because an invalidated session's attributes
        // can no longer be read; getSession(true) then creates a session with a new id.
        Map<String, Object> attributes = new HashMap<String, Object>();
        for (Enumeration<String> names = session.getAttributeNames(); names.hasMoreElements();)
            {
                String name = names.nextElement();
                attributes.put(name, session.getAttribute(name));
            }
        session.invalidate();
        HttpSession renewed = request.getSession(true);
        for (Map.Entry<String, Object> e : attributes.entrySet())
            {
                renewed.setAttribute(e.getKey(), e.getValue());
            }
        return renewed;
    }

    /**
     * Returns true when the URL is a path on this server.
     */
    private static boolean isLocalPath(String url)
    {
        return url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\");
    }

    private HttpSession getHttpSession(String sessionId)
    {
        // Looks the session up by id through the session handler's manager; callers treat null as
        // no such session.
        return m_SessionHandler.getSessionManager().getHttpSession(sessionId);
    }

    /**
     * Returns true when the URL is in the unsecured list.
     */
    private boolean isUnsecured(String target)
    {
        // A null target is never unsecured.
        if (target == null)
            {
                return false;
            }
        for (String url : m_UnsecuredURLs)
            {
                // A prefix match, so an entry "/help" also matches "/helpdesk.html".
                if (target.startsWith(url))
                    {
                        return true;
                    }
            }
        return false;
    }
    /**
     * Only grows: the constructor adds "/nosession.html" and setUnsecuredURLs appends more.
     */
    private List<String> m_UnsecuredURLs = new ArrayList<String>();
    private int m_MaxInactiveInterval = DEFAULT_MAX_INACTIVE_INTERVAL;
    private final IJettyLauncher m_Launcher;
    /**
     * Set once in the constructor from the licence.
     */
    private boolean m_RestrictedToLocalClient;
    private SessionHandler m_SessionHandler;
    private static final Logger m_Log = Logger.getLogger(ClientServerSecurityHandler.class);
    /**
     * The "log.Activity" logger, the same name LocalSecurityHandler logs to.
     */
    private static final Logger ACTIVITY_LOG = Logger.getLogger("log.Activity");
}
