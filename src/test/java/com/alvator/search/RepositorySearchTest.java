package com.alvator.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataSourceManager;
import com.alvator.ers2.ServerHarness;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.RMLSource;
import com.alvator.report2.engine.StreamedResult;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.v2.repository.Repository;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's search index (the Search MBean as ERS2.xml configures it) built through /search/*
 * over a repository holding a report, a dashboard, a job and a PDF; /search/* then finds each by
 * a word it holds and answers nothing for a word none holds.
 */
public class RepositorySearchTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        ServerHarness.start();
        upload("ledger.rml", report("Quarterly Harvest Ledger"));
        upload("orchard.pml", "<perspective name=\"root\" description=\"Orchard dashboard\" width=\"800\" height=\"600\">"
            + "<card name=\"Main\"><view name=\"left\" initial-content=\"Sales\"/></card></perspective>");
        upload("nightly.job", "<chore:job xmlns:chore=\"http://www.alvator.com/ElixirReport/Chore\" name=\"Nightly\" enabled=\"Yes\">"
            + "<chore:echo name=\"Greeting\" enabled=\"Yes\">Lighthouse keepers wake up</chore:echo></chore:job>");
        upload("zeppelin.rml", report("Zeppelin Timetable"));
        upload("timetable.pdf", renderPdf("/samples/zeppelin.rml"));
        ServerHarness.Reply r = ServerHarness.call("POST", "/search/?action=build-index&mode=full", null, null, ServerHarness.cookie());
        assertEquals(r.text(), 200, r.code);
        assertTrue(r.text(), Integer.parseInt(attr(r.text(), "object-indexed")) >= 5);
    }

    @Test
    public void findsEachByAWordItHolds() throws Exception
    {
        assertEquals("/samples/ledger.rml", find("rml.report.section.section-header.field.control-source", "harvest"));
        assertEquals("/samples/orchard.pml", find("pml.perspective.description", "orchard"));
        assertEquals("/samples/nightly.job", find("job.job.echo", "lighthouse"));
        assertEquals("/samples/timetable.pdf", find("obj.contents", "zeppelin"));
        assertEquals("/samples/nightly.job", find("obj.type", "job"));
    }

    @Test
    public void answersNothingForAWordNoneHolds() throws Exception
    {
        for (String field : new String[] { "obj.contents", "job.job.echo", "file.path" })
            assertEquals("0", attr(search(field, "walrus"), "count"));
    }

    @Test
    public void sortsWithoutReturnFields() throws Exception
    {
        assertEquals("1", attr(ServerHarness.get("/search/?search-field=obj.type&query=job&sort-order=1"), "count"));
    }

    @Test
    public void incrementalBuildIndexesANewFolderOnce() throws Exception
    {
        ServerHarness.Reply r = ServerHarness.call("POST", "/tool/file/samples?mode=newdir&theDir=grove&ret=/tool/file", null,
            new byte[0], ServerHarness.cookie());
        assertEquals(r.text(), 302, r.code);
        ServerHarness.upload("/repository/samples/grove/", "almanac.rml", report("Walnut Almanac").getBytes(StandardCharsets.UTF_8));
        r = ServerHarness.call("POST", "/search/?action=build-index&mode=incremental", null, null, ServerHarness.cookie());
        assertEquals(r.text(), 200, r.code);
        assertEquals("/samples/grove/almanac.rml", find("rml.report.section.section-header.field.control-source", "walnut"));
    }

    @Test
    public void incrementalBuildIndexesANewFileWhosePathLiesInAnIndexedOne() throws Exception
    {
        ServerHarness.Reply r = ServerHarness.call("POST", "/tool/file/samples?mode=newdir&theDir=samples&ret=/tool/file", null,
            new byte[0], ServerHarness.cookie());
        assertEquals(r.text(), 302, r.code);
        ServerHarness.upload("/repository/samples/samples/", "fig.rml", report("Fig Almanac").getBytes(StandardCharsets.UTF_8));
        r = ServerHarness.call("POST", "/search/?action=build-index&mode=incremental", null, null, ServerHarness.cookie());
        assertEquals(r.text(), 200, r.code);
        upload("fig.rml", report("Quince Almanac"));
        r = ServerHarness.call("POST", "/search/?action=build-index&mode=incremental", null, null, ServerHarness.cookie());
        assertEquals(r.text(), 200, r.code);
        assertEquals("/samples/fig.rml", find("rml.report.section.section-header.field.control-source", "quince"));
    }

    private static String find(String field, String word) throws Exception
    {
        String xml = search(field, word);
        assertEquals(xml, "1", attr(xml, "count"));
        Matcher m = Pattern.compile("<value field=\"file.path\">([^<]*)</value>").matcher(xml);
        assertTrue(xml, m.find());
        return m.group(1);
    }

    private static String search(String field, String word) throws Exception
    {
        return ServerHarness.get("/search/?search-field=" + URLEncoder.encode(field, "UTF-8") + "&query=" + word
            + "&return-field=file.path");
    }

    private static String attr(String xml, String name)
    {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(xml);
        assertTrue(name + " in " + xml, m.find());
        return m.group(1);
    }

    private static void upload(String name, String text) throws Exception
    {
        upload(name, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void upload(String name, byte[] data) throws Exception
    {
        ServerHarness.upload("/repository/samples/", name, data);
    }

    /** Renders the report to PDF with the pipeline the server registered. */
    private static byte[] renderPdf(String path) throws Exception
    {
        Repository repository = Elixir.get(Repository.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("mime-type", "application/pdf");
        Pipeline pipeline = Elixir.get(IPipelineFactory.class).newPipeline(props);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            pipeline.process(new RMLSource(ReportLoader.readRML(repository.getFile(path), false),
                Elixir.get(DataSourceManager.class)), new StreamedResult(baos, "application/pdf"));
        } finally {
            pipeline.dispose();
        }
        return baos.toByteArray();
    }

    private static String report(String title)
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report><metadata version=\"2\"/>"
            + "<page-setup name=\"Default\" paper=\"A4\" page-width=\"11906\" page-height=\"16838\" orientation=\"Portrait\""
            + " horizontal-page-count=\"1\" column-count=\"1\" column-spacing=\"0\""
            + " margin-top=\"720\" margin-left=\"720\" margin-bottom=\"720\" margin-right=\"720\"/>"
            + "<section name=\"Main\" page-setup-ref=\"Default\"><section-header height=\"800\">"
            + "<field name=\"title\" left=\"0\" top=\"0\" width=\"8000\" height=\"600\">"
            + "<control-source type=\"Literal\">" + title + "</control-source></field></section-header></section>"
            + "<section-invocation section=\"Main\" enabled=\"Yes\"/></report>";
    }
}
