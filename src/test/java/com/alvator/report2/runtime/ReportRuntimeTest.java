package com.alvator.report2.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.mime.DefaultMIMEManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.data2.pool.C3POPoolFactory;
import com.alvator.data2.pool.IPoolFactory;
import com.alvator.ensemble.Configuration;
import com.alvator.ensemble.EnsembleDSM;
import com.alvator.js.JavaScriptEngine;
import com.alvator.property.IMasterPropertyList;
import com.alvator.glint.print.GlintStreamPrinter;
import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.PipelineFactory;
import com.alvator.report2.RenderFactory;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.property.HeadlessPropertyTypeList;
import com.alvator.report2.raw.property.IPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.report2.runtime.demo.swing.RepositoryTreeModel;
import com.alvator.report2.runtime.impl.Application;
import com.alvator.report2.runtime.impl.ReportAdminImpl;
import com.alvator.report2.runtime.impl.ReportEngineImpl;
import com.alvator.report2.runtime.impl.RuntimeErrorHandler;
import com.alvator.repository.BasicRepository;
import com.alvator.v2.repository.Repository;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * The report runtime API behind its licence check: the registry is set up as ReportRuntime sets it
 * up (without the licence block) and as ReportEngineFactory.init adds the pipelines; the engine
 * and admin are the ones ReportEngineFactory hands out. Covers what HeadlessReportDemo,
 * ReportViewerUI and DemoDataCallback do after the check.
 */
public class ReportRuntimeTest
{
    static File s_Root;
    static IReportAdmin s_Admin;

    @BeforeClass
    public static void setUp() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        s_Root = Files.createTempDirectory("runtime").toFile();
        Elixir.registerInstance(IErrorHandler.class, new RuntimeErrorHandler(new BasicReportHost()));
        Elixir.register(IApplication.class, Application.class);
        Elixir.register(Repository.class, BasicRepository.class);
        Elixir.register(DataSourceManager.class, EnsembleDSM.class);
        Elixir.register(IPropertyTypeList.class, HeadlessPropertyTypeList.class);
        Elixir.register(IMasterPropertyList.class, MasterPropertyList.class);
        Elixir.register(JavaScriptEngine.class, JavaScriptEngine.class);
        Elixir.register(IMIMEManager.class, DefaultMIMEManager.class);
        Elixir.register(IFunctionFactory.class, LocalFunctionFactory.class);
        Elixir.register(IPoolFactory.class, C3POPoolFactory.class);
        Elixir.get(DataSourceManager.class);
        Configuration.registerDataSourceDefinitions();
        Elixir.get(IMasterPropertyList.class);
        com.alvator.arch.resource.Handler.init();
        com.alvator.arch.repository.Handler.init();
        com.alvator.arch.data.Handler.init();
        Elixir.register(IPipelineFactory.class, PipelineFactory.class);
        Elixir.registerInstance(IRenderFactory.class, new RenderFactory());
        s_Admin = addSamples();
    }

    @AfterClass
    public static void tearDown()
    {
        com.alvator.util.FileUtil.deleteDir(s_Root);
    }

    /** Adds the samples file system: Report/Sales.rml over an XML data source. */
    static IReportAdmin addSamples() throws Exception
    {
        File samples = new File(s_Root, "samples");
        write(new File(samples, "data/sales.xml"), "<sales><sale><product>Apples</product><amount>120</amount></sale>"
            + "<sale><product>Pears</product><amount>80</amount></sale></sales>");
        write(new File(samples, "Report/Sales.ds"), ds("Sales",
            new File(samples, "data/sales.xml").getAbsolutePath(), "/sales/sale"));
        write(new File(samples, "Report/Sales.rml"), rml("Sample Sales", "/ElixirSamples/Report/Sales.ds",
            new String[] {"product", "amount"}));
        IReportAdmin admin = new ReportAdminImpl();
        admin.addLocalFileSystem("ElixirSamples", samples.getAbsolutePath());
        return admin;
    }

    /** HeadlessReportDemo: add a local file system, load a report by its path, render it to PDF. */
    @Test
    public void headlessDemoRendersASampleToPdf() throws Exception
    {
        IReportEngine engine = new ReportEngineImpl();
        RawReport report = engine.getRawReport("ElixirSamples/Report/Sales.rml");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        engine.renderReport(report, "application/pdf", out, new HashMap<String, String>());
        assertEquals("Sample Sales Apples 120 Pears 80", pdfText(out.toByteArray()));
    }

    /**
     * ReportViewerUI: its tree lists the file systems and reports; opening a report renders it to
     * Glint shown by the Glint canvas; Save As renders the chosen type; Print sends the Glint to
     * the chosen printer.
     */
    @Test
    public void viewerListsOpensShowsSavesAndPrints() throws Exception
    {
        String[] names = s_Admin.getReportNames("ElixirSamples");
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].endsWith("Report/Sales.rml"));
        IReportEngine engine = new ReportEngineImpl();
        RepositoryTreeModel tree = new RepositoryTreeModel(engine);
        IFileSystem fs = null;
        for (int i = 0; i < tree.getChildCount(tree); i++) {
            IFileSystem f = (IFileSystem) tree.getChild(tree, i);
            fs = "ElixirSamples".equals(f.getDisplayName()) ? f : fs;
        }
        assertNotNull(fs);
        IFileObject report = fs.getRoot().getChild("Report").getChild("Sales.rml");
        assertTrue(tree.isLeaf(report) && "rml".equals(report.getExtension()));

        // open and show (the viewer passes no parameter map for a report without parameters)
        ByteArrayOutputStream glint = new ByteArrayOutputStream();
        engine.renderReport(engine.getRawReport(report.getPath()), "application/x-glint", glint, (java.util.Map<String, String>) null);
        GlintCanvas canvas = new GlintCanvas();
        canvas.read(new ByteArrayInputStream(glint.toByteArray()));
        canvas.update();
        assertEquals(1, canvas.getPageCount());
        javax.swing.JComponent c = canvas.getCanvasComponent();
        c.setSize(c.getPreferredSize());
        BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shot.createGraphics();
        c.paint(g);
        g.dispose();
        assertTrue(c.getWidth() + "x" + c.getHeight(), c.getWidth() > 500 && c.getHeight() > 700);
        assertTrue("text painted", darkPixels(shot) > 100);

        // save as CSV
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        engine.renderReport(engine.getRawReport(report.getPath()), "text/csv", csv, (java.util.Map<String, String>) null);
        assertTrue(csv.toString("UTF-8"), csv.toString("UTF-8").contains("Apples,120"));

        // print, silently, on the chosen printer
        ByteArrayOutputStream ps = new ByteArrayOutputStream();
        com.alvator.report2.ReportFixture.registerStreamPrinter("Viewer Test Printer", ps);
        GlintStreamPrinter printer = new GlintStreamPrinter();
        printer.setTargetPrinters(new String[] {"Viewer Test Printer"});
        printer.print(false, new ByteArrayInputStream(glint.toByteArray()), null, null);
        String text = new String(ps.toByteArray(), "ISO-8859-1");
        assertTrue(text.startsWith("%!PS-Adobe-3.0"));
        assertTrue(text.contains("\n%%Page: 1") && !text.contains("\n%%Page: 2"));
    }

    private static int darkPixels(BufferedImage im)
    {
        int n = 0;
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                n += ((im.getRGB(x, y) & 0xff) < 80) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * DemoDataCallback: its data handler serves "data:" URLs; a report whose XML data source reads
     * such a URL shows the handler's records.
     */
    @Test
    public void dataCallbackServesTheReportData() throws Exception
    {
        java.lang.reflect.Constructor<?> c = Class.forName(
            "com.alvator.report2.runtime.demo.data.DemoDataCallback$DataHandler").getDeclaredConstructor();
        c.setAccessible(true);
        com.alvator.arch.data.Handler.setCallback((com.alvator.arch.data.Handler.Callback) c.newInstance());

        File ws = new File(s_Root, "EnsembleWorkspace");
        // the records hold text only: the column is the record element itself
        write(new File(ws, "DataHandler.ds"), "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"Records\""
            + " type=\"XML\"><ds:schema><ds:column name=\"record\" type=\"String\"/></ds:schema>"
            + "<ds:xml url=\"data:records\" record-path=\"/data/record\"><ds:path column=\"record\">.</ds:path></ds:xml>"
            + "</ds:datasource>");
        write(new File(ws, "ReadFromDataHandler.rml"), rml("From the data handler",
            "/EnsembleWorkspace/DataHandler.ds", new String[] {"record"}));
        IReportAdmin admin = new ReportAdminImpl();
        IReportEngine engine = new ReportEngineImpl();
        admin.addLocalFileSystem("EnsembleWorkspace", ws.getAbsolutePath());
        RawReport report = engine.getRawReport("EnsembleWorkspace/ReadFromDataHandler.rml");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        engine.renderReport(report, "application/pdf", out, new HashMap<String, String>());
        assertEquals("From the data handler One Two", pdfText(out.toByteArray()));
    }

    static void write(File f, String text) throws Exception
    {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String ds(String name, String url, String recordPath)
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\""
            + name + "\" type=\"XML\"><ds:xml url=\"" + url + "\" record-path=\"" + recordPath + "\"/></ds:datasource>\n";
    }

    /** A title in the section header and one field a column in the detail. */
    static String rml(String title, String dsPath, String[] columns)
    {
        StringBuilder detail = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            detail.append("<field name=\"f").append(i).append("\" left=\"").append(i * 3000)
                .append("\" top=\"20\" width=\"2800\" height=\"360\"><control-source type=\"Field\" field=\"")
                .append(columns[i]).append("\"/></field>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report><metadata version=\"2\"/>"
            + "<page-setup name=\"Default\" paper=\"A4\" page-width=\"11905\" page-height=\"16837\" orientation=\"Portrait\""
            + " horizontal-page-count=\"1\" column-count=\"1\" column-spacing=\"0\" margin-top=\"720\" margin-left=\"720\""
            + " margin-bottom=\"720\" margin-right=\"720\"/>"
            + "<datasource name=\"Data\" datasource-name=\"" + dsPath + "\"/>"
            + "<section name=\"Main\" page-setup-ref=\"Default\" data-source=\"Data\"><section-header height=\"500\">"
            + "<field name=\"title\" left=\"0\" top=\"20\" width=\"8000\" height=\"400\"><control-source type=\"Literal\">"
            + title + "</control-source></field></section-header><detail height=\"400\">" + detail + "</detail></section>"
            + "<section-invocation section=\"Main\" data-source=\"Data\" enabled=\"Yes\"/></report>\n";
    }

    static String pdfText(byte[] pdf) throws Exception
    {
        assertTrue(new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF"));
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
        try {
            return new PDFTextStripper().getText(doc).replaceAll("\\s+", " ").trim();
        } finally {
            doc.close();
        }
    }
}
