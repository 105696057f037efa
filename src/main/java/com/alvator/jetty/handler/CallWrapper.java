package com.alvator.jetty.handler;

import com.alvator.arch.Elixir;
import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.repository.ISecureRepository;
import com.alvator.v2.repository.Repository;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.MDC;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;

/**
 * Maintains the current User Call, Subject and Repository.
 * A user call is not necessarily associated with a subject (e.g. login).
 */
public class CallWrapper extends HandlerWrapper
{
    /**
     * Set the current instance.
     */
    public void register()
    {
        m_Current.set(this);
    }

    /**
     * Clear the current instance.
     */
    public void deregister()
    {
        m_Current.set(null);
    }

    /**
     * Handle the request.
     */
    @Override
    public void handle(
        String target,
        Request baseRequest,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException
    {
        ISecureRepository r = (ISecureRepository)Elixir.get(Repository.class);
        HttpSession session = request.getSession(false);
        Subject subject = session != null ? (Subject)session.getAttribute("subject") : null;
        r.setSubject(subject);
        register();
        try
            {
                if (subject != null)
                    {
                        addSubjectMDC(subject);
                    }
                super.handle(target, baseRequest, request, response);
            }
        finally
            {
                if (subject != null)
                    {
                        removeSubjectMDC();
                    }
                deregister();
                r.setSubject(null);
            }
    }

    /**
     * Put the subject's user id and user name into the logging MDC.
     */
    public static void addSubjectMDC(Subject subject)
    {
        assert(subject != null);
        IdPrincipal p = SecurityUtil.getPrincipal(subject, IdPrincipal.class);
        UserPrincipal u = SecurityUtil.getPrincipal(subject, UserPrincipal.class);
        if (p != null)
            {
                MDC.put("userid", p.getName());
            }
        if (u != null)
            {
                MDC.put("username", u.getName());
            }
    }

    /**
     * Remove the user id and user name from the logging MDC.
     */
    public static void removeSubjectMDC()
    {
        MDC.remove("userid");
        MDC.remove("username");
    }
    private static ThreadLocal<CallWrapper> m_Current = new ThreadLocal<>();
}
