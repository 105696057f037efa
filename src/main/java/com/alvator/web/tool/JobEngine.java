/*
 * Servlet that shows a parameter form for a repository job file and then runs the job, streaming
 * its log back as plain text. doGet always answers with the form; doPost shows the form only when
 * no mode is given and the enabled job parameters yield arguments, and otherwise runs the job with
 * the request properties. sendParamsForm rereads the job file, collects those arguments and
 * reports whether it wrote the form, so callers know whether the response is already used.
 */
package com.alvator.web.tool;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.sax.JobLoader;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.ParameterUtil;
import com.alvator.ers2.job.RootJobContext;
import com.alvator.ers2.job.RunJob;
import com.alvator.ers2.job.TaskException;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.util.BooleanUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;
import com.alvator.web.WebConstants;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Run report server task.
 */
public class JobEngine extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(
            HttpServletRequest request,
            HttpServletResponse response
    ) throws ServletException, IOException {

        request.setCharacterEncoding("UTF-8");

        // An absent or empty job name gets a 404 for the missing parameter, with no repository
        // lookup.
        String jobName = ServletUtil.getParameter(request, "job");
        if (StringUtil.notEmpty(jobName)) {
            Repository r = Elixir.get(Repository.class);
            FileObject fo = r.getFile(jobName);
            if (fo == null) {
                ServletUtil.sendLocalizedError(request,
                        response,
                        HttpServletResponse.SC_NOT_FOUND,
                        "Error.JobNotFound",
                        jobName
                );
                return;
            }
            // forceForm true shows the form even for a job with no arguments, so a GET never runs
            // a job.
            sendParamsForm(request, response, fo, true);
        }
        else {
            ServletUtil.sendLocalizedError(request,
                    response,
                    HttpServletResponse.SC_NOT_FOUND,
                    "Error.MissingRequestParameter", "job");
        }
    }

    @Override
    public void doPost(
            HttpServletRequest request,
            HttpServletResponse response
    ) throws ServletException, IOException {

        request.setCharacterEncoding("UTF-8");

        // Unlike doGet there is no emptiness check; the name goes to the repository as given and a
        // miss gives the not-found error.
        String jobName = ServletUtil.getParameter(request, "job");

        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile(jobName);
        if (fo == null) {
            ServletUtil.sendLocalizedError(request,
                    response,
                    HttpServletResponse.SC_NOT_FOUND,
                    "Error.JobNotFound",
                    jobName
            );
            return;
        }
        // The cache entry for this file is cleared before reading, so the job is read from the
        // file as it is now.
        JobLoader.clearCache(fo);
        Job job = JobLoader.readJob(fo);

        String mode = ServletUtil.getParameter(request, "mode");
        if (StringUtil.isEmpty(mode)) {
            // true means the form was written and the response is complete; false falls through to
            // running the job.
            if (this.sendParamsForm(request, response, fo, false)) {
                return;
            }
        }
        ACTIVITY_LOG.info("run job \"" + jobName + "\"");

        Map<String, String> properties = ServletUtil.getProperties(request);

        // Content type and encoding are set before getWriter, so the writer encodes as UTF-8.
        response.setContentType("text/plain");
        response.setCharacterEncoding("UTF-8");
        PrintWriter writer = response.getWriter();
        RootJobContext rcxt = new RootJobContext(job);
        // The streamed logger sends the job's log output into the response writer while the job
        // runs.
        rcxt.addStreamedLogger(writer);
        try {
            // The constructor is the only call made; a TaskException from it is recorded only in
            // the activity log with the file path, not in the response, and other exceptions
            // propagate.
            new RunJob(rcxt, properties);
        }
        catch (TaskException e) {
            ACTIVITY_LOG.error("Task error " + fo.getPath(), e);
        }
        writer.flush();
    }

    private boolean sendParamsForm(
            HttpServletRequest request,
            HttpServletResponse response,
            FileObject fo,
            boolean forceForm
    ) throws ServletException, IOException {

        JobLoader.clearCache(fo);
        Job job = JobLoader.readJob(fo);

        // The form title and job data element use the repository path of fo, not the raw request
        // value.
        String jobName = fo.getPath();

        ArgumentMap argMap = new ArgumentMap();
        Iterator<Parameter> it = job.getParameterIterator();
        while (it.hasNext()) {
            Parameter p = it.next();
            // Each enabled parameter's value is passed to extractParameters, which fills argMap;
            // disabled parameters add nothing.
            if (BooleanUtil.value(p.isEnabled())) {
                argMap.extractParameters(p.getValue());
            }
        }
        List<com.alvator.data2.Parameter> params = argMap.getParameters();
        // Example: a job whose enabled parameters yield no arguments makes this return false for
        // doPost, yet doGet still gets a form because it forces one.
        if (forceForm || ParameterUtil.getParamCount(params) > 0) {
            // No data source lookup is given for job arguments.
            Element root = ServletUtil.buildParameters(params, null);
            root.setAttribute("title", "Run " + jobName);
            root.setAttribute("method", "post");
            root.setAttribute("url", "job");
            root.addContent(newDataElement("job", jobName));
            // The mode data element marks the submission, so doPost skips the form on the next
            // request.
            root.addContent(newDataElement("mode", "parameters"));

            Document doc = new Document(root);
            ServletUtil.setStylesheet(doc, "/style/parameters.xsl");
            ServletUtil.writeDocument(response, doc);
            return true;
        }
        return false;
    }

    private static Element newDataElement(
            String name,
            String value
    ) {

        Element data = new Element("data", WebConstants.NS_PML);
        data.setAttribute("name", name);
        data.setAttribute("value", value);
        return data;
    }

    private static final Logger ACTIVITY_LOG = Logger.getLogger("log.Activity");
}
