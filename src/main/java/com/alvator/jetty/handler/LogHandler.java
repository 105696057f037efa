/*
 * Logs the target of every request at info level and, when debug logging is on, each request
 * parameter with its first value, in name order. It writes nothing to the response and never calls
 * setHandled on the base request.
 */
package com.alvator.jetty.handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

public class LogHandler extends AbstractHandler
{
	public void handle (String target, Request baseRequest, 
		HttpServletRequest request, HttpServletResponse response
		) throws IOException,ServletException
	{
		m_Log.info(target);

		if (m_Log.isDebugEnabled())
		{
			Map<String,String[]> map = request.getParameterMap();
			List<String> keys = new ArrayList<String>();

			keys.addAll(map.keySet());
			// Sorting gives the parameters a stable alphabetical order in the log.
			Collections.sort(keys);

			for (Object key : keys)
			{
				m_Log.debug(String.format(" - %s=%s",
					key, map.get(key)[0]));
			}
		}
	}

	private Logger m_Log = Logger.getLogger("log.Jetty");
}
