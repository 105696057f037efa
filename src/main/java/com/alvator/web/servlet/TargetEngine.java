/*
 * Renders a stored report into a named output target in answer to an HTTP POST. The target name
 * comes from the path info and is looked up among the targets the session's subject is authorised
 * for. The XML request body is parsed by the nested Request class into a report path and three
 * parameter maps. The report is loaded from the repository and rendered by a fresh report engine
 * straight into the target's output stream. The resulting job info becomes response headers and an
 * activity-log line.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.ers2.model.ERSModel;
import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.security.Authorization;
import com.alvator.ers2.target.ITargetProviderRegister;
import com.alvator.ers2.target.TargetProvider;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.job.IJobInfo;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.impl.ReportEngineImpl;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class TargetEngine extends HttpServlet {
  private static final long serialVersionUID = 1L;

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // getSession(false) keeps an unauthenticated request from creating a session; without a
    // session there is no subject to authorise against, so 401 is sent at once.
    HttpSession session = request.getSession(false);
    if (session == null) {
      response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
      return;
    }

    Subject subject = (Subject) session.getAttribute("subject");

    // get target name
    String targetName = ServletUtil.getPathInfo(request);
    // Path info "/sales" becomes "sales"; a null path or a bare "/" leaves an empty name, which is
    // answered with the 404 below.
    if (targetName != null && targetName.startsWith("/")) {
      targetName = targetName.substring(1);
    }
    if (StringUtil.isEmpty(targetName)) {
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.MissingTarget");
      return;
    }

    // validate target
    ERSModel model = Elixir.get(ERSModel.class);
    Authorization auth = new Authorization(model);
    // The map holds only targets granted to this subject, so an existing but unauthorised target
    // gets the same 404 as an unknown one.
    Map<String, ERSTarget> targets = auth.getTargets(subject);
    ERSTarget target = targets.get(targetName);
    if (target == null) {
      ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.TargetNotAvailable",
          targetName);
      return;
    }
    // A target that accepts a provider gets one built from the same authorised map, so it can only
    // reach targets this subject may use.
    if (target instanceof ITargetProviderRegister) {
      ((ITargetProviderRegister) target).setTargetProvider(new TargetProvider(targets));
    }

    // read Request
    Document doc = ServletUtil.readDocument(request.getInputStream());
    // A null document means the body could not be read as XML; this is raised as a servlet failure
    // rather than a localized client error.
    if (doc == null) {
      throw new ServletException("Request details not available");
    }
    Request req = new Request(doc);

    // read report
    Repository repository = Elixir.get(Repository.class);
    FileObject file = repository.getFile(req.report);
    if (file == null) {
      throw new ServletException("Report not available: " + req.report);
    }
    RawReport rawReport = ReportLoader.readRML(file, false);

    // Logged before rendering, so the attempt is recorded even when rendering later fails.
    ACTIVITY_LOG.info("render \"" + req.report + "\" to \"" + targetName + "\"");

    // create report engine
    IReportEngine engine = new ReportEngineImpl();

    // create output and render
    try {
      // The mime-type target parameter selects the render format and is required; the whole
      // target-parameter map, mime-type included, is also handed to the target to open its stream.
      String mimeType = req.targetParameters.get("mime-type");
      if (StringUtil.isEmpty(mimeType)) {
        throw new ServletException("mime-type missing from target parameters");
      }
      OutputStream out = target.getOutputStream(req.targetParameters);
      IJobInfo info;
      // The inner finally closes the target stream whether rendering succeeds or throws, before
      // the outer catch wraps any failure.
      try {
        info = engine.renderReport(rawReport, mimeType, out, req.reportParameters);
      } finally {
        out.close();
      }

      // Headers and the 200 status are set only after rendering completes; any exception in this
      // block, including the missing mime-type error, is rewrapped as a rendering exception.
      JobInfoUtil.buildResponseHeaders(response, info);
      response.setStatus(HttpServletResponse.SC_OK);

      if (ACTIVITY_LOG.isInfoEnabled()) {
        ACTIVITY_LOG.info(ReportEngine.infoToString(req.report, info));
      }
    } catch (Exception ex) {
      throw new ServletException("Rendering exception: " + ex, ex);
    }
  }

  /**
   * Parses the request document: the root's report attribute names the repository file, and the
   * report-parameters, render-details and target-parameters children each hold param elements that
   * become name-to-text maps.
   */
  private static class Request {
    public final String report;

    public Request(Document doc) {
      Element root = doc.getRootElement();
      report = root.getAttributeValue("report");
      // The three maps are created by their field initialisers, which run before this constructor
      // body even though they are declared below it, so buildMap never receives null.
      buildMap(reportParameters, root.getChild("report-parameters"));
      buildMap(renderDetails, root.getChild("render-details"));
      buildMap(targetParameters, root.getChild("target-parameters"));
    }

    public final Map<String, String> reportParameters = new HashMap<String, String>();
    public final Map<String, String> renderDetails = new HashMap<String, String>();
    public final Map<String, String> targetParameters = new HashMap<String, String>();

    /**
     * A missing section leaves its map empty, a param with an empty or absent name is skipped, and
     * a repeated name keeps the last value; for example two params named a with texts 1 and 2
     * leave a=2.
     */
    private void buildMap(Map<String, String> map, Element e) {
      if (e != null) {
        for (Element param : e.getChildren("param")) {
          String name = param.getAttributeValue("name");
          String value = param.getText();
          if (StringUtil.notEmpty(name)) {
            map.put(name, value);
          }
        }
      }
    }
  }

  private static final Logger ACTIVITY_LOG = Logger.getLogger("log.Activity");
}
