package com.alvator.v2.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sends a mail through SMTPServerImpl to a minimal SMTP listener on the loopback address and
 * checks the envelope and the message that arrived.
 */
public class SMTPServerImplTest {

    /** Accepts one connection and records what the client sends. */
    private static class TinySMTP implements Runnable {
        final ServerSocket socket;
        final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
        final List<String> rcpt = Collections.synchronizedList(new ArrayList<String>());
        volatile String mailFrom;
        volatile byte[] data;
        volatile Throwable failure;

        TinySMTP() throws Exception {
            socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            socket.setSoTimeout(10000);
        }

        public void run() {
            try (Socket s = socket.accept()) {
                s.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
                reply(out, "220 localhost test SMTP");
                String line;
                while ((line = in.readLine()) != null) {
                    commands.add(line);
                    String upper = line.toUpperCase();
                    if (upper.startsWith("EHLO") || upper.startsWith("HELO")) {
                        reply(out, "250 localhost");
                    } else if (upper.startsWith("MAIL FROM:")) {
                        mailFrom = strip(line.substring(10));
                        reply(out, "250 OK");
                    } else if (upper.startsWith("RCPT TO:")) {
                        rcpt.add(strip(line.substring(8)));
                        reply(out, "250 OK");
                    } else if (upper.equals("DATA")) {
                        reply(out, "354 End data with <CR><LF>.<CR><LF>");
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        String d;
                        while ((d = in.readLine()) != null && !d.equals(".")) {
                            if (d.startsWith("..")) {
                                d = d.substring(1);
                            }
                            buf.write((d + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        }
                        data = buf.toByteArray();
                        reply(out, "250 OK queued");
                    } else if (upper.equals("QUIT")) {
                        reply(out, "221 Bye");
                        break;
                    } else {
                        reply(out, "250 OK");
                    }
                }
            } catch (Throwable t) {
                failure = t;
            }
        }

        private static String strip(String address) {
            String a = address.trim();
            int sp = a.indexOf(' ');
            if (sp > 0) {
                a = a.substring(0, sp);
            }
            return a.replace("<", "").replace(">", "");
        }

        private static void reply(Writer out, String text) throws Exception {
            out.write(text + "\r\n");
            out.flush();
        }
    }

    private TinySMTP listener;
    private Thread thread;
    private SMTPServerImpl server;

    @Before
    public void setUp() throws Exception {
        listener = new TinySMTP();
        thread = new Thread(listener, "tiny-smtp");
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        listener.socket.close();
        thread.join(5000);
    }

    @Test
    public void sendsSubjectRecipientsAndAttachment() throws Exception {
        server = new SMTPServerImpl();
        server.setHost("127.0.0.1");
        server.setPort(String.valueOf(listener.socket.getLocalPort()));
        server.setConnectionTimeout("5000");
        server.start();
        assertSame(server, SMTPServer.getServer("127.0.0.1"));
        assertTrue(SMTPServer.getRegisteredServers().contains(server));

        Properties mail = new Properties();
        mail.put("from", "reports@example.com");
        mail.put("to", "ann@example.com; bob@example.org");
        mail.put("subject", "Monthly figures");
        mail.put("message", "The report is attached.");

        byte[] content = "col1,col2\n1,2\n.leading dot\n".getBytes(StandardCharsets.UTF_8);
        Map<String, byte[]> attachments = new LinkedHashMap<String, byte[]>();
        attachments.put("figures.csv", content);

        server.sendMail(mail, attachments);
        thread.join(10000);

        assertNull("listener failed: " + listener.failure, listener.failure);
        assertEquals("reports@example.com", listener.mailFrom);
        assertEquals(2, listener.rcpt.size());
        assertTrue(listener.rcpt.contains("ann@example.com"));
        assertTrue(listener.rcpt.contains("bob@example.org"));
        assertTrue(listener.data != null);

        MimeMessage received = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(listener.data));
        assertEquals("Monthly figures", received.getSubject());
        assertEquals("reports@example.com", ((InternetAddress) received.getFrom()[0]).getAddress());
        assertEquals(2, received.getRecipients(Message.RecipientType.TO).length);

        Multipart multipart = (Multipart) received.getContent();
        assertEquals(2, multipart.getCount());
        assertEquals("The report is attached.", String.valueOf(multipart.getBodyPart(0).getContent()).trim());
        Part attached = multipart.getBodyPart(1);
        assertEquals(Part.ATTACHMENT, attached.getDisposition());
        assertEquals("figures.csv", attached.getFileName());
        assertArrayEquals(content, readAll(attached.getInputStream()));
    }

    private static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
