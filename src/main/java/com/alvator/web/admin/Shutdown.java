/*
 * Handles shutdown requests for the server. post logs who made the request. Only when the caller
 * is an administrator does it start a background thread that ends the process after a delay, so
 * the current response can still be returned. When the mode parameter is api, every outcome is
 * sent as an HTTP status and null is returned; otherwise post returns a message page or error page
 * path.
 */
package com.alvator.web.admin;

import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.ers2.Main;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.WebContext;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class Shutdown extends AbstractRenderer {

    @Override
    public String post(WebContext cxt, String name) throws IOException
    {
        final String action = cxt.getParameter("action");
        final boolean isAPI = "api".equals(cxt.getParameter("mode"));
        // Matches the literal Shutdown in any letter case or the Actions.SHUTDOWN constant.
        if ("Shutdown".equalsIgnoreCase(action) || Actions.SHUTDOWN.equals(action)) {
            UserPrincipal p = SecurityUtil.getPrincipal(cxt.getSubject(), UserPrincipal.class);
            IdPrincipal id = SecurityUtil.getPrincipal(cxt.getSubject(), IdPrincipal.class);
            // The principals are looked up and logged before the admin check, so refused attempts
            // are also recorded with the caller's name and id.
            m_Log.info("Shutdown requested by " + p.getName() + "(" + id.getId() + ")");
            if (cxt.isAdmin()) {
                // The exit runs on its own thread after a pause, which lets this method return its
                // response before the process ends.
                Thread t = new ShutdownTimer();
                t.start();
                if (isAPI) {
                    // In API mode, success is signalled as status 200 through sendError, and null
                    // is returned instead of a page path.
                    cxt.sendError(HttpServletResponse.SC_OK);
                    return null;
                } else {
                    return "/message.html?id=shutdownok";
                }
            }
            
            m_Log.info("Only an administrator can shut down");
            if (isAPI) {
                cxt.sendLocalizedError(HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied.ShutDown");
                return null;
            } else {
                return "/error.html?id=shutdownrefused";
            }
        }
        else {
            // Any other action, including a missing one, is refused. API mode sends 400 with the
            // action echoed back; otherwise the same shutdownrefused page shown to non-admins is
            // returned.
            m_Log.warn("Unknown shutdown action: " + action);
            if (isAPI) {
                cxt.sendLocalizedError(HttpServletResponse.SC_BAD_REQUEST, "Error.ShutDown.UnknownAction", action);
                return null;
            } else {
                return "/error.html?id=shutdownrefused";
            }
        }
    }
    
    private static final Logger m_Log = Logger.getLogger(Shutdown.class);

    private static class ShutdownTimer extends Thread {
        @Override
        public void run()
        {
            try {
                // Waits 10000 ms (10 seconds). An interrupt ends the wait early, but the process
                // still exits with status 0 through Main.exit.
                sleep(10000);
            }
            catch (InterruptedException ex) {
            }
            Main.exit(0);
        }
    }
}
