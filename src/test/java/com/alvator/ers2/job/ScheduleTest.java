package com.alvator.ers2.job;

import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.TimedTrigger;
import com.alvator.chore.model.Timestamp;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.sax.TriggerLoader;
import com.alvator.ers2.ServerHarness;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.job.quartz.QuartzScheduler;
import com.alvator.ers2.security.SubjectUtil;
import com.alvator.repository.ISecureRepository;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.security.auth.Subject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDetail;

/**
 * The server's scheduler: a trigger file saved in the repository is picked up, fires its job at
 * the set time with the trigger's parameters, and once it will not fire again
 * TriggerCompletionListener marks the trigger file disabled.
 */
public class ScheduleTest
{
    private static final String JOB = ""
        + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<chore:job xmlns:chore=\"http://www.alvator.com/ElixirReport/Chore\" name=\"Hello\" enabled=\"Yes\">\n"
        + "\t<chore:metadata version=\"1\"/>\n"
        + "\t<chore:log level=\"info\" file=\"/samples/hello.txt\"/>\n"
        + "\t<chore:param xml:space=\"preserve\" key=\"who\" enabled=\"Yes\">World</chore:param>\n"
        + "\t<chore:echo xml:space=\"preserve\" name=\"Greeting\" enabled=\"Yes\">Hello ${who}</chore:echo>\n"
        + "</chore:job>\n";

    private static File s_Samples;

    @BeforeClass
    public static void start() throws Exception
    {
        ServerHarness.start();
        s_Samples = new File(ServerHarness.home(), "samples");
        Files.write(new File(s_Samples, "hello.job").toPath(), JOB.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean waitFor(long millis, java.util.concurrent.Callable<Boolean> cond) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (cond.call())
                return true;
            Thread.sleep(250);
        }
        return cond.call();
    }

    /** A trigger that runs hello.job once, after the delay, for the given name. */
    private static Trigger helloTrigger(String name, long delay)
    {
        Trigger t = new Trigger();
        t.setJobName("/samples/hello.job");
        Parameter who = new Parameter("who", name);
        who.setEnabled(Boolean.TRUE);
        t.addParameter(who);
        TimedTrigger tt = new TimedTrigger();
        tt.setStart(new Timestamp(new Date(System.currentTimeMillis() + delay)));
        tt.setRepeatCount(Integer.valueOf(0));
        tt.setInterval("1");
        tt.setIntervalUnits("s");
        t.setTriggerType(tt);
        return t;
    }

    @Test
    public void triggerFiresTheJobAndIsDisabledWhenDone() throws Exception
    {
        Trigger t = helloTrigger("Scheduler", 3000);

        // saved through the repository as the designer saves it, which hands it to the scheduler
        final ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
        Subject prev = r.setSubject(SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER));
        final FileObject fo;
        try {
            fo = r.getFile("/samples").createData("hello.trigger");
            TriggerLoader.writeTrigger(t, fo);
        }
        finally {
            r.setSubject(prev);
        }

        final File log = new File(s_Samples, "hello.txt");
        assertTrue("the job did not run: " + java.util.Arrays.toString(s_Samples.list()), waitFor(30000, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() throws Exception
            {
                return log.isFile() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                    .contains("Hello Scheduler");
            }
        }));
        assertTrue("the trigger was not disabled", waitFor(15000, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() throws Exception
            {
                String xml = new String(Files.readAllBytes(new File(s_Samples, "hello.trigger").toPath()),
                                        StandardCharsets.UTF_8);
                return xml.contains("disabled=\"Yes\"") || xml.contains("disabled=\"true\"");
            }
        }));
    }

    @Test
    public void renamedTriggerStillFires() throws Exception
    {
        Trigger t = helloTrigger("Renamed", 5000);

        ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
        Subject prev = r.setSubject(SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER));
        try {
            FileObject fo = r.getFile("/samples").createData("old.trigger");
            TriggerLoader.writeTrigger(t, fo);
            FileLock lock = fo.lock();
            try {
                fo.rename(lock, "new.trigger");
            }
            finally {
                lock.releaseLock();
            }
        }
        finally {
            r.setSubject(prev);
        }

        final File log = new File(s_Samples, "hello.txt");
        assertTrue("the renamed trigger did not fire", waitFor(30000, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() throws Exception
            {
                return log.isFile() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                    .contains("Hello Renamed");
            }
        }));
    }

    @Test
    public void scheduledJobAsksForRecovery() throws Exception
    {
        ISecureRepository r = (ISecureRepository) Elixir.get(Repository.class);
        Subject prev = r.setSubject(SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER));
        try {
            TriggerLoader.writeTrigger(helloTrigger("Later", 3600000), r.getFile("/samples").createData("later.trigger"));
        }
        finally {
            r.setSubject(prev);
        }
        // a job cut off by a crash is run again when the server comes back
        assertTrue(waitFor(15000, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() throws Exception
            {
                JobDetail d = QuartzScheduler.get().getQuartz().getJobDetail("/samples/later.trigger", "DEFAULT");
                return d != null && d.requestsRecovery();
            }
        }));
    }
}
