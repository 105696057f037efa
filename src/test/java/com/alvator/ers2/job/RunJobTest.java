package com.alvator.ers2.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Ant;
import com.alvator.chore.model.AntFile;
import com.alvator.chore.model.DataLoop;
import com.alvator.chore.model.DataSource;
import com.alvator.chore.model.Echo;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.OnFailure;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.Script;
import com.alvator.chore.model.Task;
import com.alvator.ensemble.Configuration;
import com.alvator.js.JavaScriptEngine;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.Repository;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs run by RunJob as the scheduler runs them: a failing task makes the job's OnFailure tasks
 * run, and a recoverable failure is tried again as often as OnFailure's retry count says, a
 * non-recoverable one not at all; a data loop runs its tasks once per record of a repository data
 * source, with the record's columns as properties (a script task among them writes to the job's
 * log through its Log bean).
 */
public class RunJobTest
{
    private static File s_Folder;
    private static BasicRepository s_Repository;

    @BeforeClass
    public static void setUp() throws Exception
    {
        s_Folder = Files.createTempDirectory("runjob").toFile();
        File props = new File(s_Folder, "people.properties");
        Files.write(props.toPath(), "ann=Paris\nbob=Rome\n".getBytes(StandardCharsets.UTF_8));
        String ds = "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"people\" type=\"Properties\">"
            + "<ds:properties url=\"" + props.getAbsolutePath() + "\"/></ds:datasource>";
        Files.write(new File(s_Folder, "people.ds").toPath(), ds.getBytes(StandardCharsets.UTF_8));
        s_Repository = new BasicRepository();
        LocalFileSystem fs = new LocalFileSystem(s_Folder);
        fs.setName("test");
        s_Repository.addFileSystem(fs);
        Elixir.registerInstance(Repository.class, s_Repository);
        Elixir.register(JavaScriptEngine.class, JavaScriptEngine.class);
        Configuration.registerDataSourceDefinitions();
        org.apache.log4j.Logger.getLogger("Scheduler.Job").setLevel(org.apache.log4j.Level.INFO);
    }

    @AfterClass
    public static void tearDown()
    {
        s_Repository.dispose();
        com.alvator.util.FileUtil.deleteDir(s_Folder);
    }

    private static Echo echo(String text)
    {
        Echo e = new Echo();
        e.setName("E");
        e.setText(text);
        return e;
    }

    private static Job job(Task failing, int retry)
    {
        Job job = new Job();
        job.setName("Failing");
        job.addTask(echo("attempt"));
        job.addTask(failing);
        job.addTask(echo("not reached"));
        OnFailure onFailure = new OnFailure();
        onFailure.setRetry(retry);
        onFailure.addTask(echo("cleanup"));
        job.addTask(onFailure);
        return job;
    }

    /** Runs the job, expecting it to fail, and returns its log. */
    private static String runFailing(Job job, Class<? extends TaskException> expected) throws Exception
    {
        RootJobContext rcxt = new RootJobContext(job);
        StringWriter log = new StringWriter();
        rcxt.addStreamedLogger(log);
        try {
            new RunJob(rcxt, null);
            fail("the job should fail: " + log);
        }
        catch (TaskException ex) {
            assertTrue(ex.toString(), expected.isInstance(ex));
        }
        return log.toString();
    }

    private static int count(String text, String part)
    {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void recoverableFailureRunsOnFailureAndRetries() throws Exception
    {
        Script script = new Script();
        script.setName("Boom");
        script.setLanguage("javascript");
        script.setText("throw 'boom';");
        String log = runFailing(job(script, 1), RecoverableException.class);
        // one retry: the tasks run twice, the cleanup after each failure
        assertEquals(log, 2, count(log, "Echo: attempt"));
        assertEquals(log, 2, count(log, "Echo: cleanup"));
        assertEquals(log, 0, count(log, "not reached"));
        assertTrue(log, log.contains("We will try it again."));
    }

    @Test
    public void nonRecoverableFailureRunsOnFailureOnce() throws Exception
    {
        DataLoop loop = new DataLoop();
        loop.setName("Missing");
        DataSource ds = new DataSource();
        ds.setName("/test/missing.ds");
        loop.setDataSource(ds);
        String log = runFailing(job(loop, 3), NonRecoverableException.class);
        assertTrue(log, log.contains("Datasource not found: /test/missing.ds"));
        assertEquals(log, 1, count(log, "Echo: attempt"));
        assertEquals(log, 1, count(log, "Echo: cleanup"));
    }

    @Test
    public void dataLoopRunsOncePerRecord() throws Exception
    {
        Job job = new Job();
        job.setName("Loop");
        DataLoop loop = new DataLoop();
        loop.setName("People");
        DataSource ds = new DataSource();
        ds.setName("/test/${dsName}.ds");
        loop.setDataSource(ds);
        loop.addTask(echo("${Key} lives in ${Value}"));
        Script script = new Script();
        script.setName("Log");
        script.setLanguage("javascript");
        script.setText("Log.info('script: ${Key}');");
        loop.addTask(script);
        job.addTask(loop);
        job.addTask(echo("after: ${Key}"));

        RootJobContext rcxt = new RootJobContext(job);
        StringWriter log = new StringWriter();
        rcxt.addStreamedLogger(log);
        new RunJob(rcxt, java.util.Collections.singletonMap("dsName", "people"));
        String text = log.toString();
        assertTrue(text, text.contains("Echo: ann lives in Paris"));
        assertTrue(text, text.contains("Echo: bob lives in Rome"));
        assertTrue(text, text.contains("script: ann") && text.contains("script: bob"));
        // the record's columns are properties of the loop's scope only
        assertTrue(text, text.contains("Echo: after: ${Key}"));
        assertTrue(text, text.contains("Job: Job End Successfully"));
    }

    @Test
    public void antTaskRunsTheTargetsItDependsOnWithTheJobParameters() throws Exception
    {
        Files.write(new File(s_Folder, "build.xml").toPath(), ("<project default=\"b\">"
            + "<property name=\"msg\" value=\"default\"/><property name=\"line\" value=\"a says ${msg}\"/>"
            + "<target name=\"a\"><echo message=\"${line}\"/></target>"
            + "<target name=\"b\" depends=\"a\"><echo message=\"b ran\"/></target></project>")
            .getBytes(StandardCharsets.UTF_8));
        Ant ant = new Ant();
        ant.setName("Build");
        AntFile file = new AntFile();
        file.setName("/test/build.xml");
        Parameter msg = new Parameter("msg", "job");
        msg.setEnabled(Boolean.TRUE);
        file.addParameter(msg);
        ant.setAntFile(file);
        Job job = new Job();
        job.setName("Build");
        job.addTask(ant);
        RootJobContext rcxt = new RootJobContext(job);
        StringWriter log = new StringWriter();
        rcxt.addStreamedLogger(log);
        new RunJob(rcxt, null);
        String text = log.toString();
        assertTrue(text, text.contains("a says job") && text.contains("b ran"));
    }
}
