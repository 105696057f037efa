package com.alvator.jetty.handler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.util.resource.Resource;

/**
 * Serves the static files of the web resources folder ahead of the server's context. Only GET and
 * HEAD requests for an existing file are answered; directories (no listing, no welcome files),
 * missing files and other methods are left unhandled for the handlers that follow. The third-party
 * scripts that the pages load come from their webjars on the class path, under the names the
 * pages give them.
 */
public class ResourceHandler extends org.eclipse.jetty.server.handler.ResourceHandler
{
	public ResourceHandler()
	{
		setDirectoriesListed(false);
		setWelcomeFiles(new String[0]);
	}

	@Override
	public void handle(String target, Request baseRequest,
		HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		if (baseRequest.isHandled())
			return;

		String method = request.getMethod();
		if (!"GET".equals(method) && !"HEAD".equals(method))
			return;

		Resource resource;
		try
		{
			resource = getResource(request);
		}
		catch (IOException ex)
		{
			m_Log.debug("Bad resource path " + target + ": " + ex);
			return;
		}
		if (resource == null || !resource.exists() || resource.isDirectory())
			return;

		super.handle(target, baseRequest, request, response);
	}

	@Override
	public Resource getResource(String path) throws MalformedURLException
	{
		String webjar = WEBJARS.get(path);
		if (webjar != null)
			return Resource.newClassPathResource(webjar);
		return super.getResource(path);
	}

	private static final Map<String, String> WEBJARS = new HashMap<String, String>();
	static
	{
		WEBJARS.put("/tool/script/jquery-1.4.4.min.js", "/META-INF/resources/webjars/jquery/1.5.2/jquery.min.js");
		WEBJARS.put("/tool/script/prototype.js", "/META-INF/resources/webjars/prototype/1.7.3.0/prototype.js");
	}

	private static final Logger m_Log = Logger.getLogger(ResourceHandler.class);
}
