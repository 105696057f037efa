package com.alvator.ers2.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.target.ChainTarget;
import com.alvator.ers2.target.FileTarget;
import com.alvator.ers2.target.JDBCTarget;
import com.alvator.ers2.target.PDFSignerTarget;
import com.alvator.ers2.target.SocketTarget;
import com.alvator.ers2.target.TargetProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Delivery targets writing what a job renders: a JDBC target stores it as a row (and refuses an
 * existing name unless it may overwrite), a socket target streams it to a listener, and a chain
 * target signs a PDF with a key from a keystore made for the run and copies the signed PDF to two
 * file targets; a signer with two streams open signs each stream's own PDF.
 */
public class TargetDeliveryTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] deliver(ERSTarget target, Map<String, String> props, byte[] content) throws IOException
    {
        OutputStream os = target.getOutputStream(props);
        os.write(content);
        os.close();
        return content;
    }

    @Test
    public void jdbcTargetStoresARowAndRefusesAnExistingName() throws Exception
    {
        String url = "jdbc:derby:memory:targets" + System.nanoTime() + ";create=true";
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        Connection c = DriverManager.getConnection(url);
        c.createStatement().executeUpdate("CREATE TABLE reports (id INT GENERATED ALWAYS AS IDENTITY, "
            + "name VARCHAR(200), lastmodified BIGINT, content BLOB)");
        JDBCTarget t = new JDBCTarget();
        t.setName("db");
        t.setProperty("driver", "org.apache.derby.jdbc.EmbeddedDriver");
        t.setProperty("url", url);
        t.setProperty("table", "reports");
        t.setProperty("name", "${name}");
        t.setProperty("mime-type", "text/csv");
        Map<String, String> props = new HashMap<String, String>();
        props.put("name", "sales");
        byte[] csv = deliver(t, props, "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));

        ResultSet rs = c.createStatement().executeQuery("SELECT name, content FROM reports");
        assertTrue(rs.next());
        assertEquals("sales.csv", rs.getString(1));
        assertArrayEquals(csv, rs.getBytes(2));
        rs.close();
        try {
            deliver(t, props, csv);
            fail("an existing name is not overwritten");
        }
        catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("exists"));
        }
        c.close();
    }

    @Test
    public void socketTargetStreamsToTheListener() throws Exception
    {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            Future<byte[]> received = ex.submit(new Callable<byte[]>() {
                public byte[] call() throws Exception
                {
                    Socket s = server.accept();
                    return read(s.getInputStream());
                }
            });
            SocketTarget t = new SocketTarget();
            t.setName("socket");
            t.setProperty("host", "127.0.0.1");
            t.setProperty("port", String.valueOf(server.getLocalPort()));
            byte[] sent = deliver(t, new HashMap<String, String>(), "report bytes".getBytes(StandardCharsets.UTF_8));
            assertArrayEquals(sent, received.get(10, TimeUnit.SECONDS));
        }
        finally {
            ex.shutdownNow();
            server.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private byte[] pdf() throws Exception
    {
        return pdf(1);
    }

    private byte[] pdf(int pages) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.lowagie.text.Document doc = new com.lowagie.text.Document();
        com.lowagie.text.pdf.PdfWriter.getInstance(doc, out);
        doc.open();
        for (int i = 0; i < pages; i++) {
            if (i > 0)
                doc.newPage();
            doc.add(new com.lowagie.text.Paragraph("Signed report"));
        }
        doc.close();
        return out.toByteArray();
    }

    private File keystore() throws Exception
    {
        File ks = new File(tmp.getRoot(), "signer.p12");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
            "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Report Signer",
            "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "secret",
            "-keypass", "secret").redirectErrorStream(true).start();
        String out = new String(read(p.getInputStream()), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return ks;
    }

    /**
     * A self-signed signer named "signer" with the key of a keystore made for the run, in the given
     * output mode.
     */
    private PDFSignerTarget signer(String outputMode) throws Exception
    {
        PDFSignerTarget signer = new PDFSignerTarget();
        signer.setName("signer");
        signer.setProperty("keystore-type", "PKCS12");
        signer.setProperty("keystore-url", keystore().getPath());
        signer.setProperty("key-password", "secret");
        signer.setProperty("key-password-encrypted", "false");
        signer.setProperty("output-mode", outputMode);
        signer.setProperty("signer-appearance", "self-signed");
        return signer;
    }

    @Test
    public void twoOpenStreamsOfOneSignerEachSignTheirOwnPdf() throws Exception
    {
        PDFSignerTarget signer = signer("output-mode-file");
        signer.setProperty("output-file-location", "${file}");
        Map<String, String> first = new HashMap<String, String>();
        first.put("file", new File(tmp.getRoot(), "first.pdf").getPath());
        Map<String, String> second = new HashMap<String, String>();
        second.put("file", new File(tmp.getRoot(), "second.pdf").getPath());
        OutputStream a = signer.getOutputStream(first);
        OutputStream b = signer.getOutputStream(second);
        a.write(pdf(1));
        b.write(pdf(2));
        a.close();
        b.close();

        String[] names = { "first", "second" };
        for (int i = 0; i < names.length; i++) {
            com.lowagie.text.pdf.PdfReader reader =
                new com.lowagie.text.pdf.PdfReader(new File(tmp.getRoot(), names[i] + ".pdf").getPath());
            assertEquals(names[i], i + 1, reader.getNumberOfPages());
            assertEquals(names[i], 1, reader.getAcroFields().getSignatureNames().size());
        }
    }

    @Test
    public void chainSignsThePdfAndCopiesItToEachTarget() throws Exception
    {
        PDFSignerTarget signer = signer("output-mode-streamed-memory");
        signer.setProperty("info-reason", "Approved");
        Map<String, ERSTarget> targets = new HashMap<String, ERSTarget>();
        targets.put("signer", signer);
        for (String name : new String[] { "a", "b" }) {
            FileTarget f = new FileTarget();
            f.setName(name);
            f.setProperty("dir", new File(tmp.getRoot(), name).getPath());
            f.setProperty("filename", "signed.pdf");
            targets.put(name, f);
        }
        ChainTarget chain = new ChainTarget();
        chain.setName("chain");
        chain.setProperty("chained-source", "signer");
        chain.setProperty("chained-targets", "a,b");
        chain.setTargetProvider(new TargetProvider(targets));
        deliver(chain, new HashMap<String, String>(), pdf());

        for (String name : new String[] { "a", "b" }) {
            com.lowagie.text.pdf.PdfReader reader =
                new com.lowagie.text.pdf.PdfReader(new File(tmp.getRoot(), name + "/signed.pdf").getPath());
            com.lowagie.text.pdf.AcroFields fields = reader.getAcroFields();
            assertEquals(name, 1, fields.getSignatureNames().size());
            String sig = (String) fields.getSignatureNames().get(0);
            assertTrue(name, fields.verifySignature(sig).verify());
            assertEquals("Approved", fields.verifySignature(sig).getReason());
        }
    }
}
