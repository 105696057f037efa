/*
 * Servlet that returns the image for one named map view as a PNG. It gets or creates the user's
 * PerspectiveSession and finds the view node named by the map parameter. HTMLMapView2 renders that
 * node's MapState, and writeImage streams the result. An EOFException from the client closing the
 * connection is swallowed. Any other failure is logged to the servlet context and rethrown as
 * ServletException.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.perspective.state.MapState;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.dashboard.view.HTMLMapView2;

import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MapEngine extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void doGet(HttpServletRequest rq, HttpServletResponse rs) throws ServletException, IOException {
        HttpSession ses = rq.getSession(true);
        PerspectiveSession ps = null;
        // A brand-new session gets a new PerspectiveSession, while an existing session returns its
        // stored one. If none is found, the request fails with ServletException.
        if (ses.isNew()) ps = new PerspectiveSession(ses);
        else ps = PerspectiveSession.get(ses);

        if (ps == null) {
            throw new ServletException("Session management error");
        }

        // Set before the map parameter is read, so the name is decoded as UTF-8.
        rq.setCharacterEncoding("UTF-8");

        String portletName = ServletUtil.getParameter(rq, "map");
        ServletContext cxt = this.getServletContext();

        try {
            ViewPanelNode node = ps.getView(portletName);
        	// If the view holds a state that is not a MapState, or if any step in this block
        	// fails, the Throwable handler below reports it as "Map Error".
        	MapState mapState = (MapState)node.getState();
            BufferedImage bim = HTMLMapView2.getMap(node,mapState);
            writeImage(rs, cxt, bim);
            rs.flushBuffer();
            bim.flush();
        } catch (EOFException e) {
            // ignored: the client stopped reading the response
        } catch (Throwable t) {
            cxt.log("Map Error", t);
            throw new ServletException("Map Error", t);
        }
    }

    /**
     * A ServletException thrown here passes through doGet's Throwable handler. A write failure is
     * therefore logged twice: once as "Map Image Error" and once as "Map Error".
     */
    private static void writeImage(HttpServletResponse rs, ServletContext cxt, BufferedImage bim) throws ServletException {
        try {
            rs.setContentType("image/png");
            ImageIO.write(bim, "PNG", rs.getOutputStream());
        } catch (EOFException e) {
            // ignored: the client stopped reading the response
        } catch (Exception ex) {
            cxt.log("Map Image Error: " + ex.getMessage());
            throw new ServletException("Map Image Error: " + ex.getMessage());
        }
    }
}
