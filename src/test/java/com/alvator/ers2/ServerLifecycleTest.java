package com.alvator.ers2;

import static org.junit.Assert.assertTrue;

import com.alvator.ers2.jmx.MBeanLoader;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * EnsureServerStarted loaded from a server configuration while the server runs: it reads the
 * named server's status through the MBean server it was registered with, finds it running and
 * leaves the JVM alone.
 */
public class ServerLifecycleTest
{
    @Test
    public void ensureServerStartedFindsTheRunningServer() throws Exception
    {
        ServerHarness.start();
        StringWriter log = new StringWriter();
        Logger logger = Logger.getLogger(EnsureServerStarted.class);
        logger.setLevel(Level.DEBUG);
        logger.addAppender(new WriterAppender(new SimpleLayout(), log));
        File config = new File(ServerHarness.home(), "config/ensure.xml");
        Files.write(config.toPath(), ("<ers2 xmlns=\"" + MBeanLoader.ERS_NAMESPACE_URI + "\"><mbeans>"
            + "<mbean name=\"ERS2:name=EnsureServerStarted\" class=\"com.alvator.ers2.EnsureServerStarted\">"
            + "<property name=\"ServerName\">ERS2:name=Jetty</property><property name=\"WaitSecs\">0</property>"
            + "</mbean></mbeans></ers2>").getBytes(StandardCharsets.UTF_8));
        new MBeanLoader(config);

        long end = System.currentTimeMillis() + 10000;
        while (!log.toString().contains("Status is") && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertTrue(log.toString(), log.toString().contains("Status is Running"));
    }
}
