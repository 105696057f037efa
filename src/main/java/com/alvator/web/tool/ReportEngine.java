/*
 * Serves repository reports over HTTP. doGet checks the licence flag, looks the requested file up
 * in the Repository and dispatches on its extension to RML or DOCX handling. When no mode
 * parameter is given, both paths first redirect to a prebuilt ".html" sibling if one exists;
 * otherwise they return an XML parameter form styled by parameters.xsl that also lists the
 * session's print targets. Otherwise RML reports go through the static renderReport, which renders
 * into memory and then either unpacks an HTML zip into a per-session cache and redirects to it,
 * streams the bytes with download headers, or sends them to a print target and answers with a
 * summary page. DOCX templates are filled by Processor and returned as-is, or converted by
 * DocXProcessor when a format is requested.
 */
package com.alvator.web.tool;

import com.alvator.arch.Elixir;
import com.alvator.arch.TerminateException;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.data2.ArgumentMap;
import com.alvator.document.processor.DocXProcessor;
import com.alvator.document.processor.ProcessorConfig;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.i18n.I18NUtil;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.job.IJobInfo;
import com.alvator.opc.docprocessor.DocRenderContext;
import com.alvator.opc.docprocessor.LocalResourceLoader;
import com.alvator.opc.docprocessor.Processor;
import com.alvator.opc.docprocessor.ResourceLoader;
import com.alvator.report2.ReportDSL;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.impl.ReportEngineImpl;
import com.alvator.util.BooleanUtil;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.v2.MIMETypes;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.ServletUtil;
import com.alvator.web.WebConstants;
import com.alvator.web.target.ITarget;
import com.alvator.web.target.ITargetDefinitions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import scala.Option;

@SuppressWarnings("serial")
public class ReportEngine extends HttpServlet
{
    /**
     * Entry point for all report requests; only files ending in "rml" or "docx" reach a renderer,
     * and other extensions write nothing after the lookup.
     */
    public void doGet(HttpServletRequest  request,
                      HttpServletResponse response)
        throws ServletException, IOException
    {
        // LICENSED is read once when the class loads, so a licence change is not seen until the
        // class is reloaded.
        if (!LICENSED) {
            ServletUtil.sendLocalizedError(request, response, 403, "Error.NotLicensed", "Report");
            return;
        }

        // The encoding must be set before any parameter is read, or the servlet container decodes
        // the parameters with its default charset.
        request.setCharacterEncoding("UTF-8");

        String report = ServletUtil.getParameter(request, "report");

        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile(report);

        if (fo == null) {
            ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", report);
            return;
        }

        if ("rml".equals(FileUtil.getExtension(report))) {
            renderRML(request, response, report, fo);
        } else if ("docx".equals(FileUtil.getExtension(report))) {
            renderDOCX(request, response, report, fo);
        }
    }

    /**
     * Shows the parameter form or renders an RML report, depending on whether the "mode" parameter
     * is empty.
     */
    private void renderRML(HttpServletRequest  request,
                           HttpServletResponse response
                           ,String report
                           ,FileObject fo
                           ) throws IOException, ServletException
    {
        // Creating the session here ensures newTargets has a session to look up print targets for.
        HttpSession session = request.getSession(true);
        Repository r = Elixir.get(Repository.class);
        RawReport rawReport = ReportLoader.readRML(fo);

        String mode = ServletUtil.getParameter(request, "mode");
        if (StringUtil.isEmpty(mode)) {
            // A precomputed page next to the report wins over the form; for example
            // "/sales/q1.rml" looks for "/sales/q1.rml.html" and redirects under "/repository".
            String htmlName = fo.getPath() + ".html";
            FileObject html = r.getFile(htmlName);
            if (html != null) {
                HTMLUtil.redirect(response, "/repository" + html.getPath());
                return;
            }

            ArgumentMap argMap = new ArgumentMap();
            List<Parameter> listParms = rawReport.getParameterList();
            for (Parameter p : listParms) {
                // Only enabled report parameters contribute; their values are scanned by
                // extractParameters to collect the parameters the form must ask for.
                if (BooleanUtil.value(p.isEnabled())) {
                    argMap.extractParameters(p.getValue());
                }
            }

            List<com.alvator.data2.Parameter> params = argMap.getParameters();

            ReportDSL dsl = new ReportDSL(rawReport);
            Element root = ServletUtil.buildParameters(params, dsl);

            // The form posts back with mode "parameters", so the next request skips this branch
            // and renders.
            root.addContent(newDataElement("report", report));
            root.addContent(newDataElement("mode",   "parameters"));
            root.addContent(newTargets(session));
            root.setAttribute("title", fo.getName());
            root.setAttribute("url",   "report");
            root.setAttribute("type",  "report");

            Document doc = new Document(root);
            ServletUtil.setStylesheet(doc, "/style/parameters.xsl");
            ServletUtil.writeDocument(response, doc);
            return;
        }

        // renderReport may add render details to the report it is given, so the changes land on
        // this copy rather than on the object readRML returned.
        rawReport = ReportLoader.deepCopy(rawReport);
        renderReport(getServletContext(), request, response, report, rawReport);
    }

    /**
     * Same two-step flow as renderRML, for DOCX templates; the optional "format" parameter selects
     * conversion and "signer" is passed on to choose a digital signature.
     */
    private void renderDOCX(HttpServletRequest  request,
                            HttpServletResponse response,
                            String report,
                            FileObject fo
                           ) throws IOException, ServletException
    {
        HttpSession session = request.getSession(true);
        Repository r = Elixir.get(Repository.class);

        DocRenderContext cxt = new DocRenderContext();
        ResourceLoader loader = new LocalResourceLoader();
        String mode = ServletUtil.getParameter(request, "mode");
        String outputformat = ServletUtil.getParameter(request, "format");   // "pdf", "xps", "docx_pdf_zip" or "docx"
        String signer = ServletUtil.getParameter(request, "signer");

        // The Processor is built before the mode check because both the parameter scan and the
        // final render use it.
        Processor p = new Processor(fo, cxt, loader);
        if (StringUtil.isEmpty(mode)) {
            String htmlName = fo.getPath() + ".html";
            FileObject html = r.getFile(htmlName);
            if (html != null) {
                HTMLUtil.redirect(response, "/repository" + html.getPath());
                return;
            }

            // Each template parameter value is scanned for parameter references; unlike the RML
            // path there is no enabled flag to filter on.
            ArgumentMap argMap = new ArgumentMap();
            Map<String, String> listParms = p.getParameters();
            for (Entry<String, String> entry : listParms.entrySet()) {
                argMap.extractParameters(entry.getValue());
            }

            List<com.alvator.data2.Parameter> params = argMap.getParameters();
            if (params.size() > 0) { //show the ask parameter only if there is any
                // When the scan finds nothing, the form is skipped and control falls through to
                // rendering even with an empty mode.
                DocxDSL dsl = new DocxDSL(p);
                Element root = ServletUtil.buildParameters(params, dsl);

                root.addContent(newDataElement("report", report));

                // The requested format is carried through the form so the rendering request still
                // converts.
                if (!StringUtil.isEmpty(outputformat)) {
                    root.addContent(newDataElement("format", outputformat));
                }

                root.addContent(newDataElement("mode",   "parameters"));
                root.addContent(newTargets(session));
                root.setAttribute("title", fo.getName());
                root.setAttribute("url",   "report");
                root.setAttribute("type",  "docx");

                Document doc = new Document(root);
                ServletUtil.setStylesheet(doc, "/style/parameters.xsl");
                ServletUtil.writeDocument(response, doc);
                return;
            }
        }

        try {
            // Request parameters become the properties that fill the template and supply
            // elx.disposition and elx.filename.
            Map<String, String> properties = ServletUtil.getProperties(request);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // The third argument is true whenever a format was requested, so the rendered DOCX in
            // memory is the input to conversion.
            p.render(properties, baos, !StringUtil.isEmpty(outputformat));
            if (!StringUtil.isEmpty(outputformat)) {
                // The DocX processor licence is checked only on the conversion path; any exception
                // here is wrapped into a ServletException below.
                if (!ProcessorConfig.isDocXProcessorLicensed()) {
                    m_Log.error("Unable to process DocX as it is not licensed");
                    throw new Exception("Unable to process DocX as it is not licensed");
                }
                outputDocxProcess(report, baos.toByteArray(), response, properties, outputformat, signer);

            } else {
                response.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                // Disposition defaults to "inline" so browsers display the document instead of
                // forcing a download.
                String disposition = properties.get("elx.disposition");
                if (StringUtil.isEmpty(disposition)) {
                    disposition = "inline";
                }

                String filename = properties.get("elx.filename");
                if (StringUtil.isEmpty(filename)) {
                    // The name after the last slash is used; "/a/b/q1.docx" gives "q1.docx", and a
                    // name without a slash is kept whole because lastIndexOf returns -1.
                    String reportName = report.substring(report.lastIndexOf('/') + 1);
                    filename = URLUtil.encodePath(FileUtil.setExtension(reportName, "docx"));
                }

                // Any "%20", from the encoded default name or a supplied elx.filename, becomes an
                // underscore, so "Q1%20Sales.docx" is sent as "Q1_Sales.docx".
                filename = filename.replaceAll("%20", "_");
                response.addHeader("Content-Disposition", disposition + "; fileName=" + filename);
                // The whole document is buffered first, so the exact length can be sent before the
                // body.
                response.setContentLength(baos.size());
                OutputStream os = response.getOutputStream();
                FileUtil.copyStream(new ByteArrayInputStream(baos.toByteArray()), os);
                os.flush();
                os.close();
            }
        } catch (Exception ex) {
            throw new ServletException("Rendering exception: " + ex, ex);
        }
    }

    /**
     * Converts rendered DOCX bytes to the MIME type chosen by outformat and streams the result
     * with content headers; requires a ProcessorConfig registered with Elixir.
     */
    private void outputDocxProcess(String report, byte[] documentBytes, HttpServletResponse response,
                                   Map<String, String> properties, String outformat, String signer) throws Exception {
        ProcessorConfig ac = Elixir.get(ProcessorConfig.class);

        if (ac == null) {
            String msg = "DocX config is missing";
            m_Log.error(msg);
            throw new Exception(msg);
        }

        DocXProcessor processor = new DocXProcessor(ac);
        String outputMime = "";
        String ext = "";
        // Exactly four format names map to MIME types; any other value leaves outputMime as the
        // empty string.
        if (outformat.equals("pdf")) {
            outputMime = MIMETypes.PDF();
        } else if (outformat.equals("xps")) {
            outputMime = MIMETypes.XPS();
        } else if (outformat.equals("docx_pdf_zip")) {
            outputMime = MIMETypes.DOCX_PDF_ZIP();
        } else if (outformat.equals("docx")) {
            outputMime = MIMETypes.DOCX();
        }
        // The file extension is derived from the chosen MIME type, so the default filename matches
        // the converted output.
        ext = MIMETypes.getExtension(outputMime).get();

        response.setContentType(outputMime);
        String disposition = properties.get("elx.disposition");
        if (StringUtil.isEmpty(disposition)) {
            disposition = "inline";
        }

        String filename = properties.get("elx.filename");
        // The bare report name is computed outside the filename check because the processor also
        // receives it below.
        String reportName = report.substring(report.lastIndexOf('/') + 1);
        if (StringUtil.isEmpty(filename)) {
            filename = URLUtil.encodePath(FileUtil.setExtension(reportName, ext));
        }

        filename = filename.replaceAll("%20", "_");
        response.addHeader("Content-Disposition", disposition + "; fileName=" + filename);

        ByteArrayOutputStream convertedByteOut = new ByteArrayOutputStream();
        // The signer parameter is resolved through the config into an optional signature name that
        // process applies during conversion.
        Option<String> digSignName = ac.getDigitalSignatureName(signer, true);
        processor.process(new ByteArrayInputStream(documentBytes), convertedByteOut, outputMime, scala.Option.apply(reportName), digSignName);
        // Conversion writes to memory first so the response length is known before any body bytes
        // are sent.
        response.setContentLength(convertedByteOut.size());
        OutputStream os = response.getOutputStream();
        FileUtil.copyStream(new ByteArrayInputStream(convertedByteOut.toByteArray()), os);
        os.flush();
        os.close();
    }

    /**
     * Renders an RML report for a request; static and public so it can be called with a servlet
     * context from outside this servlet.
     */
    public static void renderReport(ServletContext        cxt,
                                    HttpServletRequest    request,
                                    HttpServletResponse   response,
                                    String                report,
                                    RawReport             rawReport)
        throws IOException, ServletException
    {
        // The standard servlet temp directory attribute gives the base for the per-session HTML
        // cache.
        File    tempDir      = (File)cxt.getAttribute("javax.servlet.context.tempdir");
        long    timeReceived = System.currentTimeMillis();
        HttpSession session      = request.getSession();
        String  sessionId    = session.getId();
        String  reportName   = report.substring(report.lastIndexOf('/') + 1);
        ACTIVITY_LOG.info("render \"" + report + "\"");

        Map<String, String> properties = ServletUtil.getProperties(request);
        // Without a requested mime-type the report renders as a zipped HTML page set.
        String mimeType = properties.get("mime-type");
        if (StringUtil.isEmpty(mimeType)) {
            mimeType = "application/x-html-zip";
        }   //  if (StringUtil.isEmpty(mimeType))

        IJobInfo info = null;
        byte[]   bytes = null;
        long     timeEnded = 0;

        String renderAction = request.getParameter("render");
        try {
            // Either the Actions.PRINT constant or the literal "Print" selects the print-target
            // branch; any other value, including null, renders back to the browser.
            if ((!Actions.PRINT.equals(renderAction)) && (!"Print".equals(renderAction))) {
                // The resolved default is written back so the engine sees the same mime-type that
                // selects the branches below.
                properties.put("mime-type", mimeType);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                OutputStream          os   = baos;
                boolean               gzip = false;
                if ("application/x-html-zip".equals(mimeType)) {
                    // HTML zip output gets render details with EmbeddedPageLinks set to "Yes",
                    // creating the details if the report has none.
                    RenderDetails rd = rawReport.getRenderDetails("application/x-html-zip");
                    if (rd == null) {
                        rd = new RenderDetails("application/x-html-zip");
                        rawReport.addRenderDetails(rd);
                    }
                    rd.setParameterValue("EmbeddedPageLinks", "Yes");
                } else {
                    // Gzip is used only for non-HTML-zip output and only when the client lists it,
                    // e.g. "gzip, deflate" contains "gzip".
                    String accept = request.getHeader("Accept-Encoding");
                    gzip = accept != null && accept.indexOf("gzip") >= 0;
                    if (gzip) {
                        os = new GZIPOutputStream(os);
                    }
                }   //  if ("application/x-html-zip".equals(mimeType)) ... else

                IReportEngine re = new ReportEngineImpl();
                info = re.renderReport(rawReport, mimeType, os, properties);

                // finish writes the gzip trailer into baos; without it the byte array below would
                // hold an incomplete stream.
                if (os instanceof GZIPOutputStream) {
                    ((GZIPOutputStream)os).finish();
                }
                os.flush();
                bytes = baos.toByteArray();

                timeEnded = System.currentTimeMillis();

                logActivity(report, info);

                if ("application/x-html-zip".equals(mimeType)) {
                    // Each session and report gets its own cache directory:
                    // tempDir/store/<sessionId>/<reportName>.
                    File dir = new File(tempDir,
                                        "store" +
                                        File.separator +
                                        sessionId +
                                        File.separator +
                                        reportName);

                    ServletUtil.unzipToCache(dir, bytes);

                    // A first page means the unzip produced viewable output; the redirect URL
                    // points at the same cache location with the report name path-encoded.
                    File page1 = new File(dir, "page1.html");
                    if (page1.exists()) {
                        String encView = URLUtil.encodePath(reportName);

                        String cacheDir = "/tool/store/" +
                            sessionId +
                            "/" +
                            encView +
                            "/page1.html";

                        HTMLUtil.redirect(response, cacheDir);
                    } else {
                        // With no first page a blank, non-cacheable HTML page is returned so the
                        // browser frame shows nothing stale.
                        response.setContentType("text/html");
                        response.setHeader("Cache-Control", "no-cache");
                        response.setHeader("Pragma",        "no-cache");
                        response.setDateHeader("Expires",   0);

                        PrintWriter pw = response.getWriter();
                        pw.println("<html><head><title>blank</title></head>");
                        pw.println("<body></body></html>");
                    }
                } else { // if ("application/x-html-zip".equals(mimeType))
                    // The extension is taken before the text/x-lpt rewrite, so the default
                    // filename keeps the extension of the rendered type.
                    String ext = com.alvator.arch.mime.MIMETypes.getExtension(mimeType);
                    if ("text/x-lpt".equals(mimeType)) {
                        mimeType = "text/plain";
                    }   //  if ("text/x-lpt".equals(mimeType))
                    response.setContentType(mimeType);

                    String disposition = properties.get("elx.disposition");
                    if (StringUtil.isEmpty(disposition)) {
                        disposition = "inline";
                    }   //  if (StringUtil.isEmpty(disposition))

                    String filename = properties.get("elx.filename");
                    if (StringUtil.isEmpty(filename)) {
                        filename = URLUtil.encodePath(FileUtil.setExtension(reportName, ext));
                    }   //  if (StringUtil.isEmpty(filename))

                    // Unlike the DOCX paths, "%20" is not replaced here, so an encoded default
                    // name keeps it.
                    response.addHeader("Content-Disposition", disposition + "; fileName=" + filename);
                    if (gzip) {
                        response.addHeader("Content-Encoding", "gzip");
                    }   //  if (gzip)
                    // When gzip is on, the length is that of the compressed bytes, matching what
                    // is written.
                    response.setContentLength(bytes.length);

                    response.getOutputStream().write(bytes);
                }   //  if ("application/x-html-zip".equals(mimeType)) ... else
            } else { // if ((!Actions.PRINT.equals(renderAction)) && (!"Print".equals(renderAction)))
                String           targetName = request.getParameter("target");
                ITargetDefinitions tds  = Elixir.get(ITargetDefinitions.class);
                // Targets are looked up per session, matching the list newTargets offered on the
                // parameter form.
                ITarget            target = tds.getTarget(session, targetName);
                IReportEngine re = new ReportEngineImpl();

                if (target == null) {
                    ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.TargetNotAvailable", targetName);
                    return;
                }   //  if (target == null)

                // The target may narrow the requested type; storing the result lets the engine and
                // the target agree on the format.
                mimeType = target.constrainMimeType(mimeType);
                properties.put("mime-type", mimeType);

                // A Media value from the report's print render details is passed on as elx.media.
                RenderDetails rd = rawReport.getRenderDetails("application/x-print");
                if (rd != null) {
                    String media = rd.getParameterValue("Media");
                    if (StringUtil.notEmpty(media)) {
                        properties.put("elx.media", media);
                    }
                }

                OutputStream os = target.getOutputStream(properties);
                // The target stream is closed in finally so it is released even when rendering
                // throws.
                try {
                    info = re.renderReport(rawReport, mimeType, os, properties);
                } finally {
                    os.close();
                }   //  try ... finally

                timeEnded = System.currentTimeMillis();

                logActivity(report, info);

                response.setContentType("text/html");
                response.setCharacterEncoding("UTF-8");

                PrintWriter pw = response.getWriter();
                pw.println("<html><body>");

                // Integer division gives whole seconds; for example 2500 ms is reported as 2.
                long elapsed = (timeEnded - timeReceived) / 1000;

                // Report and target names are escaped because they are written into the HTML
                // summary page.
                String line1 = I18NUtil.getString(I18N.SERVER, "PrintTarget.Line1", new Object[] {escapeHtml(report), escapeHtml(targetName)});
                String line2 = I18NUtil.getString(I18N.SERVER, "PrintTarget.Line2", new Object[] {Long.valueOf(elapsed)});

                pw.println(line1 + "<br/>");
                pw.println(line2);
                pw.println("</body></html>");
            } // if ((!Actions.PRINT.equals(renderAction)) && (!"Print".equals(renderAction))) ... else
        } catch (TerminateException ex) {
            // Terminated renders are logged and answered with status 550 and the terminate
            // message, not treated as a servlet failure.
            if (ACTIVITY_LOG.isInfoEnabled()) {
                ACTIVITY_LOG.info("Terminate triggered while rendering " + report + ": " + ex.getMessage());
            }
            response.setContentType("text/plain");
            ServletUtil.sendLocalizedError(request, response, 550, "Error.ReportRenderingTerminated", ex.getMessage());
        } catch (Exception ex) {
            // All other failures, including target and I/O errors, are wrapped so the container
            // handles them.
            throw new ServletException("Rendering exception: " + ex,
                                       ex);
        }
    }

    /**
     * Builds a "targets" element with one "print" child per print target of the session, each
     * holding its properties as named "property" elements; both parameter forms embed it.
     */
    public static Element newTargets(HttpSession session) {
        ITargetDefinitions tds = Elixir.get(ITargetDefinitions.class);
        Map<String, ITarget> targets = tds.getPrintTargets(session);
        Element root = new Element("targets", WebConstants.NS_PML);

        for (Entry<String, ITarget> entry : targets.entrySet()) {
            String  targetName = entry.getKey();
            ITarget target     = entry.getValue();
            Element t = new Element("print", WebConstants.NS_PML);
            t.setAttribute("name", targetName);

            Map<String, String> props = target.getProperties();
            for (Entry<String, String> prop : props.entrySet()) {
                Element p = new Element("property", WebConstants.NS_PML);
                p.setAttribute("name", prop.getKey());
                p.setText(prop.getValue());
                t.addContent(p);
            }

            root.addContent(t);
        }   //  for (Entry<String, ITarget> entry : targets.entrySet())
        return root;
    }

    /**
     * Replaces the five HTML-special characters with entities, e.g. "a<b & 'c'" becomes "a&lt;b
     * &amp; &#39;c&#39;"; null returns null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '&':  sb.append("&amp;");  break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a "data" element in the PML namespace whose name and value attributes pass form state
     * to the stylesheet.
     */
    private static Element newDataElement(String name, String value) {
        Element data = new Element("data", WebConstants.NS_PML);
        data.setAttribute("name",  name);
        data.setAttribute("value", value);
        return data;
    }

    /**
     * Formatting is delegated to the static infoToString of the servlet-package ReportEngine, and
     * the string is built only when info logging is on.
     */
    private static void logActivity(String  report,
                                    IJobInfo info) {
        if (ACTIVITY_LOG.isInfoEnabled()) {
            ACTIVITY_LOG.info(com.alvator.web.servlet.ReportEngine.infoToString(report, info));
        }   //  if (ACTIVITY_LOG.isInfoEnabled())
    }

    /**
     * General error log for this class; activity records go to the separate "log.Activity" logger
     * below.
     */
    private static Logger m_Log = Logger.getLogger(ReportEngine.class);
    private static final boolean LICENSED = LicenceUtil.isLicensedDefaultYes("Report");
    private static final Logger ACTIVITY_LOG = Logger.getLogger("log.Activity");
}
