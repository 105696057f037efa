package com.alvator.report2.raw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Style;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.jdom2.Element;
import org.junit.Before;
import org.junit.Test;

/**
 * Reads a report (.rml) from a repository file through ReportLoader (RawReportSAX under
 * EncryptedSAX), saves it the way the designer does (ReportLoader.writeRML to the FileObject,
 * through RMLSAXOut) and compares the XML: escaped text, a script, parameters, a style, a group and
 * a chart holding its own namespaced document; the same for a report saved in protected form.
 */
public class RMLRoundTripTest
{
    private static final String HEAD = ""
        + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<report xmlns=\"http://www.alvator.com/ElixirReport/RML\" locale=\"en_GB\" keep-page-count=\"Yes\" cache-all-properties=\"Yes\" grid-enabled=\"Yes\" grid-visible=\"No\" grid-x=\"100\" grid-y=\"100\" description=\"Sales &amp; &lt;costs&gt; &quot;by&quot; r\u00e9gion\" disable-csv-auto-wrap=\"No\" disable-excel-auto-wrap=\"No\" style=\"\">\n"
        + "\t<metadata version=\"2\" location=\"/test/sales.rml\"/>\n";

    private static final String BODY = ""
        + "\t<on-render-begin xml:space=\"preserve\">var total = 0;\n  if (1 &lt; 2 &amp;&amp; true) total = 0;</on-render-begin>\n"
        + "\t<layout-master-set>\n"
        + "\t\t<page-setup name=\"Default\" paper=\"A4\" page-width=\"11906\" page-height=\"16838\" orientation=\"Portrait\" horizontal-page-count=\"1\" margin-top=\"720\" margin-left=\"720\" margin-bottom=\"720\" margin-right=\"720\" column-count=\"1\" column-spacing=\"0\" row-spacing=\"0\"/>\n"
        + "\t</layout-master-set>\n"
        + "\t<parameters>\n"
        + "\t\t<param xml:space=\"preserve\" key=\"region\" enabled=\"Yes\">North</param>\n"
        + "\t\t<param xml:space=\"preserve\" key=\"empty\" enabled=\"No\"/>\n"
        + "\t\t<param xml:space=\"preserve\" key=\"legacy\">old</param>\n"
        + "\t</parameters>\n"
        + "\t<datasources>\n"
        + "\t\t<datasource name=\"Sales\" datasource-name=\"/test/Sales.ds\" tabulate=\"Yes\">\n"
        + "\t\t\t<parameters/>\n"
        + "\t\t\t<filters/>\n"
        + "\t\t</datasource>\n"
        + "\t</datasources>\n"
        + "\t<styles>\n"
        + "\t\t<style name=\"bold\">\n"
        + "\t\t\t<item name=\"font-weight\" value=\"Bold\"/>\n"
        + "\t\t</style>\n"
        + "\t</styles>\n"
        + "\t<stylesheets/>\n"
        + "\t<sections>\n"
        + "\t\t<section name=\"Main\" page-setup-ref=\"Default\" data-source=\"Sales\" show-header=\"Yes\" show-footer=\"Yes\" show-page-header=\"Yes\" show-page-footer=\"Yes\" keep-blank-pages=\"No\" reset-page-count=\"No\" style=\"\">\n"
        + "\t\t\t<detail table-of-contents=\"No\" height=\"400\" style=\"\">\n"
        + "\t\t\t\t<control-source xml:space=\"preserve\" type=\"Literal\" running-value=\"No\"/>\n"
        + "\t\t\t\t<field auto-wrap=\"Yes\" name=\"amount\" left=\"0\" top=\"0\" width=\"6000\" height=\"400\" style=\"\">\n"
        + "\t\t\t\t\t<control-source xml:space=\"preserve\" type=\"Script\" running-value=\"No\">total += amount; amount * 2</control-source>\n"
        + "\t\t\t\t</field>\n"
        + "\t\t\t\t<chart preview=\"Yes\" name=\"pie\" left=\"0\" top=\"0\" width=\"3000\" height=\"3000\" style=\"\">\n"
        + "\t\t\t\t\t<document><chart xmlns=\"http://www.alvator.com/ElixirReport/CML\" xmlns:x=\"urn:x\" category=\"Pie\" x:k=\"v\"><title a=\"1\">t &amp; u</title><x:ext/></chart></document>\n"
        + "\t\t\t\t</chart>\n"
        + "\t\t\t\t<ruler/>\n"
        + "\t\t\t</detail>\n"
        + "\t\t\t<group field=\"region\" sort-order=\"Ascending\" group-header-visible=\"Yes\" group-footer-visible=\"Yes\">\n"
        + "\t\t\t\t<group-header table-of-contents=\"No\" height=\"400\" style=\"\">\n"
        + "\t\t\t\t\t<control-source xml:space=\"preserve\" type=\"Literal\" running-value=\"No\"/>\n"
        + "\t\t\t\t\t<field auto-wrap=\"Yes\" name=\"region\" left=\"0\" top=\"0\" width=\"4000\" height=\"400\" style=\"bold\">\n"
        + "\t\t\t\t\t\t<control-source xml:space=\"preserve\" type=\"Field\" field=\"region\" running-value=\"No\"/>\n"
        + "\t\t\t\t\t</field>\n"
        + "\t\t\t\t\t<ruler/>\n"
        + "\t\t\t\t</group-header>\n"
        + "\t\t\t\t<group-footer table-of-contents=\"No\" height=\"400\" style=\"\">\n"
        + "\t\t\t\t\t<field auto-wrap=\"Yes\" name=\"sum\" left=\"0\" top=\"0\" width=\"4000\" height=\"400\" style=\"\">\n"
        + "\t\t\t\t\t\t<control-source xml:space=\"preserve\" type=\"Function\" field=\"amount\" operation=\"Sum\" running-value=\"No\"/>\n"
        + "\t\t\t\t\t</field>\n"
        + "\t\t\t\t\t<ruler/>\n"
        + "\t\t\t\t</group-footer>\n"
        + "\t\t\t</group>\n"
        + "\t\t\t<ruler/>\n"
        + "\t\t</section>\n"
        + "\t</sections>\n"
        + "\t<sequence>\n"
        + "\t\t<section-invocation section=\"Main\" data-source=\"Sales\" enabled=\"Yes\">\n"
        + "\t\t\t<parameters/>\n"
        + "\t\t</section-invocation>\n"
        + "\t</sequence>\n"
        + "\t<rendering/>\n"
        + "</report>\n";

    private static String rml(boolean encrypted)
    {
        return HEAD + "\t<security encrypted=\"" + (encrypted ? "Yes" : "No")
            + "\" read-only=\"No\" hide-internals=\"No\"/>\n" + BODY;
    }

    private FileObject m_File;

    @Before
    public void setUp() throws Exception
    {
        File dir = Files.createTempDirectory("rml").toFile();
        BasicRepository repository = new BasicRepository();
        LocalFileSystem fs = new LocalFileSystem(dir);
        fs.setName("test");
        repository.addFileSystem(fs);
        Files.write(new File(dir, "sales.rml").toPath(), rml(false).getBytes(StandardCharsets.UTF_8));
        m_File = repository.getFile("/test/sales.rml");
    }

    private static String norm(String xml)
    {
        return xml.replace("\r\n", "\n").trim();
    }

    private String fileText() throws Exception
    {
        return read(m_File.getInputStream());
    }

    private static String read(InputStream is) throws Exception
    {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0;)
                bo.write(buf, 0, n);
            return new String(bo.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }

    @Test
    public void readsAndSavesTheSameXML() throws Exception
    {
        RawReport report = ReportLoader.readRML(m_File, false);
        assertEquals("Sales & <costs> \"by\" r\u00e9gion", report.getDescription());
        assertEquals("var total = 0;\n  if (1 < 2 && true) total = 0;", report.getOnRenderBegin().getText());
        assertEquals("North", report.getParameterValue("region"));
        // a disabled parameter, and one written without "enabled", are not offered
        assertNull(report.getParameter("empty"));
        assertNull(report.getParameter("legacy"));
        assertEquals("[Main]", ReportLoader.getSectionNames(report).toString());
        assertEquals("[Sales]", ReportLoader.getDataSourceNames(report).toString());
        ControlSource cs = ((com.alvator.report2.raw.model.Field) report.getSection("Main").getGroup(0)
            .getGroupFooter().getRawElement(0)).getControlSource();
        assertEquals("Sum", cs.getOperation());

        ReportLoader.writeRML(report, m_File);
        assertEquals(norm(rml(false)), norm(fileText()));
        // the saved file read without building a report: names and the enabled parameters only
        ReportLoader.close(report);
        assertEquals("[Main]", ReportLoader.getSectionNames(m_File).toString());
        assertEquals("[region=North]", ReportLoader.getParameters(m_File).toString());
    }

    @Test
    public void deepCopySavesStylesInNameOrder() throws Exception
    {
        RawReport report = ReportLoader.readRML(m_File, false);
        for (String name : new String[] {"zebra", "apple", "mango", "kiwi"}) {
            Style style = new Style();
            style.setName(name);
            report.addStyle(style);
        }
        ByteArrayOutputStream original = new ByteArrayOutputStream();
        ReportLoader.writeRML(report, original);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        ReportLoader.writeRML(ReportLoader.deepCopy(report), copy);
        assertEquals(original.toString("UTF-8"), copy.toString("UTF-8"));
    }

    @Test
    public void protectedReportRoundTrip() throws Exception
    {
        RawReport report = ReportLoader.readRML(m_File, false);
        report.getSecurity().setEncrypted(true);
        ReportLoader.writeRML(report, m_File);
        String saved = fileText();
        assertTrue(saved, saved.contains("<encrypted"));
        assertTrue(!saved.contains("costs"));
        String payload = saved.substring(saved.indexOf('>', saved.indexOf("<encrypted")) + 1,
            saved.indexOf("</encrypted>"));
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(
            Base64.getMimeDecoder().decode(payload.trim())));
        assertEquals(norm(rml(true)), norm(read(in)));

        RawReport again = ReportLoader.readRML(m_File, false);
        assertTrue(again.getSecurity().isEncrypted());
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ReportLoader.writeRML(again, bo);
        assertEquals(norm(saved), norm(new String(bo.toByteArray(), StandardCharsets.UTF_8)));
    }

    @Test
    public void imageAndCheckBoxCopyTheirAttributes()
    {
        Image image = new Image();
        image.setURL("logo.png");
        image.setLoadError(true);
        Element out = new Element("image");
        image.copyAttrs(out);
        assertEquals("logo.png", out.getAttributeValue("url"));
        assertEquals("Yes", out.getAttributeValue("load-error"));

        CheckBox box = new CheckBox();
        box.setName("paid");
        out = new Element("checkbox");
        box.copyAttrs(out);
        assertEquals("paid", out.getAttributeValue("name"));
        assertEquals("No", out.getAttributeValue("load-error"));
    }
}
