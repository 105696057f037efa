/*
 * Servlet that turns a repository data source file into an XML result shown through the ensemble
 * stylesheet, or first asks for its parameters. doGet resolves the "datasource" path, and when no
 * "mode" is given and the source declares parameters it answers with a parameter form instead of
 * data. doPost runs the same path. getReply runs the report engine into an in-memory buffer, and
 * doGet parses that buffer back into a JDOM document so it can attach a stylesheet.
 */
package com.alvator.web.tool;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.ensemble.ds.DSUtil;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import com.alvator.job.IJobInfo;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.impl.ReportEngineImpl;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;
import com.alvator.web.WebConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Generate report with parameterized data source.
 */
@SuppressWarnings("serial")
public class EnsembleEngine extends HttpServlet {

    @Override
    public void doGet(
            HttpServletRequest request,
            HttpServletResponse response
    ) throws ServletException, IOException {

        // Request encoding is set before any parameter is read, so non-ASCII values decode as
        // UTF-8.
        request.setCharacterEncoding("UTF-8");
        response.setCharacterEncoding("UTF-8");

        String dsName = ServletUtil.getParameter(request, "datasource");

        // Properties are collected once here and later handed to getReply, which adds a mime-type
        // entry to this same map.
        Map<String, String> properties = ServletUtil.getProperties(request);

        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile(dsName);
        // An unknown path ends the request with a 404 localized error page naming the requested
        // data source.
        if (fo == null) {
            ServletUtil.sendLocalizedErrorPage(
                    request,
                    response,
                    HttpServletResponse.SC_NOT_FOUND,
                    "Error.DataSourceNotAvailable",
                    dsName
            );
            return;
        }

        try {
            String mode = ServletUtil.getParameter(request, "mode");
            // An empty mode means parameters have not been collected yet; the form below adds a
            // mode data element with value "parameters", so a request carrying any mode skips the
            // form and goes straight to generation.
            if (StringUtil.isEmpty(mode)) {
                IDataSource src = DSUtil.load(fo);
                List<Parameter> params = src.getParameters();
                // A source whose parameter count is zero gets no form and falls through to
                // generation in the same request.
                if (ParameterUtil.getParamCount(params) > 0) {
                    DataSourceDSL dsl = new DataSourceDSL(src);

                    Element root = ServletUtil.buildParameters(params, dsl);

                    root.addContent(newDataElement("datasource", dsName));
                    root.addContent(newDataElement("mode", "parameters"));

                    root.setAttribute("title", fo.getName());
                    // The form posts to "data"; doPost delegates to doGet, so a submission returns
                    // to this method.
                    root.setAttribute("url", "data");
                    root.setAttribute("method", "post");

                    Document doc = new Document(root);
                    ServletUtil.setStylesheet(doc, "/style/parameters.xsl");
                    ServletUtil.writeDocument(response, doc);
                    return;
                }
            }
            ACTIVITY_LOG.info(
                    "generate result \"" + dsName + "\""
            );

            // The whole result is held in memory, then parsed below so a stylesheet instruction
            // can be attached.
            byte[] data = getReply(dsName, properties);

            SAXBuilder sb = new SAXBuilder();
            Document doc = sb.build(new ByteArrayInputStream(data));
            ServletUtil.setStylesheet(doc, "/style/ensemble.xsl");
            // Generated results are marked not cacheable; the parameter form is written without
            // this.
            ServletUtil.setNoCache(response);
            ServletUtil.writeDocument(response, doc);
        }
        catch (Throwable t) {
            // Any failure while loading, building the form, generating or parsing, Errors
            // included, is logged with its stack and reported as a 400 page.
            m_Log.error("Can't load ds file: " + t, t);
            ServletUtil.sendLocalizedErrorPage(
                    request,
                    response,
                    HttpServletResponse.SC_BAD_REQUEST,
                    "Error.CantReadDSFile",
                    dsName
            );
        }
    }

    @Override
    public void doPost(
            HttpServletRequest request,
            HttpServletResponse response
    ) throws ServletException, IOException {

        doGet(request, response);
    }

    /**
     * Get report data from selected data source file.
     * 
     * @param dsName
     *            location of the data source file
     * @param properties
     *            map with properties passed on while generating results
     * @return data
     * @throws ServletException
     *             if servlet error encountered
     * @throws IOException
     *             if I/O error encountered
     */
    public static byte[] getReply(
            final String dsName,
            final Map<String, String> properties
    ) throws ServletException, IOException {

        // A new engine is created on each call; nothing is shared between requests.
        IReportEngine re = new ReportEngineImpl();
        try {
            // XML output is forced by writing into the caller's map, so the map must be mutable
            // and the caller sees the added entry.
            properties.put("mime-type", "text/xml");
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IJobInfo info = re.generateData(dsName, baos, properties);

            // The guard skips building the summary string when info logging is off.
            if (ACTIVITY_LOG.isInfoEnabled()) {
                ACTIVITY_LOG.info(
                        com.alvator.web.servlet.EnsembleEngine.infoToString(dsName, info)
                );
            }

            return baos.toByteArray();
        }
        catch (DataException ex) {
            // Only DataException is wrapped into a ServletException; IOException and runtime
            // exceptions from the engine pass through unchanged.
            m_Log.error("Data Error", ex);
            throw new ServletException("Data Error", ex);
        }
    }

    private static Element newDataElement(
            String name,
            String value
    ) {

        // Holds one name/value pair in the PML namespace, for example name "mode" with value
        // "parameters".
        Element data = new Element("data", WebConstants.NS_PML);
        data.setAttribute("name", name);
        data.setAttribute("value", value);
        return data;
    }

    private static final Logger m_Log = Logger.getLogger(EnsembleEngine.class);
    /**
     * Activity entries go to the shared "log.Activity" logger, apart from the class logger.
     */
    private static final Logger ACTIVITY_LOG = Logger.getLogger("log.Activity");
}
