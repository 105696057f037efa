package com.alvator.ers2.jmx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The config comparator run as its command line does, on the shipped ERS2.xml and an edited copy:
 * it prints the changed, added and removed top-level properties and mbeans and the changed mbean
 * attributes, nothing for equal files, and refuses a file outside the server's namespace.
 */
public class MBeanComparatorTest
{
    @Rule
    public TemporaryFolder m_Temp = new TemporaryFolder();

    @Test
    public void printsPropertyAndMBeanDifferences() throws Exception
    {
        String shipped = new String(Files.readAllBytes(shipped().toPath()), StandardCharsets.UTF_8);
        String edited = shipped.replace("${elixir.port##8080}", "9090")
            .replace("<property name=\"scheduler.user\">admin</property>", "<property name=\"mail.host\">localhost</property>")
            .replace("<mbean name=\"ERS2:name=Ping\" class=\"com.alvator.ers2.ping.Ping\"/>", "")
            .replace("<property name=\"Timeout\">3600</property>", "<property name=\"Timeout\">60</property>");
        File a = write("a.xml", shipped);
        File b = write("b.xml", edited);

        String out = run(a, b);
        assertTrue(out, out.contains(" ~ port #1=${elixir.port##8080} #2=9090"));
        assertTrue(out, out.contains("#1 contains extra properties:\n + scheduler.user=admin"));
        assertTrue(out, out.contains("#2 contains extra properties:\n + mail.host=localhost"));
        assertTrue(out, out.contains("#1 contains extra mbeans:\n + ERS2:name=Ping class=com.alvator.ers2.ping.Ping\n"));
        assertTrue(out, out.contains("#1 and #2 mbean attributes differ:\n ~ ERS2:name=TaskMonitor Timeout #1=3600 #2=60\n"));

        assertFalse(run(a, a).contains("differ"));
    }

    @Test
    public void refusesOtherNamespace() throws Exception
    {
        File other = write("other.xml", "<ers2><property name=\"port\">1</property></ers2>");
        try {
            run(shipped(), other);
            fail("a config outside the server namespace was compared");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(MBeanLoader.ERS_NAMESPACE_URI));
        }
    }

    private static String run(File a, File b) throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        System.setOut(new PrintStream(baos, true, "UTF-8"));
        try {
            MBeanComparator.main(new String[] { a.getAbsolutePath(), b.getAbsolutePath() });
        } finally {
            System.setOut(old);
        }
        return baos.toString("UTF-8").replace("\r\n", "\n");
    }

    private File write(String name, String text) throws Exception
    {
        File f = m_Temp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static File shipped()
    {
        File f = new File("home/config/ERS2.xml");
        if (f.isFile())
            return f;
        throw new IllegalStateException("ERS2.xml not found");
    }
}
