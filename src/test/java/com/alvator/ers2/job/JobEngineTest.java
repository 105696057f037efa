package com.alvator.ers2.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.RenderReport;
import com.alvator.chore.model.Report;
import com.alvator.chore.model.Target;
import com.alvator.ers2.ServerHarness;

import java.io.File;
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
        JobFixture.writePeople(s_Samples);
        write("hello.rml", ServerHarness.titleReport("Job Test Title"));

        ServerHarness.addFileTarget("job-files", s_Out);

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
        // saved as the designer saves a job
        JobFixture.writeLoopJob(new File(s_Samples, "loop.job"), "Loop", render);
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
}
