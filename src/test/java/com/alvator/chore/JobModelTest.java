package com.alvator.chore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvator.chore.designer.task.DocXTargetPanel;
import com.alvator.chore.designer.task.MergeDocXTargetPanel;
import com.alvator.chore.designer.task.TargetPanel;
import com.alvator.chore.model.ConvertDocX;
import com.alvator.chore.model.Echo;
import com.alvator.chore.model.Holder;
import com.alvator.chore.model.HolderSAX;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.JobSAX;
import com.alvator.chore.model.MergeDocX;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.Target;
import com.alvator.chore.model.Timestamp;
import com.alvator.chore.sax.ChoreSAXOut;
import com.alvator.ers2.job.RootJobContext;
import com.alvator.ers2.job.RunJob;
import com.alvator.v2.XMLWriter;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/**
 * Reads a job with one parameter and one Echo task through JobSAX, writes it back through
 * ChoreSAXOut and compares the text, then runs the job with RunJob and checks the echoed line in
 * the streamed job log.
 */
public class JobModelTest
{
    private static final String JOB_XML =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<chore:job xmlns:chore=\"http://www.alvator.com/ElixirReport/Chore\" name=\"Hello\" enabled=\"Yes\">\n"
        + "\t<chore:metadata version=\"1\"/>\n"
        + "\t<chore:security encrypted=\"No\" read-only=\"No\" hide-internals=\"No\"/>\n"
        + "\t<chore:log level=\"info\"/>\n"
        + "\t<chore:param xml:space=\"preserve\" key=\"who\" enabled=\"Yes\">World</chore:param>\n"
        + "\t<chore:echo xml:space=\"preserve\" name=\"Greeting\" enabled=\"Yes\">Hello ${who}</chore:echo>\n"
        + "</chore:job>\n";

    private static Job read(String xml) throws Exception
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser parser = factory.newSAXParser();
        JobSAX handler = new JobSAX();
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        Job job = (Job) handler.getObject();
        job.loaded();
        return job;
    }

    private static String write(Job job) throws Exception
    {
        StringWriter sw = new StringWriter();
        XMLWriter xmlw = new XMLWriter(sw);
        ChoreSAXOut.process(xmlw, job, true);
        xmlw.flush();
        return sw.toString();
    }

    @Test
    public void readsAndWritesTheSameXML() throws Exception
    {
        Job job = read(JOB_XML);
        assertEquals("Hello", job.getName());
        assertEquals(1, job.getMetadata().getVersion());
        assertEquals("info", job.getLog().getLevel());
        assertEquals(1, job.getParameterCount());
        Parameter p = job.getParameter(0);
        assertEquals("who", p.getKey());
        assertEquals("World", p.getValue());
        assertEquals(1, job.getTaskCount());
        Echo echo = (Echo) job.getTask(0);
        assertEquals("Greeting", echo.getName());
        assertEquals("Hello ${who}", echo.getText());
        assertTrue(echo.getParent() == job);
        assertFalse("a job just read is not dirty", job.isDirty());

        assertEquals(JOB_XML, write(job));
        // The deep copy writes the same XML.
        assertEquals(JOB_XML, write(job.deepCopy()));
    }

    @Test
    public void holderReadsATimestamp() throws Exception
    {
        HolderSAX handler = new HolderSAX();
        String xml = "<holder><timestamp year=\"2024\" month=\"2\" day=\"9\"/></holder>";
        SAXParserFactory.newInstance().newSAXParser()
            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        Holder h = (Holder) handler.getObject();
        assertEquals(1, h.getContentCount());
        assertEquals(2024, ((Timestamp) h.getContent(0)).getYear());
    }

    private static String run(Map<String, String> params) throws Exception
    {
        Job job = read(JOB_XML);
        // A job without a log file logs to the shared job logger; other tests may have left the
        // root logger above INFO, so the job's own level is set as the job log settings would.
        org.apache.log4j.Logger.getLogger("Scheduler.Job").setLevel(org.apache.log4j.Level.INFO);
        RootJobContext rcxt = new RootJobContext(job);
        StringWriter log = new StringWriter();
        rcxt.addStreamedLogger(log);
        new RunJob(rcxt, params);
        return log.toString();
    }

    @Test
    public void runsTheEchoTask() throws Exception
    {
        String log = run(null);
        assertNotNull(log);
        assertTrue(log, log.contains("Job: Job Start"));
        assertTrue(log, log.contains("Echo: Hello World"));
        assertTrue(log, log.contains("Job: Job End Successfully"));

        // A run-time value overrides the job parameter of the same key.
        log = run(Collections.singletonMap("who", "Tester"));
        assertTrue(log, log.contains("Echo: Hello Tester"));
    }

    private static Target target(TargetPanel panel, String mimeType, com.alvator.chore.model.Task task)
    {
        Target t = new Target();
        t.setMimeType(mimeType);
        panel.setIdentifier(t, task);
        for (Component c : panel.getComponents())
        {
            if (c instanceof JTextField)
            {
                ((JTextField) c).setText("renamed");
            }
        }
        return t;
    }

    @Test
    public void targetPanelKeepsTheShownTargetsMimeType()
    {
        TargetPanel panel = new DocXTargetPanel(new JLabel("target"));
        assertEquals("application/pdf", target(panel, "application/pdf", new ConvertDocX()).getMimeType());
        assertEquals("image/png", target(panel, "image/png", new ConvertDocX()).getMimeType());
        // the merge panel's disabled combo always holds DOCX
        String docx = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        assertEquals(docx, target(new MergeDocXTargetPanel(new JLabel("target")), null, new MergeDocX()).getMimeType());
    }
}
