package com.alvator.ers2.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.RenderReport;
import com.alvator.chore.model.Report;
import com.alvator.chore.model.Target;
import com.alvator.ers2.ServerHarness;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.target.AbstractTarget;
import com.alvator.ers2.target.MailTarget;
import com.alvator.ers2.target.SFTPTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

/**
 * A job posted to the server's /job/* that loops over a data source and renders a report for
 * each record to a mail target (through the SMTP service of the server's ERS2.xml to an SMTP
 * server on the loopback address) and to an SFTP target (an SFTP server on the loopback address, trusted
 * through the known_hosts file the target reads).
 */
public class JobDeliveryTest
{
    private static SMTPServer s_Smtp;
    private static SshServer s_Sftp;
    private static File s_SftpRoot;
    private static final List<String[]> s_Mails = Collections.synchronizedList(new ArrayList<String[]>());

    @BeforeClass
    public static void setUp() throws Exception
    {
        s_Smtp = SMTPServer.port(0).bindAddress(java.net.InetAddress.getLoopbackAddress())
            .simpleMessageListener(new SimpleMessageListener() {
                public boolean accept(String from, String to)
                {
                    return true;
                }

                public void deliver(String from, String to, InputStream data) throws java.io.IOException
                {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = data.read(buf)) > 0;)
                        out.write(buf, 0, n);
                    s_Mails.add(new String[] { to, new String(out.toByteArray(), StandardCharsets.ISO_8859_1) });
                }
            }).build();
        s_Smtp.start();
        // the server's SMTP service, its host and port the settings its ERS2.xml reads
        System.setProperty("elixir.smtp.host", "127.0.0.1");
        System.setProperty("elixir.smtp.port", String.valueOf(s_Smtp.getPortAllocated()));
        ServerHarness.start();
        File home = ServerHarness.home();
        File samples = new File(home, "samples");

        // the class path's old BouncyCastle lacks the curves the SSH server registers
        System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(256);
        KeyPair hostKey = gen.generateKeyPair();
        s_SftpRoot = new File(home, "sftp-root");
        new File(s_SftpRoot, "reports").mkdirs();
        s_Sftp = SshServer.setUpDefaultServer();
        s_Sftp.setHost("127.0.0.1");
        s_Sftp.setPort(0);
        s_Sftp.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        s_Sftp.setPasswordAuthenticator((user, password, session) -> "reports".equals(user) && "pw".equals(password));
        s_Sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        s_Sftp.setFileSystemFactory(new VirtualFileSystemFactory(s_SftpRoot.toPath()));
        s_Sftp.start();
        // the target trusts the hosts of ~/.ssh/known_hosts
        File userHome = new File(home, "user-home");
        new File(userHome, ".ssh").mkdirs();
        Files.write(new File(userHome, ".ssh/known_hosts").toPath(), ("[127.0.0.1]:" + s_Sftp.getPort() + " "
            + PublicKeyEntry.toString(hostKey.getPublic()) + "\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("user.home", userHome.getAbsolutePath());

        MailTarget mail = new MailTarget();
        init(mail, "mail");
        mail.setProperty("smtp.host", "127.0.0.1");
        mail.setProperty("from", "reports@example.com");
        mail.setProperty("to", "${to}");
        mail.setProperty("subject", "Report for ${name}");
        mail.setProperty("message", "Attached");
        TargetManagement.addTarget(mail);
        SFTPTarget sftp = new SFTPTarget();
        init(sftp, "sftp");
        sftp.setProperty("host", "127.0.0.1");
        sftp.setProperty("port", String.valueOf(s_Sftp.getPort()));
        sftp.setProperty("user", "reports");
        sftp.setProperty("password", "pw");
        sftp.setProperty("dir", "/reports");
        TargetManagement.addTarget(sftp);

        JobFixture.writePeople(samples);
        Files.write(new File(samples, "hello.rml").toPath(), ServerHarness.titleReport("Job Test Title").getBytes(StandardCharsets.UTF_8));
        JobFixture.writeLoopJob(new File(samples, "deliver.job"), "Deliver", render("mail"), render("sftp"));
    }

    private static void init(AbstractTarget t, String name)
    {
        t.setName(name);
        t.setEnabled(true);
        t.setProperty("filename", "${name}");
        t.setProperty("mime-type", "${mime-type}");
    }

    private static RenderReport render(String target)
    {
        RenderReport render = new RenderReport();
        render.setName("To " + target);
        Report report = new Report();
        report.setName("/samples/hello.rml");
        render.setReport(report);
        Target t = new Target();
        t.setName(target);
        t.setMimeType("text/html");
        for (String[] kv : new String[][] { { "name", "${Key}-${Value}" }, { "to", "${Key}@example.com" } }) {
            Parameter p = new Parameter(kv[0], kv[1]);
            p.setEnabled(Boolean.TRUE);
            t.addParameter(p);
        }
        render.setTarget(t);
        return render;
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        if (s_Sftp != null)
            s_Sftp.stop();
        if (s_Smtp != null)
            s_Smtp.stop();
    }

    @Test
    public void eachRecordIsMailedAndUploaded() throws Exception
    {
        String log = ServerHarness.post("/job/samples/deliver.job", "application/x-www-form-urlencoded", new byte[0]);
        assertTrue(log, log.contains("Job: Job End Successfully"));

        assertEquals(log, 2, s_Mails.size());
        for (String[] m : s_Mails) {
            String who = m[0].substring(0, m[0].indexOf('@'));
            assertTrue(m[0], who.equals("ann") || who.equals("bob"));
            assertTrue(m[1], m[1].contains("Subject: Report for " + who + "-"));
            assertTrue(m[1], m[1].contains("filename=" + who + "-") && m[1].contains(".html"));
        }
        for (String file : new String[] { "ann-Paris.html", "bob-Rome.html" }) {
            File f = new File(s_SftpRoot, "reports/" + file);
            assertTrue(file + " not uploaded: " + log, f.isFile());
            assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("Job Test Title"));
        }
    }
}
