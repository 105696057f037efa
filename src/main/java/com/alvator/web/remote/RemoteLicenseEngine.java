/*
 * Serves the text file remote-license.txt from the configuration directory to GET requests as
 * text/plain, and logs the name of the user principal taken from the session's "subject"
 * attribute. When the file is absent it sends a localized 404 that names the file.
 */
package com.alvator.web.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.util.FileUtil;
import com.alvator.web.ServletUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class RemoteLicenseEngine extends HttpServlet
{
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException 
	{
		// getSession(true) creates a session when none exists, so a request without one reaches
		// the lookup with no "subject" attribute.
		HttpSession	session = request.getSession(true);
	    Subject subject = (Subject)session.getAttribute("subject");
		UserPrincipal user = SecurityUtil.getPrincipal(subject,UserPrincipal.class);
		File f = new File(Elixir.getConfigDir(),"remote-license.txt");
		// The file's existence is checked on each request, so adding or removing it in the config
		// directory changes the reply for the next request.
		if (f.exists())
		{
			response.setContentType("text/plain");
			OutputStream os = response.getOutputStream();
			FileInputStream is = new FileInputStream(f);
			// The file is streamed unchanged and no content length is set.
			FileUtil.copyStream(is,os);
			is.close();
			m_Log.info("Remote license provided to " + user.getName());
		}
		else
		{
			ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_NOT_FOUND,
					"Error.FileNotFound", f.getName());
		}
	}

	private static final Logger m_Log = Logger.getLogger(RemoteLicenseEngine.class);
}
