/*
 * Serves only requests from the local address and gives each session that has no subject the
 * subject of UserManagement.ADMIN_USER, without asking for credentials. Login and logout requests
 * just redirect to "/index.html", "/authenticate-session.html" is refused with 403, and every
 * other request goes to the wrapped handler. As in ClientServerSecurityHandler, handle logs any
 * final status other than 200 or 302 to the activity log. ClientServerSecurityHandler also uses
 * isAdmin to set each session's "admin" flag.
 */
package com.alvator.jetty.handler;

import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.RolePrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.security.SubjectUtil;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.handler.HandlerWrapper;

/**
 * Accepts only requests from the local host and checks for an authenticated user Subject.
 * The session is checked for an existing subject associated with a real user call.
 * If none exists, the subject of user id 1 is used.
 * <p>
 * The login and logout URLs are redirected to the index page.
 */
public class LocalSecurityHandler extends HandlerWrapper
{
    /**
     * Set the list of URLs that do not require a user session.
     */
    public void setUnsecuredURLs(List<String> unsecuredURLs)
    {
        // Appends, so earlier entries stay.
        m_UnsecuredURLs.addAll(unsecuredURLs);
    }

    /**
     * Set the max idle time in seconds. Default is 6000.
     */
    public void setMaxInactiveInterval(int secs)
    {
        // Applied only when a subject is first stored in a session.
        m_MaxInactiveInterval = secs;
    }

    /**
     * Handle the HTTP request.
     */
    @Override
    public void handle(
        String target,
        Request baseRequest,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException
    {
        // The try/finally makes the status log run even when doHandle throws.
        try
            {
                doHandle(target, baseRequest, request, response);
            }
        finally
            {
                if (ACTIVITY_LOG.isInfoEnabled())
                    {
                        Response resp = (Response)response;
                        int status = resp.getStatus();
                        // Plain pages (200) and redirects (302) are not logged; the MDC holds the
                        // session user only for the one log line.
                        if (status != 200 && status != 302)
                            {
                                Subject subject = null;
                                HttpSession session = request.getSession(false);
                                if (session != null)
                                    {
                                        subject = (Subject)session.getAttribute("subject");
                                    }
                                if (subject != null)
                                    {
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
        // Every request, login and logout included, is checked against the local address first;
        // other clients get 403.
        if (!LocalUtil.isLocalRequest(request))
            {
                LocalUtil.sendNonLocalError(request, response);
                return;
            }
        // Set before any parameter is read so that parameters are decoded as UTF-8.
        request.setCharacterEncoding("UTF-8");
        HttpSession session = request.getSession(true);
        Subject subject = (Subject)session.getAttribute("subject");
        // Runs on the first request of each session: it stores the admin user's subject, name and
        // admin flag, leaving "anon" unset.
        if (subject == null)
            {
                subject = SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER);
                UserPrincipal user = SecurityUtil.getPrincipal(subject, UserPrincipal.class);
                CallWrapper.addSubjectMDC(subject);
                ACTIVITY_LOG.info("login from " + request.getRemoteAddr());
                CallWrapper.removeSubjectMDC();
                session.setAttribute("user", user.getName());
                session.setAttribute("subject", subject);
                session.setAttribute("admin", isAdmin(subject));
                session.setMaxInactiveInterval(m_MaxInactiveInterval);
            }
        // A subject always exists by this point, so login and logout have nothing left to do but
        // redirect.
        if ("/login.html".equals(target))
            {
                HTMLUtil.redirect(response, "/index.html");
            }
        else if ("/logout.html".equals(target))
            {
                HTMLUtil.redirect(response, "/index.html");
            }
        else if ("/authenticate-session.html".equals(target))
            {
                // Sharing a session by id is refused in this mode.
                ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_FORBIDDEN, "Error.AccessDenied.AuthenticateSession");
            }
        else
            {
                super.handle(target, baseRequest, request, response);
            }
    }

    public static List<String> getAuthenticatedSessions(HttpSession session)
    {
        return (List<String>)session.getAttribute("authenticated");
    }

    /**
     * Returns true when any principal is a RolePrincipal whose id is ADMIN_GROUP or an IdPrincipal
     * whose id is ADMIN_USER; a null subject, or one with neither, gives false.
     */
    public static boolean isAdmin(Subject subject)
    {
        if (subject != null)
            {
                for (Principal p : subject.getPrincipals())
                    {
                        if (p instanceof RolePrincipal)
                            {
                                RolePrincipal rid = (RolePrincipal)p;
                                if (UserManagement.ADMIN_GROUP == rid.getId())
                                    {
                                        return true;
                                    }
                            }
                        if (p instanceof IdPrincipal)
                            {
                                IdPrincipal id = (IdPrincipal)p;
                                if (UserManagement.ADMIN_USER == id.getId())
                                    {
                                        return true;
                                    }
                            }
                    }
            }
        return false;
    }
    private List<String> m_UnsecuredURLs = new ArrayList<String>();
    /**
     * Starts at the shared default of 6000 seconds.
     */
    private int m_MaxInactiveInterval = ClientServerSecurityHandler.DEFAULT_MAX_INACTIVE_INTERVAL;
    private static final Logger ACTIVITY_LOG = Logger.getLogger("log.Activity");
}
