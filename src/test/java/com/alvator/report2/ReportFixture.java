package com.alvator.report2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.mime.DefaultMIMEManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.RawDataSource;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.ensemble.Configuration;
import com.alvator.ensemble.EnsembleDSM;
import com.alvator.js.JavaScriptEngine;
import com.alvator.property.IMasterPropertyList;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.RMLSource;
import com.alvator.report2.engine.StreamedResult;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.property.HeadlessPropertyTypeList;
import com.alvator.report2.raw.property.IPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.report2.runtime.BasicReportHost;
import com.alvator.report2.runtime.impl.RuntimeErrorHandler;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.standard.PrinterName;

import org.junit.rules.ExternalResource;

/**
 * Shared setup of the report tests: the registry as the report runtime sets it up (without its
 * licence check), a repository file system "test" on a temp folder holding sales.rml and logo.png,
 * and a data source manager serving "/test/Sales.ds" (Region, Product, Amount).
 * sales.rml has a literal title, a group on Region with a group sum, a page break after each
 * group, detail fields, an image and a column chart of the amounts.
 */
public class ReportFixture
{
    public static final String[][] ROWS = {
        {"East", "Apples", "120"}, {"East", "Pears", "80"},
        {"West", "Plums", "200"}, {"West", "Grapes", "50"}, {"West", "Figs", "25"}};

    public static File folder;
    public static BasicRepository repository;

    public static void setUp() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        folder = Files.createTempDirectory("report").toFile();
        write("sales.rml", salesRml());
        BufferedImage logo = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = logo.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 60, 40);
        g.dispose();
        ImageIO.write(logo, "png", new File(folder, "logo.png"));

        repository = localRepository(folder, "test");
        registerCore(repository);
        Elixir.registerInstance(DataSourceManager.class, new SalesDSM());
        registerEngine();
        Elixir.get(IMasterPropertyList.class);
    }

    public static void tearDown()
    {
        dispose(repository, folder);
    }

    /** Disposes the repository (when there is one) and deletes the folder. */
    public static void dispose(BasicRepository repo, File dir)
    {
        if (repo != null) {
            repo.dispose();
        }
        com.alvator.util.FileUtil.deleteDir(dir);
    }

    /**
     * The .ds of a Text data source "people" over the CSV file (UTF-8, comma separated, a header
     * line); columns are name, type pairs.
     */
    public static String textDataSource(File csv, String... columns)
    {
        StringBuilder schema = new StringBuilder();
        for (int i = 0; i < columns.length; i += 2) {
            schema.append("<ds:column name=\"").append(columns[i]).append("\" type=\"").append(columns[i + 1]).append("\"/>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"people\" type=\"Text\">\n"
            + "  <ds:schema case-sensitive=\"No\">" + schema + "</ds:schema>\n"
            + "  <ds:text url=\"" + csv.getAbsolutePath() + "\" encoding=\"UTF-8\""
            + " mode=\"separator\" separator=\",\" quote=\"&quot;\" header=\"Yes\" skip-lines=\"0\"/>\n"
            + "</ds:datasource>\n";
    }

    /** setUp before the test class and tearDown after it, for a JUnit @ClassRule. */
    public static ExternalResource classRule()
    {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable
            {
                setUp();
            }

            @Override
            protected void after()
            {
                tearDown();
            }
        };
    }

    /** A repository with one local file system of the name over dir. */
    public static BasicRepository localRepository(File dir, String name)
    {
        BasicRepository repo = new BasicRepository();
        LocalFileSystem fs = new LocalFileSystem(dir);
        fs.setName(name);
        repo.addFileSystem(fs);
        return repo;
    }

    /**
     * A repository "test" over dir, with the registry set up as the runtimes set it up for data
     * sources of the repository (.ds files, read through the ensemble's data source manager).
     */
    public static BasicRepository dataSourceRepository(File dir)
    {
        BasicRepository repo = localRepository(dir, "test");
        Configuration.registerDataSourceDefinitions();
        registerCore(repo);
        Elixir.register(DataSourceManager.class, EnsembleDSM.class);
        registerEngine();
        return repo;
    }

    /** The error handler, the repository and the property lists, as the runtimes register them. */
    public static void registerCore(Repository repo)
    {
        Elixir.registerInstance(IErrorHandler.class, new RuntimeErrorHandler(new BasicReportHost()));
        Elixir.registerInstance(Repository.class, repo);
        Elixir.register(IPropertyTypeList.class, HeadlessPropertyTypeList.class);
        Elixir.register(IMasterPropertyList.class, MasterPropertyList.class);
    }

    /** Scripts, MIME types, functions, pipelines and renderers, as the runtimes register them. */
    public static void registerEngine()
    {
        Elixir.register(JavaScriptEngine.class, JavaScriptEngine.class);
        Elixir.register(IMIMEManager.class, DefaultMIMEManager.class);
        Elixir.register(IFunctionFactory.class, LocalFunctionFactory.class);
        Elixir.register(IPipelineFactory.class, PipelineFactory.class);
        Elixir.registerInstance(IRenderFactory.class, new RenderFactory());
    }

    public static void write(String name, String text) throws Exception
    {
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Renders /test/NAME through a pipeline of the PipelineFactory for the MIME type. */
    public static byte[] render(String name, String mimeType, Map<String, String> extra) throws Exception
    {
        return render(name, mimeType, extra, true);
    }

    /** As above; when streamed is false the output may be empty (printing). */
    public static byte[] render(String name, String mimeType, Map<String, String> extra, boolean streamed) throws Exception
    {
        FileObject fo = repository.getFile("/test/" + name);
        assertNotNull(name, fo);
        RawReport report = ReportLoader.readRML(fo, false);
        assertNotNull(report);
        return render(report, mimeType, extra, streamed);
    }

    /** Renders the report through a pipeline of the PipelineFactory for the MIME type. */
    public static byte[] render(RawReport report, String mimeType) throws Exception
    {
        return render(report, mimeType, null, true);
    }

    private static byte[] render(RawReport report, String mimeType, Map<String, String> extra, boolean streamed) throws Exception
    {
        Map<String, String> props = new HashMap<String, String>();
        if (extra != null) {
            props.putAll(extra);
        }
        props.put("mime-type", mimeType);
        Pipeline pipeline = ((IPipelineFactory) Elixir.get(IPipelineFactory.class)).newPipeline(props);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            RMLSource src = new RMLSource(report, (DataSourceManager) Elixir.get(DataSourceManager.class));
            pipeline.process(src, new StreamedResult(baos, mimeType));
        } finally {
            pipeline.dispose();
        }
        assertTrue(mimeType + " output", baos.size() > 0 || !streamed);
        return baos.toByteArray();
    }

    public static byte[] render(String mimeType) throws Exception
    {
        return render("sales.rml", mimeType, null);
    }

    /**
     * Registers with javax.print a PostScript stream print service writing to out, under a printer
     * name (the name javax.print's stream services lack), and returns it.
     */
    public static PrintService registerStreamPrinter(final String name, OutputStream out)
    {
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
            DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
        final StreamPrintService stream = factories[0].getPrintService(out);
        PrintService printer = (PrintService) Proxy.newProxyInstance(ReportFixture.class.getClassLoader(),
            new Class<?>[] {PrintService.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
                {
                    if ("getName".equals(m.getName())) {
                        return name;
                    }
                    if ("getAttribute".equals(m.getName()) && args[0] == PrinterName.class) {
                        return new PrinterName(name, null);
                    }
                    return m.invoke(stream, args);
                }
            });
        assertTrue(PrintServiceLookup.registerService(printer));
        return printer;
    }

    /** Serves "/test/Sales.ds". */
    public static class SalesDSM implements DataSourceManager
    {
        @Override
        public IDataSource getDataSource(DataSourceManager context, String name) throws DataException
        {
            if (!"/test/Sales.ds".equals(name)) {
                throw new DataException("No data source " + name);
            }
            RawDataSource ds = new RawDataSource();
            ds.setName("Sales");
            ds.setSchema(new DataSchema(false, new String[] {"Region", "Product", "Amount"},
                new DataType[] {DataType.STRING, DataType.STRING, DataType.LONG}));
            List<Object[]> rows = new ArrayList<Object[]>();
            for (String[] r : ROWS) {
                rows.add(new Object[] {r[0], r[1], Long.valueOf(r[2])});
            }
            ds.setRows(rows);
            return ds;
        }
    }

    static String field(String name, int left, int width, String source)
    {
        return "<field name=\"" + name + "\" left=\"" + left + "\" top=\"20\" width=\"" + width
            + "\" height=\"360\">" + source + "</field>\n";
    }

    static String salesRml()
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<report>\n"
            + "<metadata version=\"2\"/>\n"
            + "<page-setup name=\"Default\" paper=\"A4\" page-width=\"11905\" page-height=\"16837\" orientation=\"Portrait\""
            + " horizontal-page-count=\"1\" column-count=\"1\" column-spacing=\"0\""
            + " margin-top=\"720\" margin-left=\"720\" margin-bottom=\"720\" margin-right=\"720\"/>\n"
            + "<datasource name=\"Sales\" datasource-name=\"/test/Sales.ds\"/>\n"
            + "<section name=\"Main\" page-setup-ref=\"Default\" data-source=\"Sales\">\n"
            + "<section-header height=\"4000\">\n"
            + field("title", 0, 8000, "<control-source type=\"Literal\">Sales Report Title</control-source>")
            + "<image name=\"logo\" left=\"8500\" top=\"0\" width=\"900\" height=\"600\" size-mode=\"Stretch\">"
            + "<control-source type=\"URL\" url=\"" + new File(folder, "logo.png").toURI() + "\"/></image>\n"
            + "<chart name=\"chart\" datarange=\"All\" left=\"0\" top=\"700\" width=\"6000\" height=\"3000\"><document>"
            + CHART_CML + "</document></chart>\n"
            + "</section-header>\n"
            + "<detail height=\"400\">\n"
            + field("product", 500, 3000, "<control-source type=\"Field\" field=\"Product\"/>")
            + field("amount", 4000, 2000, "<control-source type=\"Field\" field=\"Amount\"/>")
            + "</detail>\n"
            + "<group field=\"Region\" sort-order=\"Ascending\" group-on=\"Each Value\" group-header-visible=\"Yes\" group-footer-visible=\"Yes\">\n"
            + "<group-header height=\"400\">\n"
            + "<page-break name=\"break\" position=\"0\"/>\n"
            + field("region", 0, 4000, "<control-source type=\"Field\" field=\"Region\"/>")
            + "</group-header>\n"
            + "<group-footer height=\"500\">\n"
            + field("totalLabel", 500, 3000, "<control-source type=\"Literal\">Region total</control-source>")
            + field("total", 4000, 2000, "<control-source type=\"Operation\" operation=\"Sum\" field=\"Amount\" range=\"Group\"/>")
            + "</group-footer>\n"
            + "</group>\n"
            + "</section>\n"
            + "<section-invocation section=\"Main\" data-source=\"Sales\" enabled=\"Yes\"/>\n"
            + "</report>\n";
    }

    static final String FONT = "<font font-family=\"SansSerif\" font-color=\"Black\" font-size=\"200\"/>";

    static final String CHART_CML =
        "<chart xmlns=\"http://www.alvator.com/ElixirReport/CML\" category=\"Column\" type=\"Column\" locale=\"en_GB\" background-color=\"White\">"
        + "<category inverted=\"No\" retain-key-order=\"No\">"
        + "<title anchor=\"North\">" + FONT + "<control-source type=\"Literal\" running-value=\"No\">Amount Chart</control-source></title>"
        + "<legend anchor=\"None\" custom-paint=\"No\">" + FONT + "<control-source type=\"Literal\" running-value=\"No\"/></legend>"
        + "<key-source type=\"Field\" field=\"Product\" running-value=\"No\"/>"
        + "<value-sources><control-source type=\"Field\" field=\"Amount\" running-value=\"No\"/></value-sources>"
        + "<category-ui domain-gridlines-visible=\"No\" range-gridlines-visible=\"No\">"
        + "<key-axis><label>" + FONT + "</label><tick show-tick-marks=\"Yes\" label-angle=\"0.0\" label-rotation=\"up\">" + FONT + "</tick></key-axis>"
        + "<value-axis><label>" + FONT + "</label><tick show-tick-marks=\"Yes\" label-angle=\"0.0\" label-rotation=\"up\">" + FONT + "</tick></value-axis>"
        + "<value visible=\"No\">" + FONT + "</value><parameters/>"
        + "</category-ui></category></chart>";
}
