/*
 * Serves dashboard actions on the perspective that the base handler loaded. A GET can render an
 * XML parameter form for a report or a data export, stream a cube state as an Excel file, or fall
 * through to the POST logic. A POST either renders a report state through the report engine or
 * exports a state's data as CSV, Excel or XML. The static get and post entry points build one
 * handler per request and dispatch only when a perspective was loaded. States are looked up by
 * name in the session's perspective state.
 */
package com.alvator.web.tool.dashboard2;

import com.alvator.arch.mime.MIMETypes;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.output.CSVDataStore;
import com.alvator.data2.output.ExcelDataStore2;
import com.alvator.data2.output.IDataStore;
import com.alvator.data2.output.XMLDataStore;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.state.CubeState;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.ReportState;
import com.alvator.perspective.view.cube.CubeExcelOutputter2;
import com.alvator.perspective.view.cube.SwingCubeView;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.web.ServletUtil;
import com.alvator.web.WebConstants;
import com.alvator.web.tool.ReportEngine;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ActionHandler extends BasicDashboardHandler {

	public static void get(ServletContext cxt, HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ActionHandler ah = new ActionHandler(cxt, request, response);
		// A null perspective means the base constructor already sent a 404 or stopped early, so
		// nothing more is written here.
		if (ah.m_Perspective != null) {
			ah.doGet();
		}
	}

	public static void post(ServletContext cxt, HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ActionHandler ah = new ActionHandler(cxt, request, response);
		// Same guard as get, then runs the POST logic.
		if (ah.m_Perspective != null) {
			ah.doPost();
		}
	}

	protected ActionHandler(ServletContext cxt, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		super(request, response);
		m_ServletContext = cxt;
	}

	/**
	 * Dispatches on the mode parameter. A missing or unrecognised mode, including null, gets a 404
	 * that names the mode.
	 */
	protected void doGet() throws ServletException, IOException {
		final String mode = m_Request.getParameter("mode");
		if ("render".equals(mode)) {
			final String name = m_Request.getParameter("name");
			// The mode value "parameters" written into the form matches the branch below that
			// forwards to doPost.
			Element root = ServletUtil.buildParameters(new ArrayList<>(), null);
			root.addContent(newDataElement("report", name));
			root.addContent(newDataElement("mode", "parameters"));
			final IState state = m_PS.getState().getState(name);
			if (state == null) {
				ServletUtil.sendLocalizedError(m_Request, m_Response, HttpServletResponse.SC_NOT_FOUND, "Error.InvalidReport", name);
				return;
			}
			final Content content = state.getContent();
			final List<Parameter> parameters = content.getParameterList();
			for (Parameter parameter : parameters) {
				final String key = parameter.getKey();
				// Each parameter's text is expanded against the state before it is sent, so the
				// form shows resolved values. The cast expects the named state to be a
				// ReportState.
				final String value = ArgumentMap.substitute(parameter.getText(), (ReportState) state);
				root.addContent(newDataElement(key, value));
			}
			root.addContent(ReportEngine.newTargets(m_Request.getSession()));
			// The form's url is the servlet path followed by the perspective's repository path:
			// "/action" and "/sales.pml" give "/action/sales.pml".
			root.setAttribute("url", m_Request.getServletPath() + m_Perspective.getFileObject().getPath());
			root.setAttribute("type", "report");
			Document doc = new Document(root);
			ServletUtil.setStylesheet(doc, DashboardEngine.buildURL("/style/parameters.xsl"));
			ServletUtil.writeDocument(m_Response, doc);
		} else if ("generate".equals(mode)) {
			final String name = m_Request.getParameter("name");
			// Builds the same form as render, but marks it type data and adds no per-parameter
			// elements.
			Element root = ServletUtil.buildParameters(new ArrayList<>(), null);
			root.addContent(newDataElement("data", name));
			root.addContent(newDataElement("mode", "parameters"));
			root.addContent(ReportEngine.newTargets(m_Request.getSession()));
			root.setAttribute("url", m_Request.getServletPath() + m_Perspective.getFileObject().getPath());
			root.setAttribute("type", "data");
			Document doc = new Document(root);
			ServletUtil.setStylesheet(doc, DashboardEngine.buildURL("/style/parameters.xsl"));
			ServletUtil.writeDocument(m_Response, doc);
		} else if ("excel-cube".equals(mode)) {
			final String name = m_Request.getParameter("name");
			IState state = m_PS.getState(name);
			if (state instanceof CubeState) {
				final CubeState cubeState = (CubeState)state;
				// The view is built with no parent component and serves only as input to the Excel
				// writer. The headers are set before the output stream is opened.
				final SwingCubeView view = new SwingCubeView(null, cubeState);
				m_Response.setContentType("application/vnd.ms-excel");
				m_Response.addHeader("Content-Disposition", "filename=\"" + name + ".xls\"");
				OutputStream os = m_Response.getOutputStream();
				CubeExcelOutputter2.output(os, view);
			} else {
				m_Log.error("Cube named " + name + " not found");
				ServletUtil.sendLocalizedError(m_Request, m_Response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", name);
			}
		} else if ("parameters".equals(mode)) {
			// Lets a GET carry the same report or data parameters as a POST.
			doPost();
		} else {
			ServletUtil.sendLocalizedError(m_Request, m_Response, HttpServletResponse.SC_NOT_FOUND, "Error.UnknownEventMode", mode);
		}
	}

	/**
	 * Checks report before data, so a request with both renders the report. With neither
	 * parameter, nothing is written.
	 */
	protected void doPost() throws ServletException, IOException {
		String report = ServletUtil.getParameter(m_Request, "report");
		if (StringUtil.notEmpty(report)) {
			// State names arrive path-encoded and are decoded before the lookup.
			report = URLUtil.decodePath(report);
			IState state = m_PS.getState().getState(report);
			if (state instanceof ReportState) {
				final RawReport rawReport = ((ReportState)state).getRawReport();
				ReportEngine.renderReport(m_ServletContext, m_Request, m_Response, report, rawReport);
			} else {
				ServletUtil.sendLocalizedError(m_Request, m_Response, HttpServletResponse.SC_NOT_FOUND, "Error.InvalidReport", report);
			}
			return;
		}
		String data = ServletUtil.getParameter(m_Request, "data");
		if (StringUtil.notEmpty(data)) {
			data = URLUtil.decodePath(data);
			IState state = m_PS.getState().getState(data);
			if (state != null) {
				String mimeType = ServletUtil.getParameter(m_Request, "mime-type");
				final String range = ServletUtil.getParameter(m_Request, "range");
				final IDataSource table;
				// range picks the rows: "selected", "unselected", or any other value (including
				// absent) for the whole data source.
				if ("selected".equals(range)) {
					table = state.getSelectedDataSource();
				} else if ("unselected".equals(range)) {
					table = state.getUnselectedDataSource();
				} else {
					table = state.getDataSource();
				}
				IDataStore store = null;
				Writer w = null;
				// The filename is the state name followed by the extension that MIMETypes gives
				// for the type. Both headers are set before the type is checked, so an unsupported
				// type reaches the error with them already added.
				final String filename = data + MIMETypes.getExtension(mimeType);
				m_Response.addHeader("Content-Disposition", "Inline; fileName=\"" + filename + "\"");
				m_Response.setContentType(mimeType);
				// CSV and XML go through a UTF-8 writer, with the response encoding set to match.
				// Excel writes bytes straight to the stream, so w stays null for it.
				if ("text/csv".equals(mimeType)) {
					m_Response.setCharacterEncoding("UTF-8");
					OutputStream os = m_Response.getOutputStream();
					w = new OutputStreamWriter(os, "UTF-8");
					store = new CSVDataStore(w);
				} else if ("application/vnd.ms-excel".equals(mimeType)) {
					OutputStream os = m_Response.getOutputStream();
					ExcelDataStore2 excelStore = new ExcelDataStore2(os);
					// The first row of the pushed data is written as the header row.
					excelStore.setFirstRowHeader(true);
					store = excelStore;
				} else if ("text/xml".equals(mimeType)) {
					m_Response.setCharacterEncoding("UTF-8");
					OutputStream os = m_Response.getOutputStream();
					w = new OutputStreamWriter(os, "UTF-8");
					store = new XMLDataStore(w);
				} else {
					ServletUtil.sendLocalizedError(m_Request, m_Response, HttpServletResponse.SC_NOT_FOUND, "Error.MimeTypeNotSupported", mimeType);
					return;
				}
				// The store gets the push context before the push starts. Each of the three stores
				// is cast to DataListener to receive the rows.
				DefaultPushContext cxt = new DefaultPushContext();
				store.setContext(cxt);
				try {
					table.pushTo(cxt, (DataListener) store);
					// OutputStreamWriter buffers characters, so without this flush the end of a
					// CSV or XML export could stay in the writer.
					if (w != null) {
						w.flush();
					}
				} catch (DataException ex) {
					// Data failures are logged and, if the response is not yet committed, reported as
					// status 500 with the exception message.
					m_Log.error("Data export of " + data + " failed", ex);
					// After the response is committed, the status can no longer change, so a
					// mid-stream failure leaves only a truncated body and the log entry.
					if (!m_Response.isCommitted()) {
						ServletUtil.sendLocalizedError(m_Request, m_Response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error.InternalServerError", ex.getMessage());
					}
				}
			} else {
				ServletUtil.sendLocalizedError(m_Request, m_Response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", data);
			}
		}
	}

	/**
	 * Builds a PML-namespace data element that carries one name/value pair, the unit the parameter
	 * form is made of.
	 */
	private static Element newDataElement(String name, String value) {
		Element data = new Element("data", WebConstants.NS_PML);
		data.setAttribute("name", name);
		data.setAttribute("value", value);
		return data;
	}

	/**
	 * Kept only to pass to ReportEngine.renderReport.
	 */
	private ServletContext m_ServletContext;
	
	private static final Logger m_Log = Logger.getLogger(ActionHandler.class);}
