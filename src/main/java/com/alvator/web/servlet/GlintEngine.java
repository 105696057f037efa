/*
 * Looks up a repository file named by the request path and parses it with EyeReader. It then
 * either reports the page count as plain text, or draws one page onto an ARGB image and streams it
 * as PNG. The file stream is closed as soon as the reader is built, so every later step works only
 * on the parsed reader. A missing file or a page number past the count gets a localized 404 error,
 * and any other failure surfaces as a ServletException.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Renders Glint pages as images
 */
public class GlintEngine extends HttpServlet {
  /**
   * Service a client <tt>GET</tt> request.
   *
   * @param request the original request from the client of the servlet.
   * @param response the response from the servlet.
   *
   * @exception javax.servlet.ServletException
   *            if an error occurs in the servlet.
   * @exception java.io.IOException
   *            if an error occurs 
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    request.setCharacterEncoding("UTF-8");
    String glintName = ServletUtil.getPathInfo(request);
    Repository r = Elixir.get(Repository.class);
    FileObject fo = r.getFile(glintName);
    if (fo == null) {
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_NOT_FOUND,
        "Error.FileNotFound",
        glintName
      );
      return;
    }
    try {
      // The input stream is closed in the finally block even if the EyeReader constructor throws,
      // and the reader is used only after construction succeeds.
      com.alvator.glint.EyeReader eye = null;
      InputStream is = fo.getInputStream();
      try {
        eye = new com.alvator.glint.EyeReader(is);
      }
      finally {
        is.close();
      }

      String mode = ServletUtil.getParameter(request, "mode");
      // mode=page-count returns before the page parameter is read or any image is drawn.
      if ("page-count".equals(mode)) {
        response.setContentType("text/plain");
        response.getWriter().write(String.valueOf(eye.getPageCount()));
        return;
      }
      // Page numbers start at 1, and a missing or unparsable "page" parameter yields page 1.
      int pageNo = 1;
      String page = ServletUtil.getParameter(request, "page");
      if (StringUtil.notEmpty(page)) {
        try {
          pageNo = Integer.parseInt(page);
        }
        catch (NumberFormatException e) {
          // fall back to the first page
        }
      }
      // Only the upper bound is checked here: page=5 on a 3-page file gives a 404 that carries the
      // number 5.
      if (pageNo > eye.getPageCount()) {
        ServletUtil.sendLocalizedError(
          request, response,
          HttpServletResponse.SC_NOT_FOUND,
          "Error.InvalidPageNumber",
          pageNo
        );
        return;
      }
      // The page setup size is divided by 20 with integer division to give the image size in
      // pixels, so a width of 12000 becomes 600.
      com.alvator.glint.IEye.PageSetup setup = eye.getPageSetup(pageNo);

      // (re-)draw the Glint
      BufferedImage bim = new BufferedImage(
        setup.width  / 20, setup.height / 20,
        BufferedImage.TYPE_INT_ARGB
      );
      Graphics2D g = (Graphics2D) bim.getGraphics();
      com.alvator.glint.IGlint glint = new com.alvator.glint.g2d.GlintGraphics2D(g);
      // Resources are passed to the drawing target before the page itself is drawn. The graphics
      // context is then disposed so the image is complete before it is encoded.
      eye.getResources(glint);
      eye.getPage(pageNo, glint);
      g.dispose();

      // return the generated Glint page as an image
      try {
        response.setContentType("image/png");
        javax.imageio.ImageIO.write(
          bim, "PNG",
          response.getOutputStream()
        );
      }
      catch (Exception ex) {
        // This ServletException is itself caught by the outer handler below and wrapped again as
        // "Glint Error".
        throw new ServletException("Glint Image Error: " + ex.getMessage());
      }
    }
    catch (Exception ex) {
      throw new ServletException("Glint Error", ex);
    }
  }
}
