package com.alvator.ers2.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.ers2.ServerHarness;
import com.alvator.ers2.jmx.MBeanLoader;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.management.ObjectName;

import org.junit.Test;

/**
 * The task monitor as an administrator configures it in ERS2.xml (Timeout 2 s, MonitorInterval
 * 1 s) over a render to a file target that would take 12 s, a second for each of 12 records: the
 * render is listed under /tasks/ while it runs, and the monitor ends it.
 */
public class TaskMonitorTest
{
    private static String slowReport()
    {
        String busy = "var t = java.lang.System.currentTimeMillis(); while (java.lang.System.currentTimeMillis() - t &lt; 1000) {} 'slow'";
        return ServerHarness.titleReport("Slow")
            .replace("<section name=\"Main\" page-setup-ref=\"Default\">",
                "<datasource name=\"twelve\" datasource-name=\"/samples/twelve.ds\"/>\n"
                + "<section name=\"Main\" page-setup-ref=\"Default\" data-source=\"twelve\">")
            .replace("</section-header>", "</section-header>\n<detail height=\"400\">"
                + "<field name=\"slow\" left=\"0\" top=\"0\" width=\"4000\" height=\"360\">"
                + "<control-source type=\"Script\">" + busy + "</control-source></field></detail>")
            .replace("<section-invocation section=\"Main\"", "<section-invocation section=\"Main\" data-source=\"twelve\"");
    }

    @Test
    public void renderIsListedAndEndedByTheMonitor() throws Exception
    {
        ServerHarness.start();
        File home = ServerHarness.home();
        File samples = new File(home, "samples");
        StringBuilder records = new StringBuilder();
        for (int i = 10; i < 22; i++)
            records.append("k").append(i).append("=v\n");
        File props = new File(samples, "twelve.properties");
        Files.write(props.toPath(), records.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(samples, "twelve.ds").toPath(), ("<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\""
            + " name=\"twelve\" type=\"Properties\"><ds:properties url=\"" + props.getAbsolutePath()
            + "\"/></ds:datasource>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(samples, "slow.rml").toPath(), slowReport().getBytes(StandardCharsets.UTF_8));
        ServerHarness.addFileTarget("files", new File(home, "out"));

        // the shipped monitor in place of which the administrator's is loaded
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName("ERS2:name=TaskMonitor"));
        String ers2 = new String(Files.readAllBytes(new File(home, "config/ERS2.xml").toPath()), StandardCharsets.UTF_8);
        File config = new File(home, "config/monitor.xml");
        Files.write(config.toPath(), (ers2.substring(0, ers2.indexOf("<mbeans>"))
            + "<mbeans><mbean name=\"ERS2:name=TaskMonitor\" class=\"com.alvator.ers2.task.TaskMonitorThread\">"
            + "<property name=\"Timeout\">2</property><property name=\"MonitorInterval\">1</property>"
            + "</mbean></mbeans></ers2>").getBytes(StandardCharsets.UTF_8));
        new MBeanLoader(config);

        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            long start = System.currentTimeMillis();
            Future<ServerHarness.Reply> render = ex.submit(() -> {
                String request = "<request report=\"/samples/slow.rml\"><target-parameters>"
                    + "<param name=\"mime-type\">text/html</param><param name=\"name\">slow.html</param>"
                    + "</target-parameters></request>";
                return ServerHarness.call("POST", "/target/files", "text/xml",
                                          request.getBytes(StandardCharsets.UTF_8), ServerHarness.cookie());
            });
            String tasks = "";
            while (!tasks.contains("slow.rml") && !render.isDone())
                tasks = ServerHarness.get("/tasks/");
            assertTrue(tasks, tasks.contains("type=\"Report\"") && tasks.contains("status=\"Started\"")
                && tasks.contains("owner=\"admin\""));

            ServerHarness.Reply r = render.get(60, TimeUnit.SECONDS);
            long took = System.currentTimeMillis() - start;
            assertEquals(r.text(), 500, r.code);
            assertTrue("ended after " + took + " ms", took < 8000);
            assertTrue(ServerHarness.get("/tasks/"), !ServerHarness.get("/tasks/").contains("<task "));
        }
        finally {
            ex.shutdownNow();
        }
    }
}
