/*
 * Copies job metadata into HTTP response headers, one per property, named "X-elxjob." plus the
 * property name; one overload walks a JobInfo's entry map and the other an IJobInfo's property
 * names.
 */
package com.alvator.web.servlet;

import com.alvator.job.IJobInfo;
import com.alvator.job.JobInfo;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class JobInfoUtil {

	public static void buildResponseHeaders(HttpServletResponse response, JobInfo info) {
		for (Map.Entry<String, JobInfo.Entry> entry : info.getEntries().entrySet()) {
			String name = entry.getKey();
			JobInfo.Entry value = entry.getValue();
			response.addHeader("X-elxjob." + name, value.getString());
		}
	}

	public static void buildResponseHeaders(HttpServletResponse response, IJobInfo info) {
		String[] propNames = info.getPropertyNames();
		for (String name : propNames) {
			response.addHeader("X-elxjob." + name, info.getString(name));
		}
	}
}
