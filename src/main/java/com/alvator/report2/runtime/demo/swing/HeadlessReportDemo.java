/*
 * Renders one sample report to a PDF file without any user interface. launchDemo initialises the
 * engine factory, gets an engine and an admin, opens the output file, mounts the sample folder as
 * a local file system, loads the RML report and renders it with no parameters. Any exception is
 * printed rather than thrown, and once opened, the output stream is closed on every path.
 */
package com.alvator.report2.runtime.demo.swing;

import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.runtime.BasicReportHost;
import com.alvator.report2.runtime.IReportAdmin;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.ReportEngineFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HeadlessReportDemo {
    private IReportEngine m_ReportEngine;
    private IReportAdmin m_ReportAdmin;
    private String m_RepositoryLocation = "C:\\Program Files\\Elixir Repertoire\\samples";
    private String m_FSName = "ElixirSamples";
    /**
     * The report path begins with m_FSName, the name the folder is registered under in launchDemo.
     */
    private String m_RMLFile = m_FSName + "/Report/Charting/3D Visualization.rml";
    private String m_OutputFile = "C:\\temp\\sample-reports\\ERRuntimeDemoOutput.pdf";
    private String m_MimeType = "application/pdf";

    public static void main(String[] args) {
        HeadlessReportDemo demo = new HeadlessReportDemo();
        demo.launchDemo();
    }

    HeadlessReportDemo () {}

    public void launchDemo() {
        FileOutputStream outStream = null;
        try {
            // Later init calls are ignored once the factory is initialised, so only the first host
            // counts.
            ReportEngineFactory.init(new BasicReportHost());
            m_ReportEngine = ReportEngineFactory.newEngineInstance();
            m_ReportAdmin = ReportEngineFactory.newAdminInstance();
            System.out.println("Configuring Repository...");
            // The output file is created or truncated before the report is loaded, so a failure in
            // loading or rendering can leave an empty or partial file behind.
            outStream = new FileOutputStream(new File(m_OutputFile));
            m_ReportAdmin.addLocalFileSystem(m_FSName, m_RepositoryLocation);
            System.out.println("Loading Report...");
            RawReport rawReport = m_ReportEngine.getRawReport(m_RMLFile);
            Map<String, String> params = new HashMap<String, String>();
            System.out.println("Rendering Report...");
            m_ReportEngine.renderReport(rawReport, m_MimeType, outStream, params);
            System.out.println("Rendering Complete.");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Still null when the failure happened before the stream was opened, and then there is
            // nothing to close.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
