/*
 * Exposes runtime status and two adjustable limits over HTTP, selected by path info. A GET with an
 * empty path returns an XML "config" element whose attributes hold the build, server version,
 * locale, Java and OS details, memory figures, and render and queue limits and counts. A GET on
 * one of five single aspects returns that value as plain text. A POST on render-limit or
 * queue-limit parses "value", passes it to the runtime configurator and echoes back what the
 * configurator then reports. Any other path gets a localized 404.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.report2.runtime.IRuntimeConfigurator;
import com.alvator.util.StringUtil;
import com.alvator.web.ServletUtil;

import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConfigEngine extends HttpServlet
{
	/**
	 * The request parameter that carries the new limit in a POST.
	 */
	public	static final	String		PARAMETER_VALUE = "value";
	public  static final	String		SERVLET_MAPPING = "/config/";
	/**
	 * Each name below is an attribute of the config element. Only render-limit, queue-limit,
	 * render-count, queue-count and server-version can also be requested alone, as a path-info
	 * aspect prefixed with "/".
	 */
	public	static final	String		QUEUE_COUNT = "queue-count";
	public	static final	String		RENDER_COUNT = "render-count";
	public	static final	String		QUEUE_LIMIT = "queue-limit";
	public	static final	String		RENDER_LIMIT = "render-limit";
	public	static final	String		FREE_MEMORY = "free-memory";
	public	static final	String		TOTAL_MEMORY = "total-memory";
	public	static final	String		MAX_MEMORY = "max-memory";
	public	static final	String		PROCESSORS = "processors";
	public	static final	String		JAVA_VM_NAME = "java-vm-name";
	public	static final	String		JAVA_VM_INFO = "java-vm-info";
	public	static final	String		OS_VERSION = "os-version";
	public	static final	String		OS_NAME = "os-name";
	public	static final	String		JAVA_SPECIFICATION_VERSION = "java-specification-version";
	public	static final	String		JAVA_VERSION = "java-version";
	public	static final	String		LOCALE = "locale";
	public	static final	String		BUILD = "build";
	public static final		String		CONFIG = "config";
	public	static final	String		SERVER_VERSION = "server-version";
	
		
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, java.io.IOException 
	{
		IRuntimeConfigurator	config = Elixir.get(IRuntimeConfigurator.class);
		String	aspect = ServletUtil.getPathInfo(request);
		
		// An empty path info selects the full XML snapshot instead of a single value.
		if (StringUtil.isEmpty(aspect))
		{
			IApplication	app = Elixir.get(IApplication.class);
			Element	root = new Element(CONFIG);
			
			root.setAttribute(BUILD,app.getBuild());
			root.setAttribute(SERVER_VERSION, System.getProperty("elixir.server.version"));
			root.setAttribute(LOCALE,Locale.getDefault().toString());
			// Vendor and version are joined by one space, so vendor "V" and version "17.0.2" give
			// "V 17.0.2".
			root.setAttribute(JAVA_VERSION,System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
			root.setAttribute(JAVA_SPECIFICATION_VERSION,System.getProperty("java.specification.version"));
			root.setAttribute(OS_NAME,System.getProperty("os.name"));
			root.setAttribute(OS_VERSION,System.getProperty("os.version"));
			root.setAttribute(JAVA_VM_INFO,System.getProperty("java.vm.info"));
			root.setAttribute(JAVA_VM_NAME,System.getProperty("java.vm.name"));
			root.setAttribute(PROCESSORS,String.valueOf(Runtime.getRuntime().availableProcessors()));
			// The JVM reports these figures in bytes at the moment of the request: max is the
			// limit the heap may grow to, total is what is reserved now, and free is the unused
			// part of total.
			root.setAttribute(MAX_MEMORY,String.valueOf(Runtime.getRuntime().maxMemory()));
			root.setAttribute(TOTAL_MEMORY,String.valueOf(Runtime.getRuntime().totalMemory()));
			root.setAttribute(FREE_MEMORY,String.valueOf(Runtime.getRuntime().freeMemory()));
			// Limits are the configured maximums and counts are the current render and queue load,
			// so for example render-count 3 with render-limit 4 leaves room for one more render.
			root.setAttribute(RENDER_LIMIT,String.valueOf(config.getMaxRenderCount()));
			root.setAttribute(QUEUE_LIMIT,String.valueOf(config.getMaxQueueCount()));
			root.setAttribute(RENDER_COUNT,String.valueOf(config.getCurrentRenderCount()));
			root.setAttribute(QUEUE_COUNT,String.valueOf(config.getCurrentQueueCount()));
			ServletUtil.writeDocument(response,new Document(root));
		}
		else if (("/" + RENDER_LIMIT).equals(aspect))
		{
			// The path info must equal the constant with a leading slash exactly, so
			// "/render-limit" matches but "/render-limit/" or "/render-limit/x" falls through to
			// the 404.
			writeValue(response,config.getMaxRenderCount());
		}
		else if (("/" + QUEUE_LIMIT).equals(aspect))
		{
			writeValue(response,config.getMaxQueueCount());
		}
		else if (("/" + RENDER_COUNT).equals(aspect))
		{
			writeValue(response,config.getCurrentRenderCount());
		}
		else if (("/" + QUEUE_COUNT).equals(aspect))
		{
			writeValue(response,config.getCurrentQueueCount());
		}
		else if(("/" + SERVER_VERSION).equals(aspect))
		{
			// The version is read from the system property on each request, and the content length
			// is set from its character count.
			String	s = System.getProperty("elixir.server.version");
			response.setContentType("text/plain");
			response.setContentLength(s.length());
			java.io.Writer	w = response.getWriter();
			w.append(s);
		}
		else
		{
			// An unknown aspect is echoed back in the localized not-found message.
			ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_NOT_FOUND,
					"Error.FileNotFound", aspect);
		}
	}	// doGet	

	protected void doPost(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, java.io.IOException 
	{
		String	newValue = ServletUtil.getParameter(request,PARAMETER_VALUE);
		
		// The value is checked before the aspect, so a POST to an unknown path with no value gets
		// 400, not 404.
		if (StringUtil.isEmpty(newValue))
		{
			ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
					"Error.MissingRequestParameter", PARAMETER_VALUE);
			return;
		}
		
		IRuntimeConfigurator	config = Elixir.get(IRuntimeConfigurator.class);
		String	aspect = ServletUtil.getPathInfo(request);
		
		if (("/" + RENDER_LIMIT).equals(aspect))
		{
			try
			{
				// parseInt accepts only an optional sign followed by decimal digits: "8" passes,
				// while "8.0" or "eight" throws and is answered with 400.
				int	value = Integer.parseInt(newValue);
				
				config.setMaxRenderCount(value);
				// The reply re-reads the limit from the configurator instead of echoing the input,
				// so the client sees the value the configurator actually kept.
				writeValue(response,config.getMaxRenderCount());
			}
			catch (NumberFormatException ex)
			{
				ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
						"Error.InvalidRequestParameter", PARAMETER_VALUE, ex.getMessage());
			}
		}
		else if (("/" + QUEUE_LIMIT).equals(aspect))
		{
			try
			{
				int	value = Integer.parseInt(newValue);
				
				// This follows the same parse, set and re-read sequence as render-limit, applied
				// to the queue limit.
				config.setMaxQueueCount(value);
				writeValue(response,config.getMaxQueueCount());
			}
			catch (NumberFormatException ex)
			{
				ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
						"Error.InvalidRequestParameter", PARAMETER_VALUE, ex.getMessage());
			}
		}
		else
		{
			// Only the two limits can be written; a POST to render-count, queue-count or
			// server-version ends here with 404.
			ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_NOT_FOUND,
					"Error.FileNotFound", aspect);
		}
	}	// doPost

	/**
	 * Writes an int as a text/plain body whose content length is the length of its decimal form.
	 * For example, -12 becomes "-12" with length 3, which equals the byte count because the sign
	 * and digits are single characters.
	 */
	private static void writeValue(HttpServletResponse response, int value) throws java.io.IOException
	{
		String	s = String.valueOf(value);
		
		response.setContentType("text/plain");
		response.setContentLength(s.length());
		java.io.Writer	w = response.getWriter();
		w.append(s);
	}	// writeValue
	
	private static final long serialVersionUID = -9000833782604766792L;
}
