/*
 * Runs a job stored in the repository, named by the request path, and passes the request
 * properties to it. The job's streamed log is returned as plain UTF-8 text. The log is collected
 * in memory first and copied to the response only after the job finishes. That way a TaskException
 * can still be answered with a localized 400 error instead of a partial log.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Job;
import com.alvator.chore.sax.JobLoader;
import com.alvator.ers2.job.RootJobContext;
import com.alvator.ers2.job.RunJob;
import com.alvator.ers2.job.TaskException;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class JobEngine extends HttpServlet {
  private static final long serialVersionUID = 1L;

  public void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    String jobName = ServletUtil.getPathInfo(request);
    Repository r = Elixir.get(Repository.class);
    FileObject fo = r.getFile(jobName);
    if (fo == null) {
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_NOT_FOUND,
        "Error.FileNotFound",
        jobName
      );
      return;
    }

    ACTIVITY_LOG.info("run job \"" + jobName + "\"");

    Map<String, String> properties = ServletUtil.getProperties(request);

    response.setContentType("text/plain");
    response.setCharacterEncoding("UTF-8");

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    Writer writer = new BufferedWriter(new OutputStreamWriter(bos, "UTF-8"));

    Job job = null;
    // The loader cache for this file is cleared before reading, so each run reads the job
    // definition again.
    JobLoader.clearCache(fo);
    job = JobLoader.readJob(fo);
    RootJobContext rcxt = new RootJobContext(job);
    // Log output goes to the buffered writer over the in-memory stream. The RunJob instance is not
    // kept, and a TaskException from its construction becomes a 400 error.
    rcxt.addStreamedLogger(writer);
    try {
      new RunJob(rcxt, properties);
    }
    catch (TaskException e) {
      ServletUtil.sendLocalizedError(
        request, response,
        HttpServletResponse.SC_BAD_REQUEST,
        "Error.JobTriggerError",
        jobName
      );
      ACTIVITY_LOG.error("Job Error: " + jobName, e);
      return;
    }
    // Closing the writer flushes the buffered text into bos before its bytes are copied.
    writer.close();

    OutputStream os = null;
    try {
      os = response.getOutputStream();
      FileUtil.copyStream(new ByteArrayInputStream(bos.toByteArray()), os);
    }
    catch (Exception ex) {
      // A failure while copying the log to the client is only logged, and the output stream is
      // still closed in the finally block.
      ACTIVITY_LOG.warn("Unable to write ", ex);
    }
    finally {
      FileUtil.close(os);
    }
  }

  private static final Logger ACTIVITY_LOG = Logger.getLogger("log.Activity");
}
