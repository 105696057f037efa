package com.alvator.report2;

import static org.junit.Assert.assertEquals;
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
import com.alvator.glint.EyeReader;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * Loads a small .rml (a literal title and one field per record of an in-memory data source) with
 * ReportLoader and renders it through the PipelineFactory, set up in the registry the way the
 * report runtime sets it up (without its licence check), to PDF and to Glint.
 */
public class RenderPdfTest
{
    @BeforeClass
    public static void setUp() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        s_Folder = Files.createTempDirectory("render").toFile();
        Files.write(new File(s_Folder, "render-test.rml").toPath(), RML.getBytes(StandardCharsets.UTF_8));

        BasicRepository repository = new BasicRepository();
        LocalFileSystem fs = new LocalFileSystem(s_Folder);
        fs.setName("test");
        repository.addFileSystem(fs);
        s_Repository = repository;

        Elixir.registerInstance(IErrorHandler.class, new RuntimeErrorHandler(new BasicReportHost()));
        Elixir.registerInstance(Repository.class, repository);
        Elixir.registerInstance(DataSourceManager.class, new TestDSM());
        Elixir.register(IPropertyTypeList.class, HeadlessPropertyTypeList.class);
        Elixir.register(IMasterPropertyList.class, MasterPropertyList.class);
        Elixir.register(JavaScriptEngine.class, JavaScriptEngine.class);
        Elixir.register(IMIMEManager.class, DefaultMIMEManager.class);
        Elixir.register(IFunctionFactory.class, LocalFunctionFactory.class);
        Elixir.register(IPipelineFactory.class, PipelineFactory.class);
        Elixir.registerInstance(IRenderFactory.class, new RenderFactory());
        Elixir.get(IMasterPropertyList.class);
    }

    @AfterClass
    public static void tearDown()
    {
        if (s_Repository != null) {
            s_Repository.dispose();
        }
        com.alvator.util.FileUtil.deleteDir(s_Folder);
    }

    @Test
    public void rendersToPdf() throws Exception
    {
        byte[] pdf = render("application/pdf");
        assertTrue("PDF header", new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF"));
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
        try {
            assertTrue(doc.getNumberOfPages() >= 1);
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Render Test Title"));
            for (String name : NAMES) {
                assertTrue(name + " in " + text, text.contains(name));
            }
        } finally {
            doc.close();
        }
    }

    @Test
    public void rendersToGlint() throws Exception
    {
        byte[] glint = render("application/x-glint");
        EyeReader reader = new EyeReader(new ByteArrayInputStream(glint));
        assertTrue(reader.getPageCount() >= 1);
    }

    private byte[] render(String mimeType) throws Exception
    {
        FileObject fo = s_Repository.getFile("/test/render-test.rml");
        assertNotNull(fo);
        RawReport report = ReportLoader.readRML(fo, false);
        assertNotNull(report);

        Map<String, String> props = new HashMap<String, String>();
        props.put("mime-type", mimeType);
        IPipelineFactory factory = (IPipelineFactory) Elixir.get(IPipelineFactory.class);
        Pipeline pipeline = factory.newPipeline(props);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            RMLSource src = new RMLSource(report, (DataSourceManager) Elixir.get(DataSourceManager.class));
            pipeline.process(src, new StreamedResult(baos, mimeType));
        } finally {
            pipeline.dispose();
        }
        assertTrue(mimeType + " output", baos.size() > 0);
        return baos.toByteArray();
    }

    /** Serves "/test/People.ds": one String column "Name" with the rows of NAMES. */
    private static class TestDSM implements DataSourceManager
    {
        @Override
        public IDataSource getDataSource(DataSourceManager context, String name) throws DataException
        {
            assertEquals("/test/People.ds", name);
            RawDataSource ds = new RawDataSource();
            ds.setName("People");
            ds.setSchema(new DataSchema(false, new String[] {"Name"}, new DataType[] {DataType.STRING}));
            List<Object[]> rows = new ArrayList<Object[]>();
            for (String n : NAMES) {
                rows.add(new Object[] {n});
            }
            ds.setRows(rows);
            return ds;
        }
    }

    /** The report: a literal title in the section header and one field per record of "People". */
    private static final String RML = ""
        + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<report>\n"
        + "  <metadata version=\"2\"/>\n"
        + "  <page-setup name=\"Default\" paper=\"A4\" page-width=\"11906\" page-height=\"16838\" orientation=\"Portrait\"\n"
        + "      horizontal-page-count=\"1\" column-count=\"1\" column-spacing=\"0\"\n"
        + "      margin-top=\"720\" margin-left=\"720\" margin-bottom=\"720\" margin-right=\"720\"/>\n"
        + "  <datasource name=\"People\" datasource-name=\"/test/People.ds\"/>\n"
        + "  <section name=\"Main\" page-setup-ref=\"Default\" data-source=\"People\">\n"
        + "    <section-header height=\"800\">\n"
        + "      <field name=\"title\" left=\"0\" top=\"0\" width=\"8000\" height=\"600\">\n"
        + "        <control-source type=\"Literal\">Render Test Title</control-source>\n"
        + "      </field>\n"
        + "    </section-header>\n"
        + "    <detail height=\"400\">\n"
        + "      <field name=\"name\" left=\"0\" top=\"0\" width=\"6000\" height=\"400\">\n"
        + "        <control-source type=\"Field\" field=\"Name\"/>\n"
        + "      </field>\n"
        + "    </detail>\n"
        + "  </section>\n"
        + "  <section-invocation section=\"Main\" data-source=\"People\" enabled=\"Yes\"/>\n"
        + "</report>\n";

    private static final String[] NAMES = {"Alice Archer", "Bob Baker", "Carol Cooper"};
    private static File s_Folder;
    private static BasicRepository s_Repository;
}
