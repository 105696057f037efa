package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.util.FileUtil;
import com.alvator.web.ServletUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the Ext class map
 */
public class ExtEngine extends HttpServlet {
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
    String path = ServletUtil.getPathInfo(request);
    if ("/class-map.xml".equals(path) == false) {
      // we only know about the class map at present
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_NOT_FOUND,
        "Error.FileNotFound",
        path
      );
      return;
    }
    try {
      File webDir = new File(Elixir.getHomeDir(), "web-pages");
      File extWebDir = new File(webDir, "ext");
      File classMapFile = new File(extWebDir, "class-map.xml");
      if (classMapFile.exists()) {
        byte[] bytes = FileUtil.loadBytes(classMapFile);
        response.setContentType("text/xml");
        response.setContentLength(bytes.length);
        OutputStream os = response.getOutputStream();
        os.write(bytes);
      }
      else {
        ServletUtil.sendLocalizedError(
          request, response,
          HttpServletResponse.SC_NOT_FOUND,
          "Error.FileNotFound",
          "web-pages/ext/class-map.xml"
        );
      }
    }
    catch (Exception ex) {
      throw new ServletException("Ext Error", ex);
    }
  }
}
