/*
 * A servlet that renders page 1 of a glint document from the repository as a PNG. doGet finds or
 * creates the PerspectiveSession and resolves the glint parameter to a repository URL. It parses
 * the document with EyeReader and draws the page through a GlintGraphics2D adapter onto an ARGB
 * image sized from the page setup. Every failure, including those raised inside the method, ends
 * up logged and rethrown as a ServletException that wraps the cause.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.glint.IGlint;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.util.URLLoader;
import com.alvator.util.URLUtil;
import com.alvator.web.ServletUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GlintEngine extends HttpServlet
{
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        HttpSession session = request.getSession(true);
        PerspectiveSession ps = null;

        if (session.isNew())
            ps = new PerspectiveSession(session);
        else
            ps = PerspectiveSession.get(session);

        if (ps == null)
            throw(new ServletException("Session management error"));

        request.setCharacterEncoding("UTF-8");
        String glintName = ServletUtil.getParameter(request,"glint");
        ServletContext cxt = getServletContext();

        try
        {
            EyeReader eye = null;

            // A plain name is treated as a repository path; a URL is accepted only with the
            // repository: scheme, so other sources are refused.
            if (!URLUtil.isURL(glintName))
                glintName = "repository:" + glintName;
            else if (!glintName.startsWith("repository:"))
                throw(new ServletException("Invalid glint"));

            InputStream is = URLLoader.getInputStream(glintName);
            try
            {
                eye = new EyeReader(is);
            }
            finally
            {
                // The stream is closed right after EyeReader is constructed, so the reader must
                // take everything later calls need from it in its constructor.
                is.close();
            }

            IEye.PageSetup setup = eye.getPageSetup(1);
            // The page setup dimensions are divided by 20 to get the image size; for example,
            // 12000 x 8000 becomes 600 x 400.
            BufferedImage bim = new BufferedImage(setup.width / 20, setup.height / 20, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = (Graphics2D) bim.getGraphics();
            IGlint glint = new GlintGraphics2D(g);
            // Resources are handed to the drawing target before the page is drawn, and the
            // graphics context is disposed only after drawing finishes.
            eye.getResources(glint);
            eye.getPage(1, glint);
            g.dispose();

            try
            {
                response.setContentType("image/png");
                ImageIO.write(bim, "PNG", response.getOutputStream());
            }

            catch (Exception ex)
            {
                // This ServletException is caught again by the outer handler below and rewrapped
                // as Glint Error.
                cxt.log("Glint Image Error: " + ex.getMessage());
                throw(new ServletException("Glint Image Error: " + ex.getMessage()));
            }
        }

        catch (Exception ex)
        {
            cxt.log("Glint Error: " + ex, ex);
            throw(new ServletException("Glint Error", ex));
        }
    }

    private static final long serialVersionUID = 1L;
}
