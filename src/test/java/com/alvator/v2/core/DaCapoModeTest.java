package com.alvator.v2.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.ers2.ServerHarness;
import com.alvator.v2.zook.DomainKeeper;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server started in the elx.dacapo mode (system property elx.dacapo, read by Main and the
 * Jetty launcher): it reads config/ERS2-DaCapo.xml, mounts none of the system database's file
 * systems, and serves the v2 URL servlet at /url/* (in place of the fixed URL list) from the tree
 * of its domain (-Dzk.domain, kept under -Delixir.zk), behind the login, beside the REST
 * servlets; the mapped v2 servlets whose classes are not there are left out.
 */
public class DaCapoModeTest
{
    @BeforeClass
    public static void setUp() throws Exception
    {
        File zk = Files.createTempDirectory("zk").toFile();
        DomainKeeper dk = new DomainKeeper("test", zk);
        dk.createDomain();
        dk.setText("/url/repository/content", "http://127.0.0.1/repository");
        dk.setText("/url/dashboard/data-process", "http://127.0.0.1/tool/dashboard-data-process");
        System.setProperty("elixir.zk", zk.getAbsolutePath());
        System.setProperty("zk.domain", "test");
        System.setProperty("elx.dacapo", "");
        ServerHarness.start();
    }

    @Test
    public void urlServletAnswersFromTheDomainTree() throws Exception
    {
        String xml = ServerHarness.get("/url/");
        assertTrue(xml, xml.contains("<url id=\"/repository/content\">http://127.0.0.1/repository</url>"));
        assertTrue(xml, xml.contains("<url id=\"/dashboard/data-process\">"));

        xml = ServerHarness.get("/url/repository");
        assertTrue(xml, xml.contains("base=\"/repository\""));
        assertTrue(xml, xml.contains("/repository/content") && !xml.contains("data-process"));

        String monitor = ServerHarness.get("/dacapo/monitor");
        assertTrue(monitor, monitor.startsWith("Monitor Services for "));
    }

    @Test
    public void modeMountsNoDatabaseFileSystemsAndKeepsTheLogin() throws Exception
    {
        // the samples file system of the system database stays unmounted in this mode
        String list = ServerHarness.get("/repository/?mode=xml");
        assertTrue(list, list.contains("<filesystems />"));
        ServerHarness.Reply r = ServerHarness.call("GET", "/url/", null, null, null);
        assertEquals(302, r.code);
        assertTrue(r.header("Location"), r.header("Location").contains("/nosession.html"));
    }
}
