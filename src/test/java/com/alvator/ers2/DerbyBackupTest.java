package com.alvator.ers2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's Derby MBean backs its three databases up to a folder and restores them from it:
 * a group made after the backup is gone after the restore, one made before it is still there.
 */
public class DerbyBackupTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        ServerHarness.start();
    }

    @Test
    public void backupRestoreRoundTrip() throws Exception
    {
        putGroup("before");
        File dir = new File(ServerHarness.home(), "backup");
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName derby = new ObjectName("ERS2:name=Derby");
        mbs.invoke(derby, "backupTo", new Object[] { dir.getAbsolutePath() }, new String[] { String.class.getName() });
        for (String db : new String[] { "system", "dbfs", "quartz" })
            assertTrue(db, new File(dir, db + "/service.properties").isFile());

        putGroup("after");
        assertTrue(ServerHarness.get("/group/").contains("name=\"after\""));
        mbs.invoke(derby, "restoreFrom", new Object[] { dir.getAbsolutePath() }, new String[] { String.class.getName() });
        String groups = ServerHarness.get("/group/");
        assertTrue(groups, groups.contains("name=\"before\""));
        assertFalse(groups, groups.contains("name=\"after\""));
    }

    private static void putGroup(String name) throws Exception
    {
        ServerHarness.Reply r = ServerHarness.call("PUT", "/group/" + name, "text/xml",
            "<group/>".getBytes(StandardCharsets.UTF_8), ServerHarness.cookie());
        assertTrue(r.text(), r.code == 200);
    }
}
