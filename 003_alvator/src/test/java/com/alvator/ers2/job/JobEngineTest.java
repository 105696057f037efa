package com.alvator.ers2.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.chore.model.DataLoop;
import com.alvator.chore.model.DataSource;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Log;
import com.alvator.chore.model.Metadata;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.RenderReport;
import com.alvator.chore.model.Report;
import com.alvator.chore.model.Target;
import com.alvator.chore.sax.ChoreSAXOut;
import com.alvator.ers2.ServerHarness;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.target.FileTarget;
import com.alvator.v2.XMLWriter;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A job posted to the server's /job/*: it loops over the records of a repository data source and
 * renders a report for each record to a file target named by the record, and the job log comes
 * back in the reply; a job whose task fails answers an error.
 */
public class JobEngineTest
{
    private static File s_Samples;
    private static File s_Out;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ServerHarness.start();
        s_Samples = new File(ServerHarness.home(), "samples");
        s_Out = new File(ServerHarness.home(), "job-out");
        File props = new File(s_Samples, "people.properties");
        Files.write(props.toPath(), "ann=Paris\nbob=Rome\n".getBytes(StandardCharsets.UTF_8));
        write("people.ds", "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"people\" type=\"Properties\">"
              + "<ds:properties url=\"" + props.getAbsolutePath() + "\"/></ds:datasource>");
        write("hello.rml", RML);

        FileTarget target = new FileTarget();
        target.setName("job-files");
        target.setEnabled(true);
        target.setProperty("dir", s_Out.getAbsolutePath());
        target.setProperty("filename", "${name}");
        target.setProperty("overwrite", "true");
        target.setProperty("mime-type", "${mime-type}");
        TargetManagement.addTarget(target);

        Job job = new Job();
        job.setName("Loop");
        job.setEnabled(Boolean.TRUE);
        job.setMetadata(new Metadata());
        job.setLog(new Log());
        DataLoop loop = new DataLoop();
        loop.setName("People");
        DataSource ds = new DataSource();
        ds.setName("/samples/people.ds");
        loop.setDataSource(ds);
        RenderReport render = new RenderReport();
        render.setName("Render");
        Report report = new Report();
        report.setName("/samples/${report}.rml");
        render.setReport(report);
        Target t = new Target();
        t.setName("job-files");
        t.setMimeType("text/html");
        Parameter name = new Parameter("name", "${Key}-${Value}.html");
        name.setEnabled(Boolean.TRUE);
        t.addParameter(name);
        render.setTarget(t);
        loop.addTask(render);
        job.addTask(loop);

        // saved as the designer saves a job
        Writer w = new OutputStreamWriter(Files.newOutputStream(new File(s_Samples, "loop.job").toPath()),
                                          StandardCharsets.UTF_8);
        XMLWriter xmlw = new XMLWriter(w);
        ChoreSAXOut.process(xmlw, job, true);
        xmlw.flush();
        w.close();
    }

    private static void write(String name, String text) throws Exception
    {
        Files.write(new File(s_Samples, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loopRendersEachRecordToTheTarget() throws Exception
    {
        String log = ServerHarness.post("/job/samples/loop.job", "application/x-www-form-urlencoded",
                                        "report=hello".getBytes(StandardCharsets.UTF_8));
        assertTrue(log, log.contains("Job: Job End Successfully"));
        assertEquals(log, 2, log.split("RenderReport: ").length - 1);
        for (String file : new String[] { "ann-Paris.html", "bob-Rome.html" }) {
            File out = new File(s_Out, file);
            assertTrue(file + " missing: " + log, out.isFile());
            String html = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Job Test Title"));
        }
    }

    @Test
    public void failingJobAnswersAnError() throws Exception
    {
        // the report parameter names a report that is not there
        ServerHarness.Reply r = ServerHarness.call("POST", "/job/samples/loop.job",
            "application/x-www-form-urlencoded", "report=missing".getBytes(StandardCharsets.UTF_8),
            ServerHarness.cookie());
        assertEquals(r.text(), 400, r.code);
    }

    private static final String RML = ""
        + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<report>\n"
        + "  <metadata version=\"2\"/>\n"
        + "  <page-setup name=\"Default\" paper=\"A4\" page-width=\"11906\" page-height=\"16838\" orientation=\"Portrait\"\n"
        + "      horizontal-page-count=\"1\" column-count=\"1\" column-spacing=\"0\"\n"
        + "      margin-top=\"720\" margin-left=\"720\" margin-bottom=\"720\" margin-right=\"720\"/>\n"
        + "  <section name=\"Main\" page-setup-ref=\"Default\">\n"
        + "    <section-header height=\"800\">\n"
        + "      <field name=\"title\" left=\"0\" top=\"0\" width=\"8000\" height=\"600\">\n"
        + "        <control-source type=\"Literal\">Job Test Title</control-source>\n"
        + "      </field>\n"
        + "    </section-header>\n"
        + "  </section>\n"
        + "  <section-invocation section=\"Main\" enabled=\"Yes\"/>\n"
        + "</report>\n";
}
