package com.alvator.eri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataSourceManager;
import com.alvator.eri.repository.InteractiveRepository;
import com.alvator.report2.ReportFixture;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.repository.BasicRepository;
import com.alvator.v2.repository.Repository;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * The interactive viewer's file: a report on a text data source, with a title parameter
 * the viewer may change, is rendered to an .iml by the interactive pipeline as the designer's
 * render wizard does; the viewer's repository and data source manager then serve the bundled
 * report and its data (the records themselves, not the text file), and the report renders again
 * with the changed parameter. The registry is set up as the runtimes set it up, without licence.
 */
public class InteractiveFileTest
{
    @BeforeClass
    public static void setUp() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        s_Folder = Files.createTempDirectory("iml").toFile();
        write("people.csv", "Name,Age\nAlice Archer,30\nBob Baker,41\n");
        write("people.ds", ReportFixture.textDataSource(new File(s_Folder, "people.csv"), "Name", "String", "Age", "Long"));
        write("report.rml", RML);

        s_Repository = ReportFixture.dataSourceRepository(s_Folder);
    }

    @AfterClass
    public static void tearDown()
    {
        ReportFixture.dispose(s_Repository, s_Folder);
    }

    @Test
    public void imlOpensWithItsDataAndRendersWithAChangedParameter() throws Exception
    {
        RawReport report = ReportLoader.readRML(s_Repository.getFile("/test/report.rml"), false);
        byte[] iml = ReportFixture.render(report, "application/x-rml-interactive");

        // The viewer's side: its repository holds the file's entries, its manager their data.
        InteractiveFile file = new InteractiveFile(new ByteArrayInputStream(iml));
        assertEquals("/test/report.rml", file.getReportName());
        assertFalse(file.isReadOnly());
        assertTrue(file.isParameterAllowed("Title"));
        assertFalse(file.isParameterAllowed("Other"));
        InteractiveRepository r = new InteractiveRepository();
        r.setInteractiveFile(file);
        Elixir.registerInstance(Repository.class, r);
        Elixir.registerInstance(DataSourceManager.class, new InteractiveDSM());
        // the text file is gone: the data must come from the bundled records
        assertTrue(new File(s_Folder, "people.csv").delete());

        RawReport bundled = ReportLoader.readRML(r.getFile(file.getReportName()), false);
        assertNotNull(bundled);
        Iterator<Parameter> it = bundled.getParameterIterator();
        Parameter title = it.next();
        assertEquals("${Title}", title.getValue());
        title.setValue("Changed In The Viewer");

        String text = pdfText(ReportFixture.render(bundled, "application/pdf"));
        assertTrue(text, text.contains("Changed In The Viewer"));
        assertTrue(text, text.contains("Alice Archer"));
        assertTrue(text, text.contains("Bob Baker"));
    }

    private static String pdfText(byte[] pdf) throws Exception
    {
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
        try {
            return new PDFTextStripper().getText(doc);
        } finally {
            doc.close();
        }
    }

    private static void write(String name, String text) throws Exception
    {
        Files.write(new File(s_Folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A title from the parameter, one field per record, and the viewer allowed to set Title. */
    private static final String RML = ""
        + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<report xmlns=\"http://www.alvator.com/ElixirReport/RML\">\n"
        + "  <metadata version=\"2\"/>\n"
        + "  <layout-master-set><page-setup name=\"Default\" paper=\"A4\" page-width=\"11906\" page-height=\"16838\""
        + " orientation=\"Portrait\" horizontal-page-count=\"1\" margin-top=\"720\" margin-left=\"720\""
        + " margin-bottom=\"720\" margin-right=\"720\" column-count=\"1\" column-spacing=\"0\"/></layout-master-set>\n"
        + "  <parameters><param key=\"Title\" enabled=\"Yes\">${Title}</param></parameters>\n"
        + "  <datasources><datasource name=\"People\" datasource-name=\"/test/people.ds\"/></datasources>\n"
        + "  <sections><section name=\"Main\" page-setup-ref=\"Default\" data-source=\"People\">\n"
        + "    <section-header height=\"800\"><field name=\"title\" left=\"0\" top=\"0\" width=\"8000\" height=\"600\">"
        + "<control-source type=\"Literal\">${Title}</control-source></field></section-header>\n"
        + "    <detail height=\"400\"><field name=\"name\" left=\"0\" top=\"0\" width=\"6000\" height=\"400\">"
        + "<control-source type=\"Field\" field=\"Name\"/></field></detail>\n"
        + "  </section></sections>\n"
        + "  <sequence><section-invocation section=\"Main\" enabled=\"Yes\"/></sequence>\n"
        + "  <rendering><render-details mime-type=\"application/x-rml-interactive\"><parameters>"
        + "<param key=\"ReadOnly\">No</param><param key=\"Allow_Title\">Yes</param>"
        + "</parameters></render-details></rendering>\n"
        + "</report>\n";

    private static File s_Folder;
    private static BasicRepository s_Repository;
}
