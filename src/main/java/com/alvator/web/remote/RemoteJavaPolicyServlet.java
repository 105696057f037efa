package com.alvator.web.remote;

import com.alvator.arch.Elixir;
import com.alvator.util.VariableSubstitution;
import com.alvator.web.ServletUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the Java security policy the remotely deployed designer runs with: the file
 * java2-remote.policy of the config directory, with the variables Protocol, Server and Port
 * replaced by this request's values (so the policy can grant access back to this server).
 */
public class RemoteJavaPolicyServlet extends HttpServlet
{
	public static final String POLICY_FILE = "java2-remote.policy";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		File f = new File(Elixir.getConfigDir(), POLICY_FILE);
		if (!f.isFile())
		{
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND,
				"Error.FileNotFound", f.getName());
			return;
		}

		Map<String, String> values = new HashMap<String, String>();
		values.put("Protocol", request.isSecure() ? "https" : "http");
		values.put("Server", request.getServerName());
		values.put("Port", String.valueOf(request.getServerPort()));
		VariableSubstitution varsub = new VariableSubstitution(values);

		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/plain");
		ServletUtil.setNoCache(response);
		PrintWriter pw = response.getWriter();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		try
		{
			String line;
			while ((line = br.readLine()) != null)
			{
				pw.println(varsub.substitute(line));
			}
		}
		finally
		{
			br.close();
		}
	}

	private static final long serialVersionUID = 1L;
}
