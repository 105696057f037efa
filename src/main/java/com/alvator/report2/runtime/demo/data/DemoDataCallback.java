/*
 * Renders a report whose data comes from an in-memory callback. main configures log4j and
 * registers DataHandler with Handler before the engine exists. It then initialises the engine
 * factory with a BasicReportHost, mounts a folder under the user's home as a local file system,
 * loads one RML report from it and renders it to a PDF file. DataHandler answers every URL with a
 * DataConnection, which ignores the URL and serves a fixed XML document of two records.
 */
package com.alvator.report2.runtime.demo.data;

import com.alvator.arch.data.Handler;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.runtime.BasicReportHost;
import com.alvator.report2.runtime.IReportAdmin;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.ReportEngineFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;

/**
 * Shows how to register a data handler callback that supplies report data
 */
public class DemoDataCallback {

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();

        System.out.println("DemoDataCallback");

        Handler.setCallback(new DataHandler());

        // init must run before newEngineInstance and newAdminInstance, which throw
        // IllegalStateException otherwise.
        ReportEngineFactory.init(new BasicReportHost());

        IReportEngine engine = ReportEngineFactory.newEngineInstance();
        IReportAdmin admin = ReportEngineFactory.newAdminInstance();

        String repositoryDir = System.getProperty("user.home") + File.separator + "EnsembleWorkspace";
        admin.addLocalFileSystem("EnsembleWorkspace", repositoryDir);

        // The report path starts with the file system name registered just above.
        RawReport rawReport = engine.getRawReport("EnsembleWorkspace/ReadFromDataHandler.rml");

        FileOutputStream outStream = new FileOutputStream(new File(OUTPUT_PATH));
        // The stream is closed in finally, so a render failure still releases the file; the empty
        // map passes no report parameters.
        try {
            Map<String, String> params = new HashMap<String, String>();
            engine.renderReport(rawReport, OUTPUT_TYPE, outStream, params);
        } finally {
            outStream.close();
        }

        System.out.println("Done");
    }

    private static final String OUTPUT_PATH =  "C:\\Temp\\data-handler-output.pdf";
    private static final String OUTPUT_TYPE =  "application/pdf";

    private static class DataHandler implements Handler.Callback {

        public URLConnection openConnection(URL url) throws IOException {
            return new DataConnection(url);
        }
    }


    //This example does not use a url, but it is possible
    private static class DataConnection extends URLConnection {

        public DataConnection(URL url) {
            super(url);
        }

        /**
         * Nothing to open, since the data is built in memory.
         */
        @Override
            public void connect() throws IOException {

        }

        @Override
            public InputStream getInputStream() throws IOException {
            // Each call returns a fresh stream over the same two records, so repeated reads all
            // start from the beginning.
            String sampleData =
                    "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                    "<data><record>One</record><record>Two</record></data>\n";
            return new ByteArrayInputStream(sampleData.getBytes("UTF-8"));
        }

        @Override
            public OutputStream getOutputStream() throws IOException {
            // The connection is read-only; writing through it fails at once.
            throw new UnknownServiceException("URL-based Output not supported");
        }
    }
}
