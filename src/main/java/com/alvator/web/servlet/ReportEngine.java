/*
 * Renders repository reports into HTTP responses for GET and POST. Both verbs check the licence
 * flag, look the path up in the Repository, and dispatch on extension: "rml" goes to
 * ReportEngineImpl, "docx" to the shared renderDocx, anything else gets a 404. GET takes report
 * parameters from the request, while POST reads an XML body with parameters, render details and
 * data source aliases. Each path buffers the whole output in memory, sets type, length and
 * disposition headers, gzips RML output when the client accepts it, writes the body, then logs a
 * summary line to the "log.Activity" logger.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.mime.MIMETypes;
import com.alvator.data2.DataException;
import com.alvator.document.processor.DocXProcessor;
import com.alvator.document.processor.ProcessorConfig;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.job.IJobInfo;
import com.alvator.job.JobInfo;
import com.alvator.opc.docprocessor.DocRenderContext;
import com.alvator.opc.docprocessor.LocalResourceLoader;
import com.alvator.opc.docprocessor.Processor;
import com.alvator.opc.docprocessor.ResourceLoader;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.impl.JobInfoImpl;
import com.alvator.report2.runtime.impl.ReportEngineImpl;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.MIMETypes$;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import scala.Option;

public class ReportEngine extends HttpServlet {
	public static final Logger m_Log = Logger.getLogger(ReportEngine.class);
	/**
	 * Evaluated once at class load, so a licence change takes effect only after the class is
	 * reloaded.
	 */
	private static final boolean LICENSED = LicenceUtil.isLicensedDefaultYes("Report");
	private static final long serialVersionUID = 1L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (!LICENSED) {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_FORBIDDEN, "Error.NotLicensed", "Report");
			return;
		}
		String report = ServletUtil.getPathInfo(request);
		Repository r = Elixir.get(Repository.class);
		FileObject fo = r.getFile(report);
		if (fo == null) {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", report);
			return;
		}
		// A file that exists but has another extension is reported as not found rather than
		// unsupported.
		if ("rml".equals(FileUtil.getExtension(report))) {
			renderRML(request, response, report, fo);
		} else if ("docx".equals(FileUtil.getExtension(report))) {
			renderDOCX(request, response, report, fo);
		} else {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", report);
		}
	}

	private void renderRML(HttpServletRequest request, HttpServletResponse response, String report, FileObject fo) throws IOException, ServletException {
		// Taken before loading the RML so the "received" time covers parsing as well as rendering.
		long timeReceived = System.currentTimeMillis();
		RawReport rawReport = ReportLoader.readRML(fo, false);

		ACTIVITY_LOG.info("render \"" + report + "\"");

		Map<String, String> properties = ServletUtil.getProperties(request);
		String mimeType = ServletUtil.getParameter(request, "mime-type");
		// Without a mime-type parameter the report renders as application/x-html-zip, and the
		// default filename swaps the report's extension for the one MIMETypes maps to that type.
		if (StringUtil.isEmpty(mimeType)) {
			mimeType = "application/x-html-zip";
		}
		String filename = properties.get("elx.filename");
		if (StringUtil.isEmpty(filename)) {
			filename = FileUtil.setExtension(fo.getName(), MIMETypes.getExtension(mimeType));
		}
		IReportEngine re = new ReportEngineImpl();
		try {
			String accept = request.getHeader("Accept-Encoding");
			// Any Accept-Encoding header containing the substring "gzip" turns on compression for
			// the body below.
			boolean gzip = (accept != null && accept.indexOf("gzip") >= 0) ? true : false;

			// Rendering into memory first lets the job-info headers and the byte count be set
			// before any body byte is committed.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IJobInfo info = re.renderReport(rawReport, mimeType, baos, properties);

			// Added before the headers are built, so it also appears as an X-elxjob.received
			// header.
			info.setLong("received", timeReceived);
			response.setContentType(mimeType);
			JobInfoUtil.buildResponseHeaders(response, info);
			// the uncompressed size does not apply to a gzipped body
			if (!gzip) {
				response.setContentLength(baos.size());
			}
			String disposition = properties.get("elx.disposition");
			if (StringUtil.isEmpty(disposition)) {
				disposition = "inline";
			}
			// Disposition defaults to inline, giving e.g. inline; filename="sales.<ext>" when
			// elx.filename is absent.
			response.addHeader("Content-Disposition", disposition + "; filename=\"" + filename + "\"");

			OutputStream os = response.getOutputStream();
			if (gzip) {
				// Closing the GZIP wrapper below writes its trailer; flush alone does not end the
				// compressed stream.
				os = new GZIPOutputStream(os);
				response.addHeader("Content-Encoding", "gzip");
			}
			FileUtil.copyStream(new ByteArrayInputStream(baos.toByteArray()), os);
			os.flush();
			os.close();

			logActivity(report, info);
		} catch (Exception ex) {
			// Any failure in rendering or writing, checked or not, is wrapped for the container,
			// and the activity summary line is then not logged.
			throw new ServletException("Rendering exception: " + ex, ex);
		}
	}

	private void renderDOCX(HttpServletRequest request, HttpServletResponse response,
		          String report, FileObject fo) throws IOException, ServletException {

		Map<String, String> parameters = ServletUtil.getProperties(request);
   
        // A non-empty format asks renderDocx to convert the document, and signer selects the
        // digital signature used in that conversion.
        String outputformat = ServletUtil.getParameter(request, "format");
        String signer = ServletUtil.getParameter(request, "signer");
        
		try {
			
			IJobInfo info = renderDocx(fo, parameters, response, outputformat, signer);
			
			logActivity(report, info);
		} catch (Exception ex) {
			throw new ServletException("Rendering exception: " + ex, ex);
		}
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (!LICENSED) {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_FORBIDDEN, "Error.NotLicensed", "Report");
			return;
		}
		String report = ServletUtil.getPathInfo(request);
		Repository r = Elixir.get(Repository.class);
		FileObject fo = r.getFile(report);
		if (fo == null) {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", report);
			return;
		}
		if ("rml".equals(FileUtil.getExtension(report))) {
			postRenderRML(request, response, report, fo);
		} else if ("docx".equals(FileUtil.getExtension(report))) {
			postRenderDOCX(request, response, report, fo);
		} else {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", report);
		}
	}

	private void postRenderRML(HttpServletRequest request, HttpServletResponse response, String report, FileObject fo)
		throws IOException, ServletException {
		RawReport rawReport = ReportLoader.readRML(fo, false);

		ACTIVITY_LOG.info("render RML \"" + report + "\"");

		Document doc = ServletUtil.readDocument(request.getInputStream());
		if (doc == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		Element root = doc.getRootElement();

		// The attribute and the child elements are optional; a missing parameters, render-details
		// or aliases element yields an empty map from buildMap.
		String mimeType = root.getAttributeValue("mime-type");

		Element params = root.getChild("parameters");
		Element details = root.getChild("render-details");
		Element aliases = root.getChild("aliases");

		Map<String, String> parameters = buildMap(params, "param");

		if (StringUtil.isEmpty(mimeType)) {
			mimeType = "application/x-html-zip";
		}

		Map<String, String> renderDetails = buildMap(details, "param");
		// Posted render details override values for the chosen MIME type, creating a RenderDetails
		// entry when the report has none; e.g. a param named "x" with text "y" sets x=y on it.
		if (renderDetails.size() > 0) {
			RenderDetails rd = rawReport.getRenderDetails(mimeType);
			if (rd == null) {
				rd = new RenderDetails(mimeType);
				rawReport.addRenderDetails(rd);
			}
			for (Map.Entry<String, String> e : renderDetails.entrySet()) {
				rd.setParameterValue(e.getKey(), e.getValue());
			}
		}
		Map<String, String> aliasMap = buildMap(aliases, "alias");
		// An alias named "orders" with text "orders_test" makes the data source named orders use
		// data source name orders_test for this render.
		if (aliasMap.size() > 0) {
			for (DataSource ds : rawReport.getDataSourceList()) {
				String newValue = aliasMap.get(ds.getName());
				if (newValue != null) {
					ds.setDataSourceName(newValue);
				}
			}
		}
		// Unlike renderRML, no "received" time is added to the job info here.
		IReportEngine re = new ReportEngineImpl();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IJobInfo info = re.renderReport(rawReport, mimeType, baos, parameters);

			response.setContentType(mimeType);
			JobInfoUtil.buildResponseHeaders(response, info);

			OutputStream os = null;

			String filename = parameters.get("elx.filename");
			if (StringUtil.isEmpty(filename)) {
				filename = FileUtil.setExtension(fo.getName(), MIMETypes.getExtension(mimeType));
			}
			String accept = request.getHeader("Accept-Encoding");
			boolean gzip = (accept != null && accept.indexOf("gzip") >= 0) ? true : false;
			// the uncompressed size does not apply to a gzipped body
			if (!gzip) {
				response.setContentLength(baos.size());
			}
			String disposition = parameters.get("elx.disposition");
			if (StringUtil.isEmpty(disposition)) {
				disposition = "inline";
			}
			response.addHeader("Content-Disposition", disposition + "; filename=\"" + filename + "\"");

			os = response.getOutputStream();

			if (gzip) {
				os = new GZIPOutputStream(os);
				response.addHeader("Content-Encoding", "gzip");
			}
			FileUtil.copyStream(new ByteArrayInputStream(baos.toByteArray()), os);
			os.flush();
			os.close();
			logActivity(report, info);
		} catch (Exception ex) {
			throw new ServletException("Rendering exception: " + ex, ex);
		}
	}

	private void postRenderDOCX(HttpServletRequest request, HttpServletResponse response, String report,
		FileObject fo) throws IOException, ServletException {
		ACTIVITY_LOG.info("render DocX \"" + report + "\"");

		Document doc = ServletUtil.readDocument(request.getInputStream());
		if (doc == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		Element root = doc.getRootElement();

		Element params = root.getChild("parameters");
		Map<String, String> parameters = buildMap(params, "param");

		try {
			String outputformat = ServletUtil.getParameter(request, "format");
			// get the value from user
			String signer = ServletUtil.getParameter(request, "signer");
			IJobInfo info = renderDocx(fo, parameters, response, outputformat, signer);
			logActivity(report, info);
		} catch (Exception ex) {
			throw new ServletException("Rendering exception: " + ex, ex);
		}
	}

	private static IJobInfo renderDocx(FileObject fo, Map<String, String> parameters, HttpServletResponse response, String outputformat, String signer) throws IOException, DataException {
		// received is taken before the Processor is built, while started and ended bracket only
		// render(), so received-to-ended also covers setup.
		long timeReceived = System.currentTimeMillis();
		DocRenderContext cxt = new DocRenderContext();
		ResourceLoader loader = new LocalResourceLoader();
		Processor p = new Processor(fo, cxt, loader);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayOutputStream outBaos = null;

		long timeStarted = System.currentTimeMillis();
		// The third argument is true exactly when a conversion format was requested.
		p.render(parameters, baos, !StringUtil.isEmpty(outputformat));
		long timeEnded = System.currentTimeMillis();


		JobInfo info = new JobInfo();
		info.setLong("received", timeReceived);
		info.setString("name", fo.getPath());
		info.setLong("started", timeStarted);
		info.setLong("ended", timeEnded);
		info.setString("mime-type", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		info.setLong("byte-size", baos.size());
		// The status code is fixed here; a failure afterwards throws rather than changing it.
		info.setInteger("status-code", 1);

		response.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");

		OutputStream os = null;

		String filename = parameters.get("elx.filename");
		String ext = "docx";
		String outputMime = com.alvator.v2.MIMETypes.DOCX();
		if (!StringUtil.isEmpty(outputformat)) {
			// Conversion needs both the DocX processor licence and a registered ProcessorConfig;
			// either missing throws IOException, which callers wrap in ServletException.
			if (!ProcessorConfig.isDocXProcessorLicensed()) {
				m_Log.error("Unable to process DocX as it is not licensed");
				throw new IOException("Unable to process DocX as it is not licensed");
			}

			ProcessorConfig ac = Elixir.get(ProcessorConfig.class);
			if (ac == null) {
				String msg = "DocX config is missing";
				m_Log.error(msg);
				throw new IOException(msg);
			}

			DocXProcessor processor = new DocXProcessor(ac);

			// An unrecognised format keeps the DOCX MIME type, so the document still passes
			// through the processor with DOCX as target.
			if (outputformat.equals("pdf")) {
				outputMime = com.alvator.v2.MIMETypes.PDF();
			} else if (outputformat.equals("xps")) {
				outputMime = com.alvator.v2.MIMETypes.XPS();
			} else if (outputformat.equals("docx_pdf_zip")) {
				outputMime = com.alvator.v2.MIMETypes.DOCX_PDF_ZIP();
			}
			// Calling get() on the Scala Option throws if no extension is mapped for outputMime.
			ext = MIMETypes$.MODULE$.getExtension(outputMime).get();
			
			ByteArrayOutputStream convertedByteOut = new ByteArrayOutputStream();
			   Option<String> dsName = ac.getDigitalSignatureName(signer,true);
             // The filename is settled before process() because the processor receives it; e.g.
             // with no elx.filename and format pdf, "letter.docx" gets the PDF extension instead.
             if (StringUtil.isEmpty(filename)) {
                    filename = FileUtil.setExtension(fo.getName(), ext);
             }
			processor.process(new ByteArrayInputStream(baos.toByteArray()), convertedByteOut, outputMime, scala.Option.apply(filename), dsName);
			outBaos = convertedByteOut;
		} else {
			outBaos = baos;
		}

		// Only the unconverted path reaches here with an empty filename, so the default keeps the
		// "docx" extension.
		if (StringUtil.isEmpty(filename)) {
			filename = FileUtil.setExtension(fo.getName(), ext);
		}

		// Replaces the DOCX type set earlier, in both the response and the JobInfo, with the final
		// type; Content-Length is the final buffer size.
		response.setContentType(outputMime);
		info.setString("mime-type", outputMime);
		response.setContentLength(outBaos.size());
		String disposition = parameters.get("elx.disposition");
		if (StringUtil.isEmpty(disposition)) {
			disposition = "inline";
		}
		// Encoded spaces become underscores, e.g. "my%20letter.pdf" becomes "my_letter.pdf".
		response.addHeader("Content-Disposition", disposition + "; filename=\"" + filename.replaceAll("%20", "_") + "\"");

		os = response.getOutputStream();
		assert outBaos != null;
		FileUtil.copyStream(new ByteArrayInputStream(outBaos.toByteArray()), os);
		os.flush();
		os.close();

		return new JobInfoImpl(info);
	}

	/**
	 * Children with the given name become entries keyed by their name attribute with their text as
	 * value; a later duplicate name overwrites an earlier one, and a null element gives an empty
	 * map.
	 */
	private static Map<String, String> buildMap(Element e, String childName) {
		Map<String, String> map = new HashMap<String, String>();
		if (e != null) {
			for (Element child : e.getChildren(childName)) {
				String name = child.getAttributeValue("name");
				String value = child.getText();
				map.put(name, value);
			}
		}
		return map;
	}

	public static void logActivity(String report, IJobInfo info) {
		// The guard skips building the summary string when info logging is off.
		if (ACTIVITY_LOG.isInfoEnabled()) {
			ACTIVITY_LOG.info(infoToString(report, info));
		}
	}

	public static String infoToString(String report, IJobInfo info) {
		// Elapsed time is ended minus started, e.g. 1500 and 1800 give 300; received is not used
		// here.
		long elapsed = info.getLong("ended") - info.getLong("started");
		String jobException = info.getString("exception");
		// A non-empty exception message is appended after a colon; otherwise nothing is added.
		if (StringUtil.isEmpty(jobException)) {
			jobException = "";
		} else {
			jobException = ": " + jobException;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("render Report " + info.getLong("id"));
		sb.append(" \"" + report + "\"");
		sb.append(" elapsedTime: " + elapsed);
		sb.append(" pageCount: " + info.getInteger("page-count"));
		sb.append(" byteCount: " + info.getLong("byte-size"));
		sb.append(" mimeType: " + info.getString("mime-type"));
		sb.append(" statusCode: " + info.getInteger("status-code"));
		sb.append(jobException);

		return sb.toString();
	}

	/**
	 * Declared last but static, so it is initialised at class load, before any request method logs
	 * to it.
	 */
	private static final Logger ACTIVITY_LOG = Logger.getLogger("log.Activity");

}
