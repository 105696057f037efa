package com.alvator.job;

import javax.servlet.http.HttpServletResponse;

/**
 * Utility class for the JobInfo object.
 *
 */
public class JobInfoUtil {

	/**
	 * Add the properties from the JobInfo object to the response headers.
	 * 
	 * @param response  HTTP response
	 * @param info      JobInfo object to add to the headers
	 */
	public static void buildResponseHeaders(HttpServletResponse response, IJobInfo info) {
		// Each property becomes one header, e.g. "page-count" gives "X-elxjob.page-count" with
		// decimal text.
		String[] propNames = info.getPropertyNames();
		for (String name: propNames) {
			response.addHeader("X-elxjob." + name, info.getString(name));
		}
	}

}
