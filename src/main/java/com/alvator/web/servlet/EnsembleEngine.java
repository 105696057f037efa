package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.arch.mime.MIMETypes;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.TransientDataSourceManager;
import com.alvator.data2.datasource.cache2.ICacheManager;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.data2.datasource.google.spreadsheet.GoogleSpreadsheetDataSource;
import com.alvator.data2.datasource.jdbc.JDBCDataSource;
import com.alvator.data2.datasource.olap4j.OLAPDataSource;
import com.alvator.data2.output.XMLCompressedDataStore;
import com.alvator.data2.output.XMLDataStore;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.job.IJobInfo;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.impl.ReportEngineImpl;
import com.alvator.util.FileUtil;
import com.alvator.util.NullOutputStream;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Remote access to a data source.
 * 
 * This handler is capable of returning the result of a data source or loading
 * a data store, depending on the request parameters. By default, the XML
 * stream (with or without compressed) of the data records of the data source
 * is returned. A mode parameter of "infer" will do the schema inferring only,
 * and "time" reports the timing of the generation.
 *
 */
public class EnsembleEngine extends HttpServlet {
    public static final String MODE = "mode";
    public static final String MIME_TYPE = "mime-type";
    public static final String ELX_GO_ID = "elx.go.id";
    public static final String DATASTORE = "datastore";

    public static final String INFER_MODE = "infer";
    public static final String VIEW_MODE = "view";
    public static final String TIME_MODE = "time";
    public static final String STREAM_MODE = "stream";
    public static final String RESET_CACHE_MODE = "reset-cache";

    private static HashSet<String> INFERABLE_SOURCE = new HashSet<String>();
    static {
        INFERABLE_SOURCE.add("JDBC");
        INFERABLE_SOURCE.add("GoogleSpreadsheet");
        INFERABLE_SOURCE.add("OLAP4J");
    }

    @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
    private final static Logger m_Log = Logger.getLogger(EnsembleEngine.class);
    private final static Logger ACTIVITY_LOG = Logger
            .getLogger("log.Activity");

    public EnsembleEngine() {
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String dsName = ServletUtil.getPathInfo(request);

        String fileNamePart = null;

        if ((dsName != null) && dsName.startsWith("/temp:")) {
            dsName = dsName.substring(1);

            TransientDataSourceManager dsm = (TransientDataSourceManager) Elixir
                    .get(DataSourceManager.class);

            if (!dsm.isTempDataSource(dsName)) {
                ServletUtil.sendLocalizedError(request, response,
                        HttpServletResponse.SC_NOT_FOUND,
                        "Error.DataSourceNotAvailable", dsName);
                return;
            }
            fileNamePart = "temp";
        } else {
            Repository r = Elixir.get(Repository.class);
            FileObject fo = r.getFile(dsName);

            if (fo == null) {
                ServletUtil.sendLocalizedError(request, response,
                        HttpServletResponse.SC_NOT_FOUND,
                        "Error.DataSourceNotAvailable", dsName);
                return;
            }
            fileNamePart = fo.getName();
        }

        String mode = ServletUtil.getParameter(request, MODE);

        if (INFER_MODE.equals(mode))
            inferSchema(request, response, dsName);
        else if (TIME_MODE.equals(mode))
            generateTiming(request, response, dsName);
        else
            generateResult(request, response, dsName, fileNamePart);
    }

    private void generateTiming(HttpServletRequest request,
            HttpServletResponse response, String dsName) throws IOException,
            ServletException {
        Map<String, String> properties = ServletUtil.getProperties(request);
        IReportEngine re = new ReportEngineImpl();
        OutputStream discard = new NullOutputStream();

        try {
            properties.put("elx.timeds", "true");

            IJobInfo info = re.generateData(dsName, discard, properties);

            int code = info.getInteger("status-code");
            int count = info.getInteger("record-count");
            long start = info.getLong("started");
            long stop = info.getLong("ended");

            response.setContentType("text/xml");

            PrintWriter w = response.getWriter();

            w.println("<?xml version=\"1.0\"?>");
            w.println("<result status=\"" + code + "\" records=\"" + count
                    + "\" elapsed=\"" + (stop - start) + "\"/>");
            w.close();
        } catch (Throwable t) {
            response.setContentType("text/xml");

            PrintWriter w = response.getWriter();
            w.println("<?xml version=\"1.0\"?>");
            w.println("<error>" + escape(t.getMessage()) + "</error>");
            w.close();
        }
    }

    private static String escape(String s) {
        s = s.replace("&", "&amp;");
        s = s.replace("<", "&lt;");
        return s;
    }

    private void generateResult(HttpServletRequest request,
            HttpServletResponse response, String dsName, String fileNamePart)
            throws IOException, ServletException {
        Map<String, String> properties = ServletUtil.getProperties(request);

        String id = properties.get(ELX_GO_ID);

        if (StringUtil.isEmpty(id))
            ACTIVITY_LOG.info("generate result \"" + dsName + "\"");
        else
            ACTIVITY_LOG.info("generate go.id \"" + dsName + ":" + id + "\"");

        String mimeType = properties.get(MIME_TYPE);

        if (StringUtil.isEmpty(mimeType)) {
            mimeType = "text/xml";
            properties.put(MIME_TYPE, mimeType);
        }

        if (!isSupported(mimeType)) {
            ServletUtil.sendLocalizedError(request, response,
                    HttpServletResponse.SC_NOT_IMPLEMENTED,
                    "Error.MimeTypeNotSupported", mimeType);
            return;
        }

        String filename = FileUtil
                .setExtension(fileNamePart, MIMETypes.getExtension(mimeType));
        IReportEngine re = new ReportEngineImpl();

        try {
            boolean compressed = properties.containsKey("elx.compressed.xml");
            File f = File.createTempFile("ensemble", compressed ? ".dat.gz"
                    : ".dat");

            m_Log.debug("Storing result in " + f.getAbsolutePath());

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(f));
            OutputStream out = bos;

            if (compressed)
                out = new GZIPOutputStream(out);

            IJobInfo info = re.generateData(dsName, out, properties);

            out.close();

            m_Log.debug("Written " + info.getInteger("record-count")
                    + " records with total size " + f.length());
            response.setContentType(mimeType);
            JobInfoUtil.buildResponseHeaders(response, info);
            response.addHeader("Content-Disposition", "inline; filename=\""
                    + filename + "\"");

            OutputStream os = response.getOutputStream();
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(f));

            try {
                FileUtil.copyStream(bis, os);
            } finally {
                bis.close();
            }
            os.close();
            f.delete();

            if (ACTIVITY_LOG.isInfoEnabled())
                ACTIVITY_LOG.info(infoToString(dsName, info));
        } catch (DataException ex) {
            m_Log.error("Data Error", ex);
            throw new ServletException("Data Error", ex);
        }
    }

    public static String infoToString(String ds, IJobInfo info) {
        long elapsed = info.getLong("ended")
                - info.getLong("started");
        String jobException = info.getString("exception");

        if (StringUtil.isEmpty(jobException))
            jobException = "";
        else
            jobException = ": " + jobException;

        StringBuilder sb = new StringBuilder();
        sb.append("generate DS " + info.getLong("id"));
        sb.append(" \"" + ds + "\"");
        sb.append("elapsedTime: " + elapsed);
        sb.append(" recordCount: " + info.getInteger("record-count"));
        sb.append(" mimeType: " + info.getString(MIME_TYPE));
        sb.append(" statusCode: " + info.getInteger("status-code"));
        sb.append(jobException);

        return sb.toString();
    }

    // Infer schema
    private void inferSchema(HttpServletRequest request, HttpServletResponse response,
            String dsName) throws IOException, ServletException {
        Map<String, String> properties = ServletUtil.getProperties(request);
        DataSourceManager dsm = Elixir
                .get(DataSourceManager.class);

        try {
            IDataSource ds = dsm.getDataSource(dsm, dsName);

            Map<String, String> params = ServletUtil.getProperties(request);

            DefaultPushContext cxt = new DefaultPushContext();
            cxt.setParameters(params);

            String type = ds.getType();

            if (!INFERABLE_SOURCE.contains(type)) {
                ServletUtil.sendLocalizedError(request, response,
                        HttpServletResponse.SC_NOT_IMPLEMENTED,
                        "Error.CantInferSchema", ds.getType());
                return;
            }

            DataSchema schema = null;

            if (type == "JDBC")
                schema = ds.getAdapter(JDBCDataSource.class).inferSchema(cxt);
            else if (type == "OLAP4J")
                schema = ds.getAdapter(OLAPDataSource.class).inferSchema(cxt);
            else if (type == "GoogleSpreadsheet")
                schema = ds.getAdapter(GoogleSpreadsheetDataSource.class)
                        .inferSchema(cxt);
            else
                throw new ServletException(
                        "Unsupported Data Source type, unable to infer scheama");

            assert (schema != null);

            DataTable table = new DataTable(dsName, schema,
                    new DataRecord[] {});
            boolean compressed = properties.containsKey("elx.compressed.xml");

            if (compressed) {
                GZIPOutputStream os = new GZIPOutputStream(
                        response.getOutputStream());
                Writer w = new OutputStreamWriter(os, "UTF-8");
                XMLCompressedDataStore store = new XMLCompressedDataStore(w);
                table.pushTo(cxt, store);
                response.addHeader("Content-Disposition",
                        "inline; filename=\"" + dsName + ".xml.gz\"");
                w.close();
            } else {
                StringWriter sw = new StringWriter();
                XMLDataStore store = new XMLDataStore(sw);
                table.pushTo(cxt, store);
                response.addHeader("Content-Disposition",
                        "inline; filename=\"" + dsName + ".xml\"");

                PrintWriter pw = response.getWriter();
                pw.append(sw.toString());
                pw.close();
            }
        } catch (DataException ex) {
            m_Log.error("Data Error", ex);
            throw new ServletException("Data Error", ex);
        }
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        request.setCharacterEncoding("UTF-8");

        Map<String, String> properties = ServletUtil.getProperties(request);
        String mode = properties.get(MODE);

        if (STREAM_MODE.equals(mode) || VIEW_MODE.equals(mode)
                || INFER_MODE.equals(mode)) {
            doGet(request, response);
        } else {
            String dsName = ServletUtil.getPathInfo(request);

            Repository r = Elixir.get(Repository.class);
            FileObject fo = r.getFile(dsName);

            if (fo == null) {
                ServletUtil.sendLocalizedError(request, response,
                        HttpServletResponse.SC_NOT_FOUND,
                        "Error.DataSourceNotAvailable", dsName);
                return;
            }

            if (RESET_CACHE_MODE.equals(mode)) {
                ICacheManager cm = Elixir
                        .get(ICacheManager.class);

                cm.resetCache(fo.getPath());
                return;
            }

            String datastore = properties.get(DATASTORE);

            if (StringUtil.isEmpty(datastore))
                datastore = properties.get(ELX_GO_ID);

            if (!StringUtil.isEmpty(datastore)
                    && isDataStore(fo, datastore)) {
                if (!verifyDatastoreLicense(request, response))
                    return;
                ACTIVITY_LOG.info("generate store \"" + dsName + ":"
                        + datastore + "\"");

                IReportEngine re = new ReportEngineImpl();

                try {
                    IJobInfo info = re.generateData(dsName, datastore,
                            properties);

                    JobInfoUtil.buildResponseHeaders(response, info);
                    response.setStatus(HttpServletResponse.SC_OK);

                    if (ACTIVITY_LOG.isInfoEnabled()) {
                        long elapsed = info.getLong("ended")
                                - info.getLong("started");
                        String jobException = info.getString("exception");

                        if (StringUtil.isEmpty(jobException))
                            jobException = "";
                        else
                            jobException = ": " + jobException;

                        ACTIVITY_LOG.info("generate store \""
                                + dsName
                                + ":"
                                + datastore
                                + "\",elapsedTime: "
                                + elapsed
                                + " recordCount: "
                                + info.getInteger("record-count")
                                + " mimeType: "
                                + info.getString(MIME_TYPE)
                                + " statusCode: "
                                + info.getInteger("status-code")
                                + jobException);
                    }
                } catch (DataException ex) {
                    m_Log.error("Failed to load data from data source '"
                            + dsName + "' to data store '" + datastore + "'.",
                            ex);
                    ServletUtil.sendLocalizedError(request, response,
                            HttpServletResponse.SC_BAD_REQUEST,
                            "Error.CantLoadData", dsName, datastore,
                            ex.getMessage());
                    return;
                }
            } else {
                doGet(request, response);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private boolean isDataStore(FileObject fo, String name) {
        try {
            IDataSource src = DSUtil.load(fo);

            if (src instanceof CompositeDataSource) {
                CompositeDataSource csrc = (CompositeDataSource) src;

                for (Iterator i = csrc.getDataStores().iterator(); i.hasNext();) {
                    DataStore store = (DataStore) i.next();

                    if (name.equals(store.getName()))
                        return true;
                }

                try {
                    Node node = csrc.getDiagram()
                            .getNode(name);

                    if ((Object) node instanceof DataStoreGO)
                        return true;

                    return false;
                } catch (IndexOutOfBoundsException e) {
                    return false;
                } catch (NumberFormatException e) {
                    return false;
                }
            }

            return false;
        } catch (IOException e) {
            return false;
        }
    }

    private boolean verifyDatastoreLicense(HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        return true;
    }

    @Override
    public void doPut(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        request.setCharacterEncoding("UTF-8");

        String dsName = ServletUtil.getPathInfo(request);

        if ("/temp".equals(dsName)) {
            InputStream is = request.getInputStream();
            IDataSource src = DSUtil.load(is);
            is.close();

            TransientDataSourceManager dsm = (TransientDataSourceManager) Elixir
                    .get(DataSourceManager.class);
            String path = dsm.addTempDataSource(src);

            response.setContentType("text/plain");
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(path);
        } else {
            ServletUtil.sendLocalizedError(request, response,
                    HttpServletResponse.SC_FORBIDDEN,
                    "Error.CantCreateDataSource", dsName);
        }
    }

    @Override
    public void doDelete(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        request.setCharacterEncoding("UTF-8");

        String dsName = ServletUtil.getPathInfo(request);

        if ((dsName != null) && dsName.startsWith("/temp:")) {
            dsName = dsName.substring(1);

            TransientDataSourceManager dsm = (TransientDataSourceManager) Elixir
                    .get(DataSourceManager.class);

            dsm.removeTempDataSource(dsName);
        } else {
            ServletUtil.sendLocalizedError(request, response,
                    HttpServletResponse.SC_FORBIDDEN,
                    "Error.CantDeleteDataSource", dsName);
        }
    }

    // helpers

    private static boolean isSupported(String mimeType) {
        if ("text/xml".equals(mimeType))
            return true;

        if ("text/csv".equals(mimeType))
            return true;

        if ("application/vnd.ms-excel".equals(mimeType))
            return true;

        // The mime type is not processable by the request
        return false;
    }
}
