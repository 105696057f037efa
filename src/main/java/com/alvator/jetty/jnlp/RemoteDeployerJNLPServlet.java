/*
 * Generates a JNLP launch file by reading remote.jnlp.template from the configuration directory
 * line by line and replacing its Protocol, Server, Port and Arguments variables through
 * VariableSubstitution. The Arguments value is a run of argument elements describing the caller's
 * session, user, server and options. It is built only when the request has an existing session
 * whose subject attribute holds a UserPrincipal, and is empty otherwise.
 */
package com.alvator.jetty.jnlp;

import com.alvator.arch.Elixir;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.jetty.IJettyLauncher;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.alvator.util.VariableSubstitution;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RemoteDeployerJNLPServlet extends HttpServlet
{
	private static final String JNLP_MIME_TYPE = "application/x-java-jnlp-file";
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException
	{
		// One charset serves both the response and the reading of the template, so template
		// characters pass through unchanged.
		String charset = "UTF-8";
	
		response.addHeader("Content-Disposition", "Inline; fileName=remote.jnlp");
		response.setCharacterEncoding(charset);
		response.setContentType(JNLP_MIME_TYPE);
		
    	StrBuffer args = new StrBuffer();
    	// false keeps this servlet from creating a session; an anonymous request gets a JNLP file
    	// with an empty Arguments value.
    	HttpSession session = request.getSession(false);

    	if (session != null)
    	{
    		Subject subject = (Subject) session.getAttribute("subject");

    		if (subject != null)
    		{
    			UserPrincipal uPrin = SecurityUtil.getPrincipal(subject, UserPrincipal.class);
    			
    			if (uPrin != null)
    			{
    				String user = uPrin.getName();
    				// Only the exact lower-case value true turns the flag on; True or 1 leave it
    				// off.
    				boolean maxWorkspace = "true".equals(request.getParameter("maxWorkspace"));
    				String initialFile = request.getParameter("initialFile");
    				
    				IJettyLauncher lnc = Elixir.get(IJettyLauncher.class);
    				// Each option is written as a pair of argument elements, name then value, e.g.
    				// <argument>-port</argument><argument>8443</argument>.
    				args.append("<argument>-cookieName</argument>");
    				args.append("<argument>" + lnc.getCookieName() + "</argument>");
    				args.append("<argument>-session</argument>");
    				args.append("<argument>" + session.getId() + "</argument>");
    				args.append("<argument>-user</argument>");
    				// The user name and the initial file are XML-escaped; the other values are
    				// inserted as they are.
    				args.append("<argument>" + escapeXml(user) + "</argument>");
    				args.append("<argument>-server</argument>");
    				args.append("<argument>" + request.getServerName() + "</argument>");
    				args.append("<argument>-port</argument>");
    				args.append("<argument>" + request.getServerPort() + "</argument>");
    				args.append("<argument>-secure</argument>");
    				// -secure is given as Yes or No, depending on whether this request arrived
    				// over a secure channel.
    				args.append("<argument>" + (request.isSecure() ? "Yes" : "No") + "</argument>");
    				
    				if (maxWorkspace)
    				{
    					args.append("<argument>-maxWorkspace</argument>");
    				}
    				
    				if (StringUtil.notEmpty(initialFile))
    				{
    					args.append("<argument>-initialFile</argument>");
    					args.append("<argument>" + escapeXml(initialFile) + "</argument>");
    				}
    			}
    		}
    	}
		
		Map<String,String> values = new HashMap<String,String>();
		VariableSubstitution varsub;
		
		// These values follow the current request, so the generated file points back at the
		// scheme, host and port the client used.
		values.put("Protocol", (request.isSecure() ? "https" : "http"));
		values.put("Server", request.getServerName());
		values.put("Port", String.valueOf(request.getServerPort()));
		values.put("Port", String.valueOf(request.getServerPort()));
		values.put("Arguments", args.toString());
		
		varsub = new VariableSubstitution(values);

    	PrintWriter pw = response.getWriter();
    	File configDir = Elixir.getConfigDir();
    	
    	// The template is read from disk on every request; a missing file throws
    	// FileNotFoundException after the headers above have been set.
    	InputStream is = new FileInputStream(new File(configDir, "remote.jnlp.template"));
    	BufferedReader br = new BufferedReader(new InputStreamReader(is, charset));
    	String line;
    	
		while (true)
		{
			line = br.readLine();
			
			if (line == null)
			{
				break;
			}

			line = varsub.substitute(line);
			pw.println(line);
		}

		// Closing the reader also closes the underlying file stream; the writer is left for the
		// container to flush.
		br.close();
	}

	// escapes text so it can be embedded in the JNLP XML as element content
	private static String escapeXml(String value)
	{
		// Null passes through unchanged; e.g. a<b&c becomes a&lt;b&amp;c. All five predefined XML
		// entities are escaped, so the result also fits in quoted attributes.
		if (value == null)
		{
			return null;
		}

		// Sized to the input length, which is exact when nothing needs escaping.
		StringBuilder sb = new StringBuilder(value.length());

		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);

			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}

		return sb.toString();
	}
}
